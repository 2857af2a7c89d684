/*
 * libcameraengine: the natives of com.evbeto.android.cameraengine.utils.ImageProcessing.
 *
 * Frame layouts (width x height, both even):
 *   semiplanar (YUV_SP, NV21): Y plane (width*height bytes), then interleaved V,U pairs
 *                              (width*height/2 bytes).
 *   planar     (YUV_P,  YV12): Y plane, then the V plane, then the U plane
 *                              (width/2 * height/2 bytes each, rows packed without padding).
 * Both layouts hold width*height*3/2 bytes.
 *
 * Colours are BT.601 full range, written as opaque ARGB ints (0xFFRRGGBB) as Bitmap and
 * android.graphics.Color use them.
 */
#include <jni.h>
#include <stdint.h>

#define FUNC(name) Java_com_evbeto_android_cameraengine_utils_ImageProcessing_##name

static inline int clamp255(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static inline jint yuv_to_argb(int y, int u, int v) {
    /* fixed point, 16 fractional bits: 1.402, 0.344136, 0.714136, 1.772 */
    int d = u - 128, e = v - 128;
    int r = y + ((91881 * e + 32768) >> 16);
    int g = y - ((22554 * d + 46802 * e + 32768) >> 16);
    int b = y + ((116130 * d + 32768) >> 16);
    return (jint) (0xFF000000u | ((uint32_t) clamp255(r) << 16) | ((uint32_t) clamp255(g) << 8) | (uint32_t) clamp255(b));
}

static inline jsize frame_size(jint width, jint height) {
    return (jsize) width * height * 3 / 2;
}

/*
 * Scales a frame down by four on each side into colors ((width/4) * (height/4) ints, row by
 * row). Each output pixel is the mean of its 4x4 luma block and of the 2x2 chroma samples that
 * cover the block. semiplanar selects NV21, else YV12.
 */
static void to_rgb_quarter(JNIEnv *env, jbyteArray data, jint width, jint height, jintArray colors, int semiplanar) {
    if (data == NULL || colors == NULL || width < 4 || height < 4)
        return;
    const int qw = width / 4, qh = height / 4;
    if ((*env)->GetArrayLength(env, data) < frame_size(width, height) || (*env)->GetArrayLength(env, colors) < qw * qh)
        return;
    jbyte *src = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    jint *out = (*env)->GetPrimitiveArrayCritical(env, colors, NULL);
    if (src != NULL && out != NULL) {
        const uint8_t *yp = (const uint8_t *) src;
        const uint8_t *cp = yp + width * height;
        const int cw = width / 2, ch = height / 2;
        for (int qy = 0; qy < qh; qy++) {
            for (int qx = 0; qx < qw; qx++) {
                int ysum = 0;
                for (int dy = 0; dy < 4; dy++) {
                    const uint8_t *row = yp + (qy * 4 + dy) * width + qx * 4;
                    ysum += row[0] + row[1] + row[2] + row[3];
                }
                int usum = 0, vsum = 0;
                for (int dy = 0; dy < 2; dy++) {
                    int cy = qy * 2 + dy;
                    for (int dx = 0; dx < 2; dx++) {
                        int cx = qx * 2 + dx;
                        if (semiplanar) {
                            const uint8_t *vu = cp + cy * width + cx * 2;
                            vsum += vu[0];
                            usum += vu[1];
                        } else {
                            vsum += cp[cy * cw + cx];
                            usum += cp[cw * ch + cy * cw + cx];
                        }
                    }
                }
                out[qy * qw + qx] = yuv_to_argb((ysum + 8) >> 4, (usum + 2) >> 2, (vsum + 2) >> 2);
            }
        }
    }
    if (out != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, colors, out, 0);
    if (src != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, data, src, JNI_ABORT);
}

JNIEXPORT void JNICALL FUNC(YUVtoRBGAQuarter)(JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jintArray colors) {
    to_rgb_quarter(env, data, width, height, colors, 1);
}

JNIEXPORT void JNICALL FUNC(YUVPtoRBGAQuarter)(JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jintArray colors) {
    to_rgb_quarter(env, data, width, height, colors, 0);
}

/*
 * Copies the luma plane and moves the chroma between the interleaved (NV21) and planar (YV12)
 * forms.
 */
static void convert_layout(JNIEnv *env, jbyteArray data, jint width, jint height, jbyteArray destination, int to_planar) {
    if (data == NULL || destination == NULL || width < 2 || height < 2)
        return;
    const jsize size = frame_size(width, height);
    if ((*env)->GetArrayLength(env, data) < size || (*env)->GetArrayLength(env, destination) < size)
        return;
    jbyte *src = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    jbyte *dst = (*env)->GetPrimitiveArrayCritical(env, destination, NULL);
    if (src != NULL && dst != NULL) {
        const int ysize = width * height, csize = (width / 2) * (height / 2);
        for (int i = 0; i < ysize; i++)
            dst[i] = src[i];
        jbyte *v = (to_planar ? dst : src) + ysize;
        jbyte *u = v + csize;
        jbyte *vu = (to_planar ? src : dst) + ysize;
        for (int i = 0; i < csize; i++) {
            if (to_planar) {
                v[i] = vu[2 * i];
                u[i] = vu[2 * i + 1];
            } else {
                vu[2 * i] = v[i];
                vu[2 * i + 1] = u[i];
            }
        }
    }
    if (dst != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, destination, dst, 0);
    if (src != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, data, src, JNI_ABORT);
}

JNIEXPORT void JNICALL FUNC(yuvSemiplanarToPlanar)(JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jbyteArray destination) {
    convert_layout(env, data, width, height, destination, 1);
}

JNIEXPORT void JNICALL FUNC(yuvPlanarToSemiplanar)(JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jbyteArray destination) {
    convert_layout(env, data, width, height, destination, 0);
}

/*
 * Frame stacking for synthetic long exposures. A sum map holds one int per byte of an NV21 frame.
 */

/* Starts a sum map from the first frame: sumMap[i] = source[i] for the first count bytes. */
JNIEXPORT void JNICALL FUNC(initializeYuvExposureInt)(JNIEnv *env, jclass cls, jintArray sumMap, jbyteArray source, jint count) {
    if (sumMap == NULL || source == NULL)
        return;
    jsize n = (*env)->GetArrayLength(env, sumMap);
    jsize m = (*env)->GetArrayLength(env, source);
    if (m < n) n = m;
    if (count < n) n = count;
    jint *sum = (*env)->GetPrimitiveArrayCritical(env, sumMap, NULL);
    jbyte *src = (*env)->GetPrimitiveArrayCritical(env, source, NULL);
    if (sum != NULL && src != NULL) {
        for (jsize i = 0; i < n; i++)
            sum[i] = (uint8_t) src[i];
    }
    if (src != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, source, src, JNI_ABORT);
    if (sum != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, sumMap, sum, 0);
}

/*
 * Adds a frame to the sum map. Luma sums stop at max (so additive stacks cannot overflow);
 * chroma sums are not limited, so their mean stays exact.
 */
JNIEXPORT void JNICALL FUNC(addYuvExposureInt)(JNIEnv *env, jclass cls, jintArray sumMap, jint width, jint height, jint max, jbyteArray source) {
    if (sumMap == NULL || source == NULL || width <= 0 || height <= 0)
        return;
    const jsize size = frame_size(width, height);
    if ((*env)->GetArrayLength(env, sumMap) < size || (*env)->GetArrayLength(env, source) < size)
        return;
    jint *sum = (*env)->GetPrimitiveArrayCritical(env, sumMap, NULL);
    jbyte *src = (*env)->GetPrimitiveArrayCritical(env, source, NULL);
    if (sum != NULL && src != NULL) {
        const jsize ysize = width * height;
        for (jsize i = 0; i < ysize; i++) {
            int64_t s = (int64_t) sum[i] + (uint8_t) src[i];
            sum[i] = (jint) (s > max ? max : s);
        }
        for (jsize i = ysize; i < size; i++)
            sum[i] += (uint8_t) src[i];
    }
    if (src != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, source, src, JNI_ABORT);
    if (sum != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, sumMap, sum, 0);
}

/*
 * Turns a sum map of counter frames into an NV21 frame. Luma maps the range 0..counter*white to
 * 0..255, where white is the level given in the last argument (255 gives the plain mean, lower
 * values brighten); chroma is the mean.
 */
JNIEXPORT void JNICALL FUNC(normalizeYuvExposure)(JNIEnv *env, jclass cls, jintArray sumMap, jbyteArray destination, jint width, jint height, jint counter, jint white) {
    if (sumMap == NULL || destination == NULL || width <= 0 || height <= 0 || counter <= 0)
        return;
    const jsize size = frame_size(width, height);
    if ((*env)->GetArrayLength(env, sumMap) < size || (*env)->GetArrayLength(env, destination) < size)
        return;
    if (white <= 0 || white > 255)
        white = 255;
    jint *sum = (*env)->GetPrimitiveArrayCritical(env, sumMap, NULL);
    jbyte *dst = (*env)->GetPrimitiveArrayCritical(env, destination, NULL);
    if (sum != NULL && dst != NULL) {
        const jsize ysize = width * height;
        const int64_t range = (int64_t) counter * white;
        for (jsize i = 0; i < ysize; i++)
            dst[i] = (jbyte) clamp255((int) (((int64_t) sum[i] * 255 + range / 2) / range));
        for (jsize i = ysize; i < size; i++)
            dst[i] = (jbyte) clamp255((sum[i] + counter / 2) / counter);
    }
    if (dst != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, destination, dst, 0);
    if (sum != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, sumMap, sum, JNI_ABORT);
}

/*
 * Light-trail stacking on NV21 frames: every source pixel whose luma is at least threshold and
 * brighter than the target replaces the target's luma, and the chroma sample of its 2x2 block is
 * taken from the source when the block's brightest source pixel wins.
 */
JNIEXPORT void JNICALL FUNC(addYuvExposure)(JNIEnv *env, jclass cls, jbyteArray target, jint width, jint height, jint threshold, jbyteArray source) {
    if (target == NULL || source == NULL || width < 2 || height < 2)
        return;
    const jsize size = frame_size(width, height);
    if ((*env)->GetArrayLength(env, target) < size || (*env)->GetArrayLength(env, source) < size)
        return;
    jbyte *dstb = (*env)->GetPrimitiveArrayCritical(env, target, NULL);
    jbyte *srcb = (*env)->GetPrimitiveArrayCritical(env, source, NULL);
    if (dstb != NULL && srcb != NULL) {
        uint8_t *dst = (uint8_t *) dstb;
        const uint8_t *src = (const uint8_t *) srcb;
        const int ysize = width * height;
        for (int cy = 0; cy < height / 2; cy++) {
            for (int cx = 0; cx < width / 2; cx++) {
                int best = -1, bestGain = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        int i = (cy * 2 + dy) * width + cx * 2 + dx;
                        int s = src[i], t = dst[i];
                        if (s >= threshold && s > t) {
                            dst[i] = (uint8_t) s;
                            if (s - t > bestGain) {
                                bestGain = s - t;
                                best = i;
                            }
                        }
                    }
                }
                if (best >= 0) {
                    int c = ysize + cy * width + cx * 2;
                    dst[c] = src[c];
                    dst[c + 1] = src[c + 1];
                }
            }
        }
    }
    if (srcb != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, source, srcb, JNI_ABORT);
    if (dstb != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, target, dstb, 0);
}
