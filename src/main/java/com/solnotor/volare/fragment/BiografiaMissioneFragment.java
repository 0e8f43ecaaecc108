/*
 * Shows a biography whose text and image come from a JSON web service, in the language chosen in
 * shared preferences. onCreateView checks connectivity, warns with a dialog when offline, inflates
 * the layout and starts ScaricaBiografia only when online. That task parses the array off the UI
 * thread into the shared informazioni object, then renders it as HTML in a WebView and wires the
 * share button to the same object. Offline, the layout still appears, but no page is loaded and
 * the share button gets no listener.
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

	public class BiografiaMissioneFragment extends Fragment {
		
		public static final String TAG = BiografiaMissioneFragment.class.getSimpleName();
		private static final String SCHEME = "settings";
		private static final String AUTHORITY = "luca_parmitano";
		public static final Uri URI = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).build();
		/**
		 * Root view, kept so onPostExecute can find the WebView and the share button after the
		 * download.
		 */
		View v;
		private TextView txtTitolo;
		/**
		 * Written by ScaricaBiografia on the background thread and read in onPostExecute and by
		 * the share click. One instance is reused, so each parsed entry overwrites the previous
		 * one.
		 */
		VideoDto informazioni = new VideoDto();
		private Boolean isOnline = false;
		 
		/**
		 * True only when an active network exists and is connected or connecting.
		 * getActiveNetworkInfo returns null when there is no default network, and that case counts
		 * as offline.
		 */
		public boolean checkIsOnline() {
			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
			return false;
		}
		
		@SuppressWarnings("unused")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			// This result decides both the warning dialog here and whether the download starts
			// below; the layout is inflated either way.
			isOnline = checkIsOnline();
			if(!isOnline){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setTitle("ATTENZIONE");
				alertDialogBuilder
					.setMessage("Nessuna connessone ad internet")
					.setCancelable(false)
					.setNegativeButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});			
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show(); 
			}
			
			v = inflater.inflate(R.layout.asi_static, container, false);		
			txtTitolo = (TextView) v.findViewById(R.id.txtTitolo);
			txtTitolo.setText("Biografia");
			// Lifts StrictMode penalties for disk or network access on this main thread; the
			// download itself runs in the AsyncTask.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		            .permitAll().build();
			 StrictMode.setThreadPolicy(policy);
		
			if(isOnline){
				new ScaricaBiografia().execute("");
			}
			
			return v;
		
		}
			
		/**
		 * onPreExecute creates the progress dialog, doInBackground fetches and parses off the UI
		 * thread, and onPostExecute dismisses the dialog and builds the page. A non-null result
		 * means the parse loop completed.
		 */
		private class ScaricaBiografia extends AsyncTask<String, Void, String> {
			private ProgressDialog dialog;
			@Override
			protected String doInBackground(String... params) {
				try {			
					SharedPreferences settings2 = getActivity()
							.getSharedPreferences(BenvenutoFragment.PREFS_NAME, Context.MODE_PRIVATE);
					// The default is true, so Italian text is fetched until the flag is stored as
					// false. For example, isIta=false gives a URL ending in lang=ENG.
					boolean isIta = settings2.getBoolean("isIta", true);		
					
					String lang = "ITA";
					
					if (isIta)
						lang = "ITA";
					else
						lang = "ENG";
					
					String jsonUrl = "http://backend.example/api/Bio?lang="+ lang;
					System.out.println("Link servizi json:" + jsonUrl);
					
					// Any exception from getActivity, the preferences or the read falls to the
					// outer catch, and the task then returns null.
					String response = JSONReader.readJsonResponse(jsonUrl);
					
					try {
						// The response must be a JSON array. A parse error is printed and the task
						// ends with null.
						JSONArray jsonArray = new JSONArray(response);
						int lengthJsonArr = jsonArray.length();
						Log.i(BiografiaMissioneFragment.class.getName(), "Number of entries "+ lengthJsonArr);
						
						// Every entry overwrites informazioni, so after the loop it holds only the
						// last entry. An empty array sets nothing and still returns Executed. A
						// missing key makes getInt or getString throw, and fields set from earlier
						// entries stay in place.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject informazioniJson = jsonArray.getJSONObject(i);
							
							int id = informazioniJson.getInt("Id");		
							String name = informazioniJson.getString("Name");	
							String category = informazioniJson.getString("Category");
							String source = informazioniJson.getString("Source");
							String description = informazioniJson.getString("Description");
							String link = informazioniJson.getString("Link");
							String imgLink = informazioniJson.getString("ImgLink");
							String language = informazioniJson.getString("Language");
							String date = informazioniJson.getString("Date");
							
							informazioni.setCategory(category);
							informazioni.setDate(date);
							informazioni.setDescription(description);
							informazioni.setId(id);
							informazioni.setImgLink(imgLink);
							informazioni.setLanguage(language);
							informazioni.setLink(link);
							informazioni.setName(name);
							informazioni.setSource(source);		
							
							System.out.println("||||||||| BIO : " + i+ " |||||||||");	
							System.out.println("   ===>setCategory=" + category);	
							System.out.println("   ===>setDate=" + date);
							System.out.println("   ===>setDescription=" + description);
							System.out.println("   ===>setId=" + id);
							System.out.println("   ===>setImgLink=" + imgLink);
							System.out.println("   ===>setLanguage=" + language);
							System.out.println("   ===>setLink=" + link); 
							System.out.println("   ===>setName=" + name); 
							System.out.println("   ===>setSource=" + source);		
						}
						return "Executed";
					} catch (Exception e) {
						e.printStackTrace();
					}			
				} catch (Exception e) {
					Log.e("ERROR", "Exception:" + e.getMessage());
				} 
				// null when the download or the parsing failed, which onPostExecute tells the user.
				return null;
			}
		
			@Override
			protected void onPostExecute(String result ) {
				// The dialog is dismissed before the activity check, so it closes even when the
				// screen is gone.
				dialog.dismiss(); 
				// The screen was left before the download ended: there is nothing to show it on.
				if (getActivity() == null)
					return;
				Toast.makeText(getActivity(), result == null ? "Impossibile scaricare la biografia" : "Biografia scaricata correttamente", Toast.LENGTH_LONG).show();
		        WebView webview = (WebView) v.findViewById(R.id.wvDettaglio);	        
		        // The first description line becomes the heading row above the image, and the rest
		        // follow as <br>-joined lines. For example, "A\nB\nC" gives a row "A", then the
		        // image, then "<br>B<br>C".
		        // A failed download leaves no description: the page is then empty.
		        String descrizione = informazioni.getDescription();
		        String[] separated = (descrizione == null ? "" : descrizione).split("\n");
		        // htmlEncode makes characters such as < or & in the text show literally instead of
		        // being read as markup.
		        String testo = "<html><body><table><tr><td>"+TextUtils.htmlEncode(separated[0])+"</td></tr><tr><td><center><img src='"+TextUtils.htmlEncode(String.valueOf(informazioni.getImgLink()))+"' ></center></td></tr><tr><td>";  
		        for(int i=1;i<separated.length;i++){
					testo += "<br>"+TextUtils.htmlEncode(separated[i]);
				} 
		        testo += "</td></tr></table></body></html>";
		        System.err.println(testo);
				webview.loadDataWithBaseURL(null, testo, "text/html", "UTF-8", null);
				webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			    webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			    
			    // The listener is attached only here, after a download, so it shares the name and
			    // link of the last parsed entry.
			    Button btnCondividi = (Button) v.findViewById(R.id.btnCondividi);      
			    btnCondividi.setOnClickListener(new View.OnClickListener() {
			         @Override
			         public void onClick(View v) {
			             Intent share = new Intent(android.content.Intent.ACTION_SEND);
			             share.setType("text/plain");
			             share.putExtra(Intent.EXTRA_SUBJECT,informazioni.getName());
			             share.putExtra(Intent.EXTRA_TEXT, informazioni.getLink());	             
			             startActivity(Intent.createChooser(share, "Condividi..."));
			         }
			    });
			  
			    
			}
		
			@Override
			protected void onPreExecute() {
				// This runs on the UI thread before doInBackground, and onPostExecute relies on
				// the dialog it creates.
				dialog = new ProgressDialog(getActivity());		
				dialog.setMessage("Sto scaricando le informazioni...");
	            dialog.show();		
			}
		
			@Override
			protected void onProgressUpdate(Void... values) {
		
			}
		}
			
	}
