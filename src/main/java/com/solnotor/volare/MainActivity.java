/*
 * Builds the main screen: a menu whose row labels come from actions_names, and a content area that
 * updateContent fills with the section a row's link names. A tapped position indexes actions_links
 * directly, so both arrays must keep the same length and order.
 */
package com.solnotor.volare;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solnotor.volare.fragment.BenvenutoFragment;
import com.solnotor.volare.fragment.BiografiaMissioneFragment;
import com.solnotor.volare.fragment.CreditsFragment;
import com.solnotor.volare.fragment.ImmaginiMissioneFragment;
import com.solnotor.volare.fragment.ImpostazioniFragment;
import com.solnotor.volare.fragment.MissioneVolareFragment;
import com.solnotor.volare.fragment.NotizieMissioneFragment;
import com.solnotor.volare.fragment.VideoMissioneFragment;

/**
 * The start: the menu of the sections beside the content, which shows the section picked (the
 * welcome screen first).
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example);

		final String[] links = getResources().getStringArray(R.array.actions_links);
		ListView actions = (ListView) findViewById(R.id.actions);
		actions.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.actions_names)));
		actions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A link that matches no section URI leaves the current content in place, because
				// updateContent returns early.
				updateContent(Uri.parse(links[position]));
			}
		});

		// After a configuration change the fragment manager has already restored the content
		// fragment, so replacing it here would show a fresh copy and lose its state.
		if (savedInstanceState == null)
			updateContent(BenvenutoFragment.URI);
	}

	/** Shows in the content the section whose URI is uri; any other uri changes nothing. */
	public void updateContent(Uri uri) {
		Fragment fragment;
		String tag;
		// Uri.equals compares the whole address, so a menu link must parse to exactly one of these
		// URIs; a null uri matches none and falls to the early return.
		if (BenvenutoFragment.URI.equals(uri)) {
			fragment = new BenvenutoFragment();
			tag = BenvenutoFragment.TAG;
		} else if (BiografiaMissioneFragment.URI.equals(uri)) {
			fragment = new BiografiaMissioneFragment();
			tag = BiografiaMissioneFragment.TAG;
		} else if (MissioneVolareFragment.URI.equals(uri)) {
			fragment = new MissioneVolareFragment();
			tag = MissioneVolareFragment.TAG;
		} else if (NotizieMissioneFragment.URI.equals(uri)) {
			fragment = new NotizieMissioneFragment();
			tag = NotizieMissioneFragment.TAG;
		} else if (ImmaginiMissioneFragment.URI.equals(uri)) {
			fragment = new ImmaginiMissioneFragment();
			tag = ImmaginiMissioneFragment.TAG;
		} else if (VideoMissioneFragment.URI.equals(uri)) {
			fragment = new VideoMissioneFragment();
			tag = VideoMissioneFragment.TAG;
		} else if (ImpostazioniFragment.URI.equals(uri)) {
			fragment = new ImpostazioniFragment();
			tag = ImpostazioniFragment.TAG;
		} else if (CreditsFragment.URI.equals(uri)) {
			fragment = new CreditsFragment();
			tag = CreditsFragment.TAG;
		} else {
			return;
		}
		// replace drops whatever sits in R.id.content, so at most one section is shown, and its
		// tag names it. commit only runs later on the main thread, so the new fragment is not
		// there yet when this method returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
	}
}
