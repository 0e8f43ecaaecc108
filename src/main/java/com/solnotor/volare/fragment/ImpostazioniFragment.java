/*
 * Lets the user pick the news language and the push-notification flag and stores them as the
 * booleans isIta and isPush in the MyPrefsFile shared preferences. onCreateView reads both values,
 * where a missing key counts as true, and sets the three toggles from them. The Italian and
 * English toggles are kept opposite by their click handlers. Nothing is written until Salva calls
 * savePreferenze.
 */
package com.solnotor.volare.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.ToggleButton;

import com.solnotor.volare.R;

public class ImpostazioniFragment extends Fragment {

	private static final String AUTHORITY = "impostazioni";
	private static final String SCHEME = "settings";
	public static final String TAG = ImpostazioniFragment.class.getSimpleName();

	public static final Uri URI = new Uri.Builder().scheme(SCHEME)
			.authority(AUTHORITY).build();
	View v;
	private TextView txtTitolo;
	private ToggleButton checkBoxInglese;
	private ToggleButton checkBoxItaliano;
	private ToggleButton checkBoxPushnotification;
	private Button btnSalva;
	/**
	 * Also read by MissioneVolareFragment for isIta, so changing this name or the key names
	 * changes what that screen loads.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.asi_impostazioni, container, false);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		checkBoxPushnotification = (ToggleButton) v.findViewById(R.id.checkBoxPushnotification);
		checkBoxInglese = (ToggleButton) v.findViewById(R.id.checkBoxInglese);
		checkBoxItaliano = (ToggleButton) v.findViewById(R.id.checkBoxItaliano);
		btnSalva = (Button) v.findViewById(R.id.btnSalva);
		
		// RecupeRIAMO LE PREFERENZE SOTTO FORMA DI OGGETTO SharedPreferences
		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key means true, so on first use the screen shows Italian selected and push on.
		boolean isIta = settings.getBoolean("isIta", true);
		boolean isPush = settings.getBoolean("isPush", true);
		//SE la lingua é italiana allora seleziono italiano, altrimenti inglese
		if(isIta){
			checkBoxItaliano.setChecked(true);
			checkBoxInglese.setChecked(false);
		}else{
			checkBoxItaliano.setChecked(false);
			checkBoxInglese.setChecked(true);	
		}
		//SE il flag PUSH é attivo allora lo metto 
		if(isPush){
			checkBoxPushnotification.setChecked(true);
		}else{
			checkBoxPushnotification.setChecked(false);
		}
				
		//Gestiamo gli eventi dei bottoni
		//SE clicco su salva allora salvo i SETTINGS
		btnSalva.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	savePreferenze();
            }
        });
		// The push toggle needs no extra work when clicked; its state is read only when Salva is
		// tapped.
		checkBoxPushnotification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {}
        });
		checkBoxInglese.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// A ToggleButton has already switched when onClick runs, so isChecked is the new
            	// state: turning English on turns Italian off, and turning it off turns Italian
            	// back on, so exactly one language stays checked.
            	if(checkBoxInglese.isChecked()){
            		System.err.println("checkBoxInglese.isActivated()");
            		checkBoxItaliano.setChecked(false);
            	}else{
            		System.err.println("!checkBoxInglese.isActivated()");
            		checkBoxItaliano.setChecked(true);
            	}	
            }
        });
		
		checkBoxItaliano.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Mirrors the English handler, keeping the two language toggles opposite.
            	if(checkBoxItaliano.isChecked()){
            		System.err.println("checkBoxItaliano.isActivated()");
            		checkBoxInglese.setChecked(false);
            	}else{
            		System.err.println("!checkBoxItaliano.isActivated()");
            		checkBoxInglese.setChecked(true);
            	}	
            }
        });

		return v;
	}
	
	/**
	 * Nothing is stored until Salva is tapped. Both flags are written: isPush from the push
	 * toggle, and isIta, which is false for English.
	 */
	private void savePreferenze(){
		
		//Salvo le impostazioni chiedende l'oggetto al sistema
		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		//Editor é colui che mi permette di modificare i valori SharedPreferences
		SharedPreferences.Editor editor = settings.edit();
		if(checkBoxPushnotification.isChecked()){
			editor.putBoolean("isPush", true);
		}else{
			editor.putBoolean("isPush", false);
		}
		// Only the Italian toggle is stored, because the English one is always its opposite.
		if(checkBoxItaliano.isChecked()){
			editor.putBoolean("isIta", true);
		}else{
			editor.putBoolean("isIta", false);
		}
		 Toast.makeText(getActivity(), "Le preferenze sono state salvata!", Toast.LENGTH_LONG).show();
		// commit writes both keys together, and it runs after the toast is already shown.
		editor.commit();
	}//savePreferenze
	
}
