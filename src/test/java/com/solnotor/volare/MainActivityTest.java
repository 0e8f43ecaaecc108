package com.solnotor.volare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.solnotor.volare.fragment.BenvenutoFragment;
import com.solnotor.volare.fragment.CreditsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensOnWelcomeAndTapOnMenuShowsSection() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BenvenutoFragment);

		ListView menu = (ListView) activity.findViewById(R.id.actions);
		menu.performItemClick(null, 7, 7);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CreditsFragment.TAG,
				activity.getSupportFragmentManager().findFragmentById(R.id.content).getTag());
	}
}
