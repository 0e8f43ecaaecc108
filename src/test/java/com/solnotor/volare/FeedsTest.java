/*
 * Drives the backend-fed sections from the menu to what they show. It covers the two text pages
 * rendered as HTML, the paged news and image lists, the video list, and what happens when a
 * download fails, is abandoned, runs in English or cannot start offline. Downloads normally run
 * inline. Where a test must act while a download is still pending, it installs a
 * PausedExecutorService, runs the queued tasks by hand and then restores the inline executor.
 */
package com.solnotor.volare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnotor.volare.fragment.BiografiaMissioneFragment;
import com.solnotor.volare.fragment.CreditsFragment;
import com.solnotor.volare.fragment.DettaglioImmagineFragment;
import com.solnotor.volare.fragment.DettaglioNotiziaFragment;
import com.solnotor.volare.fragment.DettaglioVideoFragment;
import com.solnotor.volare.fragment.ImmaginiMissioneFragment;
import com.solnotor.volare.fragment.ImpostazioniFragment;
import com.solnotor.volare.fragment.MissioneVolareFragment;
import com.solnotor.volare.fragment.NotizieMissioneFragment;
import com.solnotor.volare.fragment.VideoMissioneFragment;

import org.junit.Test;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The five screens fed by the backend, from the menu to what they show. */
public class FeedsTest extends AppTest {

	private static String page(View section) {
		// Reads the HTML the section passed to loadDataWithBaseURL; the text sections render their
		// page this way instead of loading an address.
		return shadowOf((WebView) section.findViewById(R.id.wvDettaglio)).getLastLoadDataWithBaseURL().data;
	}

	private static Bitmap thumbnail(View row) {
		// The thumbnail must already be a BitmapDrawable, which row makes sure of by idling after
		// it draws the row.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.fotoPiccola)).getDrawable()).getBitmap();
	}

	@Test
	public void biographyShowsTheEntryAndSharesIt() {
		View section = open(BiografiaMissioneFragment.URI);
		// Expected page: a table whose first cell holds the opening sentence, whose second holds
		// the entry's image centred, and whose third holds the later sentences, each after a <br>.
		assertEquals("<html><body><table><tr><td>Luca Parmitano è un astronauta dell&#39;Agenzia Spaziale Europea."
				+ "</td></tr><tr><td><center><img src='http://backend.example/img/placeholder.png' ></center></td></tr>"
				+ "<tr><td><br>È nato a Paternò nel 1976.<br>È pilota collaudatore dell&#39;Aeronautica Militare."
				+ "</td></tr></table></body></html>", page(section));
		assertEquals("Biografia scaricata correttamente", ShadowToast.getTextOfLatestToast());

		// The section shares the entry's name as the subject and its link as the text.
		assertShares(activity, section, "Luca Parmitano", "http://backend.example/bio/ita");
	}

	@Test
	public void missionShowsTheEntryAndSharesIt() {
		View section = open(MissioneVolareFragment.URI);
		assertTrue(page(section).startsWith("<html><body><table><tr><td>Volare è la prima missione"));
		assertTrue(page(section).contains("<br>Prevede più di venti esperimenti.</td>"));
		assertEquals("Missione scaricata correttamente", ShadowToast.getTextOfLatestToast());

		assertShares(activity, section, "Missione Volare", "http://backend.example/mission/ita");
	}

	/**
	 * Opens the list at uri: page 0 and its "more" row, then page 1 appended below it by a tap
	 * on that row and a new "more" row at the end, the list seeing each change of its rows while
	 * the page downloads. Returns the first row.
	 */
	private View pageOn(Uri uri, String firstRow, String lastRow, String moreRow) {
		View section = open(uri);
		// Page 0 gives rows 0 to 4 plus the "more" row at 5, six in all. Page 1 later adds rows 5
		// and 6 and moves "more" to row 7, which makes 8.
		assertEquals(6, rows(section));
		View first = row(section, 0);
		assertEquals(firstRow, text(first, R.id.txtTitolo));
		// A width of 32 shows that the thumbnail bitmap was decoded and set on the row.
		assertEquals(32, thumbnail(first).getWidth());

		View more = row(section, 5);
		// With a paused executor the download stays queued after the click, so the list can be
		// checked while the page is still on its way.
		PausedExecutorService download = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(download);
		more.performClick();
		download.runAll();
		ListView list = (ListView) section.findViewById(R.id.lswVoci);
		// ListView's own count only matches the adapter's when the adapter has notified the list
		// of every change made to its rows so far.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// Back to inline before idling, so any download that the idle triggers runs at once.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		idle();
		assertEquals(8, rows(section));
		assertEquals(lastRow, text(row(section, 6), R.id.txtTitolo));
		assertEquals(moreRow, ((TextView) row(section, 7)).getText().toString());
		return first;
	}

