package kotlinx.android.synthetic.main.fragment_camera;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the view lookup that the retired kotlinx.android.synthetic compiler plugin
 * generated for layout fragment_camera: finds a view of the fragment's (or a view's) layout by
 * id. Null when the fragment has no view yet or the id is not in the layout, as with the plugin.
 */
public final class FragmentCameraViews {
    private FragmentCameraViews() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root != null ? (T) root.findViewById(id) : null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }
}
