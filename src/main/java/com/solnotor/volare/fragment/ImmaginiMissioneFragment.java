/*
 * Shows a paged list of images fetched from a JSON service and lets the user open one or load the
 * next page. onCreateView checks connectivity, shows an alert when offline, inflates the list and
 * starts ScaricaImmagini for page 0 only when online. The task parses each JSON entry into an
 * ImmagineDto in the background, ends the page with an id -1 "more" entry, then appends it to
 * lista on the UI thread and installs a new ListaAdapter over it. ListaAdapter draws image rows
 * with a title and a thumbnail loaded by DownloadImagesTask, and draws the -1 entry as a row whose
 * tap advances pageCorrente and starts another ScaricaImmagini. lista and pageCorrente are shared
 * by the adapter and the task.
 */
package com.solnotor.volare.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotor.volare.R;
import com.solnotor.volare.dto.ImmagineDto;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImmaginiMissioneFragment extends Fragment {

	private static final String AUTHORITY = "immagini_missione";
	private static final String SCHEME = "settings";
	public static final String TAG = ImmaginiMissioneFragment.class
			.getSimpleName();

	public static final Uri URI = new Uri.Builder().scheme(SCHEME)
			.authority(AUTHORITY).build();

	View v;
	ListaAdapter adapter;
	private ListView lswLista;
	private TextView txtTitolo;
	/**
	 * The one list shown on screen; ListaAdapter holds this same object, so the removal in the
	 * "more" handler and the appends in onPostExecute both act on what the adapter displays.
	 */
	private ArrayList<ImmagineDto> lista;
	/**
	 * Page number sent to the service: 0 from onCreateView, plus one for each "more" tap, and
	 * minus one again when that page fails.
	 */
	private int pageCorrente;
	/**
	 * Set once in onCreateView; it decides whether the first download starts.
	 */
	private Boolean isOnline = false;

	/**
	 * Returns false when there is no active network, because getActiveNetworkInfo then gives null,
	 * or when the network is neither connected nor connecting; it needs an attached activity.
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
		// When offline the alert is shown but the view is still built and returned, so the screen
		// keeps its title and an empty list.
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

		v = inflater.inflate(R.layout.lista, container, false);

		lswLista = (ListView) v.findViewById(R.id.lswVoci);

		txtTitolo = (TextView) v.findViewById(R.id.txtTitolo);
		txtTitolo.setText("Immagini della missione");

		// Sets a permit-all thread policy on the current thread, so StrictMode flags no disk or
		// network access made on it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		loadInterface();

		// Must be 0 before the task runs, because doInBackground starts a new lista only for page
		// 0.
		pageCorrente = 0;
		if (isOnline) {
			new ScaricaImmagini().execute("");
		}
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private void loadInterface() {

	}

	/**
	 * Opens an HTTP connection to src and decodes the body into a Bitmap; an IOException is logged
	 * and gives null.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			Log.e("src", src);
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			// try-with-resources closes the stream before the finally block disconnects the
			// connection.
			try (InputStream input = connection.getInputStream()) {
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				Log.e("Bitmap", "returned");
				return myBitmap;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Exception", e.getMessage());
			return null;
		}
	}// getBitmapFromURL

	// Scarica in background l'immagine il cui indirizzo e' nel tag della
	// ImageView e la mostra
	public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {
		/**
		 * Kept from doInBackground so onPostExecute, on the UI thread, knows which view gets the
		 * bitmap.
		 */
		ImageView imageView = null;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			this.imageView = imageViews[0];
			// Only the first view is used, and its URL comes from the tag getView set on it.
			return download_Image((String) imageView.getTag());
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download arrives here as null.
			imageView.setImageBitmap(result);
		}

		/**
		 * Any exception, including a malformed URL, is swallowed and the result stays null.
		 */
		private Bitmap download_Image(String url) {

			Bitmap bmp = null;
			try {
				URL imageUrl = new URL(url);
				HttpURLConnection con = (HttpURLConnection) imageUrl
						.openConnection();
				try (InputStream is = con.getInputStream()) {
					bmp = BitmapFactory.decodeStream(is);
				} finally {
					con.disconnect();
				}
			} catch (Exception e) {
			}
			return bmp;
		}
	}

	/**
	 * Passes the name as titolo, the high-resolution image as link and the source page as
	 * linkFonte.
	 */
	private void goDettaglio(ImmagineDto immagine) {
		Intent myIntent = new Intent(getActivity(),
				DettaglioImmagineFragment.class);
		myIntent.putExtra("titolo", immagine.getName());
		myIntent.putExtra("link", immagine.getHiresImage());
		myIntent.putExtra("linkFonte", immagine.getLink());
		startActivity(myIntent);
	}

	/**
	 * Inflates a new row on every getView call and picks its layout from the entry's id.
	 */
	private class ListaAdapter extends ArrayAdapter<ImmagineDto> {
		// Questa é la lista delle immagini
		private ArrayList<ImmagineDto> items;

		public ListaAdapter(Context context, int textViewResourceId,
				ArrayList<ImmagineDto> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImmagineDto immagine = items.get(position);
			LayoutInflater vi;
			View rowView;
			// Id -1 marks the "more" row and gets the riga_altre_immagini layout; every other id
			// gets riga_articolo.
			if (immagine.getId() == -1) {
				System.err
						.println("======>>>>> IN getView vi.inflate(R.layout.riga_altre_aziende");
				vi = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				rowView = vi.inflate(R.layout.riga_altre_immagini, null);
			} else {
				vi = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				rowView = vi.inflate(R.layout.riga_articolo, null);
			}
			// Only ids of 0 and above are image rows; a negative id other than -1 gets a
			// riga_articolo row with no text, image or click handler.
			if (immagine != null && immagine.getId() >= 0) {
				TextView titolo = (TextView) rowView
						.findViewById(R.id.txtTitolo);
				if (titolo != null && immagine != null
						&& immagine.getName() != null) {
					titolo.setText("" + immagine.getName());
				}
				ImageView immagineLogo = (ImageView) rowView
						.findViewById(R.id.fotoPiccola);
				if (immagineLogo != null && immagine != null
						&& immagine.getImgLink() != null
						&& immagine.getImgLink().length() > 0) {
					System.out
							.println("===> tento di scaricare l'immagine:"
									+ immagine.getImgLink());
					// The tag carries the URL to DownloadImagesTask, and a new download starts
					// each time getView runs for this row.
					immagineLogo.setTag(immagine.getImgLink());
					new DownloadImagesTask().execute(immagineLogo);
				}

				rowView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						goDettaglio(immagine);
					}
				});
			} else if (immagine != null && immagine.getId() == -1) {
				System.err
						.println("====== IN getView setOnClickListener per nextRow");
				rowView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The sentinel row is always the last element, so it is removed before the
						// next page arrives. The new entries then append at the end, with a fresh
						// sentinel after them; a failed page puts the sentinel back.
						pageCorrente = pageCorrente + 1;
						lista.remove(lista.size() - 1);
						// Refreshes the list at once so the removed "more" row disappears;
						// onPostExecute later installs a new adapter anyway.
						notifyDataSetChanged();
						new ScaricaImmagini().execute("");
					}
				});
			}

			return rowView;
		}
	}

	/**
	 * One instance serves one page; a new one is created for each request.
	 */
	private class ScaricaImmagini extends AsyncTask<String, Void, String> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressDialog dialog;
		// The page read in the background; onPostExecute adds it to lista on the UI thread.
		private ArrayList<ImmagineDto> pagina = new ArrayList<ImmagineDto>();

		protected String doInBackground(String... params) {
			try {
				// Only page 0 starts a new list. Later pages add to the same list, so the list
				// grows across pages (page 0, then page 1 appended below it in onPostExecute).
				if (pageCorrente == 0) {
					lista = new ArrayList<ImmagineDto>();
				}

				// The n parameter carries pageCorrente, so a second "more" tap asks for n=2.
				String url = "http://backend.example/api/Image?n=" + pageCorrente;
				System.out.println("Link servizi json:" + url);
				// richiama metodo che interroga il JSON server e si prende la
				// risposta del server
				String response = JSONReader.readJsonResponse(url);
				try {
					// A response that is not a top-level JSON array throws here and the task
					// returns null.
					JSONArray jsonArray = new JSONArray(response);
					Log.i(ImmaginiMissioneFragment.class.getName(),
							"Number of entries " + jsonArray.length());

					// getInt/getString throw if a key is missing. A bad entry then ends the loop and
					// the task returns null: the page adds nothing.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject immagineJson = jsonArray.getJSONObject(i);
						int id = immagineJson.getInt("Id");
						String name = immagineJson.getString("Name");
						String category = immagineJson.getString("Category");
						String source = immagineJson.getString("Source");
						String description = immagineJson
								.getString("Description");
						String link = immagineJson.getString("Link");
						String imgLink = immagineJson.getString("ImgLink");
						String language = immagineJson.getString("Language");
						String date = immagineJson.getString("Date");
						String hiresImage = immagineJson
								.getString("hiresImage");
						String loresImage = immagineJson
								.getString("loresImage");

						// Each entry becomes its own ImmagineDto, and every key above, including
						// the lower-case hiresImage and loresImage, must be present.
						ImmagineDto immagine = new ImmagineDto();

						immagine.setCategory(category);
						immagine.setDate(date);
						immagine.setDescription(description);
						immagine.setId(id);
						immagine.setImgLink(imgLink);
						immagine.setLanguage(language);
						immagine.setLink(link);
						immagine.setName(name);
						immagine.setSource(source);
						immagine.setHiresImage(hiresImage);
						immagine.setLoresImage(loresImage);

						System.out.println("||||||||| NOTIZIA : " + i
								+ " |||||||||");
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
						System.out.println("   ===>setHiresImage=" + hiresImage);
						System.out.println("   ===>setLoresImage=" + loresImage);
						pagina.add(immagine);

					}
					// -1 e' un identificativo per una riga particolare che non
					// contiene articoli ma e' il link alla prossima pagina
					System.out
							.println("===>>> STO AGGIUNGENDO LA RIGA con id == -1");
					// The "more" entry is added even when the array is empty, so an empty page
					// still ends with a row that asks for the next page.
					ImmagineDto immagine = new ImmagineDto();
					immagine.setId(-1);
					pagina.add(immagine);
					return "Executed";
				} catch (Exception e) {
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
			if (result == null) {
				// A failed page adds nothing, and the "more" row tapped for it comes back to
				// try it again.
				Toast.makeText(getActivity(),
						"Impossibile scaricare le immagini",
						Toast.LENGTH_LONG).show();
				// Example: page 1 fails, so pageCorrente goes back to 0 and the "more" row
				// returns, and the next tap asks for page 1 again. On page 0 nothing is added, so
				// lista stays the empty list made in doInBackground.
				if (pageCorrente > 0) {
					pageCorrente = pageCorrente - 1;
					ImmagineDto immagine = new ImmagineDto();
					immagine.setId(-1);
					lista.add(immagine);
				}
			} else {
				Toast.makeText(getActivity(),
						"Lista delle immagini caricate correttamente",
						Toast.LENGTH_LONG).show();
				// pagina ends with its "more" entry, which keeps that row last in lista.
				lista.addAll(pagina);
			}
			// A new adapter is set over the same lista after every request, whether it succeeded
			// or failed.
			adapter = new ListaAdapter(getActivity(), R.layout.riga_articolo,
					lista);
			lswLista.setAdapter(adapter);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Sto scaricando le immagini...");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
