/*
 * Checks the settings section. Italian starts on, English off and push on. The two language
 * toggles always end up opposite each other. Salva writes isIta and isPush to MyPrefsFile, and a
 * new settings fragment reads them back.
 */
package com.solnotor.volare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ToggleButton;

import com.solnotor.volare.fragment.ImpostazioniFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ImpostazioniTest extends AppTest {

	private static ToggleButton toggle(View settings, int id) {
		return (ToggleButton) settings.findViewById(id);
	}

	@Test
	public void languagesMirrorEachOtherAndSalvaKeepsTheChoice() {
		View settings = open(ImpostazioniFragment.URI);
		ToggleButton italiano = toggle(settings, R.id.checkBoxItaliano);
		ToggleButton inglese = toggle(settings, R.id.checkBoxInglese);
		ToggleButton push = toggle(settings, R.id.checkBoxPushnotification);
		assertTrue(italiano.isChecked());
		assertFalse(inglese.isChecked());
		assertTrue(push.isChecked());

		// Clicking one language flips the other: English on turns Italian off, English off turns
		// it back on, and then Italian off turns English on.
		inglese.performClick();
		assertFalse(italiano.isChecked());
		inglese.performClick();
		assertTrue(italiano.isChecked());
		italiano.performClick();
		assertTrue(inglese.isChecked());
		push.performClick();
		settings.findViewById(R.id.btnSalva).performClick();
		assertEquals("Le preferenze sono state salvata!", ShadowToast.getTextOfLatestToast());
		SharedPreferences saved = activity.getSharedPreferences("MyPrefsFile", 0);
		// The default of true means these checks pass only if false was actually stored.
		assertFalse(saved.getBoolean("isIta", true));
		assertFalse(saved.getBoolean("isPush", true));

		// Reopening builds a new fragment, so its toggles can only come from the saved
		// preferences.
		settings = open(ImpostazioniFragment.URI);
		assertFalse(toggle(settings, R.id.checkBoxItaliano).isChecked());
		assertTrue(toggle(settings, R.id.checkBoxInglese).isChecked());
		assertFalse(toggle(settings, R.id.checkBoxPushnotification).isChecked());
	}
}
