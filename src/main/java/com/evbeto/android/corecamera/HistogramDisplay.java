/*
 * Computes live histograms of camera preview frames on a background thread and draws them into a
 * view. submitFrame copies a frame into frameData and releases a semaphore permit, but only when
 * no permit is pending, so frames that arrive while the worker is still busy are dropped. The
 * worker, started by start and ended by stop, copies the pending frame into frameCopy under
 * frameLock and bins it. Type 0 bins the red, green and blue channels of a quarter-scale RGB
 * conversion; any other type reads one luminance byte per pixel. It then draws the curves into an
 * offscreen bitmap, publishes a copy under bitmapLock and posts an invalidate, and onDraw only
 * draws that copy. The image width and height must match the submitted frames, because buffer
 * sizes and sampling are derived from them.
 */
package com.evbeto.android.corecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import app.ui.TestEnvironment;

import app.support.ColorResources;

import com.evbeto.android.cameraengine.utils.ImageProcessing;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

public class HistogramDisplay extends View {
	public HistogramDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * Alpha applied to the fill paints and the background, out of 255.
	 */
	private static int highlightAlpha = 187;
	/**
	 * Each of the 64 bins sums four adjacent 8-bit levels, since 256 / 4 = 64.
	 */
	private static int histogramBins = 64;

	/**
	 * Fair semaphore that starts with no permits; one permit means frameData holds a frame the
	 * worker has not yet taken.
	 */
	private final Semaphore frameAvailable = new Semaphore(0, true);
	/**
	 * Guards displayBitmap between the worker that replaces it and onDraw that reads it.
	 */
	private final Object bitmapLock = new Object();
	/**
	 * Guards frameData, which submitFrame writes and the worker copies out.
	 */
	private final Object frameLock = new Object();
	/**
	 * Guards running and worker, so that start, stop and the worker's exit check do not
	 * interleave.
	 */
	private final Object stateLock = new Object();

	private int histogramStyle;
	private int histogramType;
	/**
	 * Worker-only copy of the frame, so submitFrame can overwrite frameData while binning goes on.
	 */
	private byte[] frameCopy;
	private byte[] frameData;
	private int[] rgbBuffer;
	/**
	 * 256-entry scratch count for each 8-bit level, shared by both accumulators and used only by
	 * the worker thread.
	 */
	private int[] colorCounts;
	private int[] redBins;
	private int[] greenBins;
	private int[] blueBins;
	private int[] lumaBins;
	private double redMax;
	private double greenMax;
	private double blueMax;
	private double lumaMax;

	private volatile boolean running;
	private Paint gridPaint;
	private Paint redFillPaint;
	private Paint greenFillPaint;
	private Paint blueFillPaint;
	private Paint lumaFillPaint;
	private Paint redStrokePaint;
	private Paint greenStrokePaint;
	private Paint blueStrokePaint;
	private Paint lumaStrokePaint;
	private Paint backgroundPaint;
	private Paint bitmapPaint;
	private Path path;
	private int imageHeight;
	private int imageWidth;
	private Thread worker;
	private Bitmap renderBitmap;
	private Bitmap displayBitmap;

	/**
	 * Counts one 8-bit channel of every fourth packed pixel, then folds the 256 level counts into
	 * bins. Channel 0 reads bits 16 to 23, 1 reads bits 8 to 15, and any other value reads bits 0
	 * to 7. Width and height are the quarter-scale size, so size is the number of entries in the
	 * RGB buffer. For example, a red value of 130 raises colorCounts[130], which lands in bin 32,
	 * covering levels 128 to 131.
	 */
	private void accumulateChannelBins(int[] rgb, int[] bins, int width,
			int height, int channel) {

		int index;

		Arrays.fill(this.colorCounts, 0);

		int size = width * height;

		if (channel == 0) {
			for (int i = 0; i < size; i += 4) {
				int rgbValue = rgb[i];
				this.colorCounts[(rgbValue >> 16 & 0xff)] += 1;
			}
		} else if (channel == 1) {
			for (int i = 0; i < size; i += 4) {
				int rgbValue = rgb[i];
				colorCounts[(rgbValue >> 8 & 0xff)] += 1;
			}
		} else {
			for (int i = 0; i < size; i += 4) {
				int rgbValue = rgb[i];
				colorCounts[(rgbValue & 0xff)] += 1;
			}
		}

		index = 0;
		// 64 iterations fill every bin exactly once.
		for (int i = 0; i < 256; i += 4) {
			bins[(index++)] = (this.colorCounts[i] + this.colorCounts[(i + 1)]
					+ this.colorCounts[(i + 2)] + this.colorCounts[(i + 3)]);
		}
	}

