/*
 * Holds and applies the settings of one open camera by reading a CameraParameters2 from a shared
 * static CameraDevice2, changing keys and pushing it back with setCameraParameters. The
 * constructor probes the parameters for the key spelling each feature uses (ISO, metering,
 * contrast, stabilization), may load per-model XML from assets, then restores saved state from two
 * SharedPreferences stores through the normal setters. Keys are kept apart per camera by
 * prefixKey. Static fields hold the handle, context, default aperture, raw availability and size
 * caches, so the most recently built instance supplies them to every static helper. Listeners for
 * lock, setting and picture-size changes start as no-ops, and saveSettings writes the state back.
 */
package com.evbeto.android.corecamera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.CamcorderProfile;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import app.camera.CameraDevice2;
import app.camera.CameraInterface;
import app.camera.CameraParameters2;
import app.camera.CameraSize;
import app.camera.CaptureSettings;
import app.camera.ExposureControl;
import app.camera.FocalLengthStore;
import app.camera.FocusDistanceControl;
import app.camera2.ExposureTimeRange;
import command.CommandSet;
import exposure.Aperture2;
import exposure.ApertureList;
import exposure.ExposureTime2;
import exposure.ExposureTimeList;
import app.camera.params.FloatRange2;
import orientation.DisplayOrientation;
import app.support.CameraUtils;
import app.support.StringResources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import storage.StorageFile;

/**
 * Registered in the constructor as a listener on the default preferences, so a change to the
 * stored picture-size index or antibanding choice made elsewhere is applied to the camera at once
 * through onSharedPreferenceChanged.
 */
