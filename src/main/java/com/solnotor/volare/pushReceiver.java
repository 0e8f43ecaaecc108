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
		
		if (extras != null && extras.containsKey("com.parse.Data"))
			jsonString = extras.getString("com.parse.Data");
		try {
		JSONObject jObject = new JSONObject(jsonString);
		// A message without its alert shows nothing; a missing title or action adds nothing. The
		// three values join with no separator.
		msg += jObject.getString("alert");
		msg += jObject.optString("title");
		msg += jObject.optString("action");
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
}
