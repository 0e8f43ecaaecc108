/*
 * An Activity for one video. mostra sets the video layout, shows the title and loads the preview
 * image address (ImgLink) into the web view. The text, play and share controls are then filled
 * from the other intent extras.
 */
package com.solnotor.volare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnotor.volare.R;

/**
 * Detail of a video: title, description and source, its preview image; the play button opens
 * the video on YouTube and the share button sends the title and the link.
 */
public class DettaglioVideoFragment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Final so the play listener can use it when tapped.
		final String youtubeID = intent.getStringExtra("youtubeID");
		DettaglioNotiziaFragment.mostra(this, R.layout.asi_dettaglio_video, intent.getStringExtra("ImgLink"));
		TextView txtTesto = (TextView) findViewById(R.id.wvTesto2);
		// A blank line separates the description from the source; a missing extra would show up as
		// the text "null", because string concatenation turns null into that word.
		txtTesto.setText(intent.getStringExtra("descrizione") + "\n\n" + intent.getStringExtra("fonte"));

		Button btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.youtube.com/watch?v=" + youtubeID)));
			}
		});
		DettaglioImmagineFragment.condividi(this, intent.getStringExtra("titolo"), intent.getStringExtra("link"));
	}
}
