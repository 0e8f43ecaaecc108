package com.solnotor.volare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class pushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String jsonString = "";
		String msg="";
		
		if (extras != null)
			jsonString = extras.getString("com.parse.Data");
		try {
		JSONObject jObject = new JSONObject(jsonString);
		// Each getString throws if its key is missing, so one absent field skips the whole toast;
		// the three values join with no separator.
		msg += jObject.getString("alert");
		msg += jObject.getString("title");
		msg += jObject.getString("action");
		Toast toast = Toast.makeText(context, msg, 3);
		toast.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
}
