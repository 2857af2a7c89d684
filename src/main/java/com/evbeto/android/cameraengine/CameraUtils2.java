package com.evbeto.android.cameraengine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class CameraUtils2 {

    /**
     * A null element throws NullPointerException when it is unboxed.
     */
    public static int[] toIntArray(List<Integer> list){
        int[] ret = new int[list.size()];
        for(int i = 0;i < ret.length;i++)
            ret[i] = list.get(i).intValue();
        return ret;
    }

    /**
     * Runs the runnable once, on the next global layout pass of the view.
     */
    public static void runOnGlobalLayout(final View view,final Runnable missingLocationSettingsPermissionRunnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is removed before the runnable runs, so any layout the runnable
                // triggers does not run it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                missingLocationSettingsPermissionRunnable.run();
            }
        });
    }

    /**
     * Times of 0.4 s and longer print as seconds with two apostrophes, e.g. 0.5 gives "0.5''".
     * Shorter times print as a reciprocal, e.g. 0.004 gives "1/250".
     */
    public static String formatExposureTime(double exposureTime){
        if (exposureTime>=0.4)
            return String.format(Locale.ENGLISH,"%.1f''",exposureTime);
        else
            return String.format(Locale.ENGLISH,"1/%.0f",1/exposureTime);
    }

    public static String formatExposureSeconds(double exposureTime){
        // Same 0.4 s threshold as formatExposureTime; exactly 0 is shown as "Automatic".
        if (exposureTime==0)
            return "Automatic";
        else if (exposureTime>=0.4)
            return String.format(Locale.ENGLISH,"%.1f seconds",exposureTime);
        else
            return String.format(Locale.ENGLISH,"1/%.0f seconds",1/exposureTime);
    }

    public static String formatExposureNanos(long exposureNanos) {
        // The division by 1e9 is done in double, so 4000000 ns gives 0.004 s and "1/250 seconds".
        return formatExposureSeconds(exposureNanos/1e9);
    }


    public static float getPointDistance( float x1,  float y1,  float x2,  float y2){
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
    
    
	/**
	 * Only pointers 0 and 1 are measured; any further fingers are ignored.
	 */
	static float getPinchSpan(MotionEvent event) {
		try {
			final float x = event.getX(0) - event.getX(1);
			final float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException ex) {
			// fewer than two pointers available
			return 0;
		}
	}

    public static float clamp(float value, float minimum, float maximum){
        // The maximum is checked first, so if minimum exceeds maximum, a value above maximum
        // returns maximum.
        if (value > maximum) return maximum;
        if (value < minimum) return minimum;
        return value;
    }

    public static int dpToPx(float dp,Resources res){
        float density = res.getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // which becomes 5 px.
        return (int)(dp*density+0.5f);
    }

    public static int max(int a,int b){
        if (a<b) return b;
        return a;
    }

    /**
     * A null array, and null or empty entries, count as granted.
     */
    public static boolean hasPermissions( Context context,  String[] permissions) {
        if (permissions != null) {
            for ( String permission : permissions) {
                if (isNonEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }
    public static boolean isActivityAlive( Context context){
        // Null counts as not alive; an Application or any other plain Context counts as alive.
        if (context==null) return false;
        else if (context instanceof Application) return true;
        else if (context instanceof FragmentActivity) return !((FragmentActivity) context).isDestroyed();
        else if (context instanceof Activity) return !((Activity) context).isDestroyed();
        else return true;
    }

    public static boolean isNonEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