	/**
	 * Samples every fourth column of every fourth row, reading the byte at row * width + column;
	 * for 640x480 that is 160 x 120 = 19200 samples.
	 */
	private void accumulateLumaBins(byte[] data, int[] bins, int width,
			int height) {

		int index;
		Arrays.fill(this.colorCounts, 0);

		for (int y = 0; y < height; y += 4) {
			int posYuv = y * width;
			for (int x = 0; x < width; x += 4) {
				// Masking turns the signed byte into a level from 0 to 255.
				int yValue = data[(posYuv + x)] & 0xFF;
				this.colorCounts[yValue] += 1;
			}
		}

		index = 0;
		// With i < 255 the last start is 252, so this still runs 64 times and bin 63 sums levels
		// 252 to 255.
		for (int i = 0; i < 255; i += 4) {
			bins[(index++)] = (this.colorCounts[i] + this.colorCounts[(i + 1)]
					+ this.colorCounts[(i + 2)] + this.colorCounts[(i + 3)]);
		}
	}

	private void initPaints() {

		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(getResources().getColor(
				ColorResources.e));
		gridPaint.setTextSize(25.0F);
		gridPaint.setAlpha(127);

		redFillPaint = new Paint();
		redFillPaint.setStyle(Paint.Style.FILL);
		redFillPaint.setColor(-65536);
		redFillPaint.setAlpha(highlightAlpha);
		redFillPaint.setTextSize(25.0F);

		redStrokePaint = new Paint();
		redStrokePaint.setStyle(Paint.Style.STROKE);
		redStrokePaint.setColor(-65536);
		redStrokePaint.setStrokeWidth(2.0F);

		greenFillPaint = new Paint();
		greenFillPaint.setStyle(Paint.Style.FILL);
		greenFillPaint.setColor(-16711936);
		greenFillPaint.setAlpha(highlightAlpha);
		greenFillPaint.setTextSize(25.0F);

		greenStrokePaint = new Paint();
		greenStrokePaint.setStyle(Paint.Style.STROKE);
		greenStrokePaint.setColor(-16711936);
		greenStrokePaint.setStrokeWidth(2.0F);

		blueFillPaint = new Paint();
		blueFillPaint.setStyle(Paint.Style.FILL);
		blueFillPaint.setColor(-16776961);
		blueFillPaint.setAlpha(highlightAlpha);
		blueFillPaint.setTextSize(25.0F);

		blueStrokePaint = new Paint();
		blueStrokePaint.setStyle(Paint.Style.STROKE);
		blueStrokePaint.setColor(-16776961);
		blueStrokePaint.setStrokeWidth(2.0F);

		lumaFillPaint = new Paint();
		lumaFillPaint.setStyle(Paint.Style.FILL);
		lumaFillPaint.setColor(getResources().getColor(
				ColorResources.e));
		lumaFillPaint.setAlpha(highlightAlpha);
		lumaFillPaint.setTextSize(25.0F);

		lumaStrokePaint = new Paint();
		lumaStrokePaint.setStyle(Paint.Style.STROKE);
		lumaStrokePaint.setColor(getResources().getColor(
				ColorResources.e));
		lumaStrokePaint.setStrokeWidth(2.0F);

		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(-16777216);
		backgroundPaint.setAlpha(highlightAlpha);

		this.path = new Path();

		bitmapPaint = new Paint();
		// SRC mode makes the cached bitmap replace the canvas pixels under it, transparent areas
		// included, instead of blending with them.
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		frameCopy = null;
		rgbBuffer = null;
		// Sized 256 to match the 0 to 255 range of the level indexes.
		colorCounts = new int[256];
		redBins = new int[histogramBins];
		greenBins = new int[histogramBins];
		blueBins = new int[histogramBins];
		lumaBins = new int[histogramBins];
		running = false;

		// Defaults to RGB curves with no background or grid.
		setHistogramType(0);
		setHistogramStyle(0);
	}

