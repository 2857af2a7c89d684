/*
 * Turns hardware key presses into camera actions. createKeyController builds a KeyController with
 * named mappings, each tied to a pair of function names. It makes this object the controller's
 * function listener, registers this object with the key press dispatcher and binds the controller
 * to preferences. Key events then reach onKey, which passes them to the stored KeyController. The
 * functions that controller reports come back to onFunctionTriggered, which changes the camera,
 * exposure compensation, zoom, white balance or shutter state. unbindKeyController removes the
 * dispatcher registration and the preference binding again.
 */
package com.evbeto.android.camera.components;

import android.content.Context;
import android.view.KeyEvent;

import com.evbeto.android.camera.controllers.CameraController;
import com.evbeto.android.camera.controllers.KeyController;
import com.evbeto.android.camera.controllers.MultiCameraSwitchController;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraSettings2;
import com.evbeto.android.cameraengine.CameraView;
import com.evbeto.android.cameralibrary.controllers.ParameterScrollController;

import app.changelog.AnalyticsLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import keys.KeyMapping;

import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import app.callback.StateListener;

import me.drakeet.support.toast.ToastCompat;

import app.util2.KeyInterceptor;
import app.util2.KeyListenerDispatcher;

public final class KeyFunctionHandler implements KeyController.FunctionListener, KeyInterceptor {

	/**
	 * Shared helper instance; WhiteBalanceHelper's static methods take it as their first argument.
	 */
	public static final WhiteBalanceHelper companion = new WhiteBalanceHelper(null);

	public Context context;
	public CameraController controller;
	public ParameterScrollController exposureCompensationController;
	public KeyListenerDispatcher keyPressManager;
	public CameraView cameraView;
	public StateListener shutterControlHandler;
	public MultiCameraSwitchController multiCameraSwitchButtonController;

	/**
	 * Null until createKeyController runs, and until then onKey returns false for every event.
	 */
	private KeyController keyController;

	/**
	 * The toast shows the current index times its step with one decimal in the default locale, so
	 * index 3 with step 0.5 gives "1.5 EV".
	 */
	private final void showExposureCompensationToast() {
		float ev = this.getExposureCompensationController().getValue2() * this.getExposureCompensationController().getStep();
		Context context = this.getContext();
		StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
		String message = String.format(Locale.getDefault(), "%.1f EV", Arrays.copyOf(new Object[]{ev}, 1));
		Intrinsics.checkNotNullExpressionValue(message, "format(locale, format, *args)");
		ToastCompat.makeText(context, message, 0).show();
	}

	private final void showNoSecondaryCamerasToast() {
		ToastCompat.makeText(this.getContext(), R.string.no_secondary_cameras_available, 0).show();
	}

	/**
	 * A mode without a known description yields 0 and no toast is shown; for example, mode 6 falls
	 * to the default branch of getAccessibilityStringRes.
	 */
	private final void showWhiteBalanceToast() {
		int whiteBalanceMode = this.getController().getWhiteBalanceMode();
		int textResId = WhiteBalanceHelper.getWhiteBalanceDescriptionResId(companion, whiteBalanceMode);
		if (textResId != 0) {
			String text = this.getContext().getString(textResId);
			Intrinsics.checkNotNullExpressionValue(text, "context.getString(resId)");
			ToastCompat.makeText(this.getContext(), text, 0).show();
		}
	}

	@Override
	public boolean onKey(int keyCode, KeyEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		KeyController controller = this.keyController;
		// Returns false while no KeyController exists, so the event counts as not handled here.
		return controller != null ? controller.onKeyEvent(event) : false;
	}

