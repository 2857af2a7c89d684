// Stand-in for the item screen of the Camera Roll gallery (us.koller.cameraroll.ui.ItemActivity,
// kollerlukas), which no registry serves: it shows the ALBUM_ITEM image, titled with its
// ITEM_POSITION in the album at ALBUM_PATH.
package us.koller.cameraroll.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import yg.MediaItem;

public class ItemActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaItem item = getIntent().getParcelableExtra("ALBUM_ITEM");
        int position = getIntent().getIntExtra("ITEM_POSITION", 0);
        setTitle((position + 1) + " - " + getIntent().getStringExtra("ALBUM_PATH"));
        ImageView image = new ImageView(this);
        String path = item.getPath();
        image.setImageURI(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
        setContentView(image);
    }
}