	/**
	 * Under EXACTLY this returns the spec size. Under AT_MOST, result is still 0, so min(0, size)
	 * gives 0, and UNSPECIFIED also gives 0. The view therefore has no size of its own and only
	 * takes space when given an exact one.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case View.MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case View.MeasureSpec.AT_MOST:
			result = Math.min(result, specSize);
			break;
		default:
			result = 0;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specSize = View.MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case View.MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case View.MeasureSpec.AT_MOST:
			result = Math.min(result, specSize);
			break;
		default:
			result = 0;
		}
		return result;
	}

	public int getHistogramStyle() {
		return this.histogramStyle;
	}

	public int getHistogramType() {
		return this.histogramType;
	}

	/**
	 * Runs on the worker thread against frameCopy, which only that thread writes. For type 0, a
	 * 640x480 frame converts to 160 x 120 = 19200 packed pixels, which matches the rgbBuffer
	 * allocation, and each channel then samples every fourth of these.
	 */
	public void computeHistograms() {
		if (getHistogramType() == 0) {
			ImageProcessing.YUVtoRBGAQuarter(frameCopy, this.imageWidth,
					this.imageHeight, rgbBuffer);

			accumulateChannelBins(rgbBuffer, redBins, imageWidth / 4,
					imageHeight / 4, 0);
			accumulateChannelBins(rgbBuffer, greenBins, imageWidth / 4,
					imageHeight / 4, 1);
			accumulateChannelBins(rgbBuffer, blueBins, imageWidth / 4,
					imageHeight / 4, 2);

			// Maxima are reset on every frame, so each curve is scaled only against its own
			// current peak.
			redMax = 0;
			greenMax = 0;
			blueMax = 0;

			for (int i = 0; i < histogramBins; i++) {
				redMax = Math.max(redMax, redBins[i]);
				greenMax = Math.max(greenMax, greenBins[i]);
				blueMax = Math.max(blueMax, blueBins[i]);
			}
		} else {
			accumulateLumaBins(frameCopy, lumaBins, imageWidth, imageHeight);
			
			lumaMax = 0;
			
			// Starts at bin 1, in line with drawHistogram, which plots from bin 1 onward, so the
			// darkest bin does not set the luma scale.
			for(int i = 1; i < histogramBins; i++) {
				lumaMax = Math.max(lumaMax, lumaBins[i]);
			}
		}
	}

