/*
 * Shows a list of mission videos that it fetches as a JSON array from a web service, in the
 * language chosen by the isIta flag in the ImpostazioniFragment preferences. onCreateView checks
 * connectivity, inflates the list layout and, when online, starts ScaricaVideo. Its background
 * step parses the entries into VideoDto objects, and its UI step appends them to the shared lista
 * field and rebinds ListaAdapter. The adapter inflates a fresh row for every position, starts a
 * DownloadImagesTask for each thumbnail and opens the detail screen on tap. A row whose id is -1
 * acts as a load-more row: tapping it removes that row and runs the download again with
 * pageCorrente advanced.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotor.volare.R;
import com.solnotor.volare.dto.VideoDto;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoMissioneFragment extends Fragment {
	View v;
	private static final String SCHEME = "settings";
    private static final String AUTHORITY = "video_missione";
    public final static String TAG = VideoMissioneFragment.class.getSimpleName();
    public static final Uri URI = new Uri.Builder().scheme( SCHEME ).authority( AUTHORITY ).build();
    private TextView txtTitolo;
    private ListView lswLista;
    /**
     * Shared by every ScaricaVideo run and by the adapter. It is recreated in doInBackground only
     * when pageCorrente is 0 and is extended in onPostExecute, so it stays null until the first
     * download has started.
     */
    private ArrayList<VideoDto> lista;
    ListaAdapter adapter;
    private Boolean isOnline = false;
    
    /**
     * Counts load-more taps and is reset to 0 on each onCreateView. It only decides whether the
     * next download starts a new list; the request URL does not depend on it.
     */
    private int pageCorrente;
    /**
     * Counts a network that is still connecting as online, and returns false when there is no
     * active network at all. The fragment must be attached, because this uses getActivity().
     */
    public boolean checkIsOnline(){
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
    	// The result is kept in isOnline so that the same check later decides whether to start the
    	// download.
    	isOnline = checkIsOnline();
      	if(!isOnline){
      		// The dialog only informs the user. The view is still inflated and returned, but no
      		// download starts, so the list gets no adapter and stays empty.
      		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	       // set title
	       alertDialogBuilder.setTitle("ATTENZIONE");
	       // set dialog message
	       alertDialogBuilder
	               .setMessage("Nessuna connessone ad internet")
	               .setCancelable(false)
	               .setNegativeButton("OK",new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog,int id) {
	                       dialog.cancel();
	                   }
	               });
	       // create alert dialog
	       AlertDialog alertDialog = alertDialogBuilder.create();
	       // show it
	       alertDialog.show();
      	}
    // attachToRoot is false because the fragment manager adds the returned view to container
    // itself.
    v = inflater.inflate(R.layout.lista, container, false);
     	lswLista =  (ListView) v.findViewById(R.id.lswVoci);
    	txtTitolo = (TextView)v.findViewById(R.id.txtTitolo);
    	txtTitolo.setText("Video della missione");
        // allows network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
     	// The policy stays set on the main thread after this fragment is gone, and it applies to
     	// every later caller on that thread.
     	StrictMode.setThreadPolicy(policy); 
    	loadInterface();
    	
    		// Set before the download starts, so that doInBackground recreates lista instead of
    		// appending to a list from an earlier view.
    		pageCorrente = 0;
    	if(isOnline ){
    		// doInBackground ignores the empty argument.
    		new ScaricaVideo().execute("");
    	}
       return v;
     }

    
    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
    }
    
    private void loadInterface(){
    	
    }
    /**
     * Blocking fetch of an image. It returns null on IOException, and BitmapFactory also returns
     * null when the bytes are not a decodable image. Try-with-resources closes the stream before
     * the finally block disconnects.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
        	Log.e("src",src);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                Log.e("Bitmap","returned");
                return myBitmap;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Exception",e.getMessage());
            return null;
        }
    }
    
    /**
     * Each execute needs a new instance because an AsyncTask runs only once, which also gives each
     * run its own empty pagina. onPreExecute, doInBackground and onPostExecute run in that order,
     * and only the middle one runs off the UI thread.
     */
    private class ScaricaVideo extends AsyncTask<String, Void, String>{
        private ProgressDialog dialog;
        // The page read in the background; onPostExecute adds it to lista on the UI thread.
        private ArrayList<VideoDto> pagina = new ArrayList<VideoDto>();
       
        @Override
        protected String doInBackground(String... params) {
            try{
            	// lista is created here, before any network work, so it is non-null in
            	// onPostExecute even when the request fails.
            	if(pageCorrente==0)
                    lista = new ArrayList<VideoDto>();
            	
            	SharedPreferences settings = getActivity().getSharedPreferences(ImpostazioniFragment.PREFS_NAME, Context.MODE_PRIVATE);
            	// Defaults to Italian when the preference has never been written.
            	boolean isIta = settings.getBoolean("isIta", true);
				String lang="";
				if(isIta)
					lang="ITA";
				else
					lang="ENG";
				String link= "http://videos.example/api/Video?lang="+lang;
                System.out.println("Link servizi json:" + link);
                // Any exception thrown here goes to the outer catch, and the task returns null.
                String response = JSONReader.readJsonResponse(link);
                try {
                    // If parsing or any getX call throws, the inner catch prints the trace and the
                    // method falls through to return null. Entries already placed in pagina are
                    // then dropped, because onPostExecute adds pagina only on success.
                    JSONArray jsonArray = new JSONArray(response);
                    Log.i(VideoMissioneFragment.class.getName(),"Number of entries " + jsonArray.length()); 
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        
                        // Every key is required. JSONObject.getInt and getString throw on a
                        // missing key, which ends the whole run rather than skipping one entry.
                        int id = jsonObject.getInt("Id");
                        String name = jsonObject.getString("Name");
                        String youtubeID = jsonObject.getString("youtubeID");
                        String mp4link = jsonObject.getString("Mp4link");
                        String category = jsonObject.getString("Category");
                        String source=jsonObject.getString("Source");
                        String description = jsonObject.getString("Description");
                        // Reuses the link variable, since the request URL is no longer needed at
                        // this point.
                        link = jsonObject.getString("Link");
                        String  imgLink = jsonObject.getString("ImgLink");
                        String  language = jsonObject.getString("Language");
                        String  date = jsonObject.getString("Date");
                       
                        VideoDto video = new VideoDto();
                        video.setCategory(category);
                        video.setDate(date);
                        video.setDescription(description);
                        video.setId(id);
                        video.setImgLink(imgLink);
                        video.setLanguage(language);
                        video.setLink(link);
                        video.setName(name);
                        video.setSource(source);
                        video.setYoutubeID(youtubeID);
                        video.setMp4link(mp4link);
                        
                        System.out.println("||||||||| VIDEO : "+i +" |||||||||");
                        System.out.println("   ===>setCategory="+category);
                        System.out.println("   ===>setDate="+date);
                        System.out.println("   ===>setDescription="+description);
                        System.out.println("   ===>setId="+id);
                        System.out.println("   ===>setImgLink="+imgLink);
                        System.out.println("   ===>setLanguage="+language);
                        System.out.println("   ===>setLink="+link);
                        System.out.println("   ===>setName="+name);
                        System.out.println("   ===>setSource="+source);
                        System.out.println("   ===>setYoutubeID="+youtubeID);
                        System.out.println("   ===>setMp4link="+mp4link);
                        
                                         
                        pagina.add(video);
                    }
                    
                    // onPostExecute treats any non-null value as success.
                    return "Executed";
                } catch (Exception e) {
                	e.printStackTrace();
                }                
            } catch (Exception e){
            	Log.e("ERROR","Exception:"+e.getMessage());
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
        	// Dismissed before the attachment check, so the dialog never outlives a failed or
        	// abandoned run.
        	dialog.dismiss();
        	// The screen was left before the download ended: there is nothing to show it on.
        	if (getActivity() == null)
        		return;
        	if (result == null) {
        		Toast.makeText(getActivity(), "Impossibile scaricare i video", Toast.LENGTH_LONG).show();
        	} else {
        		Toast.makeText(getActivity(), "Lista delle notizie caricate correttamente", Toast.LENGTH_LONG).show();
        		// Appending here, on the UI thread, keeps the adapter's list from changing while
        		// it draws.
        		lista.addAll(pagina);
        	}
    		
    		// A new adapter is built on every run, over the same lista, whether or not the
    		// download succeeded. On failure it shows whatever the earlier pages hold.
    		adapter = new ListaAdapter(getActivity(), R.layout.riga_articolo, lista);
    		lswLista.setAdapter(adapter);
    		
           
        }
        @Override
        protected void onPreExecute() {
           // Created from the current activity before the background step starts; onPostExecute
           // dismisses it.
           dialog = new ProgressDialog(getActivity());
           dialog.setMessage("Sto scaricando le notizie...");
           dialog.show();
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
    }
    
    /*** Carica Immagini da LINK ***/
    public class DownloadImagesTask extends AsyncTask<ImageView, Void,Bitmap>{
        ImageView imageView = null;
  @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // The URL travels in the view's tag, which getView sets before execute. The view is
            // kept for onPostExecute.
            this.imageView = imageViews[0];
            return download_Image((String)imageView.getTag());
        }
  @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, from any failure in download_Image, clears the image.
            imageView.setImageBitmap(result);
        }
        private Bitmap download_Image(String url) {        	
            Bitmap bmp =null;
   try {
                URL imageUrl = new URL(url);
				HttpURLConnection con = (HttpURLConnection)imageUrl.openConnection();
                try (InputStream is = con.getInputStream()) {
                    bmp = BitmapFactory.decodeStream(is);
                } finally {
                    con.disconnect();
                }
   } catch (Exception e) {}
   return bmp;
  }
 }
    
    /**
     * Copies the fields the detail screen reads into extras under fixed keys. The date, category,
     * language and Mp4link are not passed.
     */
    private void goDettaglio(VideoDto video) {
    	Intent intent = new Intent(getActivity(),DettaglioVideoFragment.class);
    	intent.putExtra("titolo", video.getName());
    	intent.putExtra("link", video.getLink());
    	intent.putExtra("descrizione", video.getDescription());
    	intent.putExtra("fonte", video.getSource());
    	intent.putExtra("youtubeID", video.getYoutubeID());
    	intent.putExtra("ImgLink", video.getImgLink());
    	startActivity(intent);

    }
    
    /**
     * Holds the same ArrayList as lista, so removals made through lista show up after
     * notifyDataSetChanged.
     */
    private class ListaAdapter extends ArrayAdapter<VideoDto> {    	
            private ArrayList<VideoDto> items;
            public ListaAdapter(Context context, int textViewResourceId, ArrayList<VideoDto> items) {
                    super(context, textViewResourceId, items);
                    this.items = items;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
            	 // convertView is never reused. Every call inflates a new row, which also starts a
            	 // new image download each time the row scrolls into view.
            	 final VideoDto video = items.get(position);
            	 View row = null;
            		 // Id -1 marks the load-more row and picks its own layout; any other id uses
            		 // the article layout.
            		 if(video.getId()==-1){
                     	System.err.println("======>>>>> IN getView vi.inflate(R.layout.riga_altre_aziende");
                     	LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                     	row = vi.inflate(R.layout.riga_altri_articoli, null);
                        }else{
                        	LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	       				row = vi.inflate(R.layout.riga_articolo, null);
                        }
            	 
                    // Only ids of zero or more get data and a detail click. A negative id other
                    // than -1 gets an empty article row with no listener.
                    if(video != null && video.getId()>=0) {
	                            TextView titolo = (TextView) row.findViewById(R.id.txtTitolo);
	                            if(video != null && video.getName() != null && titolo != null && video.getDate() != null){
	                            	// Reads fixed character positions, so the date must begin in
	                            	// the form yyyy-MM-dd. Characters 8–9, 5–6 and 0–3 become
	                            	// dd/MM/yyyy, and a string shorter than ten characters makes
	                            	// substring throw.
	                            	String data = video.getDate().substring(8, 10)+"/"+video.getDate().substring(5,7)+"/"+video.getDate().substring(0, 4);
	                        	    titolo.setText(data+"\n"+video.getName());
	                            }
	                            ImageView immagineLogo = (ImageView) row.findViewById(R.id.fotoPiccola);
	                            if(immagineLogo != null && (video.getImgLink() != null & video.getImgLink().length()>0) ){
	                                System.out.println("===> tento di scaricare l'immagine:"+video.getImgLink());
	                                // The tag carries the URL to DownloadImagesTask.
	                                immagineLogo.setTag(video.getImgLink());
	                                new DownloadImagesTask().execute(immagineLogo);  
	                            }
	                            
							row.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									goDettaglio(video);
								}
							});
                    }else{
                    	if(video!= null && video.getId()==-1){							
                    	System.err.println("====== IN getView setOnClickListener per nextRow");							
    							row.setOnClickListener(new OnClickListener() {
    								@Override
    								public void onClick(View v) {
    							       	// Assumes the load-more row is the last item in lista. It
    							       	// is removed before the next download, so the new page's
    							       	// entries follow the existing ones. Because pageCorrente
    							       	// is now above 0, doInBackground keeps lista instead of
    							       	// recreating it.
    							       	pageCorrente++;
    							       	lista.remove(lista.size()-1);
    							       	notifyDataSetChanged();
    							       	new ScaricaVideo().execute("");
    								}
    							});
    						}
                    }
            		return row;
            }
      
    }


}
