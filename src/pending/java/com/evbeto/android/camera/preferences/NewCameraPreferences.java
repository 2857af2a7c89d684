/*
 * Supplies the app-specific parts of the tabbed settings page run by NewBaseCameraPreferences: the
 * preference XML, four tabs keyed by screen keys, the command keys and the per-tab setup. Each
 * time the base class switches tabs, it rebuilds the screen from XML and calls onCategorySelected.
 * That method then fills list entries and attaches listeners for the selected tab only. The
 * storage folder picker uses request code 1001, and onActivityResult saves whatever path comes
 * back.
 */
package com.evbeto.android.camera.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;

import com.evbeto.android.camera.R;
import com.evbeto.android.camera.LanguageOptions;
import com.evbeto.android.corecamera.AppUtils;
import com.evbeto.android.corecamera.preferences.NewBaseCameraPreferences;
import com.evbeto.android.corecamera.preferences.PathPreference;
import com.evbeto.android.corecamera.preferences.PreferenceTab;
import com.evbeto.android.corecamera.CameraOptions;
import com.lamerman.FileDialog;

public class NewCameraPreferences extends NewBaseCameraPreferences {
	
	/**
	 * Each key serves as the PreferenceScreen key in the XML and as the tab button tag, and
	 * onCategorySelected compares its argument against these keys.
	 */
	private static final CharSequence generalCategoryKey = "general_camera_settings";
	private static final CharSequence encodingCategoryKey = "photo_encoding_settings";
	private static final CharSequence viewfinderCategoryKey = "viewfinder";
	private static final CharSequence aboutCategoryKey = "about";
	
	Context context;

	// Opens a directory picker starting at the external storage root
	private boolean pickStorageFolder(){
		Intent intent = new Intent(getBaseContext(), FileDialog.class);
		intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());
		intent.putExtra("CAN_SELECT_DIR", true);
		intent.putExtra("SELECTION_MODE", 1);
		intent.putExtra("FORMAT_FILTER", new String[]{"."});
		startActivityForResult(intent, 1001);
		return true;
	}

	@Override
	protected final int getPreferencesResource() {
		return R.xml.preferences;
	}
	
	@Override
	protected final void onCategorySelected(CharSequence tag) {
		// This setup runs again on every selection because the base class reloads the XML each
		// time, which drops the entries and listeners set before.
		if (tag.equals(generalCategoryKey) ) {
			ListPreference listPreference = (ListPreference)findPreference("image_resolution");
	        listPreference.setEntries( CameraOptions.getPictureSizeEntries() );
	        listPreference.setEntryValues( CameraOptions.getPictureSizeEntryValues() );
	        
	        listPreference = (ListPreference)findPreference("liveview_resolution");
	        listPreference.setEntries( CameraOptions.getPreviewSizeEntries( false ) );
	        listPreference.setEntryValues( CameraOptions.getPreviewSizeEntryValues( false ) );
			
			Preference toBeDeleted = findPreference("buy_pro");

	        // The full edition removes the purchase entry. The lite edition keeps it, with a
	        // listener returning false so default click handling still runs.
	        if( !AppUtils.isLiteVersion(context) ){
	        	(((PreferenceScreen)findPreference("general_camera_settings"))).removePreference(toBeDeleted);
	        }else{
		        Preference buyProPreference = (Preference)findPreference("buy_pro");
		        buyProPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
					public boolean onPreferenceClick(Preference preference) {
						return false;
					}
				});
	        }
		}
		else if (tag.equals(encodingCategoryKey) ) {
			// The storage folder entry belongs to the encoding tab, so its path display and picker
			// listener are set here.
			PathPreference pp = (PathPreference)findPreference("storage_custom_folder");
			pp.setPath(pp.getSharedPreferences().getString("storage_custom_folder", ""));
			
			findPreference("storage_custom_folder").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					return pickStorageFolder();
				}
			});
			
			// Shows a notice on every edit but returns true, so the new value is still stored.
			findPreference("custom_filename_patterns").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.custom_filenames_disabled_title)
					.setMessage(R.string.custom_filenames_disabled_information)
					.setPositiveButton(android.R.string.ok, null)
					.create().show();
					return true;
				}
			});
		}
		else if (tag.equals(viewfinderCategoryKey) ) {
			// The viewfinder tab needs no extra setup
		}else if(tag.equals(aboutCategoryKey)){
			// Language entries are filled only when the about tab is selected, because
			// findPreference searches the screen currently shown.
			ListPreference listPreference = (ListPreference)findPreference("language");
	        listPreference.setEntries( LanguageOptions.getLanguageEntries() );
	        listPreference.setEntryValues( LanguageOptions.getLanguageEntryValues() );
		}
	}

	@Override
	protected final PreferenceTab[] createTabs() {
		// Command keys are registered here because the base class creates its key list just before
		// calling createTabs and attaches listeners to the keys after each tab switch.
		this.addClickableKey("set_image_parameters" );
		this.addClickableKey("show_help" );
		this.addClickableKey("show_usermanual" );
		this.addClickableKey("show_about_dialog" );
		this.addClickableKey("show_camera_information" );
		
        // Array order sets the button order, and the first tab is the one selected when the
        // activity opens.
        PreferenceTab[] tabs = {
				new PreferenceTab(R.drawable.settings_general, generalCategoryKey ),
				new PreferenceTab(R.drawable.settings_encoding, encodingCategoryKey ),
				new PreferenceTab(R.drawable.settings_viewfinder, viewfinderCategoryKey ),
				new PreferenceTab(R.drawable.settings_about, aboutCategoryKey )
				};
        return tabs;
	}
	
    @Override
    public synchronized void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case(1001):
				String lastFolder = data.getStringExtra("RESULT_PATH");
				
				// The path is stored without checks. The PathPreference lookup searches the
				// current screen, which is the encoding tab's screen when the picker was opened
				// from there.
				SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
				editor.putString("storage_custom_folder", lastFolder);
				editor.commit();
				
				PathPreference pp = (PathPreference)findPreference("storage_custom_folder");
				pp.setPath(lastFolder);
				
				break;
			}
		}
	}
	

}
