/*
 * Builds a single-screen camera settings page from one preference XML. List choices are filled at
 * run time from CameraOptions and LanguageOptions, and entries the device or edition cannot use
 * are hidden or disabled. Entries named in clickableKeys act as commands: a click writes a new
 * random float under that entry's own key and closes the activity. The custom storage folder is
 * picked through FileDialog with request code 1001, and onActivityResult checks the returned path
 * before saving it and updating the PathPreference.
 */
package com.evbeto.android.camera.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.evbeto.android.camera.R;
import com.evbeto.android.camera.LanguageOptions;
import com.evbeto.android.corecamera.AppUtils;
import com.evbeto.android.corecamera.preferences.PathPreference;
import com.evbeto.android.corecamera.CameraOptions;
import com.lamerman.FileDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CameraPreferences extends PreferenceActivity implements OnPreferenceClickListener{
	
	Context context;
	
	/**
	 * Keys of preferences that act as commands rather than settings. Each key must exist in the
	 * preference XML, because onCreate attaches a listener to every lookup result without a null
	 * check.
	 */
	String[] clickableKeys = {
			"set_image_parameters",
			"show_help",
			"show_about_dialog",
			"show_camera_information",
			"self_test"
	};
	
	/**
	 * Fixed-size list view over clickableKeys, built in onCreate. onPreferenceClick reads it to
	 * decide whether a click is a command.
	 */
	List clickableKeyList;

	// Opens a directory picker starting at the external storage root
	private boolean pickStorageFolder(){
		Intent intent = new Intent(getBaseContext(), FileDialog.class);
		intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());
		intent.putExtra("CAN_SELECT_DIR", true);
		intent.putExtra("SELECTION_MODE", 1);
		intent.putExtra("FORMAT_FILTER", new String[]{"."});
		// Request code 1001 is matched by the only case in onActivityResult. Returning true tells
		// the caller the click was handled.
		startActivityForResult(intent, 1001);
		return true;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        
        context = this;
        
        addPreferencesFromResource(R.xml.preferences);
        // With readAgain false, defaults are written only if they have never been applied before,
        // so values the user already chose are kept.
        PreferenceManager.setDefaultValues( this, R.xml.preferences, false );
        
        // These choices depend on the device and language support, so the XML entries are
        // replaced; entries and entry values are paired by index.
        ListPreference listPreference = (ListPreference)findPreference("image_resolution");
        listPreference.setEntries(CameraOptions.getPictureSizeEntries());
        listPreference.setEntryValues(CameraOptions.getPictureSizeEntryValues());
        
        listPreference = (ListPreference)findPreference("liveview_resolution");
        listPreference.setEntries(CameraOptions.getPreviewSizeEntries(false));
        listPreference.setEntryValues(CameraOptions.getPreviewSizeEntryValues(false));
        
        listPreference = (ListPreference)findPreference("language");
        listPreference.setEntries(LanguageOptions.getLanguageEntries());
        listPreference.setEntryValues(LanguageOptions.getLanguageEntryValues());
        
        Preference toBeDeleted = findPreference("buy_pro");

        // In the full edition the purchase entry is removed from the general screen. In the lite
        // edition it stays, and its listener returns false so the preference's default click
        // handling still runs.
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
        
        ((PreferenceScreen)findPreference("general_camera_settings")).findPreference("camera_sound").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				// On Lollipop and newer, turning the sound on only shows a warning. The final
				// return true lets the change be saved on every version.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					if( (Boolean)arg1 ){
						AlertDialog.Builder adb = new AlertDialog.Builder(context);
						adb.setIcon(android.R.drawable.ic_dialog_alert);
						adb.setTitle(R.string.warning);
						adb.setMessage(R.string.the_camera_sound_is_generally_enforced_by_Android_behaviour_changes_might_or_might_not_occur);
						adb.create().show();
					}
				}
				return true;
			}
        });
		
		CheckBoxPreference cbp = (CheckBoxPreference)findPreference("request_image_parameters");
		
		// The image-parameter request checkbox is removed from the viewfinder overlay category
		// when CameraOptions reports that it is not supported.
		if( !CameraOptions.supportsImageParameterRequest() ){
			(((PreferenceCategory)(((PreferenceScreen)findPreference("viewfinder"))).findPreference("viewfinder_overlays"))).removePreference(cbp);
		}
		
		cbp = (CheckBoxPreference)findPreference("widescreen_viewfinder");
		
		// Disabling alone would leave a stale true value, so the checkbox is also unchecked, which
		// stores false.
		if( CameraOptions.isWidescreenViewfinderUnavailable() ){
			cbp.setEnabled(false);
			cbp.setChecked(false);
		}
		
		PathPreference pp = (PathPreference)findPreference("storage_custom_folder");
		// Seeds the displayed path from the stored value, or from an empty string when nothing has
		// been stored yet.
		pp.setPath(pp.getSharedPreferences().getString("storage_custom_folder", ""));
		
		clickableKeyList = Arrays.asList(clickableKeys);
		
		// Registers this activity as click listener for every command key, and onPreferenceClick
		// handles them.
		for(int i = 0; i<clickableKeyList.size(); i++){
			findPreference((String) clickableKeyList.get(i)).setOnPreferenceClickListener(this);
		}
		
		// Opens the folder picker instead of any default dialog; the chosen path arrives later in
		// onActivityResult.
		findPreference("storage_custom_folder").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				return pickStorageFolder();
			}
		});
		
		// Any edit shows a notice, yet the new value is still saved because the listener returns
		// true.
		findPreference("custom_filename_patterns").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.custom_filenames_disabled_title)
				.setMessage(R.string.custom_filenames_disabled_information)
				.setPositiveButton(android.R.string.ok, null)
				.create().show();
				return true;
			}
		});
		
		// Closes this activity on click. Returning false leaves the preference's own click
		// handling to run.
		findPreference("counter_options").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				finish();
				return false;
			}
		});
		
		// When started with openFocusPreferences set, a click on the root screen item at position
		// 1 is simulated, so that entry opens at once.
		if(getIntent().getBooleanExtra("openFocusPreferences", false) ){
			(this.getPreferenceScreen()).onItemClick(null, null, 1, 0);
		}
		
    }
    
    @Override
    public void onPause(){
    	super.onPause();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
    
    @Override
    public synchronized void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		// A cancelled picker returns another result code, so nothing stored changes.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case(1001):
				String lastFolder = data.getStringExtra("RESULT_PATH");
				
                    // A path that does not exist is rejected: a notice is shown, storage_location
                    // is set to "1", and break skips saving the path.
                    if(!(new File(lastFolder)).exists()){
                        (new AlertDialog.Builder(this))
                        .setMessage(R.string.the_selected_storage_folder_is_not_available_or_does_not_exist_reverting_to_default_storage_folder)
                        .setPositiveButton(android.R.string.ok, null)
                        .create()
                        .show();
                        
                        getPreferenceManager().getSharedPreferences()
                        .edit()
                        .putString("storage_location", "1")
                        .commit();
                        
                        break;
                    }
				
				// Check if folder is writable
				if(!(new File(lastFolder)).canWrite()){
					(new AlertDialog.Builder(this))
					.setMessage(R.string.the_selected_storage_folder_is_not_writable_reverting_to_default_storage_folder)
					.setPositiveButton(android.R.string.ok, null)
					.create()
					.show();
					
					// Same fallback as for a missing folder, here for a folder that exists but
					// cannot be written.
					getPreferenceManager().getSharedPreferences()
					.edit()
					.putString("storage_location", "1")
					.commit();
					
					break;
				}
				
				// Only a path that exists and is writable gets here. It is stored, and the
				// PathPreference is updated so the displayed path matches the saved one.
				getPreferenceManager().getSharedPreferences()
				.edit()
				.putString("storage_custom_folder", lastFolder)
				.commit();
				
				PathPreference pp = (PathPreference)findPreference("storage_custom_folder");
				pp.setPath(lastFolder);
				
				break;
			}
		}
	}

	/**
	 * For command keys, the random float makes the stored value change on each click, and then the
	 * activity finishes. Any other key returns false so its normal handling applies.
	 */
	public boolean onPreferenceClick(Preference preference) {
		if( clickableKeyList.contains(preference.getKey()) ){
			final SharedPreferences.Editor editor = preference.getEditor();
			editor.putFloat( preference.getKey(), (float)Math.random() );
			editor.commit();
			finish();
			return true;
		}
		return false;
	}
    
}
