/*
 * Maps hardware volume key presses onto a camera function chosen in the default shared
 * preferences. loadPreferences reads the function code and the reverse flag. onVolumeUpKey and
 * onVolumeDownKey both route through handleVolumeKey, which applies the reverse flag and then
 * either changes CameraSettings2 directly or passes a numeric action code to the action listener.
 * It then reports the function code to the feedback listener. Function 0 reports the keys as
 * disabled and makes presses do nothing.
 */
package com.evbeto.android.corecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VolumeKeyController {

	
	/**
	 * Preference keys; the function is stored as a string and parsed to an int when loaded.
	 */
	public static String volumeFunctionKey = "volume_keys_function";
	public static String volumeReverseKey = "volume_keys_reverse";
	
	public interface VolumeActionListener
	{
		public void onVolumeAction(int action);
	}
	public interface VolumeFeedbackListener
	{
		public void onVolumeFeedback(int code);
	}
	
	/**
	 * Selects the branch in handleVolumeKey; 0, or any value without a case, makes a key press do
	 * nothing.
	 */
	private int volumeFunction;
	private boolean volumeReversed;
	private CameraSettings2 cameraControls;
	private Context context;
	private VolumeActionListener actionListener;
	private VolumeFeedbackListener feedbackListener;
	
	/**
	 * Reads the preferences at once and installs no-op listeners, so handleVolumeKey never calls a
	 * null listener before the setters are used.
	 */
	public VolumeKeyController( Context context, CameraSettings2 settings )
	{
		this.context = context;
		this.cameraControls = settings;
		loadPreferences();
		
		this.actionListener = new VolumeActionListener(){
			@Override
			public void onVolumeAction(int action) {
			}
	    	
	    };
	    
	    this.feedbackListener = new VolumeFeedbackListener(){
	    	@Override
			public void onVolumeFeedback(int action) {
	    	}
	    };
	}
	
	/**
	 * Runs the configured volume key function in the given direction.
	 */
	private void handleVolumeKey( boolean volumeUp ) {
		
		// With reversal on, up acts as down and down acts as up.
		if( volumeReversed )
		{
			volumeUp = !volumeUp;
		}
		
		switch( volumeFunction )
		{
		// Functions that act through the app forward a pair of action codes, here 100 for up and
		// 101 for down.
		case 1:
		{
			if( volumeUp )
			{
				this.actionListener.onVolumeAction(100);
			}
			else
			{
				this.actionListener.onVolumeAction(101);
			}
			this.feedbackListener.onVolumeFeedback(1);
			break;
		}
		case 2:
		{
			// exposure compensation is only adjusted in exposure modes 0 and 3
			if( this.cameraControls.getExposureMode() != 0 && this.cameraControls.getExposureMode() != 3 )
			{
				break;
			}
			
			if( volumeUp )
			{
				// Steps compensation by one unit from its current value; the true argument is
				// passed on to applyExposureCompensation unchanged.
				this.cameraControls.applyExposureCompensation( this.cameraControls.getExposureCompensation() + 1, true );
			}
			else
			{
				this.cameraControls.applyExposureCompensation( this.cameraControls.getExposureCompensation() - 1, true );
			}
			this.feedbackListener.onVolumeFeedback(2);
			break;
		}
		case 3:
		{
			if( volumeUp )
			{
				this.cameraControls.stepIsoUp();
			}
			else
			{
				this.cameraControls.stepIsoDown();
			}
			this.feedbackListener.onVolumeFeedback(3);
			break;
		}
		case 4:
		{
			if( volumeUp )
			{
				this.cameraControls.selectNextWhiteBalance();
			}
			else
			{
				this.cameraControls.selectPreviousWhiteBalance();
			}
			this.feedbackListener.onVolumeFeedback(4);
			break;
		}
		case 5:
		{
			if( volumeUp )
			{
				// The shot count moves in steps of two, e.g. from 3 to 5.
				this.cameraControls.setBracketShots( this.cameraControls.getBracketShots() + 2 );
			}
			else
			{
				this.cameraControls.setBracketShots( this.cameraControls.getBracketShots() - 2 );
			}
			this.feedbackListener.onVolumeFeedback(5);
			break;
		}
		case 6:
		{
			if( volumeUp )
			{
				this.cameraControls.setBracketStop( this.cameraControls.getBracketStop() + 1 );
			}
			else
			{
				this.cameraControls.setBracketStop( this.cameraControls.getBracketStop() - 1 );
			}
			this.feedbackListener.onVolumeFeedback(6);
			break;
		}
		case 7:
		{
			if( volumeUp )
			{
				this.cameraControls.zoomIn();
			}
			else
			{
				this.cameraControls.zoomOut();
			}
			this.feedbackListener.onVolumeFeedback(7);
			break;
		}
		case 8:
		{
			if( volumeUp )
			{
				this.actionListener.onVolumeAction(102);
			}
			else
			{
				this.actionListener.onVolumeAction(103);
			}
			this.feedbackListener.onVolumeFeedback(8);
			break;
		}
		case 9:
		{
			if( volumeUp )
			{
				this.actionListener.onVolumeAction(104);
			}
			else
			{
				this.actionListener.onVolumeAction(105);
			}
			this.feedbackListener.onVolumeFeedback(9);
			break;
		}
		// Codes 100 and 101 are function values too, mapped to action pairs 200/201 and 202/203.
		case 100:
		{
			if(volumeUp)
			{
				this.actionListener.onVolumeAction(200);
			}
			else
			{
				this.actionListener.onVolumeAction(201);
			}
			this.feedbackListener.onVolumeFeedback(100);
			break;
		}
		case 101:
		{
			if( volumeUp )
			{
				this.actionListener.onVolumeAction(202);
			}
			else
			{
				this.actionListener.onVolumeAction(203);
			}
			this.feedbackListener.onVolumeFeedback(101);
			break;
		}
		}
		
	}
	
	public void setFeedbackListener( VolumeFeedbackListener listener )
	{
		this.feedbackListener = listener;
	}
	public void setActionListener( VolumeActionListener listener )
	{
		this.actionListener = listener;
	}
	/**
	 * Must be called again after the preferences change for the new mapping to take effect. A
	 * stored value that is not numeric makes parseInt throw NumberFormatException. A missing value
	 * defaults to "0", which disables the keys.
	 */
	public void loadPreferences()
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this.context );
		this.volumeFunction = Integer.parseInt(prefs.getString(volumeFunctionKey, "0"));
		this.volumeReversed = prefs.getBoolean(volumeReverseKey, false);
	}
	
	public void onVolumeDownKey()
	{
		this.handleVolumeKey(false);
	}
	/**
	 * Lets callers decide whether to consume volume key events at all, instead of letting the
	 * system change the volume.
	 */
	public boolean isVolumeKeysEnabled()
	{
		return ( this.volumeFunction != 0);
	}
	public void onVolumeUpKey()
	{
		this.handleVolumeKey(true);
	}
	
}
