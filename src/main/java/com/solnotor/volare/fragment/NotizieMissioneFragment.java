/*
 * Shows a paged list of news items read as JSON, in Italian or English according to a flag kept in
 * shared preferences. onCreateView inflates the list, warns with a dialog when no network is
 * active, and starts ScaricaNotizie for page 0 only when online. Each download parses one page
 * into NotiziaDto objects and appends a marker item with id -1. ListaAdapter draws that marker as
 * a "more" row: tapping it removes the marker, advances pageCorrente and downloads the next page
 * into the same lista. Ordinary rows show date and name, load a thumbnail through
 * DownloadImagesTask and open the detail on tap.
 */
package com.solnotor.volare.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.solnotor.volare.dto.NotiziaDto;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotizieMissioneFragment extends Fragment {
	ListaAdapter adapter;
    View v;
	private TextView txtTitolo;
	private ListView lswLista;
	/**
	 * Holds every page loaded so far plus at most one trailing marker with id -1; it is replaced
	 * by a new list only when page 0 is requested, and each new adapter is given this same list.
	 */
	private ArrayList<NotiziaDto> lista;
	private static final String SCHEME = "settings";
	private static final String AUTHORITY = "notizie_missione";
	public static final String TAG = NotizieMissioneFragment.class.getSimpleName();
	public static final Uri URI = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).build();
	private Boolean isOnline = false; // controllo connessione internet
	/**
	 * Zero-based page index sent as parameter n; a tap on the marker row raises it, and a failed
	 * page lowers it back.
	 */
	private int pageCorrente;

	/**
	 * An absent active network counts as offline. The fragment must be attached, since the method
	 * calls getActivity().
	 */
	public boolean checkIsOnline () {
		ConnectivityManager cm =(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of LoginFragment");
        super.onResume();
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
		// Offline, the dialog only informs: the view is still built, but no download starts, so
		// the list stays empty.
		isOnline = checkIsOnline();
		if(isOnline == false){
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setTitle("ATTENZIONE");
	
			// Setting text message of dialog
			alertDialogBuilder.setMessage("Nessuna connessone ad internet").setCancelable(false).setNegativeButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
        v = inflater.inflate(R.layout.lista, container, false);
        lswLista = (ListView) v.findViewById(R.id.lswVoci);
        txtTitolo = (TextView) v.findViewById(R.id.txtTitolo);
        txtTitolo.setText("Lista notizie");
        
		// Replaces the calling thread's StrictMode policy with one that permits every operation,
		// network access included.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
        
		// Resetting to 0 makes the first download start a fresh lista, so a recreated view does
		// not append to earlier pages.
		pageCorrente = 0;
		if(isOnline == true){
			new ScaricaNotizie().execute("");

		}
        return v;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    
    
    /**
     * Downloads page pageCorrente off the UI thread; onPreExecute shows a progress dialog that
     * onPostExecute dismisses before merging the page into lista and rebinding the list.
     */
    private class ScaricaNotizie extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;
        // The page read in the background; onPostExecute adds it to lista on the UI thread.
        private ArrayList<NotiziaDto> pagina = new ArrayList<NotiziaDto>();

		@Override
		protected String doInBackground(String... params) {
			try 
			{
				// Only page 0 starts a new list; later pages keep the earlier items, and
				// onPostExecute appends this page after them.
				if(pageCorrente==0){
					lista = new ArrayList<NotiziaDto>();
				}
				SharedPreferences settings2 = getActivity().getSharedPreferences(ImpostazioniFragment.PREFS_NAME, Context.MODE_PRIVATE);
				// The flag defaults to true, so ITA is requested until a false value is stored,
				// which selects ENG.
				boolean isIta = settings2.getBoolean("isIta", true);
				String lang = "ITA";
				if(isIta == true){
					lang = "ITA";
				}else{
					lang = "ENG";
				}
				String link = "http://api.example/api/News?n="+pageCorrente+"&lang="+lang;
				System.out.println("Link servizi json:"+link);

				String response = JSONReader.readJsonResponse(link);
				try 
				{
					// The response must be a JSON array with one object per news item; a parse
					// failure reaches the inner catch and the method returns null.
					JSONArray jsonArray = new JSONArray(response);
					Log.i(NotizieMissioneFragment.class.getName(), "Number of entries " + jsonArray.length());

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						// Every key is required: getInt and getString throw on a missing key, so
						// one incomplete item loses the whole page.
						int    Id          = jsonObject.getInt   ("Id");
						String Name        = jsonObject.getString("Name");
						String Category    = jsonObject.getString("Category");
						String Source      = jsonObject.getString("Source");
						String Description = jsonObject.getString("Description");
						String Link        = jsonObject.getString("Link");
						String ImgLink     = jsonObject.getString("ImgLink");
						String Language    = jsonObject.getString("Language"); 	
						String Date        = jsonObject.getString("Date");
						
						NotiziaDto notiziaDto = new NotiziaDto();
						notiziaDto.setCategory	   (Category);
						notiziaDto.setDate         (Date);
						notiziaDto.setDescription  (Description);
						notiziaDto.setId           (Id);
						notiziaDto.setImgLink      (ImgLink);
						notiziaDto.setLanguage     (Language);
						notiziaDto.setLink   	   (Link);
						notiziaDto.setName         (Name);
						notiziaDto.setSource       (Source);
						
						
						System.out.println("||||||||| NOTIZIA : "+i+" |||||||||");
						System.out.println("   ===>setCategory="     +Category);
						System.out.println("   ===>setDate="         +Date);
						System.out.println("   ===>setDescription="  +Description);
						System.out.println("   ===>setId="           +Id);
						System.out.println("   ===>setImgLink="      +ImgLink);
						System.out.println("   ===>setLanguage="     +Language);
						System.out.println("   ===>setLink="         +Link);
						System.out.println("   ===>setName="         +Name);
						System.out.println("   ===>setSource="       +Source);


						pagina.add(notiziaDto);
					}
					
					System.out.println("===>>> STO AGGIUNGENDO LA RIGA con id == -1");
					// The marker carries only its id; it is appended after every successful page,
					// even an empty one, so a "more" row always follows the last page.
					NotiziaDto notiziaDtoTemp = new NotiziaDto();
					notiziaDtoTemp.setId(-1);
					pagina.add(notiziaDtoTemp);
					return "Executed";
				} catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			} catch (Exception ex) 
			{
				Log.e("ERROR", "Exception:"+ex.getMessage());
			}
			// Null tells onPostExecute the page failed, whether in the outer catch or the inner
			// JSON catch.
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			dialog.dismiss();
			// The screen was left before the download ended: there is nothing to show it on.
			if (getActivity() == null) {
				return;
			}
			if (result == null) {
				// A failed page adds nothing, and the "more" row tapped for it comes back to try it again.
				Toast.makeText(getActivity(), "Impossibile scaricare le notizie", Toast.LENGTH_LONG).show();
				// Example: page 2 fails, pageCorrente drops back to 1 and a new marker replaces
				// the one the tap removed, so the next tap requests page 2 again. A failed page 0
				// restores nothing and leaves the list empty.
				if (pageCorrente > 0) {
					pageCorrente = pageCorrente - 1;
					NotiziaDto notiziaDtoTemp = new NotiziaDto();
					notiziaDtoTemp.setId(-1);
					lista.add(notiziaDtoTemp);
				}
			} else {
				Toast.makeText(getActivity(), "Lista delle notizie caricate correttamente", Toast.LENGTH_LONG).show();
				lista.addAll(pagina);
			}
			
			// A new adapter over the same lista is set after every download, which redraws every
			// row.
			adapter = new ListaAdapter(getActivity(), R.layout.riga_articolo, lista);
			lswLista.setAdapter(adapter);
			
		}
		
		@Override
		protected void onPreExecute() 
		{
			// Needs the fragment attached when the task starts, since the dialog is built on
			// getActivity().
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Sto scaricando le notizie...");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {}
    }
    
    
    private void goDettaglio(NotiziaDto al){
		
		// The intent names DettaglioNotiziaFragment.class as its component; the extras "titolo"
		// and "link" carry the item's name and link.
		Intent intent = new Intent(getActivity(), DettaglioNotiziaFragment.class);
		intent.putExtra("titolo", al.getName());
		
		intent.putExtra("link", al.getLink());
		
		startActivity(intent);
		
	}
    
    
    
    /**
     * Chooses one of two row layouts per item: articles by id >= 0, the "more" row by id -1.
     */
    private class ListaAdapter extends ArrayAdapter<NotiziaDto> {

		private ArrayList<NotiziaDto> items;

		public ListaAdapter(Context context, int textViewResourceId, ArrayList<NotiziaDto> items) {
			super(context, textViewResourceId, items);
			// Keeps the list it was given, the same lista the marker's click handler changes, so
			// getView always reads the current contents.
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi;
			final NotiziaDto notizia = items.get(position);
			
			// convertView is never reused: each call inflates a fresh row in the layout this item
			// needs.
			if (notizia != null && notizia.getId() == -1) {
				System.err.println("======>>>>> IN getView vi.inflate(R.layout.riga_altre_aziende");
				vi = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.riga_altri_articoli, null);
			}
			else{
				vi = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.riga_articolo, null);
			}

			// Negative ids other than -1 get the article layout but no text, image or click
			// handler.
			if (notizia != null && notizia.getId() >= 0) {
				TextView titolo                = (TextView)     vi.findViewById(R.id.txtTitolo);
				
				if (notizia != null && notizia.getName() != null && titolo != null && notizia.getDate() != null) {
					
					// Reads the date as year in characters 0–3, month in 5–6 and day in 8–9, and
					// rebuilds it as DD/MM/YYYY above the name.
					String data = notizia.getDate().substring(8, 10) + "/" + notizia.getDate().substring(5, 7) + "/" + notizia.getDate().substring(0, 4); 
					
					titolo.setText(data + "\n" + notizia.getName());
				}
				
				ImageView immagineLogo = (ImageView)vi.findViewById(R.id.fotoPiccola);
				if(notizia != null && notizia.getImgLink() != null && notizia.getImgLink().length() > 0 && immagineLogo != null)
				{
					System.out.println("===> tento di scaricare l'immagine:"+notizia.getImgLink());
					
					// The URL travels in the view's tag, where DownloadImagesTask reads it back.
					immagineLogo.setTag(notizia.getImgLink());
		        	new DownloadImagesTask().execute(immagineLogo);		        	
		        }

				vi.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						goDettaglio(notizia);
					}
				});
			}
			else if(notizia != null && notizia.getId() == -1)
			{
				System.err.println("====== IN getView setOnClickListener per nextRow");
				vi.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
				    {
						// Order matters: advance the page, drop the trailing marker, refresh so
						// the row disappears, then download; the new page and a new marker are
						// appended when the task ends.
						pageCorrente=pageCorrente+1;
						lista.remove(lista.size()-1);
						notifyDataSetChanged();
				        new ScaricaNotizie().execute("");
				    }
				});
			}
			return vi;
		}

	}
    
    
    /**
     * Loads one thumbnail in the background and sets it on the ImageView whose tag holds its URL.
     */
    public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {
        ImageView imageView = null;
        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // Only the first view passed is used; its tag must be the image URL as a String.
            this.imageView = imageViews[0];
            return download_Image((String)imageView.getTag());
        }
		@Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap, from any failed download, clears the image.
            imageView.setImageBitmap(result);
        }
        /**
         * Opens an HttpURLConnection, decodes its stream into a Bitmap and disconnects afterwards;
         * any exception leaves the result null.
         */
        private Bitmap download_Image(String url) {
            Bitmap bmp =null;
            try{           	
                URL imageUrl = new URL(url);
                HttpURLConnection con = (HttpURLConnection)imageUrl.openConnection();
                try (InputStream inputStream = con.getInputStream()) {
                    bmp = BitmapFactory.decodeStream(inputStream);
                } finally {
                    con.disconnect();
                }
            }
            catch (Exception e){}
            return bmp;
        }
    }
}
