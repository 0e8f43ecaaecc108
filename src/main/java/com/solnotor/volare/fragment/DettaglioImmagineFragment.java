/*
 * An Activity that shows one image by reusing DettaglioNotiziaFragment.mostra with the image
 * layout, so the web view loads the image address and the label shows the title extra. The static
 * condividi wires up the share button, and the video detail calls it too.
 */
package com.solnotor.volare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solnotor.volare.R;

/**
 * Detail of an image: its title and the high resolution image ("link"); the share button sends
 * the title and the source page ("linkFonte").
 */
public class DettaglioImmagineFragment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// mostra must run first, because it sets the content view in which condividi looks up
		// btnCondividi.
		DettaglioNotiziaFragment.mostra(this, R.layout.asi_dettaglio_immagine, intent.getStringExtra("link"));
		condividi(this, intent.getStringExtra("titolo"), intent.getStringExtra("linkFonte"));
	}

	/** btnCondividi of the activity shares titolo as the subject and testo as the text. */
	static void condividi(final Activity activity, final String titolo, final String testo) {
		// The layout given to the activity must contain btnCondividi; titolo and testo are
		// captured as they are now, and each tap sends those values.
		Button btnCondividi = (Button) activity.findViewById(R.id.btnCondividi);
		btnCondividi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, titolo);
				share.putExtra(Intent.EXTRA_TEXT, testo);
				activity.startActivity(Intent.createChooser(share, "Condividi..."));
			}
		});
	}
}
