/*
 * Mutable holder for one camera's description that implements the app.camera.api.CameraInfo
 * getters and adds a setter for each field. CameraInfo$$Parcelable reads and writes these private
 * fields by their string names and builds instances through the implicit no-argument constructor,
 * so renaming a field or adding a constructor with arguments breaks parcel round trips.
 */
package com.evbeto.android.interop.cameracompat;

public class CameraInfo implements app.camera.api.CameraInfo {

    /**
     * Until a setter runs, each field keeps the Java default: 0 or 0f for numbers, null for id and
     * type.
     */
    private float focalLength;
    private String id;
    private int index;
    private int orientation;
    private int priority;
    private int sensorOrientation;
    private String type;

    @Override
    public float getFocalLength() {
        return focalLength;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getSensorOrientation() {
        return sensorOrientation;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setFocalLength(float focalLength) {
        this.focalLength = focalLength;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSensorOrientation(int sensorOrientation) {
        this.sensorOrientation = sensorOrientation;
    }

    public void setType(String type) {
        this.type = type;
    }

}
