/*
 * Shows the credits screen, made of fixed text and four buttons. Three buttons start
 * DettaglioSocialFragment with the extras titolo and link, each carrying its own title and site
 * address. The fourth opens a mail chooser addressed to the support inbox. All views are looked up
 * once, in onCreateView.
 */
package com.solnotor.volare.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotor.volare.R;

public class CreditsFragment extends Fragment {
	
	public static final String TAG = CreditsFragment.class.getSimpleName();

	private static final String SCHEME = "settings";
	private static final String AUTHORITY = "credits";
	public static final Uri URI = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).build();
	View v;	
	private TextView txtTitolo;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.asi_credits, container, false);
		
		// StrictMode thread policy belongs to the thread, so this relaxed policy stays in force on
		// the main thread after the fragment is gone.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);			
			
		Button btnIneko = (Button) v.findViewById(R.id.btnIneko);		
		Button btnSupporto = (Button) v.findViewById(R.id.btnSupporto);
		Button btnS4M = (Button) v.findViewById(R.id.btnS4M);
		Button btnAsi = (Button) v.findViewById(R.id.btnAsi);

		TextView txtTesto = (TextView) v.findViewById(R.id.wvTesto);		

		// The text is set in code rather than taken from resources, so it is the same whatever the
		// device language is.
		txtTesto.setText("L'App 'ASI - Volare' è stata realizzata in collaborazione tra: [officine digitali Studio Alfa & studiobeta.example] per l'Agenzia Spaziale Italiana (ASI)." 
				+ "\n\nL'App permette di seguire l'astronauta Luca Parmitano durante la missione 'Volare' a bordo della stazione spaziale internazionale. Si ringrazia Luca Parmitano\n(http://www.lucaparmitano.com)"
				+ "\n\n Immagini e video: ESA & NASA.\n\nClicca sui singoli loghi per visitare i rispettivi siti, o sul tasto 'contatta il supporto' per segnalazioni/suggerimenti.");
		
		btnIneko.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// The extras titolo and link carry the page title and address. The two other logo
				// buttons send the same keys with their own values.
				Intent intent = new Intent(getActivity(), DettaglioSocialFragment.class);
				intent.putExtra("titolo", "Studioalfa.example");
				intent.putExtra("link","http://www.studioalfa.example");
				startActivity(intent);				
			}
		}); 				  	
		
				
		btnSupporto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    Intent i = new Intent(Intent.ACTION_SEND);  
			    // The message/rfc822 type limits the chooser to apps that handle mail, and
			    // EXTRA_EMAIL takes a String array even for a single address.
			    i.setType("message/rfc822");  
			    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"supporto@studiobeta.example"});  
			    i.putExtra(Intent.EXTRA_SUBJECT, "Segnalazione/suggerimenti App: ASI - Volare (android)");   
			    try {  
			        startActivity(Intent.createChooser(i, "Send mail..."));  
			    } catch (ActivityNotFoundException ex) {  
			    	Toast.makeText(getActivity(), "Nessun client email installato.", Toast.LENGTH_SHORT).show();  
			    }  
			  }
		});				
		
		btnS4M.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent(getActivity(), DettaglioSocialFragment.class);
				intent.putExtra("titolo", "Studiobeta.example");
				intent.putExtra("link","http://www.studiobeta.example");
				startActivity(intent);				
			}
		}); 
		
		btnAsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent(getActivity(), DettaglioSocialFragment.class);
				intent.putExtra("titolo", "Agenzia Spaziale Italiana");
				intent.putExtra("link","http://www.asi.it");
				startActivity(intent);				
			}
		}); 
		
		return v;
	}

}
