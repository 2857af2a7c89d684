/*
 * A serializable record of one capture that DeveloperController writes to a file and
 * PhotoDeveloperService reads back. Its fields are all public, and -1 marks an unset size,
 * quality, exposure or iso.
 */
package com.evbeto.android.camera3;

import java.io.Serializable;

public class PhotoJob implements Serializable {

    public String name = "";
    public String path = "";
    public int width = -1;
    public byte[] rawData = null;
    public byte[] metadata = null;
    public int quality = -1;
    public int rotation = 0;
    public int height = -1;
    public int flags = 0;
    public int mode = 0;
    public int orientation = 0;
    public int exposure = -1;
    public boolean flipped = false;
    public int iso = -1;
    public int extra = 0;


    PhotoJob() {

    }
}
