/*
 * Renders a 64-bin histogram of image frames, either per RGB channel or of luma, and does the
 * heavy work on a background thread. A producer calls offerArgb or offerGrayscale, which copies
 * the frame into this view under dataLock and hands it over through two semaphores. drawAvailable
 * holds back a new copy until the previous frame is drawn, and dataAvailable wakes the draw
 * thread. That thread bins the samples, paints them into an offscreen bitmap, publishes a copy
 * under bitmapLock and posts an invalidate, so onDraw only blits the copy. startDrawing must run
 * before anything is shown; detaching stops the thread, and reattaching restarts it if it was
 * running.
 */
package de.dalrinia.android.commonui.views;

import app.ui.TestEnvironment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

import sc.ColorIds;

public class HistogramDisplay extends View {
	private int imageHeight;
	private int imageWidth;
	/**
	 * Number of displayed bins. The fold loops sum four of the 256 raw levels into each bin, so
	 * this must stay 256 / 4 = 64.
	 */
	private static int binCount = 64;
	private static int fillAlpha = 187;

	/**
	 * At most one of these two arrays holds data at a time, because each setter nulls the other.
	 * The draw thread checks which one is non-null against the histogram type.
	 */
	private byte[] grayscaleData;
	private int[] argbData;
	/**
	 * Raw 256-level counts, refilled by each compute call before being folded into the 64-entry
	 * arrays below.
	 */
	private int[] binBuffer;
	private int[] redBins;
	private int[] greenBins;
	private int[] blueBins;
	private int[] lumaBins;

	/**
	 * Largest bin of each channel, used to scale the curves so that the tallest bin reaches the
	 * full band height.
	 */
	private double redMax;
	private double greenMax;
	private double blueMax;
	private double lumaMax;

	private int histogramType;
	private int histogramStyle;

	private Path curvePath;
	private Bitmap drawnBitmap;
	private Bitmap drawBuffer;
	private Paint bitmapPaint;
	private Paint gridPaint;
	private Paint backgroundPaint;

	private Paint redFillPaint;
	private Paint redStrokePaint;
	private Paint greenFillPaint;
	private Paint greenStrokePaint;
	private Paint blueFillPaint;
	private Paint blueStrokePaint;
	private Paint whiteFillPaint;
	private Paint whiteStrokePaint;

	/**
	 * Volatile because startDrawing and onDetachedFromWindow change it while the draw thread polls
	 * it.
	 */
	private volatile boolean running;
	private boolean resumeOnAttach;
	private Thread drawThread;
	/**
	 * One permit means a frame is waiting for the draw thread; the offer methods drop new frames
	 * while it is there.
	 */
	private final Semaphore dataAvailable = new Semaphore(0 /* initial permits */, true /* fair */);
	/**
	 * Taken by a producer before copying and returned by the draw thread after rendering, so the
	 * data arrays are never replaced in the middle of a draw.
	 */
	private final Semaphore drawAvailable = new Semaphore(1 /* initial permits */, true /* fair */);
	/**
	 * Guards drawnBitmap, which the draw thread swaps and onDraw reads.
	 */
	private final Object bitmapLock = new Object();
	/**
	 * Serializes the two offer methods, so the permit check and the acquire act as one step.
	 */
	private final Object dataLock = new Object();

	private Runnable drawRunnable = new Runnable() {

		@Override
		public void run() {
			while (running) {

				/* Wait with drawing until the histogram data is valid */
				try {
					// An interrupt from onDetachedFromWindow lands here and jumps back to the loop
					// test, which then sees running false and ends the thread.
					dataAvailable.acquire();
				} catch (InterruptedException e) {
					continue;
				}

				/* Skip drawing unless data of the matching type is available */
				if (!(((getHistogramType() == HISTOGRAM_TYPE_RGB || getHistogramType() == HISTOGRAM_TYPE_RGB_YSEPARATE) && argbData != null) ||
					(getHistogramType() == HISTOGRAM_TYPE_LUMA	&& grayscaleData != null))) {
					// A type that does not match the stored data, such as luma with only ARGB data
					// set, skips the frame but still returns the permit so the next offer is not
					// blocked.
					drawAvailable.release();
					continue;
				}

				/* Perform actual drawing of the histogram */
				computeMaxima();
				// Width and height are zero before layout; the frame is then dropped, but its
				// permit is still released below.
				int width = getWidth();
				int height = getHeight();

				if (width > 0 && height > 0) {

					// The buffer is reused across frames and recreated only when the view size
					// changes.
					if (drawBuffer == null || drawBuffer.getWidth() != width || drawBuffer.getHeight() != height) {
						drawBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					}

					Canvas bufferCanvas = new Canvas(drawBuffer);

					drawHistogram(bufferCanvas);

					synchronized (bitmapLock) {
						// An immutable copy is published so that onDraw never reads the buffer
						// while the next frame is being drawn into it.
						drawnBitmap = drawBuffer.copy(Bitmap.Config.ARGB_8888, false);
					}

					/* Request a redraw, delayed while redraws are throttled */
					if (TestEnvironment.isEspressoPresent()) {
						// Under Espresso the invalidation is posted one second later instead of at
						// once.
						postInvalidateDelayed(1000l);
					} else {
						postInvalidate();
					}
				}
				/* Allow the next buffer swap */
				drawAvailable.release();
			}

		}
	};

