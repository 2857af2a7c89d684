/*
 * Turns a set of typed parameter keys into one text of name=value pairs, each ending in a
 * semicolon, and passes it to SemCameraKeyLoader.setSamsungParameter for a CameraDevice. Callers
 * get a pre-filled builder from defaults() and override entries with put. They then freeze the
 * text with build and send it with apply. Keys can only be the static ParameterKey constants
 * declared here, and the type argument on each key fixes which value type put accepts.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Only guides lint toward API 26; nothing here checks the running release.
 */
@TargetApi(Build.VERSION_CODES.O)
public class SamsungCameraParameters {

    /**
     * Holds the finished text from build; toString returns it unchanged and apply sends exactly
     * that.
     */
    private String text;

    public static class ParameterBuilder {

        /**
         * LinkedHashMap keeps first-insertion order, so the output follows the order of the first
         * put; putting an existing key again replaces its value but keeps its place.
         */
        private final Map<ParameterKey<?>, Object> entries = new LinkedHashMap<>();

        public synchronized <T> void put(ParameterKey<T> key, T value) {
            entries.put(key, value);
        }

        public synchronized SamsungCameraParameters build() {
            StringBuilder sb = new StringBuilder();
            for (ParameterKey<?> key : entries.keySet()) {
                Object value = entries.get(key);
                // A null value drops the key from the output entirely, which is how the defaults
                // leave device-switching out.
                if (value == null) continue;
                // A Pair is written as first,second after the equals sign, so a Pair of "a" and
                // "b" under device-switching gives device-switching=a,b;.
                if (value instanceof Pair) {
                    sb.append(String.format("%s=%s,%s;", key.getName(),
                            ((Pair) value).first,
                            ((Pair) value).second));
                } else {
                    sb.append(String.format("%s=%s;", key.getName(), Objects.toString(value)));
                }
            }
            return new SamsungCameraParameters(sb.toString());
        }

        /**
         * Private, so defaults() is the only way callers get a builder.
         */
        private ParameterBuilder() {}
    }

    public static class ParameterKey<T> {

        private String name;

        public String getName() {
            return name;
        }

        /**
         * Keys do not override equals or hashCode, so the builder's map matches them by identity;
         * the private constructor limits them to the constants below.
         */
        private ParameterKey(String name) {
            this.name = name;
        }
    }

    public static void apply(CameraDevice device, SamsungCameraParameters params) {
        if (device == null) throw new IllegalArgumentException("device must not be null");
        if (params == null) throw new IllegalArgumentException("parameters must not be null");
        SemCameraKeyLoader.setSamsungParameter(device, params.toString());
    }

    public static ParameterBuilder defaults() {
        return createDefaults();
    }

    public static final ParameterKey<Pair<String, String>> deviceSwitching = new ParameterKey<>("device-switching");
    public static final ParameterKey<String> operationMode = new ParameterKey<>("operation_mode");
    public static final ParameterKey<String> recordingDrMode = new ParameterKey<>("recording_dr_mode");
    public static final ParameterKey<Integer> recordingFps = new ParameterKey<>("recording-fps");
    public static final ParameterKey<Integer> shootingMode = new ParameterKey<>("shootingmode");
    public static final ParameterKey<Integer> ssmShotMode = new ParameterKey<>("ssm_shot_mode");
    public static final ParameterKey<Boolean> swSuperVdis = new ParameterKey<>("sw-super_vdis");
    public static final ParameterKey<Boolean> swVdis = new ParameterKey<>("sw-vdis");
    public static final ParameterKey<Boolean> videoBeautyFace = new ParameterKey<>("video-beautyface");
    public static final ParameterKey<Integer> vtMode = new ParameterKey<>("vtmode");
    public static final ParameterKey<Boolean> factoryTest = new ParameterKey<>("factorytest");
    public static final ParameterKey<Boolean> firstEntrance = new ParameterKey<>("first-entrance");
    public static final ParameterKey<Boolean> samsungCamera = new ParameterKey<>("samsungcamera");

    public static final ParameterKey<Integer> streamType = new ParameterKey<>("stream_type");
    public static final Integer defaultStreamType = 0;

    /**
     * Building these defaults untouched yields
     * first-entrance=false;samsungcamera=false;factorytest=false;shootingmode=0;recording-fps=0;sw-vdis=false;video-beautyface=false;vtmode=0;operation_mode=none;ssm_shot_mode=0;recording_dr_mode=sdr;sw-super_vdis=false;stream_type=0;
     * with device-switching left out because its value is null.
     */
    private static ParameterBuilder createDefaults() {
        final ParameterBuilder parameters = new ParameterBuilder();
        parameters.put(firstEntrance, false);
        parameters.put(samsungCamera, false);
        parameters.put(factoryTest, false);
        parameters.put(shootingMode, 0);
        parameters.put(recordingFps, 0);
        parameters.put(swVdis, false);
        parameters.put(videoBeautyFace, false);
        parameters.put(deviceSwitching, null);
        parameters.put(vtMode, 0);
        parameters.put(operationMode, "none");
        parameters.put(ssmShotMode, 0);
        parameters.put(recordingDrMode, "sdr");
        parameters.put(swSuperVdis, false);
        parameters.put(streamType, defaultStreamType);
        return parameters;
    }

    @Override
    public String toString() {
        return text;
    }

    private SamsungCameraParameters(String text) {
        this.text = text;
    }
}
