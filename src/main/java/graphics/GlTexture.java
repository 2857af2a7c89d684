/*
 * Wraps an OpenGL ES texture given by a texture unit, a target and a texture name. When no
 * existing id is passed, the constructor generates a name, passes itself to ResourceKt.use, and
 * inside that block optionally allocates storage and sets nearest/linear filtering with
 * clamp-to-edge wrapping; a passed-in id is wrapped untouched. bind activates the unit and binds
 * the texture, while unbind clears the binding and resets the active unit to GL_TEXTURE0. All
 * GLES20 calls here need a GL context current on the calling thread.
 */
package graphics;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import resource.Bindable;
import resource.GlErrorChecker;
import resource.ResourceKt;

public final class GlTexture implements Bindable {
    /**
     * A GL texture unit enum such as GL_TEXTURE0, passed straight to glActiveTexture.
     */
    private final int textureUnit;
    private final int target;
    private final int textureId;

    private GlTexture(int textureUnit, int target, Integer textureId, Integer width, Integer height, Integer format) {
        this.textureUnit = textureUnit;
        this.target = target;
        int id;
        if (textureId != null) {
            id = textureId;
        } else {
            // glGenTextures writes one new name into buffers[0]; the error check runs before that
            // name is stored.
            int[] buffers = new int[1];
            GLES20.glGenTextures(1, buffers, 0);
            GlErrorChecker.check("glGenTextures");
            id = buffers[0];
        }
        this.textureId = id;
        // Only a texture generated here gets its storage and sampling parameters set up
        if (textureId == null) {
            ResourceKt.use(this, () -> {
                // Storage is allocated only when width, height and format are all non-null; format
                // serves as both the internal and pixel format, and null data leaves the contents
                // undefined.
                if (width != null && height != null && format != null) {
                    GLES20.glTexImage2D(
                            getTarget(),
                            0,
                            format,
                            width,
                            height,
                            0,
                            format,
                            GLES20.GL_UNSIGNED_BYTE,
                            null
                    );
                }
                // Minification uses GL_NEAREST, which needs no mipmap levels for the texture to be
                // complete.
                GLES20.glTexParameterf(getTarget(), GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameterf(getTarget(), GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GlErrorChecker.check("glTexParameter");
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void unbind() {
        GLES20.glBindTexture(target, 0);
        // Resetting the active unit to 0 means later binds that skip glActiveTexture affect unit
        // 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlErrorChecker.check("unbind");
    }

    @Override
    public void bind() {
        GLES20.glActiveTexture(textureUnit);
        GLES20.glBindTexture(target, textureId);
        GlErrorChecker.check("bind");
    }

    public final int getTextureId() {
        return textureId;
    }

    public final int getTarget() {
        return target;
    }

    /**
     * Frees the GL name but leaves textureId unchanged.
     */
    public final void delete() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    // Each set bit of mask replaces the matching argument with its default
    public GlTexture(int textureUnit, int target, Integer textureId, int mask, DefaultConstructorMarker marker) {
        // The two-argument constructor passes mask 4, which keeps the given unit and target but
        // forces textureId to null, so a new texture is generated and configured.
        this((mask & 1) != 0 ? GLES20.GL_TEXTURE0 : textureUnit, (mask & 2) != 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : target, (mask & 4) != 0 ? null : textureId);
    }

    /**
     * A non-null textureId is wrapped as is; no storage or parameters are set for it.
     */
    public GlTexture(int textureUnit, int target, Integer textureId) {
        this(textureUnit, target, textureId, null, null, null);
    }

    /**
     * Always generates and configures a fresh texture.
     */
    public GlTexture(int textureUnit, int target) {
        this(textureUnit, target, null, 4, null);
    }
}
