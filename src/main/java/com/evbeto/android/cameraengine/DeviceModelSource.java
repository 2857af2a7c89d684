/*
 * Source of the device's manufacturer and model names and of named model files that can be listed
 * and opened as streams.
 */
package com.evbeto.android.cameraengine;

import java.io.InputStream;

public interface DeviceModelSource {
    String getManufacturer();
    String getModel();

    String[] listModelFiles();
    InputStream openModelFile(String filename);
    }
