/*
 * StorageHelper variant whose presence makes startFileChooser use the document tree picker.
 */
package storage;

import android.content.Context;

public class LollipopStorage extends DefaultStorage {

	public LollipopStorage(Context context) {
		super();
	}

}
