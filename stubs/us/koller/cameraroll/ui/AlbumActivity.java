// Stand-in for the album screen of the Camera Roll gallery (us.koller.cameraroll.ui.AlbumActivity,
// kollerlukas), which no registry serves: it lists the items of the album at ALBUM_PATH.
package us.koller.cameraroll.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import yg.MediaItem;
import zg.AlbumLoader;

public class AlbumActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("ALBUM_PATH");
        setTitle(path);
        AlbumLoader.loadAlbum(this, path, false, album -> {
            List<String> paths = new ArrayList<>();
            for (MediaItem item : album.getInfo()) {
                paths.add(item.getPath());
            }
            setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        });
    }
}