	@Override
	public void onFunctionTriggered(String function) {
		Intrinsics.checkNotNullParameter(function, "function");

		// Every reported function is logged first, including names that the switch below ignores.
		AnalyticsLogger.log("event:keyFunctionActivated function=" + function);

		// Zoom functions leave this block for the zoom code below it; white balance functions run the code after the switch.
		zoom: {
			// Each case pairs a hash value with an equals check on one function name. A name that
			// shares a hash but differs, or a name with no case at all, such as "isoIncrease" or
			// "gridNext", returns without effect.
			switch (function.hashCode()) {
			case -2012305480:
				// Switching cameras happens only while the preview is running; otherwise the key
				// is ignored. With only one camera, a toast says that no secondary camera is
				// available.
				if (function.equals("cameraNext") && this.getCameraView().isPreviewRunning()) {
					if (this.getMultiCameraSwitchButtonController().hasMultipleCameras()) {
						this.getMultiCameraSwitchButtonController().switchToNextCamera();
					} else {
						this.showNoSecondaryCamerasToast();
					}
				}
				return;
			case -1927430465:
				if (!function.equals("exposureCompensationDecrease")) {
					return;
				}
				// The adjuster lowers the compensation index by one, then the toast reports the
				// resulting EV value.
				this.getExposureCompensationController().applyAdjuster(value -> decrementValue(value));
				this.showExposureCompensationToast();
				return;
			case -696286120:
				if (!function.equals("zoomIn")) {
					return;
				}
				// Both zoom names leave the labelled block and reach the zoom code at its end.
				break zoom;
			case -110027141:
				if (!function.equals("zoomOut")) {
					return;
				}
				break zoom;
			case 41027900:
				if (!function.equals("wbColder")) {
					return;
				}
				// The white balance names break only out of the switch, so they continue to the
				// preset lookup after it.
				break;
			case 600869021:
				if (!function.equals("wbWarmer")) {
					return;
				}
				break;
			case 1809378620:
				if (function.equals("cameraPrevious") && this.getCameraView().isPreviewRunning()) {
					if (this.getMultiCameraSwitchButtonController().hasMultipleCameras()) {
						this.getMultiCameraSwitchButtonController().switchToPreviousCamera();
					} else {
						this.showNoSecondaryCamerasToast();
					}
				}
				return;
			case 1889252451:
				if (!function.equals("exposureCompensationIncrease")) {
					return;
				}
				this.getExposureCompensationController().applyAdjuster(value -> incrementValue(value));
				this.showExposureCompensationToast();
				return;
			case 2072762349:
				if (!function.equals("shutter")) {
					return;
				}
				// The shutter function releases the shutter handler. The "shutterFocus" mapping
				// also reports "shutter" as its first function, and its second, "focus", has no
				// case here.
				this.getShutterControlHandler().onRelease();
				return;
			default:
				return;
			}

			WhiteBalanceHelper helper = KeyFunctionHandler.companion;
			CameraSettings2 settings = this.getController().getSettings();
			Intrinsics.checkNotNullExpressionValue(settings, "controller.settings");
			CameraCapabilities2 capabilities = this.getController().getCapabilities();
			Intrinsics.checkNotNullExpressionValue(capabilities, "controller.capabilities");

			// increaseWarmth is true only for "wbWarmer". A null result leaves the mode unchanged
			// and shows no toast.
			Number mode = WhiteBalanceHelper.findWhiteBalancePreset(helper, settings, capabilities, Intrinsics.areEqual(function, "wbWarmer"));
			if (mode != null) {
				int intValue = mode.intValue();
				// The mode is written before the toast, so showWhiteBalanceToast reads the new
				// value back from the controller.
				this.getController().setWhiteBalanceMode(intValue);
				this.showWhiteBalanceToast();
			}
			return;
		}

		boolean zoomIn = Intrinsics.areEqual(function, "zoomIn");
		// The zoom function receives the current and maximum zoom and takes its new value from
		// computeZoomValue.
		this.getCameraView().applyZoomFunction((value, maxValue) -> computeZoomValue(zoomIn, value, maxValue));
	}

	/**
	 * The passed controller's preferences are unbound, while the keyController field keeps its
	 * reference.
	 */
	public final void unbindKeyController(KeyController controller) {
		Intrinsics.checkNotNullParameter(controller, "controller");
		this.getKeyPressManager().removeListener(this);
		PreferenceBinder.unbind(controller);
	}

	public final CameraView getCameraView() {
		CameraView current = this.cameraView;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("cameraView");
		return null;
	}

	public final Context getContext() {
		Context current = this.context;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("context");
		return null;
	}

	public final CameraController getController() {
		CameraController current = this.controller;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("controller");
		return null;
	}

	public final ParameterScrollController getExposureCompensationController() {
		ParameterScrollController current = this.exposureCompensationController;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("exposureCompensationController");
		return null;
	}

	public final KeyListenerDispatcher getKeyPressManager() {
		KeyListenerDispatcher current = this.keyPressManager;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("keyPressManager");
		return null;
	}

	public final MultiCameraSwitchController getMultiCameraSwitchButtonController() {
		MultiCameraSwitchController current = this.multiCameraSwitchButtonController;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("multiCameraSwitchButtonController");
		return null;
	}

	public final StateListener getShutterControlHandler() {
		StateListener current = this.shutterControlHandler;
		if (current != null) {
			return current;
		}
		Intrinsics.throwUninitializedPropertyAccessException("shutterControlHandler");
		return null;
	}

	/**
	 * Each mapping name is tied to two function names that KeyController later reports to
	 * onFunctionTriggered; only some of these names have a case there.
	 */
	public final KeyController createKeyController() {
		KeyController controller = new KeyController();

		controller.addMapping("shutter", new KeyMapping("shutter", "shutter"));
		controller.addMapping("shutterFocus", new KeyMapping("shutter", "focus"));
		controller.addMapping("exposureCompensation", new KeyMapping("exposureCompensationIncrease", "exposureCompensationDecrease"));
		controller.addMapping("iso", new KeyMapping("isoIncrease", "isoDecrease"));
		controller.addMapping("wb", new KeyMapping("wbWarmer", "wbColder"));
		controller.addMapping("brkFrames", new KeyMapping("brkFramesIncrease", "brkFramesDecrease"));
		controller.addMapping("brkStep", new KeyMapping("brkStepIncrease", "brkStepDecrease"));
		controller.addMapping("zoom", new KeyMapping("zoomIn", "zoomOut"));
		controller.addMapping("grid", new KeyMapping("gridNext", "gridPrevious"));
		controller.addMapping("guide", new KeyMapping("guideNext", "guidePrevious"));
		controller.addMapping("camera", new KeyMapping("cameraNext", "cameraPrevious"));

		controller.setListener(this);
		// Registration with the dispatcher comes before the field is stored, so an event that
		// arrives in between makes onKey return false.
		this.getKeyPressManager().addListener(this);
		PreferenceBinder.bind(this.getContext(), controller);
		this.keyController = controller;
		return controller;
	}

