package processing;

/**
 * Light trails: every pixel keeps the brightest value it had in any frame, so moving lights draw
 * lines over a still scene.
 */
public class LightTrailFrameProcessor extends FrameProcessor {
    private int[] maxR;
    private int[] maxG;
    private int[] maxB;

    @Override
    protected void reset() {
        maxR = null;
        maxG = null;
        maxB = null;
    }

    @Override
    protected void allocate(int pixelCount) {
        maxR = new int[pixelCount];
        maxG = new int[pixelCount];
        maxB = new int[pixelCount];
    }

    @Override
    protected void accumulate(int index, int r, int g, int b) {
        if (r > maxR[index]) maxR[index] = r;
        if (g > maxG[index]) maxG[index] = g;
        if (b > maxB[index]) maxB[index] = b;
    }

    @Override
    protected int red(int index, int frames) {
        return maxR[index];
    }

    @Override
    protected int green(int index, int frames) {
        return maxG[index];
    }

    @Override
    protected int blue(int index, int frames) {
        return maxB[index];
    }
}
