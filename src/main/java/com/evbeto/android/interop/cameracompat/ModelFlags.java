/*
 * Answers device-quirk questions by matching the running phone's Build.MANUFACTURER and
 * Build.MODEL against fixed string lists. Each method returns true only when both the maker and
 * the model are found, so a model string reported under an unlisted maker never matches. Both
 * values are lower-cased with Locale.ENGLISH, because a Turkish default locale would turn "I" into
 * a dotless "ı" that no list entry contains. The arrays are rebuilt on every call and no result is
 * cached. @Keep stops code shrinking from removing or renaming these methods.
 */
package com.evbeto.android.interop.cameracompat;

import android.os.Build;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.Locale;

// The manufacturer and model lists must stay sorted, as they are searched with Arrays.binarySearch.
public class ModelFlags {

    /**
     * binarySearch returns the index when found and a negative insertion point otherwise, hence
     * the >= 0 test. Example: "OnePlus" and "ONE A2003" lower-case to "oneplus" and "one a2003",
     * both found, so true; "ONE A2004" gives a negative result and false.
     */
    @Keep
    public static boolean isCamera2StopRepeatingBeforeCapture() {
        return Arrays.binarySearch(new String[] {"oneplus"}, Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)) >= 0 &&
                Arrays.binarySearch(new String[] {"one a2001","one a2003","one a2005"}, Build.MODEL.toLowerCase(Locale.ENGLISH)) >= 0;
    }

    /**
     * Sort order is by char code, so "sm-j7008" comes before "sm-j700f" because '8' sorts before
     * 'f'. A "SM-J700F" from maker "samsung" returns true, but the same model under "google"
     * returns false.
     */
    @Keep
    public static boolean isFrontCompat() {
        return Arrays.binarySearch(new String[] {"asus","nokia","samsung","xiaomi"}, Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)) >= 0 &&
                Arrays.binarySearch(new String[] {"asus_x00rd","nokia 2.1","redmi note 5a","redmi y1","sm-c710f","sm-j7008","sm-j700f","sm-j700h","sm-j700k","sm-j700m","sm-j700p","sm-j700t","sm-j700t1","sm-j7108","sm-j7109","sm-j710f","sm-j710fq","sm-j710gn","sm-j710k","sm-j710mn","sm-j727r4","sm-j727u","sm-j727vpp","sm-j730f","sm-j730fm","sm-j730k","sm-j737a","sm-j737u","sm-j737vpp"}, Build.MODEL.toLowerCase(Locale.ENGLISH)) >= 0;
    }

    /**
     * Digits sort before letters, so "831c" leads the list, and a prefix sorts before its
     * extension, so "htc one_m8" precedes "htc one_m8 dual sim". Models with spaces and
     * parentheses, such as "moto g (5) plus", must match the whole string exactly.
     */
    @Keep
    public static boolean isRearCompat() {
        return Arrays.binarySearch(new String[] {"asus","htc","motorola","nokia","xiaomi"}, Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)) >= 0 &&
                Arrays.binarySearch(new String[] {"831c","asus_x00rd","htc m8d","htc m8e","htc m8w","htc one_m8","htc one_m8 dual sim","htc6525lvw","htc_0p6b","htc_0p6b6","htc_m8x","moto g (4)","moto g (5)","moto g (5) plus","moto g (5s)","moto g (5s) plus","moto g play","moto z (2)","moto z2 play","nokia 2.1","redmi note 5a","redmi y1","xt1563","xt1609","xt1635-01","xt1635-02","xt1635-03","xt1650","xt1650-05","xt1710-02","xt1710-08","xt1710-11","xt1789-05","xt1799-1","xt1799-2"}, Build.MODEL.toLowerCase(Locale.ENGLISH)) >= 0;
    }

    /**
     * Some models appear both with a "samsung-" prefix and without one, because Build.MODEL is
     * matched whole; the prefixed entries come first because 'a' sorts before 's'.
     */
    @Keep
    public static boolean isSamsungCameraSec() {
        return Arrays.binarySearch(new String[] {"samsung"}, Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)) >= 0 &&
                Arrays.binarySearch(new String[] {"samsung-sm-g890a","samsung-sm-g920a","samsung-sm-g920az","samsung-sm-g925a","samsung-sm-g928a","samsung-sm-g930a","samsung-sm-g930az","samsung-sm-g935a","sm-g9200","sm-g9208","sm-g9209","sm-g920f","sm-g920i","sm-g920k","sm-g920l","sm-g920p","sm-g920r4","sm-g920r6","sm-g920r7","sm-g920s","sm-g920t","sm-g920t1","sm-g920v","sm-g920w8","sm-g920x","sm-g9250","sm-g925i","sm-g925k","sm-g925p","sm-g925r4","sm-g925r6","sm-g925r7","sm-g925s","sm-g925t","sm-g925v","sm-g925w8","sm-g925x","sm-g9280","sm-g9287c","sm-g928c","sm-g928g","sm-g928i","sm-g928k","sm-g928l","sm-g928n0","sm-g928p","sm-g928r4","sm-g928s","sm-g928t","sm-g928v","sm-g928w8","sm-g928x","sm-g9300","sm-g9308","sm-g930f","sm-g930k","sm-g930l","sm-g930p","sm-g930r4","sm-g930r6","sm-g930r7","sm-g930s","sm-g930t","sm-g930t1","sm-g930u","sm-g930v","sm-g930vc","sm-g930vl","sm-g930w8","sm-g930x","sm-g9350","sm-g935f","sm-g935k","sm-g935l","sm-g935p","sm-g935r4","sm-g935s","sm-g935t","sm-g935u","sm-g935v","sm-g935vc","sm-g935w8","sm-g935x","sm-s906l","sm-s907vl"}, Build.MODEL.toLowerCase(Locale.ENGLISH)) >= 0;
    }

    /**
     * Each model here also appears in isSamsungCameraSec's list, so whenever this returns true
     * that method returns true as well.
     */
    @Keep
    public static boolean isSamsungCameraSecCurrentSet() {
        return Arrays.binarySearch(new String[] {"samsung"}, Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)) >= 0 &&
                Arrays.binarySearch(new String[] {"samsung-sm-g930a","samsung-sm-g930az","samsung-sm-g935a","sm-g9300","sm-g9308","sm-g930f","sm-g930k","sm-g930l","sm-g930p","sm-g930r4","sm-g930r6","sm-g930r7","sm-g930s","sm-g930t","sm-g930t1","sm-g930u","sm-g930v","sm-g930vc","sm-g930vl","sm-g930w8","sm-g930x","sm-g9350","sm-g935f","sm-g935k","sm-g935l","sm-g935p","sm-g935r4","sm-g935s","sm-g935t","sm-g935u","sm-g935v","sm-g935vc","sm-g935w8","sm-g935x"}, Build.MODEL.toLowerCase(Locale.ENGLISH)) >= 0;
    }

    /**
     * Its thirteen models are the same as isSamsungCameraSem's, so both return the same answer;
     * editing one list does not change the other.
     */
    @Keep
    public static boolean isSamsungCameraSecLiveFocusAreaCallback() {
        return Arrays.binarySearch(new String[] {"samsung"}, Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)) >= 0 &&
                Arrays.binarySearch(new String[] {"sm-g9500","sm-g9508","sm-g950f","sm-g950n","sm-g950u","sm-g950u1","sm-g950w","sm-g9550","sm-g955f","sm-g955n","sm-g955u","sm-g955u1","sm-g955w"}, Build.MODEL.toLowerCase(Locale.ENGLISH)) >= 0;
    }

    @Keep
    public static boolean isSamsungCameraSem() {
        return Arrays.binarySearch(new String[] {"samsung"}, Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)) >= 0 &&
                Arrays.binarySearch(new String[] {"sm-g9500","sm-g9508","sm-g950f","sm-g950n","sm-g950u","sm-g950u1","sm-g950w","sm-g9550","sm-g955f","sm-g955n","sm-g955u","sm-g955u1","sm-g955w"}, Build.MODEL.toLowerCase(Locale.ENGLISH)) >= 0;
    }

    /**
     * Shares the g890, g920, g925, g928, s906l and s907vl entries with isSamsungCameraSec, adds
     * the n920 series, and has no g930 or g935 models.
     */
    @Keep
    public static boolean isSamsungUnableLiveMetering() {
        return Arrays.binarySearch(new String[] {"samsung"}, Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)) >= 0 &&
                Arrays.binarySearch(new String[] {"samsung-sm-g890a","samsung-sm-g920a","samsung-sm-g920az","samsung-sm-g925a","samsung-sm-g928a","samsung-sm-n920a","sm-g9200","sm-g9208","sm-g9209","sm-g920f","sm-g920i","sm-g920k","sm-g920l","sm-g920p","sm-g920r4","sm-g920r6","sm-g920r7","sm-g920s","sm-g920t","sm-g920t1","sm-g920v","sm-g920w8","sm-g920x","sm-g9250","sm-g925i","sm-g925k","sm-g925p","sm-g925r4","sm-g925r6","sm-g925r7","sm-g925s","sm-g925t","sm-g925v","sm-g925w8","sm-g925x","sm-g9280","sm-g9287c","sm-g928c","sm-g928g","sm-g928i","sm-g928k","sm-g928l","sm-g928n0","sm-g928p","sm-g928r4","sm-g928s","sm-g928t","sm-g928v","sm-g928w8","sm-g928x","sm-n9200","sm-n9208","sm-n920c","sm-n920f","sm-n920g","sm-n920i","sm-n920k","sm-n920l","sm-n920p","sm-n920r4","sm-n920r6","sm-n920r7","sm-n920s","sm-n920t","sm-n920v","sm-n920w8","sm-n920x","sm-s906l","sm-s907vl"}, Build.MODEL.toLowerCase(Locale.ENGLISH)) >= 0;
    }

}
