/*
 * Runs a tabbed settings activity. Subclasses supply the preference XML, the tabs and per-tab
 * setup, while this class builds a row of icon buttons and swaps the shown PreferenceScreen when
 * one is tapped. onCreate creates the command-key list, asks for the tabs, builds the buttons and
 * then selects the first tab. Each selection reloads the XML, shows that tab's sub-screen,
 * highlights its button, calls onCategorySelected and reattaches click listeners for the command
 * keys.
 */
package com.evbeto.android.corecamera.preferences;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbeto.android.corecamera.R;
import com.evbeto.android.corecamera.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class NewBaseCameraPreferences extends PreferenceActivity implements OnPreferenceClickListener, OnClickListener {

	TextView headerView;
	List clickableKeyList;
	private PreferenceTab[] tabs;

	protected abstract int getPreferencesResource();
	
	protected abstract void onCategorySelected(CharSequence tag);

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resId, boolean first) {	
		// The true argument makes this style override attributes already set in the theme.
		theme.applyStyle(resId, true);
	}
	
	private void setupTabs(){
		final LinearLayout lPreferenceTabs = (LinearLayout)findViewById(R.id.lPreferenceTabs);
		lPreferenceTabs.removeAllViews();
		
		for(int i=0; i<tabs.length; i++){
			final ImageButton ib = new ImageButton(this);
			ib.setImageResource(tabs[i].iconResource);
			ib.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(64, this.getResources()), AppUtils.dpToPx(64, this.getResources())));
			// The tag holds the tab key, and onClick uses it both to match the pressed button and
			// to look up the sub-screen.
			ib.setTag(tabs[i].key);
			ib.setOnClickListener(this);
			tabs[i].button = ib;
			lPreferenceTabs.addView(ib);
		}
	}
	
	protected final void addClickableKey( String key ){
		clickableKeyList.add( key );
	}
	
	protected abstract PreferenceTab[] createTabs();
	
	@Override
	public void onClick(View v) {
		for( int i=0; i<tabs.length; i++ ){
			if( tabs[i].button.getTag().equals(v.getTag()) ){
				tabs[i].button.setBackgroundResource(R.color.preference_accent);
				// The whole XML is reloaded, the tab's screen is looked up by key, and that screen
				// becomes the displayed root.
				addPreferencesFromResource(this.getPreferencesResource());
				PreferenceScreen screen = (PreferenceScreen) findPreference(tabs[i].key);
				setPreferenceScreen(screen);
				headerView.setText(screen.getTitle());
				onCategorySelected( (CharSequence)tabs[i].button.getTag() );		
			}else{
				tabs[i].button.setBackgroundResource(R.color.transparent);
			}
		}
		// Command keys that are not on the current screen return null and are skipped.
		for(int i = 0; i<clickableKeyList.size(); i++){
			Preference p = findPreference((String) clickableKeyList.get(i));
			if( p != null )
				p.setOnPreferenceClickListener(this);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// Window features must be requested before content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);
		
		if(Build.VERSION.SDK_INT>=11){
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The list must exist before createTabs, because subclasses call addClickableKey from it.
		clickableKeyList = new ArrayList();
		
		tabs = createTabs();
        setupTabs();
        
        // headerView must be assigned before the first onClick, which writes the screen title into
        // it. Using tabs[0] requires at least one tab.
        headerView = (TextView)findViewById(R.id.tHeader);
        onClick(tabs[0].button);
	}
	
	@Override
    public void onPause(){
    	super.onPause();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public boolean onPreferenceClick(Preference preference) {
		if( clickableKeyList.contains(preference.getKey()) ){
			final SharedPreferences.Editor editor = preference.getEditor();
			// A fresh random float changes the stored value on each click, and then the activity
			// closes.
			editor.putFloat( preference.getKey(), (float)Math.random() );
			editor.commit();
			finish();
			return true;
		}
		return false;
	}

	

}
