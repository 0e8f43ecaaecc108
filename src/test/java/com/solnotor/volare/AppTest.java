/*
 * Sets up the Robolectric tests: each test starts with AsyncTask work running on the calling
 * thread and with MainActivity fully created and resumed. The helpers act the way taps do and read
 * back labels, loaded pages and the intents the app started. Every helper that changes the UI
 * drains the main looper first, so pending fragment commits and posted results are applied before
 * anything is asserted.
 */
package com.solnotor.volare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as a person does, on MainActivity; the downloads go to the backend stand-in in
 * stubs/, and the AsyncTasks run inline.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected MainActivity activity;

	@Before
	public void startApp() {
		// Must come before the activity is built, so any download started while the first screen
		// is created already runs inline.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	protected static void idle() {
		// Runs every message queued on the main looper, which applies pending fragment commits and
		// task results posted back to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs step with the backend stand-in out of reach, so that every download in it fails. */
	protected static void backendDown(Runnable step) {
		String port = System.getProperty("http.proxyPort");
		// Sending every connection through a proxy on port 1 makes the downloads fail. The finally
		// block restores the previous port even if step throws.
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Opens the section at uri, as its menu row does, and returns its view. */
	protected View open(Uri uri) {
		activity.updateContent(uri);
		idle();
		// The idle before this lookup makes sure the replace has been committed, so this is the
		// new section's view.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
	}

	/** The row at position of the section's list, as the list draws it, thumbnail loaded. */
	protected static View row(View section, int position) {
		ListView list = (ListView) section.findViewById(R.id.lswVoci);
		// A null convertView makes the adapter inflate a fresh row. The idle afterwards lets work
		// queued while drawing it, such as the thumbnail, finish.
		View row = list.getAdapter().getView(position, null, list);
		idle();
		return row;
	}

	protected static int rows(View section) {
		return ((ListView) section.findViewById(R.id.lswVoci)).getAdapter().getCount();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		// android.R.id.content holds the activity's whole layout, so the view lookup works for a
		// whole screen.
		return text(screen.findViewById(android.R.id.content), id);
	}

	/** The address that wvDettaglio of the detail screen loaded. */
	protected static String loaded(Activity detail) {
		return shadowOf((WebView) detail.findViewById(R.id.wvDettaglio)).getLastLoadedUrl();
	}

	/** The activity that the app started last, checked to be of the class expected. */
	protected Intent started(Class<?> expected) {
		// getNextStartedActivity consumes the intent, so successive calls check successive starts.
		// If nothing was started it returns null, and the test fails at getComponent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The intent that the chooser started last by the app offers. */
	protected static Intent chosen(Activity from) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual intent in EXTRA_INTENT, and that inner intent is what
		// gets returned.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** btnCondividi of screen, tapped, offers a text with that subject to share. */
	protected static void assertShares(Activity from, View screen, String subject, String text) {
		screen.findViewById(R.id.btnCondividi).performClick();
		Intent share = chosen(from);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
