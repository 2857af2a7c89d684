/*
 * Shows help pages in a fullscreen, translucent, untitled activity. A ViewFlow pager gets its
 * pages from HelpPageAdapter, and a linked CircleFlowIndicator marks the current page. Fade
 * transitions are applied when the activity is created and when it pauses.
 */
package com.evbeto.android.camera;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class HelpDialog extends Activity{
	
	private ViewFlow viewFlow;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 getWindow().setFormat(PixelFormat.TRANSLUCENT);
		 // Window features must be requested before setContentView runs below, so this call has to
		 // stay ahead of it.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		 setContentView(R.layout.help_dialog);
		 
		 viewFlow = (ViewFlow)findViewById(R.id.viewflow);
		 viewFlow.setAdapter(new HelpPageAdapter(this));
	     final CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
	     viewFlow.setFlowIndicator(indic);
	}
	
	@Override
    public void onPause(){
    	super.onPause();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