	/**
	 * Only draws the bitmap the worker last published; no histogram work happens on the UI thread.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if(running && displayBitmap != null) {
			synchronized (bitmapLock) {
				canvas.drawBitmap(displayBitmap, 0.0F, 0.0F, bitmapPaint);
			}
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * Draws into the worker's offscreen bitmap. Clearing with transparent SRC first keeps the
	 * previous frame's curves from remaining.
	 */
	public void drawHistogram(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float binWidth = (float) w / histogramBins;
		float offsetx = 0.0F;
		
		canvas.drawColor(0, PorterDuff.Mode.SRC);

		// Style 1 adds a dark backdrop and four vertical grid lines at fifths of the width.
		if (getHistogramStyle() == 1) {
			canvas.drawRect(0.0F, 0.0F, w, h, this.backgroundPaint);
			canvas.drawLine(1.0F * w / 5, 0.0F, 1.0F * w / 5, h, gridPaint);
			canvas.drawLine(2.0F * w / 5, 0.0F, 2.0F * w / 5, h, gridPaint);
			canvas.drawLine(3.0F * w / 5, 0.0F, 3.0F * w / 5, h, gridPaint);
			canvas.drawLine(4.0F * w / 5, 0.0F, 4.0F * w / 5, h, gridPaint);
		}
		
		if (getHistogramType() == 0) {
			
			
			float currentX;
			
			// Splits the height into three equal bands: red on top, green in the middle, blue at
			// the bottom. For example, h = 300 gives bands 100 high, and a red bin at half the red
			// maximum plots at y = 100 - 50 = 50.
			int groupHeight = h / 3;
			
			// RED
			this.path.reset();
			offsetx = 0;
			
			// Plots bins 1 to 63, one binWidth apart from x = 0. Math.min clips each point to the
			// band height.
			for (int i = 1; i < histogramBins; i++) {
				float currentY = groupHeight - Math.min(groupHeight, (float) redBins[i]
						/ (float) redMax * groupHeight);
				if (i == 1) {
					this.path.moveTo(0.0F, currentY);
				} else {
					this.path.lineTo(offsetx, currentY);
				}
				offsetx += binWidth;
			}
			
			// Drops to the band's baseline at both edges so the closed path can be filled.
			this.path.lineTo(w, groupHeight);
			this.path.lineTo(0.0F, groupHeight);
			this.path.close();
			canvas.drawPath(this.path, this.redFillPaint);
			canvas.drawPath(this.path, this.redStrokePaint);

			// GREEN
			this.path.reset();
			offsetx = 0;
			for (int i = 1; i < histogramBins; i++) {
				// Same as red, but measured up from the middle band's baseline at 2 * groupHeight.
				currentX = (2 * groupHeight - Math.min(groupHeight,(float) greenBins[i]
						/ (float) greenMax * groupHeight));
				if (i == 1) {
					this.path.moveTo(0.0F, currentX);
				} else {
					this.path.lineTo(offsetx, currentX);
				}
				offsetx += binWidth;
			}
			this.path.lineTo(w, 2 * groupHeight);
			this.path.lineTo(0.0F, 2 * groupHeight);
			this.path.close();
			canvas.drawPath(this.path, this.greenFillPaint);
			canvas.drawPath(this.path, this.greenStrokePaint);
			
			// BLUE
			this.path.reset();
			offsetx = 0;
			for (int i = 1; i < histogramBins; i++) {
				// The blue baseline is the view's bottom edge h.
				currentX = h - Math.min(groupHeight, (float) blueBins[i]
						/ (float) blueMax * groupHeight);
				if (i == 1) {
					this.path.moveTo(0.0F, currentX);
				} else {
					this.path.lineTo(offsetx, currentX);
				}
				offsetx += binWidth;
			}
			
			this.path.lineTo(w, h);
			this.path.lineTo(0.0F, h);
			this.path.close();
			canvas.drawPath(this.path, this.blueFillPaint);
			canvas.drawPath(this.path, this.blueStrokePaint);
			
			// Separator lines between the three bands.
			canvas.drawLine(0.0F, groupHeight, w, groupHeight, gridPaint);
			canvas.drawLine(0.0F, 2 * groupHeight, w, 2 * groupHeight, gridPaint);
		} else {
			// LUMA
			this.path.reset();
			offsetx = 0;
			for (int i = 1; i < histogramBins; i++) {
				// Luma uses the full view height as its single band.
				float currentY = h - Math.min(h, (float)lumaBins[i]
						/ (float)lumaMax * h);
				
				if (i == 1) {
					this.path.moveTo(0.0F, currentY);
				} else {
					this.path.lineTo(offsetx, currentY);
				}
				
				offsetx += binWidth;
			}
			this.path.lineTo(w, h);
			this.path.lineTo(0.0F, h);
			this.path.close();
			canvas.drawPath(this.path, this.lumaFillPaint);
			canvas.drawPath(this.path, this.lumaStrokePaint);
		}
	}

