/*
 * Shows the mission description in a WebView and offers a share button. onCreateView checks
 * connectivity, shows an alert when offline and starts ScaricaMissione only when online. The task
 * reads the language flag that ImpostazioniFragment saves, asks the service for the mission in ITA
 * or ENG, and copies the JSON entries into the one shared informazioni object. onPostExecute turns
 * its description and image link into an HTML page, loads it into the WebView and wires the share
 * button to send the name and link.
 */
package com.solnotor.volare.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotor.volare.R;
import com.solnotor.volare.dto.VideoDto;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissioneVolareFragment extends Fragment {

	private static final String AUTHORITY = "missione_volare";
	private static final String SCHEME = "settings";
	public static final String TAG = MissioneVolareFragment.class
			.getSimpleName();

	public static final Uri URI = new Uri.Builder().scheme(SCHEME)
			.authority(AUTHORITY).build();

	View v;
	private TextView txtTitolo;
	/**
	 * A single DTO that every JSON entry overwrites; its fields stay null until a download fills
	 * them.
	 */
	VideoDto informazioni = new VideoDto();
	private Boolean isOnline = false;

	/**
	 * Returns false when there is no active network, because getActiveNetworkInfo then gives null,
	 * or when the network is neither connected nor connecting.
	 */
	public boolean checkIsOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isOnline = checkIsOnline();
		// When offline the view is still returned, but the WebView stays empty and the share
		// button gets no handler, since only onPostExecute sets one.
		if (!isOnline) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());
			alertDialogBuilder.setTitle("ATTENZIONE");
			alertDialogBuilder.setMessage("Nessuna connessone ad internet")
					.setCancelable(false)
					.setNegativeButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		v = inflater.inflate(R.layout.asi_static, container, false);

		txtTitolo = (TextView) v.findViewById(R.id.txtTitolo);
		txtTitolo.setText("Missione Volare");

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if (isOnline) {
			new ScaricaMissione().execute("");
		}
		return v;
	}

	private class ScaricaMissione extends AsyncTask<String, Void, String> {

		private ProgressDialog dialog;

		protected String doInBackground(String... params) {
			try {

				SharedPreferences settings = getActivity()
						.getSharedPreferences(ImpostazioniFragment.PREFS_NAME,
								Context.MODE_PRIVATE);
				// Reads the flag saved by ImpostazioniFragment; a missing key counts as Italian.
				boolean isIta = settings.getBoolean("isIta", true);
				String lang = "";
				if (isIta) {
					lang = "ITA";
				} else {
					lang = "ENG";
				}

				// The lang parameter is ITA or ENG, depending on the flag read above.
				String url = "http://backend.example/api/Mission?lang=" + lang;
				System.out.println("Link servizi json:" + url);
				// richiama metodo che interroga il JSON server e si prende la
				// risposta del server
				String response = JSONReader.readJsonResponse(url);
				try {
					JSONArray jsonArray = new JSONArray(response);
					Log.i(MissioneVolareFragment.class.getName(),
							"Number of entries " + jsonArray.length());

					// Each entry overwrites informazioni, so with three entries only the third
					// remains; an empty array still returns "Executed" and leaves the fields
					// unchanged.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject informazioniJson = jsonArray
								.getJSONObject(i);
						int id = informazioniJson.getInt("Id");
						String name = informazioniJson.getString("Name");
						String category = informazioniJson
								.getString("Category");
						String source = informazioniJson.getString("Source");
						String description = informazioniJson
								.getString("Description");
						String link = informazioniJson.getString("Link");
						String imgLink = informazioniJson.getString("ImgLink");
						String language = informazioniJson.getString("Language");
						String date = informazioniJson.getString("Date");

						// The setters run only after every key has been read, so an entry that is
						// missing a key leaves the values of the previous entry in place.
						informazioni.setCategory(category);
						informazioni.setDate(date);
						informazioni.setDescription(description);
						informazioni.setId(id);
						informazioni.setImgLink(imgLink);
						informazioni.setLanguage(language);
						informazioni.setLink(link);
						informazioni.setName(name);
						informazioni.setSource(source);

						System.out
								.println("||||||||| MISSIONE : " + i + " |||||||||");
						System.out.println("   ===>setCategory=" + category);
						System.out.println("   ===>setDate=" + date);
						System.out.println("   ===>setDescription="
								+ description);
						System.out.println("   ===>setId=" + id);
						System.out.println("   ===>setImgLink=" + imgLink);
						System.out.println("   ===>setLanguage=" + language);
						System.out.println("   ===>setLink=" + link);
						System.out.println("   ===>setName=" + name);
						System.out.println("   ===>setSource=" + source);

					}
					// A failure returns null below, and onPostExecute tells the user.
					return "Executed";
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				Log.e("ERROR", "Exception:" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before the activity check, so the dialog goes away even if the screen was
			// left.
			dialog.dismiss();
			// The screen was left before the download ended: there is nothing to show it on.
			if (getActivity() == null) {
				return;
			}
			// Only the toast depends on result; the page below is built in both cases from
			// whatever informazioni holds.
			Toast.makeText(getActivity(),
					result == null ? "Impossibile scaricare la missione"
							: "Missione scaricata correttamente",
					Toast.LENGTH_LONG).show();
			WebView webview = (WebView) v.findViewById(R.id.wvDettaglio);
			String testo = "";

			// CREIAMO HTML-PAGINA-LINK-PAGINA
			// cerco i ritorni a capo per sostituirli con <br>
			String descrizione = informazioni.getDescription();
			// A null description becomes "", which split turns into one empty string, so
			// separated[0] always exists.
			if (descrizione == null) {
				descrizione = "";
			}
			// Example: "A\nB\nC" puts A in the first cell, the image in the second, and
			// "<br>B<br>C" in the third; trailing empty lines are dropped by split.
			String[] separated = descrizione.split("\n");

			//Al primo giro del ciclo inizizlizziamo la stringa html + la prima riga + il link all'immagine + l'inizio della tabella
			String imgLink = informazioni.getImgLink();
			// htmlEncode escapes the description lines and the image link, so characters in them
			// cannot add markup; a null link becomes the text "null".
			testo = "<html><body><table><tr><td>"
					+ TextUtils.htmlEncode(separated[0])
					+ "</td></tr><tr><td><center><img src='"
					+ TextUtils.htmlEncode(imgLink == null ? "null" : imgLink)
					+ "' ></center></td></tr><tr><td>";
			
			//Poi a seguire per riga 
			for (int i = 1; i < separated.length; i++) {
				testo = testo + "<br>" + TextUtils.htmlEncode(separated[i]);
			}
			
			//Chiudiamo la stringa HTML
			testo = testo + "</td></tr></table></body></html>";

			System.err.println(testo);
			
			// The page is loaded as UTF-8 HTML with no base URL.
			webview.loadDataWithBaseURL(null, testo, "text/html", "UTF-8", null);
			webview.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

			Button btnCondividi = (Button) v.findViewById(R.id.btnCondividi);
			// The listener is set after each download; it shares the mission name as the subject
			// and its link as the text, through a chooser.
			btnCondividi.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent shareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							informazioni.getName());
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							informazioni.getLink());
					startActivity(Intent.createChooser(shareIntent,
							"Condividi..."));
				}
			});

		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Sto scaricando le informazioni...");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
