/*
 * StorageHelper variant that FileUtils.createStorageHelper returns on its middle platform tier.
 */
package storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.provider.MediaStore;

@TargetApi(value=11) public class HoneycombStorage extends DefaultStorage {
	public HoneycombStorage(Context context) {
		super();
		MediaStore.Files.getContentUri("external");
	}
}
