/*
 * Runs one of five shooting loops on a new background Thread, chosen by the constructor's mode.
 * Each loop sets focus request 1 and then, for every step, changes one camera setting and posts
 * activity.shoot() to the UI thread. It then polls every 500 ms until getAppSettings().isEnabled()
 * is true before taking the next step. At the end it sets focus request 0 and shows a dialog. Mode
 * 1 steps zoom, 2 aperture, 3 exposure time, 4 exposure compensation and 5 raw ISO parameter
 * pairs.
 */
package app.camera3;

import android.app.AlertDialog;

import app.camera.CameraParameters2;

import com.evbeto.android.camera3.CameraActivity;

import com.evbeto.android.corecamera.CameraSettings2;

import exposure.Aperture2;

import exposure.ExposureTime2;

public class CaptureSequenceRunner {
    private int mode;
    private CameraActivity activity;

    public CaptureSequenceRunner(int mode, CameraActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    private void showErrorDialog() {
        // Called from the worker threads, so the dialog is built inside runOnUiThread. The message
        // is sequenceFinishedMessage, and the button has no listener, so pressing it only closes
        // the dialog.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(CaptureSequenceRunner.this.activity);

                builder.setMessage(StringIds.sequenceFinishedMessage).setPositiveButton(StringIds.positiveButtonLabel, null);

                builder.create().show();

            }
        });
    }

    private void startPresetSweep() {
        new PresetSweepThread().start();
    }

    private void startZoomSweep() {
        new ZoomSweepThread().start();
    }

    private void startExposureSweep() {
        new ExposureSweepThread().start();
    }

    private void startIsoSweep() {
        new IsoSweepThread().start();
    }

    private void startBurstCapture() {
        new BurstCaptureThread().start();

    }

    /**
     * Mode values outside 1 to 5 start nothing.
     */
    public void startSelectedSequence() {
        switch (mode) {
            case 1:
                startBurstCapture();
                break;
            case 2:
                startPresetSweep();
                break;
            case 3:
                startExposureSweep();
                break;
            case 4:
                startZoomSweep();
                break;
            case 5:
                startIsoSweep();
                break;
            default:
                break;
        }
    }

    class IsoSweepThread extends Thread {
        @Override
        public void run() {
            CaptureSequenceRunner.this.activity.setFocusRequest(1);

            // Every key is tried with every value: 6 × 8 = 48 rounds, each taking at least 2.5 s
            // (a 2 s wait plus one 500 ms poll).
            String[] paramKeys = new String[]{"iso", "nv-picture-iso", "mot-picture-iso", "current-iso", "iso-speed", "sony-iso"};

            String[] isoList = new String[]{"100", "400", "ISO100", "ISO400", "iso-100", "iso-400", "0", "2"};

            for (String paramKey : paramKeys) {
                for (String anIsoList : isoList) {
                    CaptureSequenceRunner.this.activity.getCameraController();
                    CameraParameters2 params = CameraSettings2.getCameraHandle().getCameraParameters();
                    try {
                        // A failure in set or setCameraParameters is only printed, and the shot
                        // for that key and value pair is still taken.
                        params.set(paramKey, anIsoList);
                        CaptureSequenceRunner.this.activity.getCameraController();
                        CameraSettings2.getCameraHandle().setCameraParameters(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    CaptureSequenceRunner.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CaptureSequenceRunner.this.activity.shoot();
                        }
                    });
                    // The do-while sleeps before its first check, so at least 500 ms passes after
                    // each posted shot even when isEnabled() is already true. The loop returns
                    // only once isEnabled() reports true.
                    do {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (!CaptureSequenceRunner.this.activity.getAppSettings().isEnabled());
                }
            }
            CaptureSequenceRunner.this.activity.setFocusRequest(0);
            showErrorDialog();
        }
    }

    class ZoomSweepThread extends Thread {
        @Override
        public void run() {
            CaptureSequenceRunner.this.activity.setFocusRequest(1);
            // The bounds are read from the controller again on each iteration. With a range of -2
            // to 2 this gives five shots, at -2, -1, 0, 1 and 2, each after a 2 s wait.
            for (int ev = CaptureSequenceRunner.this.activity.getCameraController().getExposureCompMin(); ev <= CaptureSequenceRunner.this.activity.getCameraController().getExposureCompMax(); ev++) {
                CaptureSequenceRunner.this.activity.getCameraController().setExposureCompensation(ev);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                CaptureSequenceRunner.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CaptureSequenceRunner.this.activity.shoot();
                    }
                });
                do {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!CaptureSequenceRunner.this.activity.getAppSettings().isEnabled());
            }
            CaptureSequenceRunner.this.activity.setFocusRequest(0);
            showErrorDialog();
        }
    }

    class ExposureSweepThread extends Thread {
        @Override
        public void run() {
            CaptureSequenceRunner.this.activity.setFocusRequest(1);
            // 60 rounds: every ExposureTime2 gets the number 1.0 and a label from "0" to "59". The
            // shot is posted straight after the setting, with no 2 s wait.
            for (int i = 0; i < 60; i++) {
                CaptureSequenceRunner.this.activity.getCameraController().setExposureTime3(new ExposureTime2(1.0d, String.valueOf(i)));
                CaptureSequenceRunner.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CaptureSequenceRunner.this.activity.shoot();
                    }
                });
                do {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!CaptureSequenceRunner.this.activity.getAppSettings().isEnabled());
            }
            CaptureSequenceRunner.this.activity.setFocusRequest(0);
            showErrorDialog();
        }
    }

    class PresetSweepThread extends Thread {
        @Override
        public void run() {
            CaptureSequenceRunner.this.activity.setFocusRequest(1);
            // 25 rounds, each with an Aperture2 built from 0.0 and a label from "0" to "24"; again
            // the shot follows the setting with no wait.
            for (int i = 0; i < 25; i++) {
                CaptureSequenceRunner.this.activity.getCameraController().setAperture(new Aperture2(0.0d, String.valueOf(i)));
                CaptureSequenceRunner.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CaptureSequenceRunner.this.activity.shoot();
                    }
                });
                do {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!CaptureSequenceRunner.this.activity.getAppSettings().isEnabled());
            }
            CaptureSequenceRunner.this.activity.setFocusRequest(0);
            showErrorDialog();
        }
    }

    class BurstCaptureThread extends Thread {
        @Override
        public void run() {
            // Without zoom support nothing is shot and the focus request is not touched, but the
            // dialog below still appears.
            if (CaptureSequenceRunner.this.activity.getCameraController().isZoomSupported()) {
                CaptureSequenceRunner.this.activity.setFocusRequest(1);
                CaptureSequenceRunner.this.activity.getCameraController().setZoomRatio(1.0f);
                // The first entry of getApertures() is applied only when scene mode 6 is
                // supported.
                if (CaptureSequenceRunner.this.activity.getCameraController().isSceneModeSupported(6)) {
                    CaptureSequenceRunner.this.activity.getCameraController().setAperture((Aperture2) CaptureSequenceRunner.this.activity.getCameraController().getApertures().first());
                }
                // One shot is taken at each zoom position before zoomIn is tried. If zoomIn
                // succeeds three times and then returns false, four shots are taken: one at 1.0
                // and one after each step.
                do {
                    CaptureSequenceRunner.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CaptureSequenceRunner.this.activity.shoot();
                        }
                    });
                    do {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (!CaptureSequenceRunner.this.activity.getAppSettings().isEnabled());
                } while (CaptureSequenceRunner.this.activity.getCameraController().zoomIn());
                CaptureSequenceRunner.this.activity.setFocusRequest(0);
            }
            showErrorDialog();
        }
    }
}
