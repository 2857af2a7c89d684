/*
 * Shutter control that turns raw touches into pressed, released and cancelled callbacks on one
 * listener, and draws a base ring that may carry an icon on top. A press fires on ACTION_DOWN. On
 * ACTION_UP the finger position is tested against the button bounds captured at the press, so
 * sliding off before lifting reports a cancel instead of a release. With touch exploration on,
 * performClick fires press and release together.
 */
package de.dalrinia.android.commonui.views;

import app.changelog.ViewExtensions;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import sc.ColorIds;
import sc.DimenIds;
import sc.DrawableIds;

public class ShutterButton extends CircleButton {
	private OnShutterButtonEventListener listener = null;
	private Rect touchBounds;
	private int shutterIconResource;

	public int getShutterIconResource() {
		return shutterIconResource;
	}

	private void initView() {
		setShutterIconResource(0);
		setColor(getResources().getColor(ColorIds.foreground));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (listener != null) {
					listener.onShutterPressed();
				}
				// Bounds are taken in parent coordinates, the same space as getLeft and getTop.
				touchBounds = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
				break;

			case MotionEvent.ACTION_UP:
				// getX and getY are relative to this view, so adding getLeft and getTop moves them
				// into the parent coordinates of touchBounds.
				if (!touchBounds.contains(this.getLeft() + (int) event.getX(), this.getTop() + (int) event.getY())) {
					if (listener != null)
						listener.onShutterCancelled();
				} else {
					if (listener != null)
						listener.onShutterReleased();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				if (listener != null)
					listener.onShutterCancelled();
				break;
		}

		// Every event is also passed to the superclass, and its result is returned.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {

		super.performClick();

		/*
		 * Only perform a listener callback on clicks when click triggering is enabled;
		 * otherwise the regular onTouchEvent handles the button behavior.
		 */
		if (ViewExtensions.isTouchExplorationOn(getContext())) {
			if (listener != null) {
				listener.onShutterPressed();
			}
			if (listener != null) {
				listener.onShutterReleased();
			}
		}

		return true;
	}

	public void setOnShutterButtonEventListener(OnShutterButtonEventListener listener) {

		this.listener = listener;
	}

	/**
	 * Resource 0 shows only the base drawable. Any other id is layered over it and inset on each
	 * side by half of shutterIconMargin, for example 12 px per side for a 24 px margin.
	 */
	public void setShutterIconResource(int resource) {
		this.shutterIconResource = resource;
		if (resource == 0) {
			setImageResource(DrawableIds.shutterBase);
		} else {
			Drawable ring = getResources().getDrawable(DrawableIds.shutterBase);
			Drawable icon = getResources().getDrawable(shutterIconResource);

			LayerDrawable layers = new LayerDrawable(new Drawable[]{ring, icon});

			int inset = getResources().getDimensionPixelSize(DimenIds.shutterIconMargin) / 2;
			layers.setLayerInset(1, inset, inset, inset, inset);
			setImageDrawable(layers);
		}
	}

	public ShutterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public interface OnShutterButtonEventListener {
		public void onShutterPressed();

		public void onShutterReleased();

		public void onShutterCancelled();
	}

}