@SuppressWarnings("deprecation")
public class CameraSettings2 implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Fixed ladder of ISO steps. setIso writes a manual value to the parameters only when it
	 * appears here, and stepIsoUp and stepIsoDown move one entry at a time, so a current ISO of
	 * 125 or -1 (auto) cannot be stepped.
	 */
	public static final int[] isoTable = { 50, 100, 200, 400, 800, 1600, 3200, 6400, 10000 };
	/**
	 * Words written to the "nv-contrast" key, indexed by contrast level; loadContrastRange pins
	 * this variant to 0..4 so every accepted level has an entry, and index 2 is what resetContrast
	 * writes.
	 */
	private static final String[] nvContrastValues = { "lowest", "low", "normal", "high", "highest" };
	/**
	 * Same scheme for the "mot-contrast" key, used when contrastVariant is 2.
	 */
	private static final String[] motContrastValues = { "lowest", "low", "normal", "high", "highest" };
	/**
	 * Static, so each constructor overwrites it, and static helpers such as getPictureSizes and
	 * buildSettingsReportDetail read whatever the most recently built instance stored.
	 */
	private static Context appContext;
	private static CameraDevice2 cameraHandle;
	/**
	 * f-number shared across instances and saved per camera by saveSettings; 0 means unset, and
	 * buildSettingsReportDetail then leaves it out.
	 */
	private static double defaultAperture = 0;
	/**
	 * Backs isRawCaptureAvailable; set at the end of the constructor from the parameter type and
	 * the isZenfone2 check.
	 */
	private static boolean legacyCamera = false;
	/**
	 * Copies of the size lists built on first request; the constructor and finalize reset both to
	 * null so a newly opened camera is queried again.
	 */
	private static List<CameraSize> pictureSizeCache = null;
	private static List<CameraSize> previewSizeCache = null;
	/**
	 * Aperture-priority support and its parameter commands; only a "mode-a" entry in the model XML
	 * sets them.
	 */
	private boolean aperturePriorityEnabled;
	private CommandSet aperturePriorityCommands;
	/**
	 * Defaults do nothing, so the notify helpers and setters can call them without null checks;
	 * each setXxxListener replaces one and reports the current state straight away.
	 */
	private AfLockListener afLockListener = new AfLockListener() {
		public void onAfLockChanged(boolean enabled) {
		}
	};
	private AeLockListener aeLockListener = new AeLockListener() {
		public void onAeLockChanged(boolean enabled) {
		}
	};

	/**
	 * Number of bracketed shots; setBracketShots accepts only 1, 3, 5 or 7.
	 */
	private int bracketShots;
	/**
	 * Spacing between bracketed shots in exposure-compensation index units, not EV; 0 makes
	 * isBracketing false.
	 */
	private int bracketStop;
	private boolean burstMode;
	private boolean focusLocked;
	private int colorEffect;
	/**
	 * Which contrast key the device uses: 1 "nv-contrast", 2 "mot-contrast", 0 the plain integer
	 * "contrast".
	 */
	private int contrastVariant;
	private int maxContrast;
	private int minContrast;
	private int currentContrast;
	private int defaultContrast;
	/**
	 * Last value passed to setIso; -1 means auto and is what buildFilename writes as "auto".
	 */
	private int currentIso;
	private FocusLockListener focusLockListener = new FocusLockListener() {
		public void onFocusLockChanged(boolean enabled) {
		}
	};
	/**
	 * Compensation as the device index, so the EV shown is this value times
	 * getExposureCompensationStep.
	 */
	private int exposureCompensation;
	/**
	 * Range used to validate EV and bracket values; it can be narrower than the raw device range
	 * in minExposureComp and maxExposureComp, and the getters read 0 as ±4.
	 */
	private int exposureCompMax;
	private int exposureCompMin;
	private float exposureCompStep;
	/**
	 * Codes as in isSceneModeSupported: 0 auto, 1 sports, 2 night, 3 program, 4 fireworks, 5
	 * shutter priority, 6 aperture priority, 7 manual.
	 */
	private int exposureMode;
	/**
	 * Only stored and returned; the exposure time actually applied goes through setExposureTime3.
	 */
	private int exposureTimeMs;
	private int flashMode;
	private int rotationDegrees;
	/**
	 * Which ISO key setIso writes: 0 "iso", 1 "mot-picture-iso", 2 "nv-picture-iso", 3
	 * "current-iso", 4 "iso-speed", 5 "sony-iso", 6 the XML manual-iso commands; -1 takes the
	 * "iso" default branch.
	 */
	private int isoType;
	/**
	 * Which key lists the supported ISO values, matching the switch in getSupportedIsoValues; -1
	 * when none is present.
	 */
	private int isoValuesType;
	private int maxSaturation;
	private int minSaturation;
	/**
	 * Chosen metering: 0 average, 1 center, 2 spot, 3 only recorded; meteringType picks the key or
	 * the metering-area route used to apply it.
	 */
	private int meteringMode;
	private int meteringType;
	private int minSharpness;
	private int maxSharpness;
	private SettingListener settingListener = new SettingListener() {
		public void onSettingChanged(String path, boolean enabled) {
		}
	};
	private int currentSaturation;
	private int currentSharpness;
	private int defaultSharpness;
	private int defaultSaturation;
	private boolean stabilizationEnabled;
	private PictureSizeListener pictureSizeListener = new PictureSizeListener() {
		public void onPictureSizeChanged(int width, int height) {

		}
	};
	/**
	 * Current zoom as a multiplier, the ratio in hundredths divided by 100, kept in step with
	 * zoomIndex.
	 */
	private float zoomFactor = 1;
	/**
	 * Largest zoom multiplier; stays 0 until loadZoomRatios finds ratios.
	 */
	private float maxZoomFactor = 0;
	private boolean tapToShoot = false;
	private boolean touchAeEnabled;
	private boolean touchAfEnabled;
	/**
	 * Touch position in screen coordinates, restored from and saved to the camera preferences; -1
	 * when nothing was saved.
	 */
	private int touchFocusX;
	private int touchFocusY;
	/**
	 * Focus mode to restore when a fallback-mode focus lock ends; -1 means none was saved.
	 */
	private int savedFocusMode = -1;
	private boolean zoomSupported;
	/**
	 * Index into zoomRatios last sent with setZoom; zoomIn, zoomOut, setZoomRatio and stopZoom
	 * update it together with zoomFactor.
	 */
	private int zoomIndex = 0;
	/**
	 * Stabilization key variant from detectStabilizationVariant; -1 makes setImageStabilization
	 * return false at once.
	 */
	private int imageStabilizationMode;
	/**
	 * Null below Ice Cream Sandwich, so each use checks the platform level or null first.
	 */
	private CameraFocusController focusHelper = null;
	private CameraFocusController.FaceListener faceListener;

	private int focusMode;
	/**
	 * Last normalized position, 0 to 1, sent through manualFocusCommands; only used when the
	 * parameters lack FocusDistanceControl.
	 */
	private float manualFocusPosition;
	/**
	 * Command sets parsed from the model XML; each is applied to a parameters object with a map of
	 * placeholder values and then pushed. Null when the XML does not define them.
	 */
	private CommandSet zoomInCommands;
	private CommandSet zoomOutCommands;
	private CommandSet zoomStopCommands;
	private CommandSet manualFocusCommands;
	private CommandSet programCommands;
	private CommandSet shutterPriorityCommands;
	private CommandSet manualCommands;
	private CommandSet isoCommands;
	private CommandSet autoIsoCommands;
	/**
	 * How manual ISO values are spelled: 0 plain digits, 1 "ISO" followed by the number, 2 "iso-"
	 * followed by the number, as found by getSupportedIsoValues.
	 */
	private int isoPrefixStyle;
	private boolean fallbackMode = false;
	/**
	 * cameraPrefs, the private "CameraSettings" store, holds camera state written by saveSettings;
	 * defaultPrefs holds user preferences and is the store this object listens to.
	 */
	private SharedPreferences cameraPrefs;
	private SharedPreferences defaultPrefs;
	/**
	 * Zoom ratios in hundredths, where 100 is 1x, indexed by the value passed to setZoom.
	 */
	private List<Integer> zoomRatios;
	/**
	 * Device ISO values sorted ascending, or the XML manual-iso list in file order; empty when no
	 * values key exists.
	 */
	private List<Integer> supportedIsoList;
	private boolean opticalZoom;
	private boolean manualModeEnabled;
	private boolean shutterPriorityEnabled;
	private boolean manualFocusEnabled;
	/**
	 * Raw focus range into which setManualFocusPosition maps normalized positions.
	 */
	private FloatRange2 manualFocusRange;
	private ApertureList apertures2;
	private ExposureTimeList shutterSpeeds;
	private Aperture2 currentAperture;
	private ExposureTime2 currentExposureTime;
	/**
	 * Maximum aperture per zoom index from the model XML, read by getMaxApertureForZoom.
	 */
	private Map<Integer, Double> zoomMaxApertures;
	/**
	 * Raw device compensation range written by loadExposureCompensation and tested by
	 * hasSpecialExposureRange.
	 */
	private int minExposureComp = -4;
	private int maxExposureComp = 4;
	/**
	 * Last white balance that passed the support check in setWhiteBalance; "auto" is the starting
	 * point for cycleWhiteBalance.
	 */
	private String whiteBalance = "auto";

	/**
	 * Order matters: variant detection runs before any setter that switches on it, and
	 * loadExposureCompensation runs before EV and bracket values are restored because their range
	 * checks read exposureCompMin and exposureCompMax. Every restored value goes through its
	 * setter, so an unsupported stored value is dropped and the field keeps its default.
	 */
	public CameraSettings2(Context appContext, CameraDevice2 handle) {
		CameraSettings2.appContext = appContext;
		CameraSettings2.cameraHandle = handle;
		// Cached sizes belong to the previous camera, so they are cleared before getPictureSize
		// below rebuilds them.
		pictureSizeCache = null;
		previewSizeCache = null;

		// A no-op face listener goes in first so the relay below never calls a null field; callers
		// can replace it later with setFaceListener.
		this.setFaceListener(new CameraFocusController.FaceListener() {
			public void onFacesDetected(List<CameraFocusController.FaceInfo> faces) {
			}
		});

		if (CameraUtils.isIceCreamSandwichOrLater()) {
			focusHelper = new CameraFocusController(cameraHandle);
			// The relay reads the faceListener field at call time, so later setFaceListener calls
			// take effect without touching focusHelper.
			focusHelper.setListener(new CameraFocusController.FaceListener() {
				public void onFacesDetected(List<CameraFocusController.FaceInfo> faces) {
					faceListener.onFacesDetected(faces);
				}
			});
		}

		cameraPrefs = CameraSettings2.appContext.getSharedPreferences("CameraSettings", Context.MODE_PRIVATE);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(CameraSettings2.appContext);
		defaultPrefs.registerOnSharedPreferenceChangeListener(this);

		// Without an ISO values key the list is empty, so getMinIso and getMaxIso return 0 unless
		// a model override applies, and setIso writes requested values without snapping them.
		isoType = this.detectIsoVariant();
		isoValuesType = this.detectIsoValuesVariant();
		if (isoValuesType != -1) {
			supportedIsoList = getSupportedIsoValues(isoValuesType);
		} else {
			isoPrefixStyle = 0;
			supportedIsoList = new ArrayList<Integer>();
		}
		meteringType = this.detectMeteringVariant();

		imageStabilizationMode = this.detectStabilizationVariant();
		stabilizationEnabled = false;

		// supportsManualExposure fills shutterSpeeds and turns shutter priority on as side
		// effects; model XML is read only when it returns false. The ISO list already exists here,
		// so a manual-iso XML entry can clear and refill it.
		if (!this.supportsManualExposure()) {
			loadModelData();
		}

		// The -1 defaults mean no touch position was saved.
		setTouchFocusPosition(
			cameraPrefs.getInt("touch_focus_ui_x", -1),
			cameraPrefs.getInt("touch_focus_ui_y", -1)
		);

		this.disableShutterSound();

		computeFpsBounds();

		loadExposureCompensation();

		// exposureMode is still 0 at this point, so getPictureSize reads the stored picture-size
		// index, or stores the largest, rather than using the live-view size.
		CameraSize size = this.getPictureSize();
		this.applyPictureSize(size);

		// setExposureMode ignores modes that isSceneModeSupported rejects, so an unavailable saved
		// mode leaves mode 0 with no scene applied.
		this.setExposureMode(cameraPrefs.getInt(prefixKey("exposure_mode"), 0));

		// ISO is restored after the exposure mode because program and shutter-priority modes set
		// ISO themselves; the saved value then overrides theirs.
		this.setIso(cameraPrefs.getInt(prefixKey("ISO"), -1));
		this.setExposureCompensation(cameraPrefs.getInt(prefixKey("EV"), 0));
		this.setMeteringMode(cameraPrefs.getInt(prefixKey("metering_mode"), 0));

		// Shots are set while bracketStop is still 0, so their check only needs the EV itself in
		// range; setBracketStop then checks against those shots. Example: EV 0, range -4..4, 5
		// shots and stop 3 give 0 - 2 × 3 = -6, so the stop is rejected and stays 0.
		this.setBracketShots(cameraPrefs.getInt(prefixKey("brk_num_shots"), 1));
		this.setBracketStop(cameraPrefs.getInt(prefixKey("brk_stop_index"), 0));

		this.setWhiteBalance(cameraPrefs.getString(prefixKey("white_balance"), "auto"));
		this.setFocusMode(cameraPrefs.getInt(prefixKey("focus_mode"), 0));
		// Default flash code 3 means "off".
		this.setFlashMode(cameraPrefs.getInt(prefixKey("flash_mode"), 3));

		// Devices with ExposureControl start from 1/30 s so getCurrentExposureTime is non-null
		// before any mode sets a time.
		if (cameraHandle.getCameraParameters() instanceof ExposureControl) {
			currentExposureTime = new ExposureTime2(1.0d / 30.0d, "33333333");
		}

		// Shutter priority (5) and manual (7) restore the saved seconds and parameter-value pair,
		// which defaults to 0 and "0"; other modes only record the saved millisecond value.
		if (this.getExposureMode() != 5 && this.getExposureMode() != 7) {
			this.setExposureTimeMs(cameraPrefs.getInt("exposure_time", 1000));
		} else {
			this.setExposureTime3(new ExposureTime2(
				(double) cameraPrefs.getFloat("current_exposure_time_seconds", 0),
				cameraPrefs.getString("current_exposure_time_value", "0")
			));
		}

		// The stored string indexes auto, 50hz, 60hz and off; Integer.valueOf throws
		// NumberFormatException out of the constructor if it is not a number.
		this.setAntibanding(Integer.valueOf(defaultPrefs.getString("antibanding", "0")));

		this.setFocusLocked(false);
		this.setTouchAe(false);
		this.setTouchAf(false);

		this.setDefaultAperture(cameraPrefs.getFloat(prefixKey("default_aperture"), 0f));

		// Stores the 35 mm-equivalent focal length at zoom 1 for this camera id; it is 0 when the
		// view angle or focal length cannot be read.
		this.applyFovConfig();

		this.setImageStabilization(cameraPrefs.getBoolean(prefixKey("image_stabilization"), false));
		this.setBurstMode(cameraPrefs.getBoolean("burst_mode", false));

		this.setTapToShoot(cameraPrefs.getBoolean("tap_to_shoot_enabled", false));

		CameraParameters2 params = cameraHandle.getCameraParameters();

		// The variant must be known before loadContrastRange, which pins variants 1 and 2 to 0..4.
		contrastVariant = this.detectContrastVariant();
		loadSaturationRange(params);
		loadSharpnessRange(params);
		loadContrastRange(params);

		// The device's current values become the defaults; when a key is missing getInt throws and
		// the default falls back to 2.
		try {
			defaultSaturation = params.getInt("saturation");
		} catch (Exception e) {
			defaultSaturation = 2;
		}
		try {
			defaultSharpness = params.getInt("sharpness");
		} catch (Exception e) {
			defaultSharpness = 2;
		}
		try {
			defaultContrast = params.getInt("contrast");
		} catch (Exception e) {
			defaultContrast = 2;
		}

		// Current starts at the default and the setter runs only when the saved value differs, so
		// no extra write happens without an override; an out-of-range saved value is rejected and
		// current stays at the default.
		currentSharpness = defaultSharpness;
		int desiredSharpness = cameraPrefs.getInt(prefixKey("sharpness"), defaultSharpness);
		if (desiredSharpness != defaultSharpness) {
			this.setSharpness(desiredSharpness);
		}

		currentSaturation = defaultSaturation;
		int desiredSaturation = cameraPrefs.getInt(prefixKey("saturation"), defaultSaturation);
		if (desiredSaturation != defaultSaturation) {
			this.setSaturation(desiredSaturation);
		}

		currentContrast = defaultContrast;
		int desiredContrast = cameraPrefs.getInt(prefixKey("contrast"), defaultContrast);
		if (desiredContrast != defaultContrast) {
			this.setContrast(desiredContrast);
		}

		this.setColorEffect(Integer.parseInt(defaultPrefs.getString("color_channels", "0")));

		// Re-applies the stored JPEG quality; setJpegQuality ignores values outside 1 to 100.
		this.setJpegQuality(this.getJpegQuality());

		// Ratios load only when zoom is supported, so zoomRatios stays null otherwise; each zoom
		// method checks isZoomSupported before reading it.
		zoomSupported = params.isZoomSupported();
		if (this.isZoomSupported()) {
			loadZoomRatios();
		}

		// isRawCaptureAvailable gates the raw capture settings. It is turned off again when isZenfone2()
		// holds and the version is below 2.1.2.
		legacyCamera = getCameraHandle().getCameraParameters() instanceof CaptureSettings;
		if (CameraInterface.isZenfone2()) {
			if (!app.camera.api.CameraUtils.isOxygenOsAtMost("2.1.2")) {
				legacyCamera = false;
			}
		}

		isFocusModeSupported(6);
	}

	/**
	 * Linear scan of isoTable; only exact members match, so 125 or -1 give false.
	 */
	public static boolean isSupportedIso(int iso) {
		for (int i = 0; i < CameraSettings2.isoTable.length; i++) {
			if (CameraSettings2.isoTable[i] == iso) return true;
		}
		return false;
	}

	/**
	 * Returns a report of the supported settings.
	 *
	 * @return A string containing a report of the supported settings.
	 */
	public static String buildSettingsReport() {
		return buildSettingsReportDetail(false);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public static String buildSettingsReportDetail(boolean includeProfiles) {
		StringBuilder sb = new StringBuilder("");
		CameraParameters2 params = cameraHandle.getCameraParameters();

		sb.append(String.format("Supported settings for %s %s:\n", Build.MANUFACTURER, Build.MODEL));

		sb.append("White balance:\n");
		if (params.getSupportedWhiteBalance() != null) {
			for (String value : params.getSupportedWhiteBalance()) {
				sb.append(String.format("%s\n", value));
			}
		}

		sb.append("Supported antibanding modes:\n");
		if (params.getSupportedAntibanding() != null) {
			for (String value : params.getSupportedAntibanding()) {
				sb.append(String.format("%s\n", value));
			}
		}

		sb.append("Supported flash modes:\n");
		if (params.getSupportedFlashModes() != null) {
			for (String value : params.getSupportedFlashModes()) {
				sb.append(String.format("%s\n", value));
			}
		}

		sb.append("Supported focus modes:\n");
		if (params.getSupportedFocusModes() != null) {
			for (String value : params.getSupportedFocusModes()) {
				sb.append(String.format("%s\n", value));
			}
		}

		sb.append("Supported scene modes:\n");
		if (params.getSupportedSceneModes() != null) {
			for (String value : params.getSupportedSceneModes()) {
				sb.append(String.format("%s\n", value));
			}
		}

		if (includeProfiles) {
			sb.append("Supported profiles:\n");
			if (CameraSettings2.hasCamcorderProfile(CamcorderProfile.QUALITY_1080P))
				sb.append(describeProfile(CamcorderProfile.QUALITY_1080P));
			if (CameraSettings2.hasCamcorderProfile(CamcorderProfile.QUALITY_720P))
				sb.append(describeProfile(CamcorderProfile.QUALITY_720P));
			if (CameraSettings2.hasCamcorderProfile(CamcorderProfile.QUALITY_480P))
				sb.append(describeProfile(CamcorderProfile.QUALITY_480P));
			if (CameraSettings2.hasCamcorderProfile(CamcorderProfile.QUALITY_CIF))
				sb.append(describeProfile(CamcorderProfile.QUALITY_CIF));
			if (CameraUtils.isIceCreamSandwichMr1OrLater()) {
				if (CameraSettings2.hasCamcorderProfile(CamcorderProfile.QUALITY_QVGA))
					sb.append(describeProfile(CamcorderProfile.QUALITY_QVGA));
			}
			if (CameraSettings2.hasCamcorderProfile(CamcorderProfile.QUALITY_QCIF))
				sb.append(describeProfile(CamcorderProfile.QUALITY_QCIF));
			if (CameraSettings2.hasCamcorderProfile(CamcorderProfile.QUALITY_HIGH))
				sb.append(describeProfile(CamcorderProfile.QUALITY_HIGH));
			if (CameraSettings2.hasCamcorderProfile(CamcorderProfile.QUALITY_LOW))
				sb.append(describeProfile(CamcorderProfile.QUALITY_LOW));
		}

		sb.append("Camera parameters:\n");
		// flatten joins key=value pairs with ';', so splitting on it prints one parameter per
		// line.
		String parameterString = params.flatten();
		String[] parameterStringArray = parameterString.split(";");
		for (int i = 0; i < parameterStringArray.length; i++) {
			sb.append(String.format("%s\n", parameterStringArray[i]));
		}

		double a = CameraSettings2.getDefaultAperture();
		if (a != 0) {
			sb.append(String.format(Locale.ENGLISH, "a-fnumber=%f\n", a));
		}

		return sb.toString();
	}

	/**
	 * Keeps settings apart per camera setup: with isFacingChoice9() true and isSecondaryCamera() false,
	 * "ISO" becomes "ffcamera_ISO". Keys written without this prefix, such as burst_mode,
	 * tap_to_shoot_enabled, the exposure time and the touch position, are shared.
	 */
	public static String prefixKey(String key) {
		boolean isApi9 = CameraInterface.isFacingChoice9();
		boolean isSem = CameraInterface.isSecondaryCamera();
		// Both conditions give "ffcamera2_" and isSecondaryCamera alone gives "rear2_", so "ISO"
		// becomes "ffcamera2_ISO" or "rear2_ISO".
		if (isApi9 && isSem)
			return "ffcamera2_".concat(key);
		if (isApi9)
			return "ffcamera_".concat(key);
		if (isSem)
			return "rear2_".concat(key);
		return key;
	}

	/**
	 * Variants 1 and 2 write from five-word tables, so their range is fixed at 0..4. Otherwise two
	 * spellings of each device key are tried, falling back to 0 and 4 when getInt throws for both.
	 */
	private void loadContrastRange(CameraParameters2 params) {
		if (contrastVariant == 1 || contrastVariant == 2) {
			maxContrast = 4;
			minContrast = 0;
		} else {
			try {
				maxContrast = params.getInt("contrast-max");
			} catch (Exception e) {
				try {
					maxContrast = params.getInt("max-contrast");
				} catch (Exception f) {
					maxContrast = 4;
				}
			}
			try {
				minContrast = params.getInt("contrast-min");
			} catch (Exception e) {
				try {
					minContrast = params.getInt("min-contrast");
				} catch (Exception f) {
					minContrast = 0;
				}
			}
		}
	}

	public static CameraDevice2 getCameraHandle() {
		return cameraHandle;
	}

	/**
	 * Dumps each public field of the profile as name=value lines; CamcorderProfile.get is only
	 * reached for qualities hasCamcorderProfile confirmed.
	 */
	private static String describeProfile(int profile) {
		String p = "";
		p += String.format("Profile %d (%s)\n", profile, CameraSettings2.getProfileName(profile));
		CamcorderProfile prof = CamcorderProfile.get(profile);
		p += String.format("%s=%d\n", "audioBitRate", prof.audioBitRate);
		p += String.format("%s=%d\n", "audioChannels", prof.audioChannels);
		p += String.format("%s=%d\n", "audioCodec", prof.audioCodec);
		p += String.format("%s=%d\n", "audioSampleRate", prof.audioSampleRate);
		p += String.format("%s=%d\n", "duration", prof.duration);
		p += String.format("%s=%d\n", "fileFormat", prof.fileFormat);
		p += String.format("%s=%d\n", "quality", prof.quality);
		p += String.format("%s=%d\n", "videoBitRate", prof.videoBitRate);
		p += String.format("%s=%d\n", "videoCodec", prof.videoCodec);
		p += String.format("%s=%d\n", "videoFrameWidth", prof.videoFrameWidth);
		p += String.format("%s=%d\n", "videoFrameHeight", prof.videoFrameHeight);
		p += String.format("%s=%d\n", "videoFrameRate", prof.videoFrameRate) + "\n";
		return p;
	}

	private static boolean isHtcOneV() {
		return CameraSettings2.manufacturerContains("htc") && CameraSettings2.modelContains("one v");
	}

	/**
	 * With ExposureControl the device switches to program mode and ISO goes back to auto; then any
	 * program commands from the model XML run with an empty placeholder map and are pushed. A
	 * device with neither keeps its parameters.
	 */
	private void applyProgramMode() {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (params instanceof ExposureControl) {
			((ExposureControl) params).setExposureModeProgram();
			cameraHandle.setCameraParameters(params);
			this.setIso(-1);
		}

		if (programCommands == null) {
			return;
		}

		programCommands.apply(params, new HashMap<String, String>());
		cameraHandle.setCameraParameters(params);
	}

	/**
	 * Entering shutter priority through ExposureControl pins ISO to getMinIso, which is 0 when
	 * unknown and then not written, because 0 is not in isoTable. Without ExposureControl nothing
	 * happens here and setExposureTime3 uses the XML commands instead.
	 */
	private void applyShutterPriority() {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (params instanceof ExposureControl) {
			((ExposureControl) params).setExposureModeShutterPriority();
			cameraHandle.setCameraParameters(params);
			this.setIso(getMinIso());
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void computeFpsBounds() {
		CameraParameters2 params = cameraHandle.getCameraParameters();

		if (params.getPreviewFpsRanges() != null) {
			List<int[]> fpsRanges = params.getPreviewFpsRanges();
			float maxFps = 0;
			float minFps = 30000;
			for (int i = 0; i < fpsRanges.size(); i++) {
				if (fpsRanges.get(i)[1] > maxFps) {
					maxFps = fpsRanges.get(i)[1];
				}
				if (fpsRanges.get(i)[0] < minFps) {
					minFps = fpsRanges.get(i)[0];
				}
			}
		}
	}

	/**
	 * The length and leading-dot checks apply to the raw pattern; then known placeholders are
	 * removed and the remainder must be at most 60 characters from the allowed set.
	 * "IMG_<counter>" leaves "IMG_" and passes; "my photo<date>" fails on the space; "<ev>" and
	 * "<iso>" are not on the list, so their brackets fail the character check.
	 */
	public static boolean isValidFilenamePattern(String pattern) {
		final String[] allowedReplacements = { "<date>", "<time>", "<day>", "<month>", "<year>", "<year4>", "<hour>", "<minute>", "<second>", "<counter>", "<counter2>", "<counter6>" };
		final String allowedCharacters = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890_-.";

		if (pattern.length() < 3) {
			return false;
		}

		if (pattern.charAt(0) == '.') {
			return false;
		}

		// remove the allowed placeholders
		for (int i = 0; i < allowedReplacements.length; i++) {
			// The early checks ran before this removal, so "<date>" alone passes: it leaves an
			// empty string, which the loop below accepts.
			pattern = pattern.replace(allowedReplacements[i], "");
		}

		// check maximum length
		if (pattern.length() > 60) {
			return false;
		}

		// check for allowed characters after removals
		for (int i = 0; i < pattern.length(); i++) {
			if (!allowedCharacters.contains(pattern.subSequence(i, i + 1))) {
				return false;
			}
		}

		return true;
	}

	public static double getDefaultAperture() {
		return defaultAperture;
	}

	public static boolean isNexus5() {
		return CameraSettings2.manufacturerContains("lge") && CameraSettings2.modelContains("nexus 5");
	}

	/**
	 * "0" (no correction) when isFacingChoice8 holds, otherwise "4", which correctRotation uses to
	 * turn only 90 and 270 by 180.
	 */
	public static String getDefaultRotationCorrection() {
		return CameraInterface.isFacingChoice8()
			? "0"
			: "4";
	}

	/**
	 * Substring match on the lower-cased manufacturer; the argument is not lower-cased, so callers
	 * must pass lowercase text.
	 */
	public static boolean manufacturerContains(String manufacturer) {
		return android.os.Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).indexOf(manufacturer) != -1;
	}

	/**
	 * Matches against "manufacturer model" lower-cased, so one query may span both parts.
	 */
	public static boolean deviceContains(String device){
		return (android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL).toLowerCase(Locale.ENGLISH).indexOf(device) != -1;
	}

	private boolean isAperturePriorityEnabled() {
		return aperturePriorityEnabled;
	}

	/**
	 * Saves the focal scale at zoom 1 for the current camera id so it can be read back through
	 * FocalLengthStore.
	 */
	private void applyFovConfig() {
		FocalLengthStore.setFocalLength(
			CameraSettings2.appContext,
			CameraInterface.getCameraIdForMode(CameraSettings2.appContext),
			computeFocalScale(1)
		);
	}

	private boolean isManualModeEnabled() {
		return manualModeEnabled;
	}

	private boolean isShutterPriorityEnabled() {
		return shutterPriorityEnabled;
	}

	/**
	 * Same rule as manufacturerContains, applied to the model string.
	 */
	public static boolean modelContains(String model) {
		return android.os.Build.MODEL.toLowerCase(Locale.ENGLISH).indexOf(model) != -1;
	}

	private static boolean isMotorolaMb525() {
		return CameraSettings2.manufacturerContains("motorola") && CameraSettings2.modelContains("mb525");
	}

	private static boolean isMotorolaXtModel() {
		return manufacturerContains("motorola") && (modelContains("xt1060") || modelContains("xt1058") || modelContains("xt1053") || modelContains("xt1056") || modelContains("xt1055") || modelContains("xt1049"));
	}

	public static boolean isMotorolaXt() {
		return isMotorolaXtModel();
	}

	/**
	 * The first key present wins, in this order, and the code selects the key and value spelling
	 * in setImageStabilization. Code 7, video stabilization through focusHelper, is tried only
	 * after every key and the isSamsungGalaxyCamera check fail.
	 */
	private int detectStabilizationVariant() {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (params.get("image-stabilization") != null) {
			return 0;
		}
		if (params.get("mot-image-stabilization") != null) {
			return 1;
		}
		if (params.get("mot-image-stabilization-mode") != null) {
			return 2;
		}
		if (params.get("nv-image-stabilization") != null) {
			return 3;
		}
		if (params.get("anti-shake") != null) {
			return 4;
		}
		if (params.get("anti-shaking") != null) {
			return 5;
		}
		if (params.get("pantech-antishake") != null) {
			return 6;
		}
		if (params.get("ois-mode") != null) {
			return 8;
		}
		if (CameraSettings2.isSamsungGalaxyCamera()) {
			return 9;
		}
		if (this.focusHelper != null && this.focusHelper.isVideoStabilizationAvailable()) {
			return 7;
		}
		return -1;
	}

	public static boolean isRawCaptureAvailable() {
		return legacyCamera;
	}

	private static boolean isSamsungLegacyModel() {
		return manufacturerContains("samsung") && (modelContains("gt-s5839") || modelContains("s5830") || modelContains("s6802") || modelContains("i8160") || modelContains("s7500") || modelContains("s5830i") || modelContains("i589") || modelContains("s6800") || modelContains("s7560m"));
	}

	/**
	 * Fixed English locale, so the date fields in filenames do not change with the device
	 * language.
	 */
	private String formatDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	public static boolean isSamsungGalaxyCamera() {
		return manufacturerContains("samsung") && (modelContains("ek-gc100") || modelContains("ek-gc120"));
	}

	public static boolean isSamsungN7100() {
		return manufacturerContains("samsung") && modelContains("n7100");
	}

	/**
	 * 1 and 2 select the five-word tables; 0 means the plain integer "contrast" key, or none at
	 * all.
	 */
	private int detectContrastVariant() {
		CameraParameters2 params = cameraHandle.getCameraParameters();

		if (params.get("nv-contrast") != null) {
			return 1;
		}

		if (params.get("mot-contrast") != null) {
			return 2;
		}

		return 0;
	}

	private static boolean isSamsungN900() {
		return manufacturerContains("samsung") && modelContains("sm-n900");
	}

	/**
	 * Walks the fixed order cloudy-daylight, daylight, warm-fluorescent, fluorescent,
	 * incandescent, keeping supported entries. With next each entry maps to the one before it,
	 * with previous to the one after, and the ends map to "". With daylight, fluorescent and
	 * incandescent supported: from "auto", next picks daylight and a second next returns false;
	 * previous from "auto" picks incandescent, and previous from daylight picks fluorescent.
	 */
	private boolean cycleWhiteBalance(boolean next) {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (params.getSupportedWhiteBalance() == null) return false;

		HashMap<String, String> sequence = new HashMap<String, String>();
		String[] wb = { "cloudy-daylight", "daylight", "warm-fluorescent", "fluorescent", "incandescent" };

		LinkedList<String> availableWb = new LinkedList<String>();
		for (int i = 0; i < wb.length; i++) {
			if (params.getSupportedWhiteBalance().contains(wb[i])) {
				availableWb.add(wb[i]);
			}
		}

		for (int i = 0; i < availableWb.size(); i++) {
			if (next) {
				sequence.put(availableWb.get(i), i != 0 ? availableWb.get(i - 1) : "");
			} else {
				sequence.put(availableWb.get(i), i != availableWb.size() - 1 ? availableWb.get(i + 1) : "");
			}
		}

		// Checked after the map is built; with no listed mode supported there is nothing to pick.
		// Cycling never returns to "auto", and a current mode outside the list returns false.
		if (availableWb.isEmpty()) {
			return false;
		}

		if (whiteBalance.equals("auto")) {
			if (next) {
				setWhiteBalance(availableWb.get(0));
			} else {
				setWhiteBalance(availableWb.get(availableWb.size() - 1));
			}
			return true;
		} else {
			if (sequence.get(whiteBalance) == null || sequence.get(whiteBalance).length() == 0) {
				return false;
			}
			setWhiteBalance(sequence.get(whiteBalance));
			return true;
		}
	}

	/**
	 * The result is cached in a static list shared by all instances and cleared by the constructor and in finalize.
	 * When shouldScanMedia holds, only sizes up to 3,145,728 pixels are offered (2048x1536
	 * qualifies exactly). If none qualify, the smallest size by pixel count is used, and 640x480
	 * if even that is missing.
	 */
	public static List<CameraSize> getPictureSizes() {
		if (pictureSizeCache != null) {
			return pictureSizeCache;
		}

		// Without a handle one 0x0 entry is returned and nothing is cached, so a call made after a
		// handle exists still queries the device.
		if (cameraHandle == null) {
			List<CameraSize> list = new ArrayList<CameraSize>();
			list.add(new CameraSize(0, 0));
			return list;
		}

		CameraParameters2 params = cameraHandle.getCameraParameters();
		// A null list is handled the same way and is not cached either.
		if (params.getSupportedPictureSizes() == null) {
			List<CameraSize> list = new ArrayList<CameraSize>();
			list.add(new CameraSize(0, 0));
			return list;
		}

		pictureSizeCache = new ArrayList<CameraSize>();

		List<CameraSize> l;
		l = params.getSupportedPictureSizes();
		// The first call returns the working list while the cache keeps its own copy; later calls
		// return the cache.
		if (CameraUtils.shouldScanMedia(CameraSettings2.appContext)) {
			List<CameraSize> imagekSizes = new ArrayList<CameraSize>();
			for (CameraSize size : l) {
				if (size.width * size.height <= 3145728) { // <= 3 MP
					imagekSizes.add(size);
				}
			}
			if (imagekSizes.isEmpty()) {
				// With a 1x1 target, findClosestSize takes an exact or same-height match if there
				// is one, otherwise the size whose area is nearest 1, that is the smallest.
				CameraSize matchingSize = CameraSettings2.findClosestSize(l, 1, 1);
				if (matchingSize != null) {
					imagekSizes.add(matchingSize);
				}
			}

			if (imagekSizes.isEmpty()) {
				imagekSizes.add(new CameraSize(640, 480));
			}

			pictureSizeCache.addAll(imagekSizes);
			l = imagekSizes;
		} else {
			pictureSizeCache.addAll(l);
		}

		return l;
	}

	public static boolean isSamsungGalaxyS3() {
		return CameraSettings2.manufacturerContains("samsung") && (CameraSettings2.modelContains("gt-i9300") || CameraSettings2.modelContains("gt-i9305") || CameraSettings2.modelContains("sgh-i747"));
	}

	/**
	 * On API 17 and later, a true result from enableShutterSound(false) skips the vendor keys.
	 * Otherwise only the first key found is set, and "shutter-mute" takes "true" where the others
	 * take "0". Failures are only logged, so construction continues.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void disableShutterSound() {
		if (CameraUtils.isJellyBeanMr1OrLater()) {
			if (cameraHandle.enableShutterSound(false)) {
				return;
			}
		}

		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (params.get("shutter-sound") != null) {
			params.set("shutter-sound", "0");
		} else if (params.get("shutter-sound-enable") != null) {
			params.set("shutter-sound-enable", "0");
		} else if (params.get("AppShutterSound") != null) {
			params.set("AppShutterSound", "0");
		} else if (params.get("shutter-mute") != null) {
			params.set("shutter-mute", "true");
		}

		try {
			cameraHandle.setCameraParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isSamsungGalaxyS4() {
		return CameraSettings2.manufacturerContains("samsung") && (CameraSettings2.modelContains("i9500") || CameraSettings2.modelContains("i9505") || CameraSettings2.modelContains("i9295") || CameraSettings2.modelContains("i9502") || CameraSettings2.modelContains("sgh-i545") || CameraSettings2.modelContains("sgh-i337") || CameraSettings2.modelContains("shv-e330") || CameraSettings2.modelContains("sgh-m919"));
	}

	/**
	 * The first key present wins; "nv-picture-iso" is tested before "mot-picture-iso" although it
	 * returns 2. When manufacturerContains matches here and no key is present, 5 is returned and
	 * setIso writes "sony-iso". With -1 setIso still uses the plain "iso" key.
	 */
	private int detectIsoVariant() {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (params.get("iso") != null) {
			return 0;
		}
		if (params.get("nv-picture-iso") != null) {
			return 2;
		}
		if (params.get("mot-picture-iso") != null) {
			return 1;
		}
		if (params.get("current-iso") != null) {
			return 3;
		}
		if (params.get("iso-speed") != null) {
			return 4;
		}
		if (CameraSettings2.manufacturerContains("sony")) {
			return 5;
		}
		return -1;
	}

	private void notifyAeLockChanged() {
		aeLockListener.onAeLockChanged(isTouchAeEnabled());
	}

	/**
	 * Codes match the switch in getSupportedIsoValues; the "nv" and "mot" lists take precedence
	 * over the generic "iso-values".
	 */
	private int detectIsoValuesVariant() {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (params.get("nv-picture-iso-values") != null) {
			return 2;
		} else if (params.get("mot-picture-iso-values") != null) {
			return 1;
		} else if (params.get("iso-values") != null) {
			return 0;
		} else if (params.get("iso-mode-values") != null) {
			return 3;
		} else if (params.get("iso-speed-values") != null) {
			return 4;
		} else {
			return -1;
		}
	}

	private void notifyAfLockChanged() {
		afLockListener.onAfLockChanged(isTouchAfEnabled());
	}

	private void notifyFocusLockChanged() {
		focusLockListener.onFocusLockChanged(isFocusLocked());
	}

	/**
	 * Re-announces both boolean settings to a newly installed listener; stabilization uses the
	 * per-camera key so it matches what saveSettings stores.
	 */
	private void notifySettingsChanged() {
		settingListener.onSettingChanged("burst_mode", isBurstMode());
		settingListener.onSettingChanged(prefixKey("image_stabilization"), isStabilizationEnabled());
	}

	private boolean isOpticalZoom() {
		return opticalZoom;
	}

	/**
	 * Strict greater-than keeps the first of equal areas, and an empty list returns a new 0x0
	 * size. getLargestPictureSizeIndex applies the same rule and returns 0 for an empty list, so
	 * the two agree.
	 */
	public static CameraSize getLargestPictureSize() {
		CameraSize largest = new CameraSize(0, 0);

		List<CameraSize> sizes = CameraSettings2.getPictureSizes();
		for (int i = 0; i < sizes.size(); i++) {
			if (sizes.get(i).width * sizes.get(i).height > (largest.width * largest.height)) {
				largest = sizes.get(i);
			}
		}

		return largest;
	}

	public static int getLargestPictureSizeIndex() {
		CameraSize largest = new CameraSize(0, 0);
		int largestIndex = 0;

		List<CameraSize> sizes = CameraSettings2.getPictureSizes();
		for (int i = 0; i < sizes.size(); i++) {
			if (sizes.get(i).width * sizes.get(i).height > (largest.width * largest.height)) {
				largest = sizes.get(i);
				largestIndex = i;
			}
		}

		return largestIndex;
	}

	/**
	 * Mode 1 gives -90, mode 2 gives 90, any other value 0.
	 */
	public static int getRotationCorrectionDegrees(int mode) {
		if (mode == 1) {
			return -90;
		}
		if (mode == 2) {
			return 90;
		}
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static boolean hasCamcorderProfile(int profile) {
		return CamcorderProfile.hasProfile(profile);
	}

	/**
	 * Reads the sizes from the parameters on each call rather than from previewSizeCache.
	 */
	public static CameraSize getLargestPreviewSize() {
		CameraSize largest = new CameraSize(0, 0);

		CameraParameters2 params = cameraHandle.getCameraParameters();
		List<CameraSize> sizes = params.getSupportedPreviewSizes();
		for (int i = 0; i < sizes.size(); i++) {
			if (sizes.get(i).width * sizes.get(i).height > (largest.width * largest.height)) {
				largest = sizes.get(i);
			}
		}

		return largest;
	}

	/**
	 * Unlike getPictureSizes there is no handle or null-list check before the device list is
	 * copied.
	 */
	public static List<CameraSize> getPreviewSizes() {
		if (previewSizeCache != null) {
			return previewSizeCache;
		}

		previewSizeCache = new ArrayList<CameraSize>();

		List<CameraSize> l;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		l = params.getSupportedPreviewSizes();

		previewSizeCache.addAll(l);

		return l;
	}

	public static int getLargestPreviewSizeIndex() {
		CameraSize largest = new CameraSize(0, 0);
		int largestIndex = 0;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		List<CameraSize> sizes = params.getSupportedPreviewSizes();
		for (int i = 0; i < sizes.size(); i++) {
			if (sizes.get(i).width * sizes.get(i).height > (largest.width * largest.height)) {
				largest = sizes.get(i);
				largestIndex = i;
			}
		}

		return largestIndex;
	}

	private static boolean isSamsungGalaxyS2() {
		return manufacturerContains("samsung") && (modelContains("sgh-i747") || modelContains("sgh-t999") || modelContains("sch-i535") || modelContains("gt-i8730"));
	}

	public static String[] getPictureSizeStrings() {
		return getSizeStrings(true);
	}

	/**
	 * True only when isSamsungN900 holds and loadExposureCompensation read a raw range of exactly
	 * -12..12; the user range is then narrowed to -4..4 and applyExposureCompensation maps each
	 * index through its table.
	 */
	private boolean hasSpecialExposureRange() {
		return CameraSettings2.isSamsungN900() && minExposureComp == -12 && maxExposureComp == 12;
	}

	private void loadSaturationRange(CameraParameters2 params) {
		try {
			maxSaturation = params.getInt("saturation-max");
		} catch (Exception e) {
			try {
				maxSaturation = params.getInt("max-saturation");
			} catch (Exception f) {
				maxSaturation = 4;
			}
		}

		try {
			minSaturation = params.getInt("saturation-min");
		} catch (Exception e) {
			try {
				minSaturation = params.getInt("min-saturation");
			} catch (Exception f) {
				minSaturation = 0;
			}
		}
	}

	/**
	 * Labels each size as "WxH (MP ratio)": 4000x3000 gives "4000x3000 (12 MP 4:3)" and 1920x1080
	 * gives "1920x1080 (2.1 MP 16:9)". The "#.#" format drops a trailing zero, and a size without
	 * a known ratio gets no label.
	 */
	public static String[] getSizeStrings(boolean pictureSizes) {
		List<CameraSize> l;
		if (pictureSizes) {
			l = CameraSettings2.getPictureSizes();
		} else {
			l = CameraSettings2.getPreviewSizes();
		}

		String[] s = new String[l.size()];
		DecimalFormat df = new DecimalFormat("#.#");

		for (int i = 0; i < l.size(); i++) {
			int w = l.get(i).width;
			int h = l.get(i).height;

			String r = CameraSettings2.getAspectRatioLabel(w, h);
			s[i] = String.format(
				"%dx%d (%s MP%s)",
				w,
				h,
				df.format(((float) w * (float) h / 1e6f)),
				r != "" ? " " + r : ""
			);
		}
		return s;
	}

	/**
	 * Needs both a matching model and the isFacingChoice8 camera.
	 */
	public static boolean isSamsungFlagship() {
		return (CameraSettings2.isSamsungGalaxyS3() || CameraSettings2.isSamsungGalaxyS4()) && CameraInterface.isFacingChoice8();
	}

	public static String[] getPictureSizeIndices() {
		return getSizeIndices(true);
	}

	/**
	 * Indices "0" to "n-1" as strings, the same form the stored image_resolution value uses.
	 */
	public static String[] getSizeIndices(boolean pictureSize) {
		String[] s;
		int n;
		if (pictureSize) {
			n = CameraSettings2.getPictureSizes().size();
		} else {
			n = CameraSettings2.getPreviewSizes().size();
		}

		s = new String[n];
		for (int i = 0; i < n; i++) {
			s[i] = String.valueOf(i);
		}
		return s;
	}

	/**
	 * The raw device range is stored first. Models matching isSamsungGalaxyS2 or the special range
	 * get -4..4 in 0.5 steps regardless; otherwise the device range is used, with 0.5 when the
	 * step cannot be read, and isSamsungGalaxyS4 turns a reported step of 1.0 into 0.5.
	 */
	private void loadExposureCompensation() {
		CameraParameters2 params = cameraHandle.getCameraParameters();

		minExposureComp = params.getMinExposureCompensation();
		maxExposureComp = params.getMaxExposureCompensation();

		if (CameraSettings2.isSamsungGalaxyS2()) {
			exposureCompMin = -4;
			exposureCompMax = +4;
			exposureCompStep = 0.5f;
			return;
		}

		if (this.hasSpecialExposureRange()) {
			exposureCompMin = -4;
			exposureCompMax = +4;
			exposureCompStep = 0.5f;
			return;
		}

		this.exposureCompMin = minExposureComp;
		this.exposureCompMax = maxExposureComp;
		try {
			exposureCompStep = params.getExposureCompensationStep();
		} catch (Exception e) {
			e.printStackTrace();

			exposureCompStep = 0.5f;
		}

		if (CameraSettings2.isSamsungGalaxyS4()) {
			if (exposureCompStep == 1.0f) {
				this.exposureCompStep = 0.5f;
			}
		}
	}

	/**
	 * Three passes: exact match, then same height with the nearest width, then nearest pixel
	 * count. With 640x480, 1280x720 and 1920x1080 and a 1280x960 target, nothing matches exactly
	 * or by height; the areas differ from 1,228,800 by 921,600, 307,200 and 844,800, so 1280x720
	 * wins. Ties keep the earlier size, and an empty list throws on get(0).
	 */
	public static CameraSize findClosestSize(
		List<CameraSize> sizes, int w, int h) {
		CameraSize optimalSize = null;

		// Try to find an exact match
		for (CameraSize size : sizes) {
			if ((size.width == w) && (size.height == h)) {
				optimalSize = size;
				return optimalSize;
			}
		}

		if (optimalSize == null) {
			// Try to find a size with the same height
			optimalSize = sizes.get(0);
			int minDiff = Integer.MAX_VALUE;
			for (CameraSize size : sizes) {
				if ((size.height == h)) {
					if (Math.abs(w - size.width) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(w - size.width);
					}
				}
			}

			if (minDiff < Integer.MAX_VALUE) {
				return optimalSize;
			}

			// Try to find closest size
			optimalSize = sizes.get(0);
			minDiff = Integer.MAX_VALUE;
			for (CameraSize size : sizes) {
				int diff = Math.abs((size.width * size.height) - (w * h));
				if (diff < minDiff) {
					optimalSize = size;
					minDiff = diff;
				}
			}
		}

		return optimalSize;
	}

	/**
	 * Picks the size whose width/height ratio is nearest the target's, and on an exact tie the
	 * larger area. For a 1920x1080 target, 1280x720 and 1920x1080 both match 16:9 exactly, so
	 * 1920x1080 wins in either order. An empty list throws on get(0).
	 */
	public static CameraSize findClosestAspectSize(
		List<CameraSize> sizes, int width, int height) {
		int w = width;
		int h = height;
		float targetRatio = (float) w / h;
		CameraSize optimalSize = sizes.get(0);
		float minDiff = Float.MAX_VALUE;

		for (CameraSize size : sizes) {
			float ratio = (float) size.width / size.height;
			if (Math.abs(ratio - targetRatio) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(ratio - targetRatio);
			} else if (Math.abs(ratio - targetRatio) == minDiff) {
				if ((size.height * size.width) > (optimalSize.height * optimalSize.width)) {
					optimalSize = size;
					minDiff = Math.abs(ratio - targetRatio);
				}
			}
		}

		return optimalSize;
	}

	/**
	 * The first key present wins; with none, code 3 needs metering areas from focusHelper, and
	 * otherwise 0 is returned, so setMeteringMode falls back to writing "auto-exposure".
	 */
	private int detectMeteringVariant() {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (params.get("auto-exposure") != null) {
			return 0;
		}
		if (params.get("meter-mode") != null) {
			return 2;
		}
		if (params.get("metering") != null) {
			return 1;
		}
		if (CameraUtils.isIceCreamSandwichOrLater()) {
			if (this.focusHelper != null && this.focusHelper.getMaxMeteringAreaCount() > 0) {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * Same two-spelling lookup as the other ranges, with 0..4 as the fallback.
	 */
	private void loadSharpnessRange(CameraParameters2 params) {
		try {
			maxSharpness = params.getInt("sharpness-max");
		} catch (Exception e) {
			try {
				maxSharpness = params.getInt("max-sharpness");
			} catch (Exception g) {
				maxSharpness = 4;
			}
		}
		try {
			minSharpness = params.getInt("sharpness-min");
		} catch (Exception e) {
			try {
				minSharpness = params.getInt("min-sharpness");
			} catch (Exception g) {
				minSharpness = 0;
			}
		}
	}

	/**
	 * True only when ExposureControl reports a nonzero exposure time range; that range becomes the
	 * shutter speed list and shutter priority is enabled, so the constructor skips the model XML.
	 */
	private boolean supportsManualExposure() {
		CameraParameters2 params = cameraHandle.getCameraParameters();

		if (!(params instanceof ExposureControl)) {
			return false;
		}

		ExposureControl exposureControl = (ExposureControl) params;
		if (exposureControl.getMinExposureTime() == 0 || exposureControl.getMaxExposureTime() == 0) {
			return false;
		}

		shutterSpeeds = new ExposureTimeRange(exposureControl.getMinExposureTime(), exposureControl.getMaxExposureTime()).toExposureTimeList();
		shutterPriorityEnabled = true;
		return true;
	}

	/**
	 * All model-driven fields are reset first, so a device without a matching file keeps none of
	 * them. Asset names follow manufacturer_model[_front].ext. "maker_abc_1_front.xml" yields
	 * manufacturer "maker" and model "abc 1", and is chosen only when isFacingChoice9() is true. Files
	 * without "_front" are chosen only when it is false. The first match wins.
	 */
	private void loadModelData() {
		opticalZoom = false;
		aperturePriorityEnabled = false;
		aperturePriorityCommands = null;
		shutterSpeeds = null;
		programCommands = null;
		shutterPriorityEnabled = false;
		shutterPriorityCommands = null;
		manualModeEnabled = false;
		manualCommands = null;
		manualFocusEnabled = false;
		manualFocusCommands = null;

		try {
			final String MODELDATA = "model_data";
			String[] entries = appContext.getResources().getAssets().list(MODELDATA);
			if (entries != null) {
				for (String basename : entries) {
					// The name needs an underscore after its first character and a dot after that
					// underscore, so "abc.xml" and "_abc.xml" are skipped.
					int index = basename.indexOf('_');
					int end = basename.lastIndexOf('.');
					if (index > 0 && end > index) {
						String manu = basename.substring(0, index).toLowerCase();
						String model = basename.substring(index + 1, end).toLowerCase();

						boolean front = true;
						if (model.endsWith("_front")) {
							// Removes the six characters of "_front" before matching.
							model = model.substring(0, model.length() - 6);
						} else {
							front = false;
						}

						// Underscores in the model part stand for spaces in the device model
						// string.
						if (manufacturerContains(manu) && modelContains(model.replace('_', ' ')) && CameraInterface.isFacingChoice9() == front) {
							this.parseModelXml(String.format(Locale.US, "%s/%s", MODELDATA, basename));
							return;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads each data element under the root by its type attribute; recognised types fill the
	 * fields below and others are ignored, and a type given twice replaces the earlier result. An
	 * I/O failure returns quietly and keeps whatever was set before it.
	 */
	private void parseModelXml(String name) {
		InputStream stream = null;
		try {
			stream = appContext.getResources().getAssets().open(name);
			if (stream == null) {
				return;
			}

			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.parse(stream);
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getDocumentElement().getElementsByTagName("data");

			if (nodeList != null) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					if (node == null || node.getAttributes().getNamedItem("type") == null) {
						continue;
					}

					String type = node.getAttributes().getNamedItem("type").getNodeValue();

					if (type.equals("zoom-to-max-aperture")) {
						NodeList zoomNodes = node.getChildNodes();
						// Children missing either attribute are skipped; zoom is parsed as an
						// integer index and max-aperture as a double, and a non-number throws
						// NumberFormatException out of loading.
						zoomMaxApertures = new HashMap<Integer, Double>();
						for (int j = 0; j < zoomNodes.getLength(); j++) {
							if (zoomNodes.item(j) instanceof org.w3c.dom.Element) {
								org.w3c.dom.Element el = (org.w3c.dom.Element) zoomNodes.item(j);
								if (el.hasAttribute("zoom") && el.hasAttribute("max-aperture")) {
									zoomMaxApertures.put(Integer.parseInt(el.getAttribute("zoom")), Double.parseDouble(el.getAttribute("max-aperture")));
								}
							}
						}
					} else if (type.equals("apertures")) {
						NodeList apertureNodes = node.getChildNodes();
						List<Aperture2> list = new ArrayList<Aperture2>();
						for (int j = 0; j < apertureNodes.getLength(); j++) {
							if (apertureNodes.item(j) instanceof org.w3c.dom.Element) {
								org.w3c.dom.Element el = (org.w3c.dom.Element) apertureNodes.item(j);
								if (el.hasAttribute("value") && el.hasAttribute("aperture")) {
									list.add(new Aperture2(el.getAttribute("aperture"), el.getAttribute("value")));
								} else {
									// An element missing attributes still takes a slot with a
									// placeholder of 1.0 and "0", so list positions follow the
									// XML.
									list.add(new Aperture2(1.0, "0"));
								}
							}
						}

						// keep the order in which the values are listed in the XML

						Aperture2[] s = new Aperture2[list.size()];
						this.apertures2 = new ApertureList(list.toArray(s));
					} else if (type.equals("shutter-speeds")) {
						NodeList shutterNodes = node.getChildNodes();
						List<ExposureTime2> list = new ArrayList<ExposureTime2>();
						for (int j = 0; j < shutterNodes.getLength(); j++) {
							if (shutterNodes.item(j) instanceof org.w3c.dom.Element) {
								org.w3c.dom.Element el = (org.w3c.dom.Element) shutterNodes.item(j);
								if (el.hasAttribute("value") && el.hasAttribute("time")) {
									list.add(new ExposureTime2(el.getAttribute("time"), el.getAttribute("value")));
								} else {
									list.add(new ExposureTime2(1.0, "0"));
								}
							}
						}
						// Shutter speeds are reversed and so run opposite to the XML order, unlike
						// apertures.
						Collections.reverse(list);
						ExposureTime2[] s = new ExposureTime2[list.size()];
						this.shutterSpeeds = new ExposureTimeList(list.toArray(s));
					} else if (type.equals("mode-a")) {
						if (node.getAttributes().getNamedItem("enabled") != null) {
							aperturePriorityEnabled = node.getAttributes().getNamedItem("enabled").getNodeValue().equals("true");
						}

						if (node.getAttributes().getNamedItem("commands") != null) {
							aperturePriorityCommands = new CommandSet(node.getAttributes().getNamedItem("commands").getNodeValue());
						}
					} else if (type.equals("mode-s")) {
						if (node.getAttributes().getNamedItem("enabled") != null) {
							shutterPriorityEnabled = node.getAttributes().getNamedItem("enabled").getNodeValue().equals("true");
						}

						if (node.getAttributes().getNamedItem("commands") != null) {
							shutterPriorityCommands = new CommandSet(node.getAttributes().getNamedItem("commands").getNodeValue());
						}
					} else if (type.equals("mode-m")) {
						if (node.getAttributes().getNamedItem("enabled") != null) {
							manualModeEnabled = node.getAttributes().getNamedItem("enabled").getNodeValue().equals("true");
						}

						if (node.getAttributes().getNamedItem("commands") != null) {
							manualCommands = new CommandSet(node.getAttributes().getNamedItem("commands").getNodeValue());
						}
					} else if (type.equals("mode-p")) {
						if (node.getAttributes().getNamedItem("commands") != null) {
							programCommands = new CommandSet(node.getAttributes().getNamedItem("commands").getNodeValue());
						}
					} else if (type.equals("zoom")) {
						if (node.getAttributes().getNamedItem("optical") != null) {
							opticalZoom = node.getAttributes().getNamedItem("optical").getNodeValue().equals("true");
						}

						if (node.getAttributes().getNamedItem("in-commands") != null) {
							zoomInCommands = new CommandSet(node.getAttributes().getNamedItem("in-commands").getNodeValue());
						}

						if (node.getAttributes().getNamedItem("out-commands") != null) {
							zoomOutCommands = new CommandSet(node.getAttributes().getNamedItem("out-commands").getNodeValue());
						}

						if (node.getAttributes().getNamedItem("stop-commands") != null) {
							zoomStopCommands = new CommandSet(node.getAttributes().getNamedItem("stop-commands").getNodeValue());
						}
					} else if (type.equals("manual-focus")) {
						boolean enabled = false;
						float rangeLow = 0;
						float rangeHigh = 0;
						CommandSet commands = null;

						// All four attributes are required; with any missing, manual focus stays
						// disabled from the reset in loadModelData.
						if ((node.getAttributes().getNamedItem("enabled") != null) &&
							(node.getAttributes().getNamedItem("range-low") != null) &&
							(node.getAttributes().getNamedItem("range-high") != null) &&
							(node.getAttributes().getNamedItem("commands") != null)) {
							enabled = node.getAttributes().getNamedItem("enabled").getNodeValue().equalsIgnoreCase("true");
							rangeLow = Float.parseFloat(node.getAttributes().getNamedItem("range-low").getNodeValue());
							rangeHigh = Float.parseFloat(node.getAttributes().getNamedItem("range-high").getNodeValue());
							commands = new CommandSet(node.getAttributes().getNamedItem("commands").getNodeValue());

							manualFocusEnabled = enabled;
							manualFocusRange = new FloatRange2(rangeLow, rangeHigh);
							manualFocusCommands = commands;
						}
					} else if (type.equals("manual-iso")) {
						// Replaces the device ISO list in file order, unsorted, and switches
						// isoType to 6 so setIso uses these commands; tokens that are not integers
						// are skipped.
						if ((node.getAttributes().getNamedItem("supported-values") != null) &&
							(node.getAttributes().getNamedItem("commands") != null) &&
							(node.getAttributes().getNamedItem("auto-commands") != null)) {
							String valuesString = node.getAttributes().getNamedItem("supported-values").getNodeValue();

							String[] valuesStringArray = valuesString.split(" ");
							supportedIsoList.clear();
							for (String v:valuesStringArray) {
								try {
									supportedIsoList.add(Integer.parseInt(v));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							isoCommands = new CommandSet(node.getAttributes().getNamedItem("commands").getNodeValue());
							autoIsoCommands = new CommandSet(node.getAttributes().getNamedItem("auto-commands").getNodeValue());
							isoType = 6;
						}
					}
				}
			}

			stream.close();
		} catch (IOException e) {
			return;
		} catch (SAXException | ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns whether to pause between the shots of a bracket sequence.
	 *
	 * @return true if there's a pause between shots in bracket sequence
	 */
	public boolean isBracketPause() {
		// The stored choice wins; without one the default is true only on models matching
		// isSamsungGalaxyS3.
		return this.defaultPrefs.getBoolean("brk_pause", this.isBracketPauseDefault());
	}

	private boolean isBracketPauseDefault() {
		if (CameraSettings2.isSamsungGalaxyS3()) return true;

		return false;
	}

	public boolean isBracketRefocus() {
		return defaultPrefs.getBoolean("brk_refocus", false);
	}

	/**
	 * True when any of codes 0 (auto), 2 (on), 4 (torch), 5 or 6 (red-eye) is supported, so it can
	 * hold on a device that has no "auto" flash.
	 */
	public boolean isAutoFlashSupported() {
		if (this.isFlashModeSupported(2)) return true;
		if (this.isFlashModeSupported(0)) return true;
		if (this.isFlashModeSupported(4)) return true;
		if (this.isFlashModeSupported(5)) return true;
		if (this.isFlashModeSupported(6)) return true;
		return false;
	}

	public void setDefaultAperture(double defaultAperture) {
		CameraSettings2.defaultAperture = defaultAperture;
	}

	/**
	 * Always four characters: longer prefixes are cut and shorter ones padded with underscores, so
	 * "AB" gives "AB__", "PHOTO1" gives "PHOT" and an empty one gives "DSC_".
	 */
	public String getCustomPhotoPrefix() {
		String p = defaultPrefs.getString("custom_photo_prefix", "DSC_");
		if (p.length() > 4) {
			p = p.substring(0, 4);
		}
		if (p.length() < 4) {
			switch (p.length()) {
				case 0:
					return "DSC_";
				case 1:
					return p + "___";
				case 2:
					return p + "__";
				case 3:
					return p + "_";
			}
		}
		return p;
	}

	public boolean isBurstMode() {
		return burstMode;
	}

	/**
	 * The listener hears the value on every call, even when it is unchanged.
	 */
	public void setBurstMode(boolean mode) {
		burstMode = mode;
		settingListener.onSettingChanged("burst_mode", mode);
	}

	public boolean selectNextWhiteBalance() {
		return cycleWhiteBalance(true);
	}

	/**
	 * Copies text outside angle brackets and replaces each placeholder name, ignoring case;
	 * unknown names vanish and an unclosed '<' drops the rest. Each counter placeholder writes the
	 * stored counter and then increments it, so "<counter2>_<counter2>" with counter 7 gives
	 * "07_08". <ev> is index times step, for example 2 × 0.5 gives "1.00" in the default locale,
	 * and <iso> is "auto" for -1.
	 */
	public String buildFilename() {
		String format = this.defaultPrefs.getString("custom_filename_patterns", "camerafv5");

		StringBuilder query = new StringBuilder();
		StringBuilder result = new StringBuilder();
		boolean build = false;
		for (int i = 0; i < format.length(); i++) {
			if (format.charAt(i) == '<') {
				build = true;
			} else if (build) {
				if (format.charAt(i) == '>') {
					if (query.toString().equalsIgnoreCase("date")) {
						result.append(formatDate("yyyy-MM-dd"));
					} else if (query.toString().equalsIgnoreCase("time")) {
						result.append(formatDate("HH-mm-ss"));
					} else if (query.toString().equalsIgnoreCase("day")) {
						result.append(formatDate("dd"));
					} else if (query.toString().equalsIgnoreCase("month")) {
						result.append(formatDate("MM"));
					} else if (query.toString().equalsIgnoreCase("year")) {
						result.append(formatDate("yy"));
					} else if (query.toString().equalsIgnoreCase("year4")) {
						result.append(formatDate("yyyy"));
					} else if (query.toString().equalsIgnoreCase("hour")) {
						result.append(formatDate("HH"));
					} else if (query.toString().equalsIgnoreCase("minute")) {
						result.append(formatDate("mm"));
					} else if (query.toString().equalsIgnoreCase("second")) {
						result.append(formatDate("ss"));
					} else if (query.toString().equalsIgnoreCase("counter")) {
						result.append(String.format("%04d", getDscNumber()));
						incrementDscNumber();
					} else if (query.toString().equalsIgnoreCase("counter2")) {
						result.append(String.format("%02d", getDscNumber()));
						incrementDscNumber();
					} else if (query.toString().equalsIgnoreCase("counter6")) {
						result.append(String.format("%06d", getDscNumber()));
						incrementDscNumber();
					} else if (query.toString().equalsIgnoreCase("ev")) {
						result.append(String.format("%.2f", getExposureCompensation() * getExposureCompensationStep()));
					} else if (query.toString().equalsIgnoreCase("iso")) {
						if (getIso() == -1) {
							result.append("auto");
						} else {
							result.append(String.format("%d", getIso()));
						}
					}
					query = new StringBuilder();
					build = false;
				} else {
					query.append(format.charAt(i));
				}
			} else {
				result.append(format.charAt(i));
			}
		}

		return result.toString();
	}

	/**
	 * Only codes 0 (none, always available) and 1 (mono, when listed) exist.
	 */
	public boolean isColorEffectSupported(int colorEffect) {
		switch (colorEffect) {
			case 0:
				return true;
			case 1:
				CameraParameters2 params = cameraHandle.getCameraParameters();
				if (params.getSupportedColorEffects() == null) return false;

				return params.getSupportedColorEffects().contains("mono");
		}
		return false;
	}

	/**
	 * Unsupported codes return before touching the parameters, and colorEffect changes only for 0
	 * and 1.
	 */
	public void setColorEffect(int colorEffect) {
		try {
			if (!isColorEffectSupported(colorEffect)) return;
			CameraParameters2 params = cameraHandle.getCameraParameters();
			switch (colorEffect) {
				case 0: // no change
					this.colorEffect = colorEffect;
					params.setColorEffect("none");
					break;
				case 1: // mono
					this.colorEffect = colorEffect;
					params.setColorEffect("mono");
					break;
			}
			cameraHandle.setCameraParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects a specific zoom ratio.
	 *
	 * @param ratio Specific zoom ratio. Ratios above the highest supported
	 *              value select the highest one.
	 * @return true if the ratio was applied, false otherwise.
	 */
	public boolean setZoomRatio(float ratio) {
		if (!this.isZoomSupported()) return false;
		if (this.zoomRatios.size() == 0) return false;

		// Ratios are compared in hundredths, so 1.3 becomes 130. With ratios 100, 120, 150 and 200
		// the loop stops at the first i with ratios[i-1] < 130 <= ratios[i], index 2, and
		// zoomFactor becomes 1.5. Ratios at or below 1 pick index 0, and 5.0 runs off the end and
		// is clamped to index 3.
		int desiredRatio = Math.round(ratio * 100f);
		int i = 0;

		// find
		if (ratio <= 1) {
			i = 0;
		} else {
			for (i = 1; i < this.zoomRatios.size(); i++) {
				if (this.zoomRatios.get(i - 1) < desiredRatio && desiredRatio <= this.zoomRatios.get(i)) {
					break;
				}
			}
			if (i == this.zoomRatios.size()) {
				i = this.zoomRatios.size() - 1;
			}
		}

		try {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			params.setZoom(i);
			cameraHandle.setCameraParameters(params);
			// State changes only after the parameters were accepted.
			zoomIndex = i;
			zoomFactor = this.zoomRatios.get(i) / 100f;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public int getPhotoNumbering() {
		return Integer.valueOf(defaultPrefs.getString("photo_numbering", "0"));
	}

	public boolean isSceneModeSupported(int sceneMode) {
		switch (sceneMode) {
			case 0: // auto
				return true;
			case 1: // sports
				return this.isSceneSupported("sports");
			case 2: // night
				return this.isSceneSupported("night");
			case 3: // program/none
				return true;
			case 4:
				return this.isSceneSupported("fireworks");
			case 5:
				return this.isShutterPriorityEnabled();
			case 6:
				return this.isAperturePriorityEnabled();
			case 7:
				return this.isManualModeEnabled();
		}
		return false;
	}

	/**
	 * Out-of-range levels are ignored; the level goes out as a word for variants 1 and 2 and as an
	 * integer otherwise, and currentContrast follows only when the push succeeds.
	 */
	public void setContrast(int contrast) {
		if (contrast > this.maxContrast || contrast < this.minContrast) {
			return;
		}
		CameraParameters2 params = cameraHandle.getCameraParameters();

		try {
			if (contrastVariant == 1) {
				params.set("nv-contrast", nvContrastValues[contrast]);
				cameraHandle.setCameraParameters(params);
			} else if (contrastVariant == 2) {
				params.set("mot-contrast", motContrastValues[contrast]);
				cameraHandle.setCameraParameters(params);
			} else {
				params.set("contrast", contrast);
				cameraHandle.setCameraParameters(params);
			}
			this.currentContrast = contrast;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refused while the optical lens reports movement and at the last index; zoomIndex and
	 * zoomFactor change only after the push succeeds.
	 */
	public boolean zoomIn() {
		if (this.isZoomLensMoving()) {
			return false;
		}

		if (!this.isZoomSupported()) return false;
		if (this.zoomRatios.size() == 0) return false;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		try {
			if (this.zoomIndex >= this.zoomRatios.size() - 1) {
				return false;
			}

			params.setZoom(zoomIndex + 1);
			cameraHandle.setCameraParameters(params);
			zoomIndex++;
			zoomFactor = this.zoomRatios.get(zoomIndex) / 100f;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Program mode (3) takes the live-view size. Otherwise a stored index in range is used; if
	 * there is none, the largest size is chosen and its index committed, which fires
	 * onSharedPreferenceChanged on this object and applies the size through
	 * selectPictureSizeIndex.
	 */
	public CameraSize getPictureSize() {
		if (this.getExposureMode() == 3) return this.getLiveviewSize();

		int i = Integer.parseInt(defaultPrefs.getString(prefixKey("image_resolution"), "-1"));
		List<CameraSize> list = CameraSettings2.getPictureSizes();
		if (i >= 0 && i < list.size()) {
			return list.get(i);
		}

		i = CameraSettings2.getLargestPictureSizeIndex();

		CameraSize s = CameraSettings2.getLargestPictureSize();

		SharedPreferences.Editor editor = defaultPrefs.edit();
		editor.putString(prefixKey("image_resolution"), String.valueOf(i));
		editor.commit();
		return s;
	}

	/**
	 * Builds the effective mode list: the device modes, plus on/off/auto for some models, plus off
	 * and on when isFacingChoice9() holds outside fallback mode. Fallback mode keeps only on, off and
	 * torch, and code 1 maps to "" there, so it is never supported.
	 */
	public boolean isFlashModeSupported(int value) {

		CameraParameters2 params = cameraHandle.getCameraParameters();

		ArrayList<String> l = new ArrayList<String>();
		if (params.getSupportedFlashModes() != null) {
			l.addAll(params.getSupportedFlashModes());
		}

		if (CameraSettings2.isSamsungLegacyModel()) {
			l.add("on");
			l.add("off");
			l.add("auto");
		}

		// For this facing choice outside fallback mode, off and on count as supported even when
		// the device lists neither, because setFlashMode only records them there.
		if (CameraInterface.isFacingChoice9() && !this.isFallbackMode()) {
			if (!l.contains("off")) {
				l.add("off");
			}
			if (!l.contains("on")) {
				l.add("on");
			}
		}

		// Fallback keeps only on, off and torch: a device listing auto, on, off and red-eye keeps
		// on and off, so codes 0 and 5 become unsupported.
		if (this.isFallbackMode()) {
			Iterator<String> it = l.iterator();
			while (it.hasNext()) {
				String x = it.next();
				if (!(x.equals("on") || x.equals("off") || x.equals("torch"))) {
					it.remove();
				}
			}
		}

		if (l.size() == 0) {
			return false;
		}

		String mode = "";
		switch (value) {
			// Same code-to-mode table as setFlashMode; any unknown code is unsupported.
			case 0:
				mode = "auto";
				break;
			case 1:
				mode = this.isFallbackMode() ? "" : "on";
				break;
			case 2:
				mode = "on";
				break;
			case 3:
				mode = "off";
				break;
			case 4:
				mode = "torch";
				break;
			case 5:
				mode = "red-eye";
				break;
			case 6:
				mode = "red-eye-fix";
				break;
			default:
				return false;
		}

		if (l.contains(mode)) {
			return true;
		}

		return false;
	}

	/**
	 * Only with optical zoom from the model XML; the commands run without placeholders, and
	 * stopZoom reads the final position back.
	 */
	public void startZoomIn() {
		if (this.isOpticalZoom()) {
			if (this.zoomInCommands != null) {
				CameraParameters2 params = cameraHandle.getCameraParameters();
				this.zoomInCommands.apply(params, null);
				cameraHandle.setCameraParameters(params);
			}
		}
	}

	public boolean isPhotoWithoutFocus() {
		return this.defaultPrefs.getBoolean("photo_without_focus", false);
	}

	/**
	 * apply writes in the background on Gingerbread and later; older versions lack it, so commit
	 * is used there.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void setDscNumber(int number) {
		SharedPreferences.Editor editor = cameraPrefs.edit();
		editor.putInt("DSCNum", number);

		if (CameraUtils.isGingerbreadOrLater()) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	/**
	 * Mirror of zoomIn: refused while the lens moves or at index 0, with state updated only after
	 * the push succeeds.
	 */
	public boolean zoomOut() {
		if (this.isZoomLensMoving()) {
			return false;
		}

		if (!this.isZoomSupported()) return false;
		if (this.zoomRatios.size() == 0) return false;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		try {
			if (this.zoomIndex <= 0) {
				return false;
			}

			params.setZoom(zoomIndex - 1);
			cameraHandle.setCameraParameters(params);
			zoomIndex--;
			zoomFactor = this.zoomRatios.get(zoomIndex) / 100f;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public int getColorEffect() {
		return colorEffect;
	}

	/**
	 * Exact float equality: 1920x1080 and 1280x720 divide to the same float as 16f/9f and get
	 * "16:9", while 1440x1088 gets "".
	 */
	private static String getAspectRatioLabel(int w, int h) {
		float r = w / (float) h;
		if (r == 16f / 9f) {
			return "16:9";
		} else if (r == 4f / 3f) {
			return "4:3";
		} else if (r == 3f / 2f) {
			return "3:2";
		} else if (r == 15f / 9f) {
			return "15:9";
		} else {
			return "";
		}
	}

	/**
	 * Names follow the CamcorderProfile QUALITY_ constants 0 to 7 and only label the report.
	 */
	private static String getProfileName(int profile) {
		switch (profile) {
			case 0:
				return "LOW";
			case 1:
				return "HIGH";
			case 2:
				return "QCIF";
			case 3:
				return "CIF";
			case 4:
				return "480P";
			case 5:
				return "720P";
			case 6:
				return "1080P";
			case 7:
				return "QVGA";
			default:
				return "";
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean isFocusModeSupported(int focusMode) {
		if (!this.hasFocusModes()) return false;

		switch (focusMode) {
			case 0:
				return true;
			case 1:
				return cameraHandle.getCameraParameters().getSupportedFocusModes().contains("macro");
			case 2:
				return CameraUtils.isIceCreamSandwichOrLater() && this.focusHelper != null && this.focusHelper.getMaxFaceCount() > 0;
			case 3:
				return this.supportsTouchFocus();
			case 4:
				return cameraHandle.getCameraParameters().getSupportedFocusModes().contains("infinity");
			case 5:
				if (CameraUtils.isIceCreamSandwichOrLater() && cameraHandle.getCameraParameters().getSupportedFocusModes().contains("continuous-picture")) {
					return true;
				}
				if (CameraUtils.isGingerbreadOrLater() && cameraHandle.getCameraParameters().getSupportedFocusModes().contains("continuous-video")) {
					return true;
				}
				return false;
			case 6:
				return cameraHandle.getCameraParameters().getSupportedFocusModes().contains("fv-manual") || this.manualFocusEnabled;
		}
		return false;
	}

	public boolean setExposureCompensation(int exposureCompensation) {
		return this.applyExposureCompensation(exposureCompensation, true);
	}

	public void startZoomOut() {
		if (this.isOpticalZoom()) {
			if (this.zoomOutCommands != null) {
				CameraParameters2 params = cameraHandle.getCameraParameters();
				this.zoomOutCommands.apply(params, null);
				cameraHandle.setCameraParameters(params);
			}
		}
	}

	public int getContrast() {
		return this.currentContrast;
	}

	public CameraSize getPreviewSize2() {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		return params.getPreviewSize();
	}

	/**
	 * A single "fixed" entry counts as having no choice of focus.
	 */
	public boolean hasFocusModes() {
		if (cameraHandle.getCameraParameters().getSupportedFocusModes() == null) {
			return false;
		}

		List<String> focusModes = cameraHandle.getCameraParameters().getSupportedFocusModes();
		if (focusModes.size() == 1 && focusModes.get(0).equals("fixed")) {
			return false;
		}

		return true;
	}

	/**
	 * With applyBracketing the whole bracket must fit: 3 shots, stop 2 and EV 3 with range -4..4
	 * give 3 - 2 = 1 and 3 + 2 = 5, which exceeds 4, so nothing changes and false is returned.
	 */
	public boolean applyExposureCompensation(int exposureCompensation, boolean applyBracketing) {
		if (!applyBracketing || ((exposureCompensation - ((bracketShots - 1) / 2) * bracketStop) >= this.getExposureCompMin() && (exposureCompensation + ((bracketShots - 1) / 2) * bracketStop) <= this.getExposureCompMax())) {
			this.exposureCompensation = exposureCompensation;

			CameraParameters2 params = cameraHandle.getCameraParameters();

			if (this.hasSpecialExposureRange()) {
				int lut[] = new int[] { +9, -3, -1, +1, -12, 4, 6, 12, 8 };
				// The nine-entry table covers indices -4..4 by offset from the minimum, so index 0
				// reads entry 4.
				params.setExposureCompensation(lut[exposureCompensation - this.getExposureCompMin()]);
			} else {
				params.setExposureCompensation(exposureCompensation);
			}

			try {
				cameraHandle.setCameraParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * After the stop commands, a "curr_zoom_level" reported by the device is copied into the zoom
	 * setting and into zoomIndex and zoomFactor, so they match where the lens stopped.
	 */
	public void stopZoom() {
		if (this.isOpticalZoom()) {
			if (this.zoomStopCommands != null) {
				CameraParameters2 params = cameraHandle.getCameraParameters();
				this.zoomStopCommands.apply(params, null);
				if (params.get("curr_zoom_level") != null) {
					params.setZoom(params.getInt("curr_zoom_level"));
					zoomIndex = params.getZoom();
					zoomFactor = this.zoomRatios.get(zoomIndex) / 100f;
				}
				cameraHandle.setCameraParameters(params);
			}
		}
	}

	/**
	 * Unsupported modes change nothing. Shutter priority runs only when entering from another mode
	 * and restores the saved exposure time, defaulting to 1 second with value "1". Modes 6 and 7
	 * only set the scene back to auto. A changed mode refreshes the picture-size listener because
	 * mode 3 reports the live-view size.
	 */
	public void setExposureMode(int value) {
		int previous = exposureMode;
		if (this.isSceneModeSupported(value)) {
			exposureMode = value;
			switch (value) {
				case 0:
					setSceneMode("auto");
					applyProgramMode();
					break;
				case 1:
					setSceneMode("sports");
					break;
				case 2:
					setSceneMode("night");
					break;
				case 3:
					setSceneMode("auto");
					break;
				case 4:
					setSceneMode("fireworks");
					break;
				case 5:
					if (previous != 5) {
						this.applyShutterPriority();
						this.setExposureTime3(new ExposureTime2(
							(double) cameraPrefs.getFloat("current_exposure_time_seconds", 1),
							cameraPrefs.getString("current_exposure_time_value", "1")
						));
					}
					break;
				default:
					setSceneMode("auto");
					break;
			}
		}
		if (exposureMode != previous) {
			notifyPictureSizeChanged();
		}
	}

	/**
	 * Only 1 to 100 reaches the parameters.
	 */
	public void setJpegQuality(int quality) {
		if (quality > 100 || quality <= 0) return;
		CameraParameters2 params = cameraHandle.getCameraParameters();
		params.setJpegQuality(quality);
		cameraHandle.setCameraParameters(params);
	}

	public Aperture2 getCurrentAperture() {
		return this.currentAperture;
	}

	public boolean hasImageStabilization() {
		return (imageStabilizationMode != -1);
	}

	/**
	 * -1 means unset; indices outside the list are ignored.
	 */
	public void selectPictureSizeIndex(int index) {
		if (index == -1) return;

		List<CameraSize> list = CameraSettings2.getPictureSizes();
		if (index >= 0 && index < list.size()) {
			this.applyPictureSize(list.get(index));
		}
	}

	public ExposureTime2 getCurrentExposureTime() {
		return this.currentExposureTime;
	}

	/**
	 * Needs raw availability, then compares the "camera2-raw-capture" parameter with "1".
	 */
	public boolean isRawCaptureEnabled() {
		if (!CameraSettings2.isRawCaptureAvailable()) return false;

		return cameraHandle.getCameraParameters().get("camera2-raw-capture").equals("1");
	}

	/**
	 * The DCIM folder plus the app's folder name, created when missing.
	 */
	public StorageFile getDcimFolder() {
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), CameraSettings2.appContext.getString(StringResources.storage_public_folder));
		if (!f.isDirectory()) {
			f.mkdir();
		}
		return new StorageFile(f);
	}

	/**
	 * Pixel count times a per-format factor gives a per-picture estimate that divides the free
	 * space. 4000x3000 in format 0 gives about 3,851,911, so 1,000,000,000 bytes free allows 259
	 * shots; format 1 uses four times the factor. Unknown formats return 0, and a zero size or
	 * unknown free space returns -1.
	 */
	public int estimateRemainingShots() {
		CameraSize pictureSize = this.getPictureSize();
		final int fileFormat = this.getFileFormat();
		int n;
		switch (fileFormat) {
			case 0:
				n = (int) (pictureSize.width * 0.32099265f * pictureSize.height);
				break;
			case 1:
				n = (int) (pictureSize.width * 1.2839706f * pictureSize.height);
				break;
			default:
				return 0;
		}

		if (n == 0) {
			return -1;
		}

		long freeStorage = this.getFreeStorageBytes();
		if (freeStorage != -1) {
			return (int) (freeStorage / n);
		} else {
			return -1;
		}
	}

	/**
	 * A "forceEnableIso" extra on the activity intent forces true; otherwise isNexus5 with compat
	 * mode forces false, and support means a known ISO key or a manufacturerContains match.
	 */
	public boolean isIsoSupported() {
		if (CameraSettings2.appContext instanceof Activity && (((Activity) CameraSettings2.appContext).getIntent() != null) && ((Activity) CameraSettings2.appContext).getIntent().hasExtra("forceEnableIso")) {
			return true;
		}

		if (CameraSettings2.isNexus5() && CameraInterface.shouldUseCompat(appContext)) {
			return false;
		}

		return (this.detectIsoVariant() != -1 || CameraSettings2.manufacturerContains("samsung"));
	}

	public void setExposureTimeMs(int time) {
		exposureTimeMs = time;
	}

	public int getExposureTimeMs() {
		return exposureTimeMs;
	}

	/**
	 * Self-timer delay in milliseconds before a shot (0 = off), kept in the default preferences.
	 */
	public int getTimerDelay() {
		return defaultPrefs.getInt("self_timer_delay", 0);
	}

	public void setTimerDelay(int delayMs) {
		defaultPrefs.edit().putInt("self_timer_delay", delayMs).apply();
	}

	/**
	 * Free space of whatever getStorageDirectory picks; estimateRemainingShots treats -1 as
	 * unknown.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public long getFreeStorageBytes() {
		return getStorageDirectory().getFreeSpace(CameraSettings2.appContext);
	}

	/**
	 * With ExposureControl the parameter value is parsed as a long and set directly; otherwise the
	 * shutter-priority commands run with "ss" bound to it. With neither route nothing changes.
	 */
	public void setExposureTime3(ExposureTime2 exposureTime) {
		if (cameraHandle.getCameraParameters() instanceof ExposureControl) {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			if (params instanceof ExposureControl) {
				((ExposureControl) params).setExposureTime(Long.valueOf(exposureTime.parameterValue));
				currentExposureTime = exposureTime;
				cameraHandle.setCameraParameters(params);
			}
		} else {
			if (shutterPriorityCommands == null) return;

			CameraParameters2 params = cameraHandle.getCameraParameters();
			Map<String, String> np = new HashMap<String, String>();
			np.put("ss", exposureTime.parameterValue);
			shutterPriorityCommands.apply(params, np);
			try {
				cameraHandle.setCameraParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentExposureTime = exposureTime;
		}
	}

	/**
	 * Review time string when image review is on, -1 when it is off.
	 */
	public int getImageReviewTime() {
		return defaultPrefs.getBoolean("image_review", false) ? Integer.valueOf(defaultPrefs.getString("image_review_time", "2")) : -1;
	}

	/**
	 * Manual mode binds "ss" and "a" in one command run; without manual commands nothing happens.
	 */
	public void setExposureAndAperture(ExposureTime2 exposureTime, Aperture2 aperture) {
		if (manualCommands == null) return;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		Map<String, String> np = new HashMap<String, String>();
		np.put("ss", exposureTime.parameterValue);
		np.put("a", aperture.parameterValue);
		manualCommands.apply(params, np);
		cameraHandle.setCameraParameters(params);
		currentExposureTime = exposureTime;
		currentAperture = aperture;
	}

	public int getExposureCompensation() {
		return exposureCompensation;
	}

	public boolean isRotatePictures() {
		return defaultPrefs.getBoolean("rotate_pictures", true);
	}

	public void setFlashMode(int flashMode) {
		if (!this.isFlashModeSupported(flashMode)) return;

		// With isFacingChoice9(), on and off are only recorded and the parameters are left untouched.
		if (CameraInterface.isFacingChoice9() && (flashMode == 2 || flashMode == 3 || flashMode == 1)) {
			this.flashMode = flashMode;
			return;
		}

		CameraParameters2 params = cameraHandle.getCameraParameters();
		// Codes 1 and 2 both map to "on", and flashMode is recorded only after the push succeeds.
		switch (flashMode) {
			case 0:
				params.setFlashMode("auto");
				break;
			case 1:
			case 2:
				params.setFlashMode("on");
				break;
			case 3:
				params.setFlashMode("off");
				break;
			case 4:
				params.setFlashMode("torch");
				break;
			case 5:
				params.setFlashMode("red-eye");
				break;
			case 6:
				params.setFlashMode("red-eye-fix");
				break;
		}
		try {
			cameraHandle.setCameraParameters(params);
			this.flashMode = flashMode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 means the step was never loaded and is read as 0.5.
	 */
	public float getExposureCompensationStep() {
		return exposureCompStep == 0 ? 0.5f : exposureCompStep;
	}

	/**
	 * Lists the EV indices of a bracket centred on the current value: EV 1, 3 shots and stop 2
	 * give -1, 1, 3. With stop 0, v never advances and the length bound fills every slot with the
	 * centre, giving 1, 1, 1.
	 */
	public int[] getExposureCompensationValues() {
		int values[] = new int[getBracketShots()];
		int i = 0;
		for (int v = getExposureCompensation() - ((getBracketShots() - 1) / 2) * getBracketStop(); i < values.length && v <= getExposureCompensation() + ((getBracketShots() - 1) / 2) * getBracketStop(); v += getBracketStop()) {
			values[i++] = v;
		}
		return values;
	}

	/**
	 * View rotation in degrees that keeps icons upright for an interface orientation (0 landscape,
	 * 1 device turned a quarter clockwise, 2 a quarter anticlockwise, 3 upside down).
	 */
	public static float getRotationForOrientation(int orientation) {
		switch (orientation) {
			case 1:
				return -90.0f;
			case 2:
				return 90.0f;
			case 3:
				return 180.0f;
			default:
				return 0.0f;
		}
	}

	/**
	 * Applies rotation correction to an angle.
	 *
	 * @param angle The angle to correct.
	 * @return The rotated angle in degrees.
	 */
	public int correctRotation(int angle) {
		// Codes: "1" adds 90, "2" subtracts 90, "3" adds 180, and "4" turns only 90 and 270 by
		// 180; anything else leaves the angle. An empty preference falls back to the default,
		// which is "0" when isFacingChoice8() holds and "4" otherwise.
		String correction = defaultPrefs.getString(prefixKey("rotation_correction"), CameraSettings2.getDefaultRotationCorrection());
		if (correction.length() == 0) {
			correction = CameraSettings2.getDefaultRotationCorrection();
		}

		if (correction.equals("1")) {
			return normalizeAngle(angle + 90);
		}
		if (correction.equals("2")) {
			return normalizeAngle(angle - 90);
		}
		if (correction.equals("3")) {
			return normalizeAngle(angle + 180);
		}
		if (correction.equals("4")) {
			if (angle == 90 || angle == 270) {
				return normalizeAngle(angle + 180);
			}
			return normalizeAngle(angle);
		}
		return normalizeAngle(angle);
	}

	/**
	 * FocusDistanceControl takes the normalized value directly. Otherwise it is mapped linearly
	 * into the XML range and truncated: 100..500 at 0.25 gives 100 + 400 × 0.25 = 200, sent as
	 * "fp". Without manual-focus commands nothing happens.
	 */
	public void setManualFocusPosition(float position) {
		CameraParameters2 p = cameraHandle.getCameraParameters();
		if (p instanceof FocusDistanceControl) {
			((FocusDistanceControl) p).setFocusDistanceNormalized(position);
			cameraHandle.setCameraParameters(p);
		} else {
			if (manualFocusCommands == null || !manualFocusEnabled) return;
			manualFocusCommands.apply(p, CommandSet.paramsOf("fp", String.valueOf((int) (manualFocusRange.getMin() + (manualFocusRange.getMax() - manualFocusRange.getMin()) * position))));
			this.manualFocusPosition = position;
			cameraHandle.setCameraParameters(p);
		}
	}

	public int getExposureMode() {
		return exposureMode;
	}

	public int getSaturation() {
		return this.currentSaturation;
	}

	/**
	 * Outside fallback mode only the flag and listener change. In fallback mode, locking switches
	 * to "fixed" focus when offered and remembers the mode to restore, and unlocking restores it
	 * through setFocusMode.
	 */
	public void setFocusLocked(boolean enabled) {
		if (this.isFallbackMode()) {
			if (enabled) {
				savedFocusMode = -1;
				CameraParameters2 params = cameraHandle.getCameraParameters();
				if (params.getSupportedFocusModes() != null && params.getSupportedFocusModes().contains("fixed")) {
					params.setFocusMode("fixed");
					try {
						cameraHandle.setCameraParameters(params);
						savedFocusMode = this.getFocusMode();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (savedFocusMode != -1) {
					this.setFocusMode(savedFocusMode);
				}
			}
		}

		this.focusLocked = enabled;
		focusLockListener.onFocusLockChanged(enabled);
	}

	public int getRotationDegrees() {
		return rotationDegrees;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean setFocusMode(int value) {
		if (!this.isFocusModeSupported(value)) return false;

		this.focusMode = value;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (value != 2 && CameraUtils.isIceCreamSandwichOrLater() && this.focusHelper != null) {
			this.focusHelper.setFaceDetectionEnabled(false);
			faceListener.onFacesDetected(null);
		}

		switch (value) {
			case 0:
			case 3:
				if (params.getSupportedFocusModes().contains("auto")) {
					params.setFocusMode("auto");
				}
				break;
			case 1:
				if (params.getSupportedFocusModes().contains("macro")) {
					params.setFocusMode("macro");
				}
				break;
			case 2:
				if (CameraUtils.isIceCreamSandwichOrLater()) {
					if (this.focusHelper != null) {
						this.focusHelper.setFaceDetectionEnabled(true);
					}
				}
				break;
			case 4:
				if (params.getSupportedFocusModes().contains("infinity")) {
					params.setFocusMode("infinity");
				}
				break;
			case 6:
				if (manualFocusEnabled) {
					this.setManualFocusPosition(0);
				} else {
					params.setFocusMode("fv-manual");
				}
				break;
			case 5:
				if (this.isFallbackMode()) {
					if (CameraUtils.isGingerbreadOrLater() && params.getSupportedFocusModes().contains("continuous-video")) {
						params.setFocusMode("continuous-video");
					} else if (CameraUtils.isIceCreamSandwichOrLater() && params.getSupportedFocusModes().contains("continuous-picture")) {
						params.setFocusMode("continuous-picture");
					} else {
						params.setFocusMode("auto");
					}
				} else {
					if (CameraUtils.isIceCreamSandwichOrLater() && params.getSupportedFocusModes().contains("continuous-picture")) {
						params.setFocusMode("continuous-picture");
					} else if (CameraUtils.isGingerbreadOrLater() && params.getSupportedFocusModes().contains("continuous-video")) {
						params.setFocusMode("continuous-video");
					} else {
						params.setFocusMode("auto");
					}
				}
				break;
		}

		try {
			cameraHandle.setCameraParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public ExposureTimeList getShutterSpeeds() {
		return shutterSpeeds;
	}


	public int getSharpness() {
		return this.currentSharpness;
	}

	/**
	 * -1 writes "auto" to the detected key or runs the auto commands. A manual value is written
	 * only when it is in isoTable, spelled with the device's prefix style; plain-number devices
	 * snap to the nearest listed value, so 800 with 100, 200 and 400 becomes 400. currentIso keeps
	 * the requested value even when it is snapped or skipped.
	 */
	public void setIso(int iso) {
		currentIso = iso;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (iso == -1) {
			switch (this.isoType) {
				case 0:
				default:
					params.set("iso", "auto");
					break;
				case 1:
					params.set("mot-picture-iso", "auto");
					break;
				case 2:
					params.set("nv-picture-iso", "auto");
					break;
				case 3:
					params.set("current-iso", "auto");
					break;
				case 4:
					params.set("iso-speed", "auto");
					break;
				case 5:
					params.set("sony-iso", "auto");
					break;
				case 6:
					if (this.autoIsoCommands != null) {
						this.autoIsoCommands.apply(params, null);
					}
			}
		} else {
			if (isSupportedIso(iso)) {
				if (isoPrefixStyle == 1) {
					params.set("iso", String.format(Locale.ENGLISH, "ISO%d", iso));
				} else if (isoPrefixStyle == 2) {
					params.set("iso", String.format(Locale.ENGLISH, "iso-%d", iso));
				} else {
					if (isoValuesType != -1) {
						if (supportedIsoList != null && supportedIsoList.size() > 0) {
							if (!supportedIsoList.contains(iso)) {
								iso = findClosestIso(supportedIsoList, iso);
							}
						}
					}

					switch (this.isoType) {
						case 0:
						default:
							params.set("iso", String.format(Locale.ENGLISH, "%d", iso));
							break;
						case 1:
							params.set("mot-picture-iso", String.format(Locale.ENGLISH, "%d", iso));
							break;
						case 2:
							params.set("nv-picture-iso", String.format(Locale.ENGLISH, "%d", iso));
							break;
						case 3:
							params.set("current-iso", String.format(Locale.ENGLISH, "%d", iso));
							break;
						case 4:
							params.set("iso-speed", String.format(Locale.ENGLISH, "%d", iso));
							break;
						case 5:
							params.set("sony-iso", String.format(Locale.ENGLISH, "%d", iso));
							break;
						case 6:
							if (this.isoCommands != null) {
								this.isoCommands.apply(params, CommandSet.paramsOf("iso", String.valueOf(iso)));
							}
					}
				}
			}
		}

		try {
			cameraHandle.setCameraParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getFlashMode() {
		return flashMode;
	}

	public boolean isShowHistogram() {
		return defaultPrefs.getBoolean("show_histogram", false);
	}

	/**
	 * Moves only when the current ISO is in isoTable and the step below is at least getMinIso: 200
	 * goes to 100 with a minimum of 100, but 100 to 50 is refused.
	 */
	public boolean stepIsoDown() {
		int currentIso = getIso();

		for (int i = 0; i < CameraSettings2.isoTable.length; i++) {
			if (CameraSettings2.isoTable[i] == currentIso) {
				if (i > 0 && CameraSettings2.isoTable[i - 1] >= getMinIso()) {
					setIso(CameraSettings2.isoTable[i - 1]);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	public float getFocalLength2() {
		try {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			return params.getFocalLength();
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean isShowParameters() {
		return defaultPrefs.getBoolean("show_parameters", true);
	}

	/**
	 * A step above getMaxIso is refused unless the maximum is 0 (unknown), so 800 to 1600 fails
	 * when the maximum is 800.
	 */
	public boolean stepIsoUp() {
		int maxIso = getMaxIso();
		int currentIso = getIso();

		for (int i = 0; i < CameraSettings2.isoTable.length; i++) {
			if (CameraSettings2.isoTable[i] == currentIso) {
				if (i < CameraSettings2.isoTable.length - 1) {
					if (maxIso != 0 && CameraSettings2.isoTable[i + 1] > maxIso) {
						return false;
					}
					setIso(CameraSettings2.isoTable[i + 1]);
					return true;
				}
				return false;
			}
		}

		return false;
	}

	/**
	 * The normalized position from FocusDistanceControl, else the last value sent through the
	 * commands, else 0.
	 */
	public float getManualFocusPosition() {
		CameraParameters2 p = cameraHandle.getCameraParameters();
		if (p instanceof FocusDistanceControl) {
			return ((FocusDistanceControl) p).getFocusDistanceNormalized();
		}

		if (manualFocusCommands == null || !manualFocusEnabled) return 0;
		return manualFocusPosition;
	}

	/**
	 * Code 7 uses focusHelper's video stabilization. Other codes write one key with a
	 * variant-specific value: codes 4 and 5 write "0" to enable and "1" to disable, code 9 "ois"
	 * or "off", the rest "on" or "off". The listener hears the outcome, false when the push fails.
	 */
	public boolean setImageStabilization(boolean enabled) {
		if (imageStabilizationMode == -1) {
			return false;
		}

		if (imageStabilizationMode == 7) {
			if (this.focusHelper != null) {
				this.focusHelper.setVideoStabilizationEnabled(enabled);
				this.stabilizationEnabled = enabled;
				this.settingListener.onSettingChanged(prefixKey("image_stabilization"), enabled);
				return true;
			} else {
				this.settingListener.onSettingChanged(prefixKey("image_stabilization"), false);
				return false;
			}
		}

		String desiredOnValue = enabled ? "on" : "off";
		String desiredOnValue2 = enabled ? "ois" : "off";
		String desiredOffValue = enabled ? "0" : "1";

		String k;
		switch (imageStabilizationMode) {
			case 0:
				k = "image-stabilization";
				break;
			case 1:
				k = "mot-image-stabilization";
				break;
			case 2:
				k = "mot-image-stabilization-mode";
				break;
			case 3:
				k = "nv-image-stabilization";
				break;
			case 4:
				k = "anti-shake";
				break;
			case 5:
				k = "anti-shaking";
				break;
			case 6:
				k = "pantech-antishake";
				break;
			case 8:
				k = "ois-mode";
				break;
			case 9:
				k = "image-stabilizer";
				break;
			default:
				k = "image-stabilization";
				break;
		}

		String v;
		switch (imageStabilizationMode) {
			case 4:
				v = desiredOffValue;
				break;
			case 5:
				v = desiredOffValue;
				break;
			case 9:
				v = desiredOnValue2;
				break;
			default:
				v = desiredOnValue;
				break;
		}

		try {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			params.set(k, v);
			cameraHandle.setCameraParameters(params);
			stabilizationEnabled = enabled;

			settingListener.onSettingChanged(prefixKey("image_stabilization"), enabled);
			return true;
		} catch (Exception e) {
			stabilizationEnabled = false;
			settingListener.onSettingChanged(prefixKey("image_stabilization"), false);
			return false;
		}
	}

	public boolean isFocusLocked() {
		return focusLocked;
	}

	/**
	 * Photo counter, starting at 1 when never stored.
	 */
	public int getDscNumber() {
		return cameraPrefs.getInt("DSCNum", 1);
	}

	public void setGpsLocation(double latitude, double longitude, double altitude, long timestamp) {
		CameraParameters2 params = cameraHandle.getCameraParameters();

		try {
			params.setGpsLatitude(latitude);
			params.setGpsLongitude(longitude);
			params.setGpsAltitude(altitude);
			params.setGpsTimestamp(timestamp);

			cameraHandle.setCameraParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getFocusMode() {
		return focusMode;
	}

	public StorageFile getStorageFolder() {
		String path = defaultPrefs.getString("storage_custom_folder", "");
		if (path.length() > 0) {
			return StorageFile.fromPathOrUri(CameraSettings2.appContext, path);
		} else {
			return new StorageFile(new File(""));
		}
	}

	/**
	 * Codes 0 to 2 go to the target chosen by meteringType: "meter-mode" (2), "auto-exposure" (0),
	 * metering areas (3) or "metering" otherwise. Code 3 is only recorded and other codes are
	 * ignored.
	 */
	public void setMeteringMode(int meteringMode) {
		switch (meteringMode) {
			case 0:
			case 1:
			case 2:
				this.meteringMode = meteringMode;

				CameraParameters2 params = cameraHandle.getCameraParameters();

				if (meteringType == 2) {
					String mode = "";
					switch (meteringMode) {
						case 1:
							mode = "meter-center";
							break;
						case 2:
							mode = "meter-spot";
							break;
						default:
							mode = "meter-average";
							break;
					}
					params.set("meter-mode", mode);

					try {
						cameraHandle.setCameraParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}

				if (meteringType == 0) {
					String mode = "";
					switch (meteringMode) {
						case 1:
							mode = "center-weighted";
							break;
						case 2:
							mode = "spot-metering";
							break;
						default:
							mode = "frame-average";
							break;
					}
					params.set("auto-exposure", mode);

					try {
						cameraHandle.setCameraParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}

				// Metering areas through focusHelper: center uses half the span of average and
				// spot a quarter, all centred on the middle of the area space.
				if (meteringType == 3) {
					switch (meteringMode) {
						case 1:
							this.focusHelper.setMeteringAreaBounds(-CameraFocusController.maxAreaWeight / 2, -CameraFocusController.maxAreaWeight / 2, CameraFocusController.maxAreaWeight, CameraFocusController.maxAreaWeight);
							break;
						case 2:
							this.focusHelper.setMeteringAreaBounds(-CameraFocusController.maxAreaWeight / 4, -CameraFocusController.maxAreaWeight / 4, CameraFocusController.maxAreaWeight / 2, CameraFocusController.maxAreaWeight / 2);
							break;
						default:
							this.focusHelper.setMeteringAreaBounds(-CameraFocusController.maxAreaWeight, -CameraFocusController.maxAreaWeight, CameraFocusController.maxAreaWeight * 2, CameraFocusController.maxAreaWeight * 2);
							break;
					}

					return;
				}

				String mode = "";
				switch (meteringMode) {
					case 1:
						mode = "center";
						break;
					case 2:
						mode = "spot";
						break;
					default:
						mode = "matrix";
						break;
				}
				params.set("metering", mode);

				try {
					cameraHandle.setCameraParameters(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				this.meteringMode = 3;
				break;
		}
	}

	/**
	 * Location 1 is the DCIM app folder, 2 the custom folder when it exists or else the DCIM app
	 * folder, and anything else the DCIM root; the stored default is 1.
	 */
	public StorageFile getStorageDirectory() {
		switch (getStorageLocation()) {
			case 1:
				return getDcimFolder();
			case 2:
				if (getStorageFolder().exists()) {
					return getStorageFolder();
				} else {
					return getDcimFolder();
				}
			default:
				return new StorageFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		}
	}

	public void setAeLockListener(AeLockListener listener) {
		aeLockListener = listener;
		this.notifyAeLockChanged();
	}

	public float getHorizontalViewAngle2() {
		try {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			return params.getHorizontalViewAngle();
		} catch (Exception e) {
			return 0;
		}
	}

	public int getStorageLocation() {
		return Integer.parseInt(defaultPrefs.getString("storage_location", String.valueOf(1)));
	}

	public void setFocusLockListener(FocusLockListener listener) {
		focusLockListener = listener;
		this.notifyFocusLockChanged();
	}

	public int getIso() {
		return currentIso;
	}

	/**
	 * Reads the comma-separated list from the key matching the variant, strips "ISO" or "iso-"
	 * prefixes and records the style, and skips tokens that do not parse.
	 * "auto,ISO100,ISO200,ISO_HJR" gives 100 and 200 with style 1, since "ISO_HJR" falls to the
	 * plain parse and fails. The result is sorted ascending.
	 */
	public List<Integer> getSupportedIsoValues(int isoValuesType) {
		String isoValuesStr = "";
		String[] isos;
		CameraParameters2 params = cameraHandle.getCameraParameters();
		isoPrefixStyle = 0;
		switch (isoValuesType) {
			case 1:
				isoValuesStr = params.get("mot-picture-iso-values");
				break;
			case 2:
				isoValuesStr = params.get("nv-picture-iso-values");
				break;
			case 3:
				isoValuesStr = params.get("iso-mode-values");
				break;
			case 4:
				isoValuesStr = params.get("iso-speed-values");
				break;
			default:
				isoValuesStr = params.get("iso-values");
				break;
		}

		isos = isoValuesStr.split(",");
		List<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < isos.length; i++) {
			try {
				if (isos[i].startsWith("ISO") && !isos[i].equals("ISO_HJR")) {
					isoPrefixStyle = 1;
					values.add(Integer.parseInt(isos[i].substring(3)));
				} else if (isos[i].startsWith("iso-")) {
					isoPrefixStyle = 2;
					values.add(Integer.parseInt(isos[i].substring(4)));
				} else {
					values.add(Integer.parseInt(isos[i]));
				}
			} catch (NumberFormatException e) {
			}
		}

		Collections.sort(values);

		return values;
	}

	public void setAfLockListener(AfLockListener listener) {
		afLockListener = listener;
		this.notifyAfLockChanged();
	}

	public int getFileFormat() {
		return Integer.parseInt(defaultPrefs.getString("file_format", String.valueOf(0)));
	}

	public void setFaceListener(CameraFocusController.FaceListener l) {
		faceListener = l;
	}

	public boolean isStabilizationEnabled() {
		return stabilizationEnabled;
	}

	public int getTouchFocusX() {
		return this.touchFocusX;
	}

	/**
	 * Only below Ice Cream Sandwich; from there on exposure locking goes through focusHelper in
	 * setTouchAe.
	 */
	public void enableTouchAec(boolean enabled) {
		if (!CameraUtils.isIceCreamSandwichOrLater()) {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			Log.d("CameraSettingsClass", "enableTouchAEC: " + enabled);
			params.set("touch-aec", enabled ? "on" : "off");
			try {
				cameraHandle.setCameraParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getTouchFocusY() {
		return this.touchFocusY;
	}

	public void setPictureSizeListener(PictureSizeListener listener) {
		pictureSizeListener = listener;
		this.notifyPictureSizeChanged();
	}

	public boolean isSceneSupported(String scene) {
		if (!this.hasSceneModes()) return false;

		return cameraHandle.getCameraParameters().getSupportedSceneModes().contains(scene);
	}

	public void setSettingListener(SettingListener listener) {
		settingListener = listener;
		this.notifySettingsChanged();
	}

	public boolean isLowercaseExtension() {
		return defaultPrefs.getBoolean("custom_filename_patterns_lowercase_extension", false);
	}

	public boolean hasSceneModes() {
		return cameraHandle.getCameraParameters().getSupportedSceneModes() != null;
	}

	/**
	 * Sizes the device does not list are ignored, so the listener hears only applied sizes.
	 */
	public void setPictureSize(int width, int height) {
		try {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			if (params.getSupportedPictureSizes() == null) return;
			if (!params.getSupportedPictureSizes().contains(new CameraSize(width, height))) return;

			params.setPictureSize(width, height);
			cameraHandle.setCameraParameters(params);

			pictureSizeListener.onPictureSizeChanged(width, height);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public int getJpegQuality() {
		return Integer.parseInt(defaultPrefs.getString("jpeg_quality", "100"));
	}

	public boolean isFallbackMode() {
		return fallbackMode;
	}

	public boolean isTapToShoot() {
		return tapToShoot;
	}

	public void applyPictureSize(CameraSize size) {
		setPictureSize(size.width, size.height);
	}

	/**
	 * Clears the shared size caches when this instance is collected.
	 */
	@Override
	public void finalize() {
		pictureSizeCache = null;
		previewSizeCache = null;

		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same scheme as getPictureSize with the live-view key and preview sizes; the committed index
	 * does not trigger any action in onSharedPreferenceChanged.
	 */
	public CameraSize getLiveviewSize() {
		int i = Integer.parseInt(defaultPrefs.getString(prefixKey("liveview_resolution"), "-1"));
		List<CameraSize> list = CameraSettings2.getPreviewSizes();
		if (i >= 0 && i < list.size()) {
			return list.get(i);
		}

		i = CameraSettings2.getLargestPreviewSizeIndex();

		CameraSize s = CameraSettings2.getLargestPreviewSize();

		SharedPreferences.Editor editor = defaultPrefs.edit();
		editor.putString(prefixKey("liveview_resolution"), String.valueOf(i));
		editor.commit();
		return s;
	}

	public String getWhiteBalance() {
		return whiteBalance;
	}

	/**
	 * True with a vendor touch key, on a model isExcludedTouchModel lists, or when focusHelper
	 * offers focus areas.
	 */
	public boolean supportsTouchFocus() {
		CameraParameters2 params = cameraHandle.getCameraParameters();

		boolean requiresAreaToFocus = (params.get("touch-focus") != null) || (params.get("nv-areas-to-focus") != null) || (params.get("mot-areas-to-focus") != null) || this.isExcludedTouchModel();
		boolean providesFocusArea = CameraUtils.isIceCreamSandwichOrLater() && this.focusHelper != null && this.focusHelper.getMaxFocusAreaCount() > 0;

		if (!requiresAreaToFocus && !providesFocusArea) {
			return false;
		}

		return true;
	}

	/**
	 * Exact, case-sensitive match against Build.MODEL.
	 */
	private boolean isExcludedTouchModel() {
		String[] filtered = new String[] { "GT-I9000", "YP-G70" };
		boolean existsInList = false;
		for (int i = 0; i < filtered.length; i++) {
			if (filtered[i].equals(android.os.Build.MODEL)) {
				existsInList = true;
			}
		}
		return existsInList;
	}

	public void setPhotoWithoutFocus(boolean value) {
		SharedPreferences.Editor editor = defaultPrefs.edit();
		editor.putBoolean("photo_without_focus", value);
		editor.commit();
	}

	/**
	 * Mode 3 reports the live-view size, every other mode the picture size.
	 */
	public void notifyPictureSizeChanged() {
		CameraSize size;
		if (exposureMode == 3) {
			size = this.getLiveviewSize();
		} else {
			size = this.getPictureSize();
		}
		pictureSizeListener.onPictureSizeChanged(size.width, size.height);
	}

	public int getMaxContrast() {
		return this.maxContrast;
	}

	/**
	 * Always false on models matching isSamsungGalaxyS4, whatever the preference says.
	 */
	public boolean isWidescreenViewfinder() {
		if (CameraSettings2.isSamsungGalaxyS4()) {
			return false;
		} else {
			return defaultPrefs.getBoolean("widescreen_viewfinder", false);
		}
	}

	/**
	 * Decided by whether focusHelper offers metering areas.
	 */
	public boolean hasFaceDetection() {
		return CameraUtils.isIceCreamSandwichOrLater() && this.focusHelper != null && this.focusHelper.getMaxMeteringAreaCount() > 0;
	}

	/**
	 * Zoom ratios are re-read after the preview size changes so zoomRatios follows the current
	 * parameters.
	 */
	public void setPreviewSize(int width, int height) {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		params.setPreviewSize(width, height);
		cameraHandle.setCameraParameters(params);
		if (this.isZoomSupported()) {
			loadZoomRatios();
		}
	}

	/**
	 * 0 means unset and is read as 4.
	 */
	public int getExposureCompMax() {
		return exposureCompMax == 0 ? 4 : exposureCompMax;
	}

	public float getFocalFactor() {
		return computeFocalScale(getZoomFactor());
	}

	/**
	 * Only optical zoom can be moving; "1" in "zoom-lens-status" means it is.
	 */
	public boolean isZoomLensMoving() {
		if (!isOpticalZoom()) return false;

		CameraParameters2 params = cameraHandle.getCameraParameters();

		if (params.get("zoom-lens-status") != null && "1".equals(params.get("zoom-lens-status"))) {
			Log.d("CameraSettingsClass", "lens still moving!!!");
		}

		return (params.get("zoom-lens-status") != null && "1".equals(params.get("zoom-lens-status")));
	}

	public void applyPreviewSize(CameraSize size) {
		setPreviewSize(size.width, size.height);
	}

	public ApertureList getApertures() {
		return apertures2;
	}

	public int getMaxIso() { // returns 0 when not set
		// A fixed 800 for the two listed models; otherwise the largest listed value.
		if (CameraSettings2.isSamsungGalaxyS3() || CameraSettings2.isSamsungN7100()) {
			return 800;
		} else {
			int maxIso = 0;

			if (supportedIsoList != null) {
				if (supportedIsoList.size() > 0) {
					for (int iso:supportedIsoList) {
						if (iso > maxIso) {
							maxIso = iso;
						}
					}
				}
			}
			return maxIso;
		}
	}

	/**
	 * The focal length cancels out and is only checked for zero; the result is 36 / (2 × tan(angle
	 * / 2)) × zoom with the angle in degrees. A 60° view gives 36 / (2 × 0.577), about 31.2, at
	 * zoom 1.
	 */
	public float computeFocalScale(float zoom) {
		float angle = this.getHorizontalViewAngle2();
		if (angle == 0) return 0;

		float focalLength = this.getFocalLength2();
		if (focalLength == 0) return 0;

		// 36 mm is the width of a full-frame sensor
		return focalLength * 36.0f / (float) (Math.tan(angle / 360.0f * Math.PI) * 2.0 * focalLength) * zoom;
	}

	/**
	 * Written as 1 or 0, only when raw capture is available.
	 */
	public void setRawCapture(boolean rawCapture) {
		try {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			if (CameraSettings2.isRawCaptureAvailable()) {
				params.set("camera2-raw-capture", rawCapture ? 1 : 0);
				cameraHandle.setCameraParameters(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isTouchAeEnabled() {
		return touchAeEnabled;
	}

	public int getZoom2() {
		if (!this.isZoomSupported()) return 0;
		return cameraHandle.getCameraParameters().getZoom();
	}

	public boolean isZoomSupported() {
		return zoomSupported;
	}

	public void setRawCompression(boolean compression) {
		try {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			if (CameraSettings2.isRawCaptureAvailable()) {
				params.set("camera2-raw-compression", compression ? 1 : 0);
				cameraHandle.setCameraParameters(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isTouchAfEnabled() {
		return touchAfEnabled;
	}

	public float getZoomFactor() {
		return zoomFactor;
	}

	public void setRawFilename(String filename) {
		if (!CameraSettings2.isRawCaptureAvailable()) return;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		params.set("camera2-raw-filename", filename);
	}

	public boolean isFocusBeforeCapturing() {
		return defaultPrefs.getBoolean("focus_before_capturing", true);
	}

	/**
	 * Keyed by the zoom index, not the ratio; 0 when there is no table or no entry.
	 */
	public double getMaxApertureForZoom() {
		if (zoomMaxApertures == null) return 0;
		int currentZoom = getZoom2();
		if (!zoomMaxApertures.containsKey(currentZoom)) {
			return 0;
		}
		return zoomMaxApertures.get(currentZoom);
	}

	/**
	 * Ratios come from the parameters; isMotorolaMb525 models drop the last ratio and take the new
	 * last as the maximum, others read the ratio at getMaxZoom.
	 */
	public void loadZoomRatios() {
		if (CameraSettings2.cameraHandle == null) return;

		CameraParameters2 params = CameraSettings2.cameraHandle.getCameraParameters();

		if (params.getZoomRatios() == null) {
			this.zoomRatios = new ArrayList<Integer>();
		} else {
			this.zoomRatios = params.getZoomRatios();

			if (isMotorolaMb525()) {
				this.zoomRatios.remove(this.zoomRatios.size() - 1);
				this.maxZoomFactor = this.zoomRatios.get(this.zoomRatios.size() - 1) / 100f;
			} else {
				this.maxZoomFactor = this.zoomRatios.get(params.getMaxZoom()) / 100f;
			}
		}
	}

	/**
	 * -90 becomes 270, and anything still not a right angle is ignored. With isRotatePictures and
	 * not isMotorolaXt the angle goes through correctRotation, otherwise it is 0. The parameters
	 * are pushed only when shouldUseCompat holds.
	 */
	public void setRotation(int rotation) {
		if (rotation < 0) rotation += 360;
		if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) return;

		if (isRotatePictures() && !isMotorolaXt()) {
			rotation = correctRotation(rotation);
		} else {
			rotation = 0;
		}

		try {
			CameraParameters2 params = cameraHandle.getCameraParameters();

			params.setRotation(rotation);
			if (CameraInterface.shouldUseCompat(appContext)) {
				cameraHandle.setCameraParameters(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The removal is pushed only when shouldUseCompat holds.
	 */
	public void clearGpsData() {
		CameraParameters2 params = cameraHandle.getCameraParameters();

		params.removeGpsData();

		if (CameraInterface.shouldUseCompat(appContext)) {
			cameraHandle.setCameraParameters(params);
		}
	}

	/**
	 * Out-of-range values are ignored; currentSaturation follows only when the push succeeds.
	 */
	public void setSaturation(int saturation) {
		if (saturation > this.maxSaturation || saturation < this.minSaturation) return;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		try {
			params.set("saturation", saturation);
			cameraHandle.setCameraParameters(params);
			this.currentSaturation = saturation;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getMaxSaturation() {
		return this.maxSaturation;
	}

	/**
	 * Resets each contrast key present to its default; if that push fails, the keys are removed
	 * and the push retried.
	 */
	public void resetContrast() {
		CameraParameters2 params = cameraHandle.getCameraParameters();

		try {
			if (params.get("contrast") != null) {
				params.set("contrast", this.defaultContrast);
			}
			if (params.get("nv-contrast") != null) {
				params.set("nv-contrast", nvContrastValues[2]);
			}
			if (params.get("mot-contrast") != null) {
				params.set("mot-contrast", motContrastValues[2]);
			}
			cameraHandle.setCameraParameters(params);
			this.currentContrast = this.defaultContrast;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				params.remove("contrast");
				params.remove("nv-contrast");
				params.remove("mot-contrast");
				cameraHandle.setCameraParameters(params);
				this.currentContrast = this.defaultContrast;
			} catch (Exception g) {
				g.printStackTrace();
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key == null) return;
		if (key.equals(CameraSettings2.prefixKey("image_resolution"))) {
			this.selectPictureSizeIndex(Integer.valueOf(sharedPreferences.getString(prefixKey("image_resolution"), "-1")));
		}

		if (key.equals("antibanding")) {
			this.setAntibanding(Integer.valueOf(sharedPreferences.getString("antibanding", "0")));
		}
	}

	public int getMaxSharpness() {
		return this.maxSharpness;
	}

	/**
	 * Same two-step reset as resetContrast for the "saturation" key.
	 */
	public void resetSaturation() {
		CameraParameters2 params = cameraHandle.getCameraParameters();

		try {
			params.set("saturation", this.defaultSaturation);
			cameraHandle.setCameraParameters(params);
			this.currentSaturation = this.defaultSaturation;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				params.remove("saturation");
				cameraHandle.setCameraParameters(params);
				this.currentSaturation = this.defaultSaturation;
			} catch (Exception g) {
				g.printStackTrace();
			}
		}
	}

	public void setSceneMode(String sceneMode) {
		if (this.hasSceneModes()) {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			params.setSceneMode(sceneMode);
			cameraHandle.setCameraParameters(params);
		}
	}

	public float getMaxZoomFactor() {
		return maxZoomFactor;
	}

	/**
	 * Read, add one, store; apply updates the in-memory value at once, so the next read sees it.
	 */
	public void incrementDscNumber() {
		this.setDscNumber(this.getDscNumber() + 1);
	}

	/**
	 * Same two-step reset for the "sharpness" key.
	 */
	public void resetSharpness() {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		try {
			params.set("sharpness", this.defaultSharpness);
			cameraHandle.setCameraParameters(params);
			this.currentSharpness = this.defaultSharpness;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				params.remove("sharpness");
				cameraHandle.setCameraParameters(params);
				this.currentSharpness = this.defaultSharpness;
			} catch (Exception g) {
				g.printStackTrace();
			}
		}
	}

	public void setRotationDegrees(int rotationDegrees) {
		this.rotationDegrees = rotationDegrees;
	}

	public int getEmbedMetadata() {
		return Integer.parseInt(defaultPrefs.getString("embed_metadata", String.valueOf(0)));
	}

	/**
	 * Per-camera keys go through prefixKey and shared ones do not. Sharpness, saturation and
	 * contrast equal to the device default are removed so a later run keeps the device value. The
	 * exposure time is saved only when one is set, and failures are only logged.
	 */
	public void saveSettings() {
		try {
			SharedPreferences.Editor editor = cameraPrefs.edit();
			editor.putInt(prefixKey("ISO"), currentIso);
			editor.putInt(prefixKey("EV"), exposureCompensation);
			editor.putInt(prefixKey("metering_mode"), meteringMode);
			editor.putInt(prefixKey("brk_num_shots"), bracketShots);
			editor.putInt(prefixKey("brk_stop_index"), bracketStop);
			editor.putString(prefixKey("white_balance"), whiteBalance);
			editor.putInt(prefixKey("focus_mode"), this.getFocusMode());
			editor.putInt(prefixKey("flash_mode"), this.getFlashMode());
			editor.putInt(prefixKey("exposure_mode"), exposureMode);
			if (this.getSharpness() == this.defaultSharpness) {
				editor.remove(prefixKey("sharpness"));
			} else {
				editor.putInt(prefixKey("sharpness"), this.getSharpness());
			}
			if (this.getSaturation() == this.defaultSaturation) {
				editor.remove(prefixKey("saturation"));
			} else {
				editor.putInt(prefixKey("saturation"), this.getSaturation());
			}
			if (this.getContrast() == this.defaultContrast) {
				editor.remove(prefixKey("contrast"));
			} else {
				editor.putInt(prefixKey("contrast"), this.getContrast());
			}

			editor.putFloat(prefixKey("default_aperture"), (float) defaultAperture);
			editor.putBoolean(prefixKey("image_stabilization"), isStabilizationEnabled());
			editor.putBoolean("burst_mode", isBurstMode());
			editor.putBoolean("tap_to_shoot_enabled", isTapToShoot());
			editor.putInt("touch_focus_ui_x", getTouchFocusX());
			editor.putInt("touch_focus_ui_y", getTouchFocusY());

			if (this.getCurrentExposureTime() != null) {
				editor.putFloat("current_exposure_time_seconds", (float) this.getCurrentExposureTime().seconds);
				editor.putString("current_exposure_time_value", this.getCurrentExposureTime().parameterValue);
			}

			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSharpness(int sharpness) {
		if (sharpness > this.maxSharpness || sharpness < this.minSharpness) return;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		try {
			params.set("sharpness", sharpness);
			cameraHandle.setCameraParameters(params);
			this.currentSharpness = sharpness;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each extra present goes through its normal setter, so unsupported values are dropped and EV
	 * is checked against the current bracket.
	 */
	public void applyIntentSettings(Intent intent) {
		if (intent.hasExtra("com.evbeto.android.corecamera.exposureCompensation")) {
			this.setExposureCompensation(intent.getIntExtra("com.evbeto.android.corecamera.exposureCompensation", 0));
		}
		if (intent.hasExtra("com.evbeto.android.corecamera.iso")) {
			this.setIso(intent.getIntExtra("com.evbeto.android.corecamera.iso", -1));
		}
		if (intent.hasExtra("com.evbeto.android.corecamera.meteringMode")) {
			this.setMeteringMode(intent.getIntExtra("com.evbeto.android.corecamera.meteringMode", 0));
		}
		if (intent.hasExtra("com.evbeto.android.corecamera.focusMode")) {
			this.setFocusMode(intent.getIntExtra("com.evbeto.android.corecamera.focusMode", 0));
		}
		if (intent.hasExtra("com.evbeto.android.corecamera.whiteBalance")) {
			if (intent.getStringExtra("com.evbeto.android.corecamera.whiteBalance") != null) {
				this.setWhiteBalance(intent.getStringExtra("com.evbeto.android.corecamera.whiteBalance"));
			}
		}
		if (intent.hasExtra("com.evbeto.android.corecamera.flashMode")) {
			this.setFlashMode(intent.getIntExtra("com.evbeto.android.corecamera.flashMode", 3));
		}
	}

	/**
	 * Index 0 to 3 into auto, 50hz, 60hz and off; values the device does not list are skipped.
	 */
	public void setAntibanding(int antibandingMode) {
		if (antibandingMode < 0 || antibandingMode > 3) return;

		try {
			CameraParameters2 params = cameraHandle.getCameraParameters();
			final String values[] = { "auto", "50hz", "60hz", "off" };
			if (params.getSupportedAntibanding() == null) return;
			if (!params.getSupportedAntibanding().contains(values[antibandingMode])) return;

			params.setAntibanding(values[antibandingMode]);
			cameraHandle.setCameraParameters(params);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public int getMeteringMode() {
		return this.meteringMode;
	}

	/**
	 * Aperture priority binds "a" to the aperture's parameter value; without its commands nothing
	 * happens.
	 */
	public void setAperture(Aperture2 aperture) {
		if (aperturePriorityCommands == null) return;

		CameraParameters2 params = cameraHandle.getCameraParameters();
		Map<String, String> np = new HashMap<String, String>();
		np.put("a", aperture.parameterValue);
		aperturePriorityCommands.apply(params, np);
		try {
			cameraHandle.setCameraParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.currentAperture = aperture;
	}

	/**
	 * Nearest value, ties going to the earlier entry: 100, 200 and 400 with 300 gives 200. An
	 * empty list throws on get(0).
	 */
	public int findClosestIso(List<Integer> supportedIsos, int iso) {
		int closestIso = supportedIsos.get(0);
		int minDifference = 99999;
		for (int supportedIso : supportedIsos) {
			int difference = Math.abs(supportedIso - iso);
			if (difference < minDifference) {
				closestIso = supportedIso;
				minDifference = difference;
			}
		}
		return closestIso;
	}

	public int getMinContrast() {
		return this.minContrast;
	}

	public void toggleTouchAe() {
		if (!this.isTouchAeSupported()) return;

		this.focusHelper.setAutoExposureLocked(!this.touchAeEnabled);

		this.focusHelper.setAutoExposureLocked(this.touchAeEnabled);
	}

	public void setTapToShoot(boolean tapToShoot) {
		this.tapToShoot = tapToShoot;
		settingListener.onSettingChanged("tap_to_shoot_enabled", tapToShoot);
	}

	public int getBracketShots() {
		return bracketShots;
	}

	public int getExposureCompMin() {
		return exposureCompMin == 0 ? -4 : exposureCompMin;
	}

	/**
	 * Uses focusHelper's auto-exposure lock; without support the flag and listener stay as they
	 * were.
	 */
	public void setTouchAe(boolean enabled) {
		if (!this.isTouchAeSupported()) return;
		this.focusHelper.setAutoExposureLocked(enabled);
		this.touchAeEnabled = enabled;
		aeLockListener.onAeLockChanged(enabled);
	}

	/**
	 * Mirrors the point on a reversed display with isFacingChoice8, builds a w × h box around it
	 * and slides it back inside the view without resizing. A tap at 990,250 in a 1000x500 view
	 * with a 100x100 box gives 940..1040, which overshoots by 40 and becomes 900..1000.
	 */
	public void updateTouchFocus(int x, int y, int w, int h, int vw, int vh) {
		Log.d("CameraSettingsClass", "updateTouchFocus x=" + x + " y=" + y);
		if (DisplayOrientation.isReversed() && CameraInterface.isFacingChoice8()) {
			x = vw - x;
			y = vh - y;
		}

		CameraSize s = new CameraSize(vw, vh);

		Rect bounds = new Rect(x - w / 2, y - h / 2, x + w / 2, y + h / 2);

		// manage boundaries

		int xOffset = 0;
		if (bounds.left < 0) {
			xOffset = -bounds.left;
		} else if (bounds.right > s.width) {
			xOffset = s.width - bounds.right;
		}
		int yOffset = 0;
		if (bounds.top < 0) {
			yOffset = -bounds.top;
		} else if (bounds.bottom > s.height) {
			yOffset = s.height - bounds.bottom;
		}
		bounds.offset(xOffset, yOffset);

		Log.d("CameraSettingsClass", "determined focus rect as " + bounds);

		if (CameraUtils.isIceCreamSandwichOrLater()) {
			if (this.focusHelper != null) {

				// Converts from view coordinates to camera area coordinates

				Rect touchRect = new Rect();
				// Maps view pixels to an area space from -maxAreaWeight to +maxAreaWeight as x /
				// width × 2W - W; in the example, left 900 becomes 0.8W and right 1000 becomes W.
				touchRect.right = (int) ((float) bounds.right / (float) s.width * 2f * CameraFocusController.maxAreaWeight);
				touchRect.left = (int) ((float) bounds.left / (float) s.width * 2f * CameraFocusController.maxAreaWeight);
				touchRect.top = (int) ((float) bounds.top / (float) s.height * 2f * CameraFocusController.maxAreaWeight);
				touchRect.bottom = (int) ((float) bounds.bottom / (float) s.height * 2f * CameraFocusController.maxAreaWeight);
				touchRect.offset(-CameraFocusController.maxAreaWeight, -CameraFocusController.maxAreaWeight);

				Log.d("CameraSettingsClass", "determined a4 focus rect as " + touchRect);

				this.focusHelper.setFocusArea(touchRect);
			}
		} else {
			// Older versions get the same mapping onto -1..1 as floats. Area keys take
			// "1,left,top,width,height", point keys the box centre in view pixels.
			CameraParameters2 params = cameraHandle.getCameraParameters();

			RectF r = new RectF(bounds);
			r.right = ((float) bounds.right / (float) s.width * 2f);
			r.left = ((float) bounds.left / (float) s.width * 2f);
			r.top = ((float) bounds.top / (float) s.height * 2f);
			r.bottom = ((float) bounds.bottom / (float) s.height * 2f);
			r.offset(-1, -1);

			String key = "touch-autofocus";
			boolean useArea = false;
			// Key order: nv areas, mot areas, touch-focus, touch-af, touch-autofocus, and
			// touch-focus again when none exists.
			if (params.get("nv-max-areas-to-focus") != null) {
				key = "nv-areas-to-focus";
				useArea = true;
			} else if (params.get("mot-max-areas-to-focus") != null) {
				key = "mot-areas-to-focus";
				useArea = true;
			} else if (params.get("touch-focus") != null) {
				key = "touch-focus";
			} else if (params.get("touch-af") != null) {
				key = "touch-af";
				Log.e("CameraSettingsClass", "Touch-to-focus enabled with touch-af.");
			} else if (params.get("touch-autofocus") != null) {
				key = "touch-autofocus";
				Log.e("CameraSettingsClass", "Touch-to-focus enabled with touch-autofocus.");
			} else {
				key = "touch-focus";
				Log.e("CameraSettingsClass", "Touch-to-focus enabled, but no supported property found.");
			}

			if (useArea) {
				params.set(key, String.format("1,%f,%f,%f,%f", r.left, r.top, r.width(), r.height()));
			} else {
				params.set(key, bounds.centerX() + "," + bounds.centerY());
			}

			try {
				cameraHandle.setCameraParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getBracketStop() {
		return this.bracketStop;
	}

	/**
	 * A fixed 100 for the two listed models; otherwise the smallest listed value, or 0 when the
	 * list is empty.
	 */
	public int getMinIso() {
		if (CameraSettings2.isSamsungGalaxyS3() || CameraSettings2.isSamsungN7100()) {
			return 100;
		} else {
			int minIso = Integer.MAX_VALUE;

			if (supportedIsoList != null) {
				if (supportedIsoList.size() > 0) {
					for (int iso:supportedIsoList) {
						if (iso < minIso) {
							minIso = iso;
						}
					}
				}
			}

			if (minIso == Integer.MAX_VALUE) {
				return 0;
			}
			return minIso;
		}
	}

	public boolean isTouchAeSupported() {
		if (CameraUtils.isIceCreamSandwichOrLater() && this.focusHelper != null) {
			return this.focusHelper.isAutoExposureLockAvailable();
		}
		return false;
	}

	public void toggleTouchAf() {
		if (!this.isTouchAfSupported()) return;

		this.focusHelper.setAutoWhiteBalanceLocked(!this.touchAfEnabled);

		this.focusHelper.setAutoWhiteBalanceLocked(this.touchAfEnabled);
	}

	public void setTouchFocusPosition(int screenX, int screenY) {
		this.touchFocusX = screenX;
		this.touchFocusY = screenY;
	}

	public int getMinSaturation() {
		return this.minSaturation;
	}

	public boolean isTouchAfSupported() {
		if (CameraUtils.isIceCreamSandwichOrLater() && this.focusHelper != null) {
			return this.focusHelper.isAutoWhiteBalanceLockAvailable();
		}
		return false;
	}

	/**
	 * Uses focusHelper's auto-white-balance lock; without support the flag and listener stay as
	 * they were.
	 */
	public void setTouchAf(boolean enabled) {
		if (!this.isTouchAfSupported()) return;
		this.focusHelper.setAutoWhiteBalanceLocked(enabled);
		this.touchAfEnabled = enabled;
		afLockListener.onAfLockChanged(enabled);
	}

	/**
	 * Same clamp and mapping as updateTouchFocus, but against the current preview size and sent as
	 * a metering area; does nothing without metering areas.
	 */
	public void updateFaceFocus(int x, int y, int w, int h) {
		if (CameraUtils.isIceCreamSandwichOrLater()) {
			if (this.focusHelper != null && this.focusHelper.getMaxMeteringAreaCount() > 0) {
				CameraSize s = this.getPreviewSize2();

				Rect bounds = new Rect(x - w / 2, y - h / 2, x + w / 2, y + h / 2);

				// manage boundaries

				int xOffset = 0;
				if (bounds.left < 0) {
					xOffset = -bounds.left;
				} else if (bounds.right > s.width) {
					xOffset = s.width - bounds.right;
				}
				int yOffset = 0;
				if (bounds.top < 0) {
					yOffset = -bounds.top;
				} else if (bounds.bottom > s.height) {
					yOffset = s.height - bounds.bottom;
				}
				bounds.offset(xOffset, yOffset);

				// Convert preview bounds to camera area coordinates

				Rect touchRect = new Rect();
				touchRect.right = (int) ((float) bounds.right / (float) s.width * 2f * CameraFocusController.maxAreaWeight);
				touchRect.left = (int) ((float) bounds.left / (float) s.width * 2f * CameraFocusController.maxAreaWeight);
				touchRect.top = (int) ((float) bounds.top / (float) s.height * 2f * CameraFocusController.maxAreaWeight);
				touchRect.bottom = (int) ((float) bounds.bottom / (float) s.height * 2f * CameraFocusController.maxAreaWeight);
				touchRect.offset(-CameraFocusController.maxAreaWeight, -CameraFocusController.maxAreaWeight);

				this.focusHelper.setMeteringArea(touchRect);
			}
		}
	}

	public int getMinSharpness() {
		return minSharpness;
	}

	/**
	 * True for models matched by the four checks and for the isFacingChoice9 camera; otherwise the
	 * caller's default.
	 */
	public boolean isAutoFocusAllowed(boolean def) {
		if (isHtcOneV() || isNexus5() || CameraInterface.isHuaweiNexus6p() || CameraInterface.isSonyXperia()) {
			return true;
		}

		if (CameraInterface.isFacingChoice9()) {
			return true;
		}

		return def;
	}

	/**
	 * Odd counts only, and the bracket must fit the EV range with the current stop: EV 3, stop 1
	 * and range -4..4 allow 3 shots (2..4) but not 5 (1..5).
	 */
	public boolean setBracketShots(int shots) {
		if (shots != 1 && shots != 3 && shots != 5 && shots != 7) return false;
		if (!(exposureCompensation - ((shots - 1) / 2) * bracketStop >= this.getExposureCompMin() && (exposureCompensation + ((shots - 1) / 2) * bracketStop) <= this.getExposureCompMax())) return false;
		bracketShots = shots;
		return true;
	}

	/**
	 * Unsupported values are dropped, so whiteBalance always holds an applied mode or the initial
	 * "auto".
	 */
	public void setWhiteBalance(String wb) {
		CameraParameters2 params = cameraHandle.getCameraParameters();
		if (params.getSupportedWhiteBalance() == null) {
			return;
		}

		if (!params.getSupportedWhiteBalance().contains(wb)) {
			return;
		}

		params.setWhiteBalance(wb);
		cameraHandle.setCameraParameters(params);
		whiteBalance = wb;
	}

	/**
	 * A stored "1" selects 1000 ms; any other value gives 500 ms.
	 */
	public int getBracketPauseDuration() {
		final int duration = Integer.valueOf(defaultPrefs.getString("pref_brk_pause_duration", "0"));
		return duration != 1 ? 500 : 1000;
	}

	/**
	 * Wraps only once, so inputs must lie in -360..719; correctRotation's sums from angles 0 to
	 * 270 stay inside.
	 */
	private int normalizeAngle(int angle) {
		if (angle < 0) {
			return angle + 360;
		} else if (angle >= 360) {
			return angle - 360;
		} else {
			return angle;
		}
	}

	public boolean isBracketing() {
		return this.getBracketShots() > 1 && this.getBracketStop() > 0;
	}

	/**
	 * 0 is always accepted; otherwise the bracket with the current shot count must fit, so 5 shots
	 * at EV 0 with range -4..4 allow stop 2 but not stop 3.
	 */
	public boolean setBracketStop(int stop) {
		if (stop < 0) {
			return false;
		}
		if (stop == 0 || (exposureCompensation - ((bracketShots - 1) / 2) * stop >= this.getExposureCompMin() && (exposureCompensation + ((bracketShots - 1) / 2) * stop <= this.getExposureCompMax()))) {
			bracketStop = stop;
			return true;
		} else {
			return false;
		}
	}

	public boolean selectPreviousWhiteBalance() {
		return cycleWhiteBalance(false);
	}

	public interface FocusLockListener {
		void onFocusLockChanged(boolean enabled);
	}

	public interface PictureSizeListener {
		void onPictureSizeChanged(int width, int height);
	}

	/**
	 * The path is the preference key as saved, such as "burst_mode" or the prefixed
	 * image_stabilization key.
	 */
	public interface SettingListener {
		void onSettingChanged(String path, boolean enabled);
	}

	public interface AeLockListener {
		void onAeLockChanged(boolean enabled);
	}

	public interface AfLockListener {
		void onAfLockChanged(boolean enabled);
	}
}
