/*
 * An Activity that shows one news page in a web view. Its static mostra holds the setup that the
 * image, video and social detail screens share.
 */
package com.solnotor.volare.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnotor.volare.R;

/**
 * Detail of a news entry: its title and the page at its link, from the "titolo" and "link"
 * extras that NotizieMissioneFragment puts.
 */
public class DettaglioNotiziaFragment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostra(this, R.layout.asi_dettaglio_web, getIntent().getStringExtra("link"));
	}

	/**
	 * Gives activity the layout, with the "titolo" extra in txtTitolo and the page at link in
	 * wvDettaglio.
	 */
	static void mostra(Activity activity, int layout, String link) {
		// setContentView must come before the lookups, or findViewById finds nothing. The layout
		// passed in must contain txtTitolo and wvDettaglio.
		activity.setContentView(layout);
		TextView txtTitolo = (TextView) activity.findViewById(R.id.txtTitolo);
		txtTitolo.setText(activity.getIntent().getStringExtra("titolo"));
		WebView webview = (WebView) activity.findViewById(R.id.wvDettaglio);
		webview.loadUrl(link);
	}
}
