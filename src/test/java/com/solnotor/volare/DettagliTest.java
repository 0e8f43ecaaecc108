/*
 * Each test opens a list section, taps its first row, takes the intent that tap started and builds
 * the detail activity from it. The screens are therefore checked with exactly the extras the lists
 * put in. It then reads the title, the address the web view loaded and, for images and videos,
 * what the play and share buttons start.
 */
package com.solnotor.volare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solnotor.volare.fragment.DettaglioImmagineFragment;
import com.solnotor.volare.fragment.DettaglioNotiziaFragment;
import com.solnotor.volare.fragment.DettaglioVideoFragment;
import com.solnotor.volare.fragment.ImmaginiMissioneFragment;
import com.solnotor.volare.fragment.NotizieMissioneFragment;
import com.solnotor.volare.fragment.VideoMissioneFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The detail screens, each built from the intent that a tap on a row of its list starts. */
public class DettagliTest extends AppTest {

	private <T extends Activity> T detailOfFirstRow(Uri list, Class<T> type) {
		// row inflates row 0 and idles. Its click must start an activity of the given type, or
		// started fails.
		row(open(list), 0).performClick();
		// setup runs create, start and resume, so onCreate has filled the layout by the time the
		// activity is returned.
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	@Test
	public void newsEntryShowsItsTitleAndPage() {
		Activity detail = detailOfFirstRow(NotizieMissioneFragment.URI, DettaglioNotiziaFragment.class);
		assertEquals("Lancio da Baikonur", text(detail, R.id.txtTitolo));
		assertEquals("http://backend.example/news/1", loaded(detail));
	}

	@Test
	public void imageShowsTheHiresImageAndSharesItsSource() {
		Activity detail = detailOfFirstRow(ImmaginiMissioneFragment.URI, DettaglioImmagineFragment.class);
		assertEquals("La Terra di notte", text(detail, R.id.txtTitolo));
		// The image detail loads the high resolution address ("link"), and its share button sends
		// the source page ("linkFonte").
		assertEquals("http://backend.example/img/hires/1.png", loaded(detail));

		assertShares(detail, detail.findViewById(android.R.id.content), "La Terra di notte", "http://backend.example/images/1");
	}

	@Test
	public void videoShowsItsTextPlaysOnYouTubeAndSharesItsLink() {
		Activity detail = detailOfFirstRow(VideoMissioneFragment.URI, DettaglioVideoFragment.class);
		assertEquals("Il lancio", text(detail, R.id.txtTitolo));
		// The second text joins the description and the source with a blank line between them, as
		// DettaglioVideoFragment builds it.
		assertEquals("Il lancio della Soyuz.\nRipresa da Baikonur.\n\nESA", text(detail, R.id.wvTesto2));
		// The video detail's web view loads the preview image address, not the video itself.
		assertEquals("http://backend.example/img/placeholder.png", loaded(detail));

		detail.findViewById(R.id.btnPlay).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://www.youtube.com/watch?v=yt0001", play.getDataString());

		assertShares(detail, detail.findViewById(android.R.id.content), "Il lancio", "http://backend.example/videos/1");
	}
}