	private static final int HISTOGRAM_TYPE_RGB = 0;
	private static final int HISTOGRAM_TYPE_LUMA = 1;
	private static final int HISTOGRAM_TYPE_RGB_YSEPARATE = 2;
	private static final int HISTOGRAM_STYLE_FILLED = 0;
	private static final int HISTOGRAM_STYLE_OUTLINE = 1;

	public HistogramDisplay(Context context, AttributeSet attrs) {

		super(context, attrs);
		initPaints();
	}

	/**
	 * Counts one 8-bit channel of packed ARGB pixels, then folds the 256 levels into 64 bins.
	 * Channel 0 reads bits 16 to 23, channel 1 reads bits 8 to 15, and any other value reads the
	 * low byte. For example, a red value of 200 goes into binBuffer[200] and then into bins[50],
	 * since 200 / 4 = 50.
	 */
	private void computeRgbHistogram(int[] pixels, int[] bins,
			int width, int height, int channel) {

		Arrays.fill(binBuffer, 0);
		int len = width * height;

		/* Sample only every fourth pixel */
		for (int i = 0; i < len; i += 4) {
			if (channel == 0) {
				binBuffer[(pixels[i] >> 16) & 0xff]++;
			} else if (channel == 1) {
				binBuffer[(pixels[i] >> 8) & 0xff]++;
			} else {
				binBuffer[(pixels[i] & 0xff)]++;
			}
		}
		// Bin j sums levels 4j to 4j+3; i stops at 252, so j ends at 63.
		for (int i = 0, j = 0; i < 256; i += 4, j++) {
			bins[j] = binBuffer[i] +
					  binBuffer[i+1] +
					  binBuffer[i+2] +
					  binBuffer[i+3];
		}

	}

	/**
	 * Masking with 0xff is needed because Java bytes are signed: a byte of -1 counts as level 255.
	 * Sampling in both directions means a 640x480 plane yields 160 x 120 = 19200 samples.
	 */
	private void computeGrayHistogram(byte[] pixels, int[] bins,
			int width, int height) {

		Arrays.fill(binBuffer, 0);

		/* Sample only every fourth row and column */
		for (int y = 0; y < height; y += 4) {
			int base = y * width;
			for (int x = 0; x < width; x += 4) {
				binBuffer[(pixels[base + x] & 0xff)]++;
			}
		}
		// The bound 255 still lets i reach 252, so all 64 bins are filled just as in the RGB fold.
		for (int i = 0, j = 0; i < 255; i += 4, j++) {
			bins[j] = binBuffer[i] +
					binBuffer[i+1] +
					binBuffer[i+2] +
					binBuffer[i+3];
		}

	}

