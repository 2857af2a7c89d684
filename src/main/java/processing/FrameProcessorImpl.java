package processing;

/**
 * Film-like long exposure: every pixel is the average of all frames, so moving things blur and
 * noise evens out.
 */
public class FrameProcessorImpl extends FrameProcessor {
    private int[] sumR;
    private int[] sumG;
    private int[] sumB;

    @Override
    protected void reset() {
        sumR = null;
        sumG = null;
        sumB = null;
    }

    @Override
    protected void allocate(int pixelCount) {
        sumR = new int[pixelCount];
        sumG = new int[pixelCount];
        sumB = new int[pixelCount];
    }

    @Override
    protected void accumulate(int index, int r, int g, int b) {
        sumR[index] += r;
        sumG[index] += g;
        sumB[index] += b;
    }

    @Override
    protected int red(int index, int frames) {
        return sumR[index] / frames;
    }

    @Override
    protected int green(int index, int frames) {
        return sumG[index] / frames;
    }

    @Override
    protected int blue(int index, int frames) {
        return sumB[index] / frames;
    }
}
