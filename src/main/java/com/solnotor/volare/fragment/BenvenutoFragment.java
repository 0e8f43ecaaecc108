package com.solnotor.volare.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnotor.volare.R;

public class BenvenutoFragment extends Fragment {
	
	public static final String TAG = BenvenutoFragment.class.getSimpleName();

	private static final String SCHEME = "settings";
	private static final String AUTHORITY = "benvenuto";
	public static final Uri URI = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).build();	
	/**
	 * Preferences file name that BiografiaMissioneFragment uses to read its "isIta" flag, so
	 * renaming it changes which file is read.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.asi_benvenuto, container, false);
		return v;
	}

}