	/**
	 * The green and blue paints use ADD, so where channel curves overlap their colors are summed
	 * with what is already drawn.
	 */
	private void initPaints() {
		/* The paints for all parameter axes */
		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(getResources().getColor(ColorIds.foreground));
		gridPaint.setTextSize(25f);
		gridPaint.setAlpha(127);

		/* The paints for all further parameter representations */
		redFillPaint = new Paint();
		redFillPaint.setStyle(Paint.Style.FILL);
		redFillPaint.setColor(Color.RED);
		redFillPaint.setAlpha(fillAlpha);
		redFillPaint.setTextSize(25f);

		redStrokePaint = new Paint();
		redStrokePaint.setStyle(Paint.Style.STROKE);
		redStrokePaint.setColor(Color.RED);
		redStrokePaint.setStrokeWidth(2);
		redStrokePaint.setAntiAlias(true);

		greenFillPaint = new Paint();
		greenFillPaint.setStyle(Paint.Style.FILL);
		greenFillPaint.setColor(Color.GREEN);
		greenFillPaint.setAlpha(fillAlpha);
		greenFillPaint.setTextSize(25f);
		greenFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

		greenStrokePaint = new Paint();
		greenStrokePaint.setStyle(Paint.Style.STROKE);
		greenStrokePaint.setColor(Color.GREEN);
		greenStrokePaint.setStrokeWidth(2);
		greenStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
		greenStrokePaint.setAntiAlias(true);

		blueFillPaint = new Paint();
		blueFillPaint.setStyle(Paint.Style.FILL);
		blueFillPaint.setColor(Color.BLUE);
		blueFillPaint.setAlpha(fillAlpha);
		blueFillPaint.setTextSize(25f);
		blueFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

		blueStrokePaint = new Paint();
		blueStrokePaint.setStyle(Paint.Style.STROKE);
		blueStrokePaint.setColor(Color.BLUE);
		blueStrokePaint.setStrokeWidth(2);
		blueStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
		blueStrokePaint.setAntiAlias(true);

		whiteFillPaint = new Paint();
		whiteFillPaint.setStyle(Paint.Style.FILL);
		whiteFillPaint.setColor(getResources().getColor(ColorIds.foreground));
		whiteFillPaint.setAlpha(fillAlpha);
		whiteFillPaint.setTextSize(25f);

		whiteStrokePaint = new Paint();
		whiteStrokePaint.setStyle(Paint.Style.STROKE);
		whiteStrokePaint.setColor(getResources().getColor(ColorIds.foreground));
		whiteStrokePaint.setStrokeWidth(2);
		whiteStrokePaint.setAntiAlias(true);

		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setAlpha(fillAlpha);

		curvePath = new Path();

		bitmapPaint = new Paint();

		grayscaleData = null;
		argbData = null;

		binBuffer = new int[256];
		redBins = new int[binCount];
		greenBins = new int[binCount];
		blueBins = new int[binCount];
		lumaBins = new int[binCount];

		// The draw thread is not started here; startDrawing has to be called.
		running = false;

		setHistogramType(HISTOGRAM_TYPE_RGB);
		setHistogramStyle(HISTOGRAM_STYLE_FILLED);
	}

