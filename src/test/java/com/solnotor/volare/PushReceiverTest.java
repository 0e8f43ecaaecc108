/*
 * Sends broadcasts with the push action to the application and checks the toasts that pushReceiver
 * shows. For a com.parse.Data payload, the toast shows the alert, title and action values joined
 * with no separator, and a missing key simply drops out. A message without that data shows no
 * toast.
 */
package com.solnotor.volare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push messages reach pushReceiver, as the manifest registers it, as a broadcast of its action. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private static void push(String key, String data) {
		Intent intent = new Intent("com.solnotor.volare.UPDATE_STATUS");
		intent.putExtra(key, data);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The receiver runs on the main looper, so idling delivers the broadcast before the toast
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messageShowsItsFieldsAndOneWithoutDataNothing() {
		push("com.parse.Data", "{\"alert\":\"Nuove foto\",\"title\":\"Volare\",\"action\":\"com.solnotor.volare.UPDATE_STATUS\"}");
		// The three values are joined in the order alert, title, action.
		assertEquals("Nuove fotoVolarecom.solnotor.volare.UPDATE_STATUS", ShadowToast.getTextOfLatestToast());

		push("com.parse.Data", "{\"alert\":\"Nuove foto\",\"title\":\"Volare\"}");
		assertEquals("Nuove fotoVolare", ShadowToast.getTextOfLatestToast());

		push("com.parse.Channel", "volare");
		// The count is still 2, because the channel-only message added no toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