	@Test
	public void newsPageOnAndOpenAnEntry() {
		View first = pageOn(NotizieMissioneFragment.URI, "10/05/2013\nLancio da Baikonur",
				"16/07/2013\nRientro sulla Terra", "Altre notizie...");
		first.performClick();
		Intent intent = started(DettaglioNotiziaFragment.class);
		assertEquals("Lancio da Baikonur", intent.getStringExtra("titolo"));
		assertEquals("http://backend.example/news/1", intent.getStringExtra("link"));
	}

	@Test
	public void imagesPageOnAndOpenAnImage() {
		View first = pageOn(ImmaginiMissioneFragment.URI, "La Terra di notte", "Alba in orbita", "Altre immagini...");
		first.performClick();
		Intent intent = started(DettaglioImmagineFragment.class);
		assertEquals("La Terra di notte", intent.getStringExtra("titolo"));
		assertEquals("http://backend.example/img/hires/1.png", intent.getStringExtra("link"));
		assertEquals("http://backend.example/images/1", intent.getStringExtra("linkFonte"));
	}

	@Test
	public void videosListAndOpenAVideo() {
		View section = open(VideoMissioneFragment.URI);
		assertEquals(2, rows(section));
		assertEquals("29/05/2013\nIl lancio", text(row(section, 0), R.id.txtTitolo));

		row(section, 1).performClick();
		Intent intent = started(DettaglioVideoFragment.class);
		assertEquals("La prima uscita", intent.getStringExtra("titolo"));
		assertEquals("http://backend.example/videos/2", intent.getStringExtra("link"));
		assertEquals("La prima attività extraveicolare.\nDurata sei ore.", intent.getStringExtra("descrizione"));
		assertEquals("NASA", intent.getStringExtra("fonte"));
		assertEquals("yt0002", intent.getStringExtra("youtubeID"));
		assertEquals("http://backend.example/img/placeholder.png", intent.getStringExtra("ImgLink"));
	}

	@Test
	public void failedDownloadsShowAnEmptyPageOrKeepTheMoreRow() {
		// Even with the backend unreachable the biography page is rendered, with its text cell
		// empty.
		backendDown(() -> open(BiografiaMissioneFragment.URI));
		assertTrue(page(activity.findViewById(R.id.content)).startsWith("<html><body><table><tr><td></td>"));

		View news = open(NotizieMissioneFragment.URI);
		backendDown(() -> {
			row(news, 5).performClick();
			idle();
		});
		assertEquals("Impossibile scaricare le notizie", ShadowToast.getTextOfLatestToast());
		assertEquals(6, rows(news));
		row(news, 5).performClick();
		idle();
		assertEquals("16/07/2013\nRientro sulla Terra", text(row(news, 6), R.id.txtTitolo));
	}

	@Test
	public void aScreenLeftBeforeItsDownloadEndsShowsNothing() {
		Uri[] screens = { BiografiaMissioneFragment.URI, MissioneVolareFragment.URI, NotizieMissioneFragment.URI,
				ImmaginiMissioneFragment.URI, VideoMissioneFragment.URI };
		// For each screen the download is held until Credits has replaced it. Running it then must
		// neither toast nor touch the view that is gone, so no toast appears across all five
		// screens.
		for (Uri screen : screens) {
			PausedExecutorService download = new PausedExecutorService();
			ShadowPausedAsyncTask.overrideExecutor(download);
			open(screen);
			open(CreditsFragment.URI);
			download.runAll();
			idle();
		}
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void englishSavedInSettingsSwitchesTheFeeds() {
		View settings = open(ImpostazioniFragment.URI);
		// Switching English on and saving makes every section opened afterwards download its
		// English feed.
		settings.findViewById(R.id.checkBoxInglese).performClick();
		settings.findViewById(R.id.btnSalva).performClick();

		assertTrue(page(open(BiografiaMissioneFragment.URI)).contains("European Space Agency"));
		assertTrue(page(open(MissioneVolareFragment.URI)).contains("first long-duration mission"));
		assertEquals("10/05/2013\nLaunch from Baikonur", text(row(open(NotizieMissioneFragment.URI), 0), R.id.txtTitolo));
		assertEquals("29/05/2013\nThe launch", text(row(open(VideoMissioneFragment.URI), 0), R.id.txtTitolo));
	}

	@Test
	public void offlineEachScreenWarnsAndDownloadsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, each section must refuse to download and show an alert instead.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Uri[] screens = { BiografiaMissioneFragment.URI, MissioneVolareFragment.URI, NotizieMissioneFragment.URI,
				ImmaginiMissioneFragment.URI, VideoMissioneFragment.URI };
		for (Uri screen : screens) {
			// Comparing with the dialog shown before opening proves that each section shows its
			// own new alert.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			open(screen);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(before, alert);
			assertEquals("Nessuna connessone ad internet", shadowOf(alert).getMessage());
		}
		// No toast means that no download finished or failed.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
