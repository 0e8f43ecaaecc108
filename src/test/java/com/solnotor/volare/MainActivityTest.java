/*
 * Checks that the app opens on the welcome fragment and that a tap on menu row 7 puts the credits
 * fragment in the content area, found by its tag.
 */
package com.solnotor.volare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solnotor.volare.fragment.BenvenutoFragment;
import com.solnotor.volare.fragment.CreditsFragment;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void opensOnWelcomeAndTapOnMenuShowsSection() {
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BenvenutoFragment);

		ListView menu = (ListView) activity.findViewById(R.id.actions);
		// Row 7 goes through actions_links to the credits URI; the idle lets the replace commit.
		menu.performItemClick(null, 7, 7);
		idle();
		assertEquals(CreditsFragment.TAG,
				activity.getSupportFragmentManager().findFragmentById(R.id.content).getTag());
	}
}
