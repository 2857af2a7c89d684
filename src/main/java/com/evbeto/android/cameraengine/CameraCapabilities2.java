/*
 * Read-only description of what one camera can do: mode checks keyed by int codes, numeric bounds
 * and defaults, lists of supported values, identity and facing, zoom and view angle, and
 * CommandSequence objects for driving the camera. Callers query it before choosing values to
 * apply; none of its methods change the camera.
 */
package com.evbeto.android.cameraengine;

import com.evbeto.android.cameraengine.internal.CommandSequence;
import com.evbeto.android.cameraengine.structures.ExposureTimes;
import com.evbeto.android.cameraengine.structures.FloatRange;
import com.evbeto.android.interop.cameracompat.Size;

import java.util.List;

public interface CameraCapabilities2{

    /**
     * Shared constant of nine ascending ISO steps from 50 to 10000, the same for every
     * implementation regardless of the camera's getIsoMin and getIsoMax.
     */
    public static final int[] ISO_VALUES = {50,100,200,400,800,1600,3200,6400,10000};

    /* ----------------------------------------------------------------------------------------------------
     *  Capability flags
     * ----------------------------------------------------------------------------------------------------*/
    public boolean isTouchMeteringSupported();
    /**
     * Each mode check takes one int mode code and answers for that code alone, so supporting
     * several modes means several calls.
     */
    public boolean isFocusModeSupported(int mode);
    public boolean isExposureModeSupported(int mode);
    public boolean isWhiteBalanceModeSupported(int mode);

    public boolean isColorChannelModeSupported(int mode);

    public boolean isManualFocusSupported();
    public boolean isAutoExposureLockSupported();
    public boolean isAutoWhiteBalanceLockSupported();
    public boolean isFaceDetectionSupported();
    public boolean hasExposureCompensationBugNote3();
    public boolean isFlashModeSupported(int mode);

    /**
     * The numeric getters below come as min and max bounds, some with a default, and a value is
     * only meaningful between its pair.
     */
    public boolean isRawCaptureSupported();
    public int getIsoMin();
    public int getIsoMax();
    public int getContrastMin();
    public int getContrastMax();
    public int getContrastDefault();
    public int getContrastFamily();
    public int getSharpnessMin();
    public int getSharpnessMax();
    public int getSharpnessDefault();
    public int getSaturationMin();
    public int getSaturationMax();
    public int getSaturationDefault();

    public float getFocalLength();


    /* ----------------------------------------------------------------------------------------------------
     *  Supported values
     * ----------------------------------------------------------------------------------------------------*/
    public long[] getSupportedExposureTimes();
    /**
     * These return discrete choices as arrays or lists, as opposed to the continuous bounds
     * further down.
     */
    public ExposureTimes getSupportedExposureValues();
    public List<Integer> getSupportedZoomRatios();
    public List<Size> getSupportedPictureSizes();
    public List<Size> getSupportedPreviewSizes();
    public List<Integer> getSupportedIsoValues();
    /**
     * Manual focus is given as a float range rather than a list of steps.
     */
    public FloatRange getManualFocusRange();

    /* ----------------------------------------------------------------------------------------------------
     *  Supported ranges
     * ----------------------------------------------------------------------------------------------------*/
    public int getExposureCompensationMin();
    /**
     * Exposure compensation is bounded by int values, with the step size returned separately as a
     * float.
     */
    public int getExposureCompensationMax();
    public float getExposureCompensationStep();

    public int getWhiteBalanceTemperatureMin();
    public int getWhiteBalanceTemperatureMax();

    /**
     * The largest zoom ratio is a float, while getSupportedZoomRatios lists integers.
     */
    public float getZoomMaxRatio();
    public Size getJpegThumbnailSizeMax();



    /* ----------------------------------------------------------------------------------------------------
     *  Orientation and camera ids
     * ----------------------------------------------------------------------------------------------------*/
    public boolean isCameraDirectionFront();
    /**
     * The camera id is a string, not an int index.
     */
    public String getCameraId();


    /* ----------------------------------------------------------------------------------------------------
     *  Zoom settings
     * ----------------------------------------------------------------------------------------------------*/
    public boolean isZoomSupported();
    /**
     * Only meaningful when isZoomSupported is true.
     */
    public boolean isZoomOptical();
    
    public float getHorizontalViewAngle();

    
/* ----------------------------------------------------------------------------------------------------
 *  Commands for programmatic control of the camera
 * ----------------------------------------------------------------------------------------------------*/
    public CommandSequence getZoomInCommands();
    /**
     * Each getter returns a CommandSequence to run for that action, and zoom is split into
     * separate in, out and stop sequences.
     */
    public CommandSequence getZoomOutCommands();
    public CommandSequence getZoomStopCommands();
    public CommandSequence getManualFocusCommands();
    public CommandSequence getManualIsoCommands();
    public CommandSequence getIsoAutoCommands();
    public CommandSequence getWhiteBalanceCustomCommands();

    /**
     * One sequence per mode: program, manual, speed and aperture.
     */
    public CommandSequence getModeProgramCommands();
    public CommandSequence getModeManualCommands();
    public CommandSequence getModeSpeedCommands();
    public CommandSequence getModeApertureCommands();

    public boolean isSceneSupported();
    public boolean isFocusSupported();
    public boolean isIsoSupported();
    /**
     * Checks one given ISO value, separately from the getIsoMin and getIsoMax bounds.
     */
    public boolean isIsoPreset(int iso);
    public boolean isFlashSupported();
    public boolean isWhiteBalanceSupported();
    /**
     * The family getters return int codes, not counts or values.
     */
    public int getIsoValuesTypeFamily();
    public int getMeteringFamily();
    public int getIsoFamily();
    public int getIsoValuesFamily();
    public int getStabilizationFamily();

}
