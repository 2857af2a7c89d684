// Stand-in for the album item model of the Camera Roll gallery (us.koller.cameraroll, kollerlukas;
// here under the obfuscated name yg.MediaItem), which no registry serves: one photo or video of an
// album, known by its path; it travels to ItemActivity as a Parcelable.
package yg;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.MediaFile;

public class MediaItem implements Parcelable {
    private final String path;

    private MediaItem(String path) {
        this.path = path;
    }

    /** The item for file, a member of the album folder. */
    public static MediaItem create(Context context, MediaFile file, MediaFile folder) {
        return new MediaItem(file.getPath());
    }

    public String getPath() {
        return path;
    }

    public String getTransitionName() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaItem && path.equals(((MediaItem) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source.readString());
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
