/*
 * Adds raw-capture settings to the legacy camera parameters under three string keys. The
 * compression and capture keys are read and written through two local boolean fields. The
 * supported key always reads as enabled, and any other key goes to the superclass. Each accessor
 * first maps the key to a small code, then switches on that code.
 */
package camera.raw;

import app.camera.api.RawCaptureSupport;

import app.camera.legacy.SecCameraParameters;

public class RawCameraParameters extends SecCameraParameters implements RawCaptureSupport {
    /**
     * Local state only: changing these flags does not pass the key on to the superclass.
     */
    private boolean rawCapture = false;
    private boolean rawCompression = false;

    @Override
    public String get(String key) {
        char c;
        // These codes are local to this method; 65535 marks an unknown key and routes it to
        // super.get.
        switch(key) {
            case "camera2-raw-compression":
                c = 1;
                break;
            case "camera2-raw-capture":
                c = 2;
                break;
            case "camera2-raw-supported":
                c = 3;
                break;
            default:
                c = 65535;
                break;
        }

        String b;
        // Flags come back as "1" or "0": after set("camera2-raw-capture", "1"), get on that key
        // returns "1".
        switch(c) {
            case 1:
                if (this.isRawCompression()) {
                    b = "1";
                } else {
                    b = "0";
                }

                return b;
            case 2:
                if (this.getRawCapture()) {
                    b = "1";
                } else {
                    b = "0";
                }

                return b;
            case 3:
                return "1";
            default:
                return super.get(key);
        }
    }

    @Override
    public int getInt(String key) {
        char c;
        switch(key) {
            case "camera2-raw-compression":
                c = 1;
                break;
            case "camera2-raw-capture":
                c = 2;
                break;
            case "camera2-raw-supported":
                c = 3;
                break;
            default:
                c = 65535;
                break;
        }

        boolean b;
        // Same mapping as get but numeric: true gives 1, false gives 0, and raw support always
        // gives 1.
        switch(c) {
            case 1:
                b = this.isRawCompression();
                break;
            case 2:
                b = this.getRawCapture();
                break;
            case 3:
                b = true;
                break;
            default:
                return super.getInt(key);
        }

        return b ? 1:0;
    }

    @Override
    public boolean isRawCaptureSupported() {
        return true;
    }

    @Override
    public boolean getRawCapture() {
        return this.rawCapture;
    }

    public boolean isRawCompression() {
        return this.rawCompression;
    }

    public void setRawCapture(boolean b) {
        this.rawCapture = b;
    }

    public void setRawCompression(boolean b) {
        this.rawCompression = b;
    }

    @Override
    public void set(String key, String value) {
        char c;
        // Only the compression and capture keys are intercepted; setting "camera2-raw-supported"
        // goes to the superclass and does not change what get reports for it.
        switch(key) {
            case "camera2-raw-compression":
                c = 1;
                break;
            case "camera2-raw-capture":
                c = 0;
                break;
            default:
                c = 65535;
                break;
        }

        switch(c) {
            case 0:
                // Only the exact string "1" enables the flag; "true" or "01" turn it off.
                this.setRawCapture(value.equals("1"));
                break;
            case 1:
                this.setRawCompression(value.equals("1"));
                break;
            default:
                super.set(key, value);
        }

    }

    @Override
    public void set(String key, int value) {
        char c;
        switch(key) {
            case "camera2-raw-compression":
                c = 1;
                break;
            case "camera2-raw-capture":
                c = 0;
                break;
            default:
                c = 65535;
                break;
        }

        boolean b;
        switch(c) {
            case 0:
                // Only the value 1 enables the flag; 2 or -1 turn it off, as in the string form.
                b = value == 1;
                this.setRawCapture(b);
                break;
            case 1:
                b = value == 1;
                this.setRawCompression(b);
                break;
            default:
                super.set(key, value);
        }

    }
}
