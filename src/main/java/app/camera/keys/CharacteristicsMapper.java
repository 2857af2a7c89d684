/*
 * Turns a camera2 CameraCharacteristics object into a CameraInfo by passing each key and value
 * through MetadataParser.createNode and adding the resulting entries to its capability list. It
 * also offers a Size conversion that accepts null, which MetadataParser uses for Size arrays.
 */
package app.camera.keys;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.util.Size;

import app.camera.params.CameraInfo;
import app.camera.params.SizeValue;
import device.compat.ManufacturerChecks;
import device.compat.SdkLevels;

import java.util.List;

public class CharacteristicsMapper {
    public static CameraInfo readCharacteristics(CameraCharacteristics characteristics) {
        CameraInfo info = new CameraInfo();

        // Physical camera ids exist only from Android P, so they are read only there, and they are
        // added before all other entries.
        if (SdkLevels.isAtLeastPie()) {
            info.getCapabilities().add(MetadataParser.createNode("physicalCameraIds", characteristics.getPhysicalCameraIds()));
        }

        for (CameraCharacteristics.Key<?> key: characteristics.getKeys()) {
            info.getCapabilities().add(MetadataParser.createNode(key.getName(), characteristics.get(key)));
        }

        // On Samsung devices the extra keys from CameraKeyTables are read as well. Each read is
        // wrapped so that a key the device rejects is logged and skipped without ending the
        // mapping. Their names may repeat entries already added.
        if (ManufacturerChecks.isSamsung()) {
            for (CameraCharacteristics.Key<?> key : CameraKeyTables.getCameraKeys()) {
                if (key != null) {
                    try {
                        info.getCapabilities().add(MetadataParser.createNode(key.getName(), characteristics.get(key)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Request and result keys carry no value here, so createNode stores a null value. These
        // entries only record that the key is available.
        List<CaptureRequest.Key<?>> requestKeys = characteristics.getAvailableCaptureRequestKeys();
        for (CaptureRequest.Key<?> key: requestKeys) {
            info.getCapabilities().add(MetadataParser.createNode(key.getName(), null));
        }

        List<CaptureResult.Key<?>> resultKeys = characteristics.getAvailableCaptureResultKeys();
        for (CaptureResult.Key<?> key: resultKeys) {
            info.getCapabilities().add(MetadataParser.createNode(key.getName(), null));
        }

        return info;
    }

    /**
     * A null size yields a SizeValue around a default-constructed Size, so list entries always
     * hold a value.
     */
    static SizeValue toSizeValue(Size size) {
        if (size == null) {
            return new SizeValue(new com.evbeto.android.interop.cameracompat.Size());
        } else {
            return new SizeValue(new com.evbeto.android.interop.cameracompat.Size(size.getWidth(), size.getHeight()));
        }
    }
}
