/*
 * Supplies the manufacturer and model from android.os.Build, and lists and opens files in the
 * app's assets under models. listModelFiles gives the names that openModelFile accepts. Both turn
 * an IOException into an empty array or a null stream.
 */
package com.evbeto.android.cameraengine;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

public class AndroidDeviceModelSource implements DeviceModelSource{
    private Context context;

    public AndroidDeviceModelSource(Context context){
        this.context = context;
    }
    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String[] listModelFiles() {
        try {
            String[] result = context.getResources().getAssets().list("models");
            // AssetManager.list can return null, so callers always get an array, empty when
            // nothing is listed.
            return result != null ? result : new String[0];
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    @Override
    public InputStream openModelFile( String filename) {
        try {
            return context.getResources().getAssets().open("models/" + filename);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers must check for null before reading.
            return null;
        }
    }
}
