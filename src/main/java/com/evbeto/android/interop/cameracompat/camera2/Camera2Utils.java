/*
 * Static helpers for the camera layer, grouped around four jobs: rendering camera2 values
 * (primitive arrays, ranges, sizes, stream configuration maps) as bracketed debug text, converting
 * between preview pixels and the -1000..1000 camera coordinate space for faces and metering areas,
 * estimating white-balance channel gains from a colour temperature, and scheduling work on the
 * main looper. The debug formatters build on one another, and toDebugString dispatches to them by
 * runtime type. postUnique and postUniqueDelayed share the static pendingTokens list and touch it
 * only while holding its lock, so a token has at most one post queued at a time.
 */
package com.evbeto.android.interop.cameracompat.camera2;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.RggbChannelVector;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;

import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Utils {


	/**
	 * Tokens whose tasks are queued but not yet finished. Every access in this class synchronizes
	 * on the list itself, and any other code touching it must do the same.
	 */
	public static List<Integer> pendingTokens = new ArrayList<>();

	/**
	 * Runs the task first and only then frees the token, so a post with the same token made while
	 * the task runs is dropped. If the task throws, the removal is not reached and the token stays
	 * in the list. token is an Integer, so remove resolves to List.remove(Object) and deletes by
	 * value; an int here would remove by index instead.
	 */
	private static void runAndRemove(Runnable task, Integer token){
		task.run();
		synchronized (pendingTokens) {
			pendingTokens.remove(token);
		}
	}

	public static Byte[] boxBytes(byte[] bytes){
		Byte[] result = new Byte[bytes.length];
		for(int i = 0; i < bytes.length; i++){
			result[i] = bytes[i];
		}
		return result;
	}

	public static Float[] boxFloats(float[] floats){
		Float[] result = new Float[floats.length];
		for(int i = 0; i < floats.length; i++){
			result[i] = floats[i];
		}
		return result;
	}

	public static Integer[] boxInts(int[] ints){
		Integer[] result = new Integer[ints.length];
		for(int i = 0; i < ints.length; i++){
			result[i] = ints[i];
		}
		return result;
	}

	public static String rangesToString(Range<Integer>[] ranges){
		StringBuilder res = new StringBuilder();
		res.append('[');
		for(int i=0;i< ranges.length;i++){
			res.append('(');
			res.append(ranges[i].getLower());
			res.append(", ");
			res.append(ranges[i].getUpper());
			res.append(')');
			if(i<ranges.length-1){
				res.append(", ");
			}
		}
		res.append(']');
		return res.toString();
	}

	public static String sizesToString(android.util.Size[] sizes){
		StringBuilder res = new StringBuilder();
		res.append('[');
		for(int i=0;i< sizes.length;i++){
			res.append('(');
			res.append(sizes[i].getWidth());
			res.append("x");
			res.append(sizes[i].getHeight());
			res.append(')');
			if(i<sizes.length-1){
				res.append(", ");
			}
		}
		res.append(']');
		return res.toString();
	}

	public static String outputFormatsToString(StreamConfigurationMap map){
		StringBuilder res = new StringBuilder();
		res.append('[');
		// Each entry prints the format's integer constant, then the output sizes for that format,
		// as (fmt: [(WxH), ...]).
		for(int i=0;i< map.getOutputFormats().length;i++){
			res.append('(');
			android.util.Size[] sizes = map.getOutputSizes(map.getOutputFormats()[i]);
			res.append(map.getOutputFormats()[i]);
			res.append(": ");
			res.append(Camera2Utils.sizesToString(sizes));
			res.append(')');
			if(i<map.getOutputFormats().length-1){
				res.append(", ");
			}
		}
		res.append(']');
		return res.toString();
	}
	public static String toDebugString(Object obj){
		// The primitive-array checks come first because int[], float[] and byte[] are not
		// Object[]; they are boxed and then formatted by arrayToString.
		if(obj instanceof int[]){
			return arrayToString(Camera2Utils.boxInts((int[]) obj));
		} else
		if(obj instanceof float[]){
			return arrayToString(Camera2Utils.boxFloats((float[]) obj));
		}else
		if(obj instanceof byte[]){
			return arrayToString(Camera2Utils.boxBytes((byte[]) obj));
		}else
		if(obj instanceof Object[]){
			StringBuilder res = new StringBuilder();
			res.append('[');
			for(int i = 0; i < ((Object[]) obj).length; i++){
				res.append(((Object[]) obj)[i]);
				if (i < ((Object[]) obj).length - 1) {
					res.append(',');
				}
			}
			res.append(']');
			return res.toString();
		}else
			if(obj instanceof StreamConfigurationMap){
				StreamConfigurationMap map = (StreamConfigurationMap)obj;
				StringBuilder res = new StringBuilder();
				res.append("[highSpeedVideoFpsRanges=");
				res.append(rangesToString(map.getHighSpeedVideoFpsRanges()));
				res.append(", highSpeedVideoSizes=");
				res.append(sizesToString(map.getHighSpeedVideoSizes()));
				res.append(", outputFormats=");
				res.append(outputFormatsToString(map));
				res.append("]");
				return res.toString();
			}else
		if(obj!=null){
			return obj.toString();
		}else{
			return "null";
		}
	}


	public static RggbChannelVector kelvinToRggb(int temperature) {
		// Integer division truncates before the float conversion, so 6550 K gives temp 65 and the
		// curves below only ever see whole hundreds of kelvin.
		float temp = temperature / 100;
		float r,g,b;
		// Red stays at full up to temp 66 and falls along a power curve above it, clamped to
		// 0..255.
		if (temp <= 66) {
			r=255;
		} else {
			r = temp - 60;
			r = (float) (329.698727446 * (Math.pow((double) r, -0.1332047592)));
			if (r < 0) {
				r = 0;
			}
			if (r > 255) {
				r = 255;
			}
		}
		// Green rises logarithmically up to 66 and falls along a power curve above it; both
		// branches clamp to 0..255.
		if (temp <= 66) {
			g = temp;
			g = (float) (99.4708025861 * Math.log(g) - 161.1195681661);
			if (g < 0) {
				g = 0;
			}
			if (g > 255) {
				g = 255;
			}
		} else {
			g = temp - 60;
			g = (float) (288.1221695283 * (Math.pow((double) g, -0.0755148492)));
			if (g < 0) {
				g = 0;
			}
			if (g > 255) {
				g = 255;
			}
		}

		// Blue is full from 66 upward, zero at 19 or below, and logarithmic in between, clamped to
		// 0..255.
		if (temp >= 66) {
			b = 255;
		} else if (temp <= 19) {

			b = 0;
		} else {
			b = temp - 10;
			b = (float) (138.5177312231 * Math.log(b) - 305.0447927307);
			if (b < 0) {
				b = 0;
			}
			if (b > 255) {
				b = 255;
			}
		}
		// Each channel is normalised to 0..1 of 255, then red and blue are doubled to 0..2 while
		// green keeps 0..1 in both green slots; for example, temp 66 gives red and blue gains of
		// 2.
		return new RggbChannelVector(r / 255 * 2f, g / 255, g / 255, b / 255 * 2);
	}

	/**
	 * Flips every point that is set horizontally around the centre of the -1000..1000 space by
	 * negating x, skipping null fields. The settings are changed in place.
	 */
	public static void mirrorFace(ICamera.FocusSettings focusSettings) {
		final Point focusCenter = focusSettings.focusCenter;
		if(focusCenter!=null){
			focusCenter.x = -focusCenter.x;
		}
		final Point meteringCenter = focusSettings.meteringCenter;
		if(meteringCenter!=null){
			meteringCenter.x = -meteringCenter.x;
		}
		final Point pointOfInterest = focusSettings.pointOfInterest;
		if(pointOfInterest!=null){
			pointOfInterest.x = -pointOfInterest.x;
		}
		final Rect area = focusSettings.area;
		if(area!=null) {
			// Negating puts the old left to the right of the old right, so the two are swapped to
			// keep left <= right; for example, left -200 and right 300 become left -300 and right
			// 200.
			area.left = -area.left;
			area.right = -area.right;
			final int tmpLeft = area.left;
			area.left = area.right;
			area.right = tmpLeft;
		}
	}

	public static void mirrorFaces(ICamera.FocusSettings[] faces){
		for(int i = 0; i < faces.length; i++){
			mirrorFace(faces[i]);
		}
	}

	/**
	 * Maps a camera2 face onto the FocusSettings fields: left eye to focusCenter, right eye to
	 * meteringCenter, mouth to pointOfInterest and bounds to area, each converted with
	 * previewSize. A missing landmark leaves its field null, while the bounds are always
	 * converted.
	 */
	public static ICamera.FocusSettings convertFace(Face f, Size size) {
		ICamera.FocusSettings fs = new ICamera.FocusSettings();
		f.getId();
		if(f.getLeftEyePosition()!=null){
			fs.focusCenter = convertPoint(f.getLeftEyePosition(), size);
		}
		if(f.getRightEyePosition()!=null){
			fs.meteringCenter = convertPoint(f.getRightEyePosition(), size);
		}
		if(f.getMouthPosition()!=null){
			fs.pointOfInterest = convertPoint(f.getMouthPosition(), size);
		}
		fs.area = convertRect(f.getBounds(), size);
		f.getScore();
		return fs;
	}

	// Maps a pixel coordinate onto the -1000..1000 camera coordinate range.
	public static int toCameraCoordinate(int i, int dim){
		// Scales i over dim onto 0..2000 and then shifts it, so 0 maps to -1000, dim/2 to 0 and
		// dim to 1000; for example, i=160 and dim=640 give 500-1000 = -500. The int cast truncates
		// toward zero.
		return ((int)(((float)i)/dim*2000f))-1000;
	}

	public static ICamera.FocusSettings[] convertFaces(Face[] faces, Size size) {
		ICamera.FocusSettings[] result = new ICamera.FocusSettings[faces.length];
		for(int i=0;i<faces.length;i++){
			result[i] = convertFace(faces[i], size);
		}
		return result;
	}

	public static Point convertPoint(Point point, Size previewSize) {
		return new Point(toCameraCoordinate(point.x, previewSize.width), toCameraCoordinate(point.y, previewSize.height));
	}

	public static Rect convertRect(Rect rect, Size previewSize) {
		return new Rect(toCameraCoordinate(rect.left, previewSize.width), toCameraCoordinate(rect.top, previewSize.height), toCameraCoordinate(rect.right, previewSize.width), toCameraCoordinate(rect.bottom, previewSize.height));
	}

	public static Size toSize(android.util.Size size) {
		return new Size(size.getWidth(), size.getHeight());
	}

	public interface Condition {
		public boolean isComplete();
	}

	public static void waitUntil(Condition condition, long timeOut) {
		long start = System.nanoTime();
		// timeOut is in milliseconds and is scaled by one million to compare against nanoTime.
		long timeOutNano = timeOut * (1000 * 1000);
		boolean complete = false;
		while (!complete) {
			long elapsed = System.nanoTime() - start;
			// The condition is polled about every 100 ms. The method returns when the condition
			// holds, once the timeout has passed, or on interrupt, and it returns nothing, so
			// callers must check the condition again to learn which case ended the wait.
			if (condition.isComplete() || elapsed > timeOutNano) {
				complete = true;
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public static <T> void checkNotNull(T o, String errorMessage){
	    if(o==null){
	        throw new IllegalArgumentException(errorMessage);
        }
    }


    public static MeteringRectangle[] toMeteringRectangles(ICamera.Area[] areas, Size previewSize){
		MeteringRectangle[] result = new MeteringRectangle[areas.length];
		for(int i=0; i < areas.length; i++){
			result[i] = toMeteringRectangle(areas[i], previewSize);
		}
		return result;
	}

	public static MeteringRectangle toMeteringRectangle(ICamera.Area area, Size previewSize){
		// This is the inverse of toCameraCoordinate: sizes are scaled from the 2000-wide camera
		// range to preview pixels, and corners are shifted by 1000 first. For example, a rect from
		// -500 to 500 on a 1000-pixel-wide preview gives left 250 and width 500.
		int x = (int)(((float)area.rect.width())/2000f*previewSize.width);
		int y = (int)(((float)area.rect.height())/2000f*previewSize.height);
		int left = (int)(((float)(area.rect.left+1000))/2000f*previewSize.width);
		int top = (int)(((float)(area.rect.top+1000))/2000f*previewSize.height);
		// MeteringRectangle takes x, y, width, height and weight, so the locals x and y carry the
		// size here, not the position.
		return new MeteringRectangle(left,top,x,y,area.weight);
	}

	public static android.util.Size toAndroidSize(Size size){
		return new android.util.Size(size.width, size.height);
	}

	public static int redGainToIndex(RggbChannelVector gains){
		return Math.round((gains.getRed()-0.635f)/0.00020833f);
	}
	public static <T> String arrayToString(T[] array){
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		for(int i=0;i<array.length;i++){
			builder.append(array[i]);
			if(i<array.length-1){
				builder.append(',');
			}
		}
		builder.append(']');
		return builder.toString();
	}

	public static void postOnMainThread(Runnable runnable){
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void postOnMainThreadDelayed(Runnable runnable, long delay){
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
	}

	/**
	 * A zero delay still goes through the main looper's queue, so the task never runs inline, even
	 * when called on the main thread.
	 */
	public static void postUnique(Integer token, Runnable runnable){
		postUniqueDelayed(token, runnable, 0);
	}

	public static void postUniqueDelayed(Integer token, Runnable runnable, long delay){
		synchronized (pendingTokens) {
			// If the token is already pending, this call does nothing: the new runnable is
			// discarded rather than queued or swapped in, and its delay is ignored.
			if(!pendingTokens.contains(token)){
				pendingTokens.add(token);
				postOnMainThreadDelayed(() -> runAndRemove(runnable, token), delay);
			}
		}
	}

	public static <T> T firstNonNull(T t1, T t2){
		return t1!=null?t1:t2;
	}

	/**
	 * Only 90, 180 and 270 are mapped; any other value, including 0, 360 or a negative angle,
	 * yields ORIENTATION_NORMAL.
	 */
	public static int rotationToExifOrientation(int rotation) {
		int exifRotation = ExifInterface.ORIENTATION_NORMAL;
		switch (rotation) {
			case 90:
				exifRotation = ExifInterface.ORIENTATION_ROTATE_90;
				break;
			case 180:
				exifRotation = ExifInterface.ORIENTATION_ROTATE_180;
				break;
			case 270:
				exifRotation = ExifInterface.ORIENTATION_ROTATE_270;
				break;
		}
		return exifRotation;
	}

	public static boolean hasFlag(int value, int flag){
		// True only when every bit of flag is set in value, so a flag of 0 is always true.
		return (value&flag)==flag;
	}

}