	private static final int incrementValue(int value) {
		return value + 1;
	}

	private static final int decrementValue(int value) {
		return value - 1;
	}

	/**
	 * The step is a sixth of the maximum. For example, a maximum of 6.0 and a current zoom of 2.0
	 * give 3.0 when zooming in and 1.0 when zooming out; no clamping happens here.
	 */
	private static final float computeZoomValue(boolean zoomIn, float currentZoom, float maxZoom) {
		float step = maxZoom / 6.0F;
		return zoomIn ? currentZoom + step : currentZoom - step;
	}

	public static final class WhiteBalanceHelper {
		private WhiteBalanceHelper() {
		}

		/**
		 * Static entry points that delegate to the given helper instance.
		 */
		public static final Integer findWhiteBalancePreset(WhiteBalanceHelper helper, CameraSettings2 settings, CameraCapabilities2 capabilities, boolean increaseWarmth) {
			return helper.findNextWhiteBalancePreset(settings, capabilities, increaseWarmth);
		}

		public static final int getWhiteBalanceDescriptionResId(WhiteBalanceHelper helper, int mode) {
			return helper.getAccessibilityStringRes(mode);
		}

		/**
		 * Collects the supported presets in the order 5, 4, 3, 2, 1, then links each to a
		 * neighbour. With increaseWarmth each preset points to the entry before it; otherwise it
		 * points to the entry after it. For example, with 5, 4 and 2 supported, warmer maps 4 to 5
		 * and 2 to 4, colder maps 5 to 4 and 4 to 2, and each end maps to -1.
		 */
		private final Integer findNextWhiteBalancePreset(CameraSettings2 settings, CameraCapabilities2 capabilities, boolean increaseWarmth) {
			// Maps each supported preset to its neighbour in the chosen direction; -1 marks the end of the list.
			Map<Integer, Integer> nextPresetMap = new HashMap<>();
			Integer[] defaultPresets = new Integer[]{5, 4, 3, 2, 1};
			List<Integer> supportedPresets = new LinkedList<>();

			int i;
			for (i = 0; i < 5; i++) {
				if (capabilities.isWhiteBalanceModeSupported(defaultPresets[i])) {
					supportedPresets.add(defaultPresets[i]);
				}
			}

			i = 0;

			for (int n = supportedPresets.size(); i < n; ++i) {
				if (increaseWarmth) {
					Integer key = supportedPresets.get(i);
					Intrinsics.checkNotNullExpressionValue(key, "listWbPresets[i]");
					Integer value = i == 0 ? -1 : supportedPresets.get(i - 1);
					Intrinsics.checkNotNullExpressionValue(value, "if (i == 0) -1 else listWbPresets[i - 1]");
					nextPresetMap.put(key, value);
				} else {
					Integer key = supportedPresets.get(i);
					Intrinsics.checkNotNullExpressionValue(key, "listWbPresets[i]");
					Integer value = i == supportedPresets.size() - 1 ? -1 : supportedPresets.get(i + 1);
					Intrinsics.checkNotNullExpressionValue(value, "if (i == listWbPresets.s\u2026else listWbPresets[i + 1]");
					nextPresetMap.put(key, value);
				}
			}

			Integer nextMode;
			// Mode 0 jumps to an end of the list. If no preset is supported, the result is null,
			// so nothing changes.
			if (supportedPresets.isEmpty()) {
				nextMode = null;
			} else if (settings.getWhiteBalanceMode() == 0) {
				nextMode = increaseWarmth ? supportedPresets.get(0) : supportedPresets.get(supportedPresets.size() - 1);
			} else {
				// A current mode that is not in the map, such as an unsupported preset, gives
				// null, and so does a neighbour of -1.
				Integer next = nextPresetMap.get(settings.getWhiteBalanceMode());
				int nextInt = next == null ? -1 : next;
				nextMode = nextInt == -1 ? null : Integer.valueOf(nextInt);
			}

			return nextMode;
		}

		public WhiteBalanceHelper(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		/**
		 * Returns 0 for any mode without a description. Some modes share one string; for example,
		 * 2 and 3 both give the fluorescent text.
		 */
		private final int getAccessibilityStringRes(int mode) {
			int result;
			switch (mode) {
			case 0:
				result = R.string.accessibility_wb_auto;
				break;
			case 1:
				result = R.string.accessibility_wb_incandescent;
				break;
			case 2:
			case 3:
				result = R.string.accessibility_wb_fluorescent;
				break;
			case 4:
				result = R.string.accessibility_wb_sunny;
				break;
			case 5:
			case 7:
				result = R.string.accessibility_wb_cloudy;
				break;
			default:
				result = 0;
			}

			return result;
		}
	}
}
