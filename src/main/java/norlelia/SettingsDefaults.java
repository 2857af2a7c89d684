/*
 * Holds the shared default picture size that NorleliaSettings starts from.
 */
package norlelia;

import com.evbeto.android.interop.cameracompat.Size;

public interface SettingsDefaults {
    Size defaultSize = new Size();
}
