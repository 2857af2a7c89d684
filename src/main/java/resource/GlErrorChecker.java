package resource;

import android.opengl.GLES20;

/**
 * Turns a pending GL error into an exception that names the GL operation that caused it.
 */
public final class GlErrorChecker {
    private GlErrorChecker() {
    }

    public static void check(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException("Error during " + operation + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