	public boolean isRunning() {
		return this.running;
	}

	public void setHistogramStyle(int style) {
		this.histogramStyle = style;
	}

	public void setHistogramType(int type) {
		this.histogramType = type;
	}

	public void setImageHeight(int height) {
		this.imageHeight = height;
	}

	public void setImageWidth(int width) {
		this.imageWidth = width;
	}

	/**
	 * Creates a new thread only if there is none or the previous one has ended. If stop was called
	 * and the old thread has not yet seen running go false, that thread is reused and keeps
	 * looping, because running is true again.
	 */
	public void start() {
		synchronized (stateLock) {
			if (!running) {
				running = true;
				if(worker == null || worker.getState() == Thread.State.TERMINATED) {
					worker = new Thread(workerTask);
				}
				if(worker.getState() == Thread.State.NEW) {
					worker.start();
				}
			}
		}
	}

	/**
	 * Clears the flag and interrupts the worker, so it leaves its loop even while waiting for a
	 * frame.
	 */
	public void stop() {
		synchronized (stateLock) {
			this.running = false;
			if (worker != null) {
				worker.interrupt();
			}
		}
	}

	/**
	 * Each pass checks running under stateLock and clears worker on exit, which lets start tell
	 * that a new thread is needed. The interrupt from stop breaks acquire; the exception is caught
	 * and the loop goes back to the running check.
	 */
	private Runnable workerTask = new Runnable() {
		@Override
		public void run() {

			while (true) {
				synchronized (stateLock) {
					if (!running) {
						worker = null;
						return;
					}
				}

				try {
					frameAvailable.acquire();

					synchronized(frameLock) {
						// The copy is reallocated only when the frame length changes, and
						// rgbBuffer is resized with it to width * height / 16 entries; for 640x480
						// that is 19200.
						if (frameCopy == null || frameCopy.length != frameData.length) {
							// create new frame copy
							frameCopy = new byte[frameData.length];
							rgbBuffer = new int[imageWidth * imageHeight / 4 / 4];
						}

						// copy new data
						System.arraycopy(frameData, 0, frameCopy, 0, frameData.length);
					}

					computeHistograms();

					// Histograms are still computed before layout, but drawing waits until the
					// view has a nonzero size.
					if (getWidth() == 0 || getHeight() == 0) {
						continue;
					}

					// The offscreen bitmap is reused until the view's size changes.
					if (renderBitmap == null || renderBitmap.getWidth() != getWidth() || renderBitmap.getHeight() != getHeight()) {
						renderBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					}

					Canvas canvas = new Canvas(renderBitmap);
					drawHistogram(canvas);

					synchronized (bitmapLock) {
						// Publishes an immutable copy, so the worker can redraw renderBitmap on
						// its next pass while the UI draws this copy.
						displayBitmap = renderBitmap.copy(Bitmap.Config.ARGB_8888, false);
					}

					// When Espresso is detected, the redraw is posted with a one-second delay
					// instead of immediately.
					if(!TestEnvironment.isEspressoPresent()) {
						postInvalidate();
					}
					else {
						postInvalidateDelayed(1000);
					}


				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch( AssertionError e ) {
					e.printStackTrace();
				}

			}

		}
	};

	/**
	 * Called with each new frame. While a permit is pending, the frame is dropped. Because the
	 * worker acquires the permit before taking frameLock, a frame written in between replaces the
	 * pending one, and the worker copies the newer data. Holding frameLock keeps the worker from
	 * copying a half-written frame.
	 */
	public void submitFrame(byte[] data) {
		synchronized(frameLock) {
			if (frameAvailable.availablePermits() == 0) {
				if (frameData == null || frameData.length != data.length) {
					frameData = new byte[data.length];
				}
				System.arraycopy(data, 0, frameData, 0, data.length);
				frameAvailable.release();
			}
		}
	}
}
