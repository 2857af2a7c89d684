package dimensions;

import com.evbeto.android.camera.lite.R;

public final class Dimens {
    /** Radius of one dot of the DotMatrixOverlay. */
    public static final int dotRadius = R.dimen.dot_matrix_dot_radius;

    private Dimens() {
    }
}