	/**
	 * Only an EXACTLY spec yields its size. AT_MOST gives Math.min(0, size), which is 0 for any
	 * valid size, and UNSPECIFIED also gives 0, so the layout must give this view an exact size.
	 */
	private int measureHeight(int measureSpec) {

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Take any size we can get up to the specification
			result = Math.min(0, specSize);
		} else {
			// Always take our optimum size
			result = 0;
		}
		return result;
	}

	/**
	 * Same rule as measureHeight, applied to the width spec.
	 */
	private int measureWidth(int measureSpec) {

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Take any size we can get up to the specification
			result = Math.min(0, specSize);
		} else {
			// Always take our optimum size
			result = 0;
		}

		return result;
	}

	public int getHistogramStyle() {

		return histogramStyle;
	}

	public int getHistogramType() {

		return histogramType;
	}

	/**
	 * Recomputes the bins from whichever array the type selects, using the image size stored by
	 * the last setter. The RGB maxima cover all 64 bins, while the luma maximum starts at bin 1;
	 * drawHistogram plots bins 1 to 63 for every type.
	 */
	public void computeMaxima() {

		if (getHistogramType() == HISTOGRAM_TYPE_RGB || getHistogramType() == HISTOGRAM_TYPE_RGB_YSEPARATE) {
			computeRgbHistogram(argbData, redBins, imageWidth, imageHeight, 0);
			computeRgbHistogram(argbData, greenBins, imageWidth, imageHeight, 1);
			computeRgbHistogram(argbData, blueBins, imageWidth, imageHeight, 2);

			redMax = 0;
			greenMax = 0;
			blueMax = 0;

			for (int f = 0; f < binCount; f++) {
				redMax = Math.max(redMax, redBins[f]);
				greenMax = Math.max(greenMax, greenBins[f]);
				blueMax = Math.max(blueMax, blueBins[f]);
			}
		} else {
			computeGrayHistogram(grayscaleData, lumaBins, imageWidth, imageHeight);

			lumaMax = 0;
			for (int i = 1; i < binCount; i++) {
				lumaMax = Math.max(lumaMax, lumaBins[i]);
			}
		}
	}

	/**
	 * False from the moment an offer method takes the permit until the draw thread has drawn or
	 * skipped that frame.
	 */
	public boolean isDrawReady() {

		return drawAvailable.availablePermits() > 0;
	}

	/**
	 * Each bin advances x by width / 64. On a 640 px canvas, bin 1 sits at x 0 and bin 63 at x
	 * 620, and the path is then closed along the right and bottom edges.
	 */
	public void drawHistogram(Canvas canvas) {
		float x2;
		float x3;
		float x4;

		canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.SRC);

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		float partWidth = (float) width / binCount;

		/* Outline style: dark background with vertical grid lines */
		if (getHistogramStyle() == HISTOGRAM_STYLE_OUTLINE) {

			// The four lines split the width into fifths, at 128, 256, 384 and 512 px on a 640 px
			// canvas.
			canvas.drawRect(0, 0, width, height, backgroundPaint);

			x2 = (width * 1) / 5f;
			canvas.drawLine(x2, 0, x2, height, gridPaint);
			x3 = (width * 2) / 5f;
			canvas.drawLine(x3, 0, x3, height, gridPaint);
			x4 = (width * 3) / 5f;
			canvas.drawLine(x4, 0, x4, height, gridPaint);
			x4 = (width * 4) / 5f;
			canvas.drawLine(x4, 0, x4, height, gridPaint);
		}

		if (getHistogramType() != HISTOGRAM_TYPE_RGB && getHistogramType() != HISTOGRAM_TYPE_RGB_YSEPARATE) {

			float x = 0;
			float y;

			curvePath.reset();

			for (int f = 1; f < binCount; f++, x += partWidth) {
				// The largest bin reaches the top edge, and Math.min caps each value at the full
				// height.
				y = height - Math.min(height, (float) lumaBins[f] / (float) lumaMax * (float) height);
				if (f == 1) {
					curvePath.moveTo(0, y);
				} else {
					curvePath.lineTo(x, y);
				}
			}

			curvePath.lineTo(width, height);
			curvePath.lineTo(0, height);
			curvePath.close();
			canvas.drawPath(curvePath, whiteFillPaint);
			canvas.drawPath(curvePath, whiteStrokePaint);

		} else {
			// In YSEPARATE mode all three curves share the full height and overlap. Otherwise each
			// curve gets a band of height / 3, stacked red, green and blue from the top, and the
			// bands end at 100, 200 and 300 for a 300 px view.
			boolean separateBands = getHistogramType() == HISTOGRAM_TYPE_RGB_YSEPARATE;
			float x;
			float y;

			/* Draw the R curve */
			curvePath.reset();

			float maxHeight = separateBands ? height : height / 3f;
			float baseLine = separateBands ? height : height / 3f;

			x = 0;
			for (int f = 1; f < binCount; f++, x += partWidth) {
				y = baseLine - Math.min(maxHeight, (float) redBins[f] / (float) redMax * maxHeight);
				if (f == 1) {
					curvePath.moveTo(0, y);
				} else {
					curvePath.lineTo(x, y);
				}
			}

			// maxHeight equals the red baseline in both modes, so the path closes along the base
			// of the red band.
			curvePath.lineTo(width, maxHeight);
			curvePath.lineTo(0, maxHeight);
			curvePath.close();
			canvas.drawPath(curvePath, redFillPaint);
			canvas.drawPath(curvePath, redStrokePaint);

			/* Draw the G curve */
			curvePath.reset();

			baseLine = separateBands ? height : 2f * (height / 3f);

			x = 0;
			for (int f = 1; f < binCount; f++, x += partWidth) {
				y = baseLine - Math.min(maxHeight, (float) greenBins[f]
						/ (float) greenMax * maxHeight);
				if (f == 1) {
					curvePath.moveTo(0, y);
				} else {
					curvePath.lineTo(x, y);
				}
			}

			// In stacked mode, 2 * maxHeight is the green baseline.
			curvePath.lineTo(width, 2f * maxHeight);
			curvePath.lineTo(0, 2f * maxHeight);
			curvePath.close();
			canvas.drawPath(curvePath, greenFillPaint);
			canvas.drawPath(curvePath, greenStrokePaint);

			/* Draw the B curve */
			curvePath.reset();

			baseLine = height;

			x = 0;
			for (int f = 1; f < binCount; f++, x += partWidth) {
				y = baseLine - Math.min(maxHeight, (float) blueBins[f] / (float) blueMax * maxHeight);
				if (f == 1) {
					curvePath.moveTo(0, y);
				} else {
					curvePath.lineTo(x, y);
				}
			}

			curvePath.lineTo(width, baseLine);
			curvePath.lineTo(0, baseLine);
			curvePath.close();
			canvas.drawPath(curvePath, blueFillPaint);
			canvas.drawPath(curvePath, blueStrokePaint);

			if (!separateBands) {
				// Separators between the stacked bands; integer division places them at 100 and
				// 200 in a 300 px view.
				canvas.drawLine(0, height / 3, width, height / 3, gridPaint);
				canvas.drawLine(0, (height / 3) * 2, width, (height / 3) * 2, gridPaint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Nothing is drawn once running is false, so a stopped or detached view shows empty.
		synchronized (bitmapLock) {
			/*
			 * When the parent view is called to be drawn using a redraw,
			 * only the already rendered bitmap is blit on the screen.
			 * Heavy drawing is carried out on seperate thread.
			 */
			if (running && drawnBitmap != null) {
				canvas.drawBitmap(drawnBitmap, 0, 0, bitmapPaint);
			}
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the draw thread only if it was running at the last detach.
		if (resumeOnAttach) {
			resumeOnAttach = false;
			startDrawing();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The running state is saved for the next attach, and the interrupt wakes a thread blocked
		// in dataAvailable.acquire so that it can see running false and exit.
		resumeOnAttach = running;
		running = false;
		if (drawThread != null) {
			drawThread.interrupt();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * A new thread is created only when none exists or the old one has ended. If a stopped thread
	 * is still alive, setting running back to true lets it keep looping, and no second thread is
	 * started.
	 */
	public void startDrawing() {
		if (!running) {
			running = true;
			if (drawThread == null || drawThread.getState() == Thread.State.TERMINATED) {
				drawThread = new Thread(drawRunnable);
			}
			if (drawThread.getState() == Thread.State.NEW) {
				drawThread.start();
			}
		}
	}

	/**
	 * A frame that arrives while another is queued is dropped, not queued. Otherwise the caller
	 * blocks until the previous frame has been drawn, then the plane is copied and the draw thread
	 * is woken.
	 */
	public void offerGrayscale(byte[] yPlane, int width, int height) {
		synchronized (dataLock) {
			if (dataAvailable.availablePermits() == 0) {
				/*
				 * Use the permit system to ensure the availability of a
				 * free working buffer to change the histogram data to.
				 */
				drawAvailable.acquireUninterruptibly();
				setGrayscaleData(yPlane, width, height);
				dataAvailable.release();
			}
		}
	}

	public void setHistogramStyle(int style) {

		histogramStyle = style;
	}

	/**
	 * Takes effect from the next frame; a type that does not match the stored data makes the draw
	 * thread skip frames.
	 */
	public void setHistogramType(int type) {
		histogramType = type;
	}

	public void setImageHeight(int height) {

		imageHeight = height;
	}

	public void setImageWidth(int width) {

		imageWidth = width;
	}

	/**
	 * Same hand-over as offerGrayscale, for packed ARGB pixels.
	 */
	public void offerArgb(int[] pixels, int width, int height) {
		synchronized (dataLock) {
			if (dataAvailable.availablePermits() == 0) {
				drawAvailable.acquireUninterruptibly();
				setArgbData(pixels, width, height);
				dataAvailable.release();
			}
		}
	}

	/**
	 * A plane shorter than width * height is ignored without notice. Longer input is accepted, and
	 * only its first width * height bytes are copied.
	 */
	public void setGrayscaleData(byte[] yPlane, int width, int height) {
		if (!(yPlane.length >= width * height)) {
			return;
		}
		/* Re-create buffer only if size changes */
		if (grayscaleData == null || grayscaleData.length != (width * height)) {
			grayscaleData = new byte[width * height];
		}

		System.arraycopy(yPlane, 0, grayscaleData, 0, width * height);
		/* Use grayscale buffer, forget about possible cached RGB data */
		argbData = null;

		setImageWidth(width);
		setImageHeight(height);
	}

	/**
	 * pixels must hold at least width * height ints; otherwise System.arraycopy throws
	 * IndexOutOfBoundsException.
	 */
	public void setArgbData(int[] pixels, int width, int height) {

		if (argbData == null || argbData.length != (width * height)) {
			argbData = new int[width * height];
		}
		System.arraycopy(pixels, 0, argbData, 0, argbData.length);
		/* Use RGB buffer, forget about possible cached grayscale data */
		grayscaleData = null;

		setImageWidth(width);
		setImageHeight(height);
	}
}
