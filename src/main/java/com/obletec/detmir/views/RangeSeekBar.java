/*
 * Custom view that keeps both selected values as fractions from 0 to 1. It converts them to screen
 * x for drawing and touch, and back to typed values only when the listener is told. A touch picks
 * the thumb in reach, moves it with the finger, and reports the pair on release. The thumbs can
 * meet but never cross, since every setter and every move clamps one thumb against the other.
 */
package com.obletec.detmir.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider with two thumbs that select a range between an absolute minimum and maximum. Values are
 * handed out in the type of the bounds.
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Receives the selected pair after a release, and on every move when notify-while-dragging is
	 * on.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int THUMB_NONE = 0;
	private static final int THUMB_MIN = 1;
	private static final int THUMB_MAX = 2;

	private final T _absoluteMin;
	private final T _absoluteMax;
	/**
	 * The bounds as doubles for the arithmetic. The typed originals are kept only for toValue.
	 */
	private final double _min;
	private final double _max;
	/** Selected values as fractions of the range, 0 at the minimum and 1 at the maximum. */
	private double _normalizedMin = 0;
	private double _normalizedMax = 1;
	private int _pressedThumb = THUMB_NONE;
	private boolean _notifyWhileDragging;
	private OnRangeSeekBarChangeListener<T> _listener;

	private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float _thumbRadius;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		_absoluteMin = absoluteMin;
		_absoluteMax = absoluteMax;
		_min = absoluteMin.doubleValue();
		_max = absoluteMax.doubleValue();
		// 12 density-independent pixels, or 36 physical pixels on a density-3 screen. It sets the
		// thumb size, the track inset and the default view height.
		_thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
		setFocusable(true);
	}

	public void setNotifyWhileDragging(boolean notify) {
		_notifyWhileDragging = notify;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		_listener = listener;
	}

	public void setSelectedMinValue(T value) {
		// Clamped against the other thumb, so a min set above the current max is pinned to the
		// max. To move the range upward, set the max first.
		_normalizedMin = Math.min(toNormalized(value.doubleValue()), _normalizedMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		_normalizedMax = Math.max(toNormalized(value.doubleValue()), _normalizedMin);
		invalidate();
	}

	/**
	 * An empty range (max not above min) keeps both thumbs at the minimum.
	 */
	private double toNormalized(double value) {
		if (_max <= _min)
			return 0;
		return Math.max(0, Math.min(1, (value - _min) / (_max - _min)));
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		if (_max <= _min)
			return _absoluteMin;
		// With bounds 0 and 100, a fraction of 0.333 gives 33.3, which is rounded to 33 for
		// Integer bounds.
		double v = _min + normalized * (_max - _min);
		if (_absoluteMin instanceof Integer)
			return (T) Integer.valueOf((int) Math.round(v));
		return (T) Double.valueOf(v);
	}

	private float toScreen(double normalized) {
		// The track is inset by one radius on each side so thumbs at 0 and 1 draw fully inside.
		// With width 300 and radius 24, fraction 0.5 maps to 24 + 0.5 * 252 = 150.
		return (float) (_thumbRadius + normalized * (getWidth() - 2 * _thumbRadius));
	}

	private double toNormalizedFromScreen(float x) {
		float width = getWidth() - 2 * _thumbRadius;
		// A view too narrow for both insets maps every touch to 0.
		if (width <= 0)
			return 0;
		return Math.max(0, Math.min(1, (x - _thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Three radii tall unless the parent fixes the height exactly. The width is taken from the
		// spec as it is.
		int height = (int) (_thumbRadius * 3);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		_paint.setStrokeWidth(_thumbRadius / 3);
		_paint.setColor(Color.LTGRAY);
		// The grey full track is drawn first, the blue selected part over it, and the thumbs last
		// so they sit on top.
		canvas.drawLine(_thumbRadius, cy, getWidth() - _thumbRadius, cy, _paint);
		_paint.setColor(Color.rgb(0, 102, 204));
		canvas.drawLine(toScreen(_normalizedMin), cy, toScreen(_normalizedMax), cy, _paint);
		drawThumb(canvas, toScreen(_normalizedMin), cy, _pressedThumb == THUMB_MIN);
		drawThumb(canvas, toScreen(_normalizedMax), cy, _pressedThumb == THUMB_MAX);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		_paint.setColor(pressed ? Color.rgb(255, 140, 0) : Color.rgb(0, 102, 204));
		canvas.drawCircle(x, y, _thumbRadius, _paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_pressedThumb = thumbAt(x);
			if (_pressedThumb == THUMB_NONE)
				return super.onTouchEvent(event);
			setPressed(true);
			// Stops a scrolling parent from taking the drag away.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (_pressedThumb != THUMB_NONE) {
				moveThumb(x);
				if (_notifyWhileDragging)
					notifyListener();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (_pressedThumb != THUMB_NONE) {
				moveThumb(x);
				_pressedThumb = THUMB_NONE;
				setPressed(false);
				invalidate();
				// The final position is always reported on release, even with
				// notify-while-dragging off.
				notifyListener();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture leaves the thumb where the last move put it and reports nothing.
			_pressedThumb = THUMB_NONE;
			setPressed(false);
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * The thumb under x, the nearer one when both are in reach.
	 */
	private int thumbAt(float x) {
		float dMin = Math.abs(x - toScreen(_normalizedMin));
		float dMax = Math.abs(x - toScreen(_normalizedMax));
		// A thumb is in reach when x is within two radii of its centre.
		if (dMin > _thumbRadius * 2 && dMax > _thumbRadius * 2)
			return THUMB_NONE;
		// On equal distance the max thumb moves right and the min thumb left.
		if (dMin == dMax)
			return x > toScreen(_normalizedMax) ? THUMB_MAX : THUMB_MIN;
		return dMin < dMax ? THUMB_MIN : THUMB_MAX;
	}

	private void moveThumb(float x) {
		double value = toNormalizedFromScreen(x);
		if (_pressedThumb == THUMB_MIN)
			_normalizedMin = Math.min(value, _normalizedMax);
		else if (_pressedThumb == THUMB_MAX)
			_normalizedMax = Math.max(value, _normalizedMin);
		invalidate();
	}

	private void notifyListener() {
		if (_listener != null)
			_listener.onRangeSeekBarValuesChanged(this, toValue(_normalizedMin), toValue(_normalizedMax));
	}
}
