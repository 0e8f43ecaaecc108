/*
 * Checks the credits section. It covers the opening of its text, that each logo starts
 * DettaglioSocialFragment with that logo's title and address, that a detail built from the last
 * such intent shows them, and that the support button offers an email through a chooser.
 */
package com.solnotor.volare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solnotor.volare.fragment.CreditsFragment;
import com.solnotor.volare.fragment.DettaglioSocialFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CreditsTest extends AppTest {

	@Test
	public void logosOpenTheirPagesAndSupportWritesAnEmail() {
		View credits = open(CreditsFragment.URI);
		assertTrue(text(credits, R.id.wvTesto).startsWith("L'App 'ASI - Volare' è stata realizzata"));

		int[] logos = { R.id.btnIneko, R.id.btnS4M, R.id.btnAsi };
		String[][] pages = { { "Studioalfa.example", "http://www.studioalfa.example" },
				{ "Studiobeta.example", "http://www.studiobeta.example" },
				{ "Agenzia Spaziale Italiana", "http://www.asi.it" } };
		// Keeps the last logo's intent after the loop, and the detail screen below is built from
		// it.
		Intent intent = null;
		for (int i = 0; i < logos.length; i++) {
			// Each click must start exactly one activity, because started consumes one intent per
			// check.
			credits.findViewById(logos[i]).performClick();
			intent = started(DettaglioSocialFragment.class);
			assertEquals(pages[i][0], intent.getStringExtra("titolo"));
			assertEquals(pages[i][1], intent.getStringExtra("link"));
		}
		// setup runs the whole start-up, so mostra has already set the title and loaded the page
		// when the checks run.
		Activity page = Robolectric.buildActivity(DettaglioSocialFragment.class, intent).setup().get();
		assertEquals("Agenzia Spaziale Italiana", text(page, R.id.txtTitolo));
		assertEquals("http://www.asi.it", loaded(page));

		credits.findViewById(R.id.btnSupporto).performClick();
		// chosen unwraps the chooser; message/rfc822 is the MIME type that email apps handle.
		Intent email = chosen(activity);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertArrayEquals(new String[] { "supporto@studiobeta.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Segnalazione/suggerimenti App: ASI - Volare (android)", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
