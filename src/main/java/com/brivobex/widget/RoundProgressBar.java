/*
 * Draws a ring whose arc shows progress from 0 to 100, with the percentage in the middle.
 * setProgress clamps and stores the value under the view's lock and calls postInvalidate, so it
 * can be called from any thread. onDraw reads the value once through the synchronized getter and
 * draws the track, arc and text from that one value.
 */
package com.brivobex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，进度是百分比（0 到 100），可以在后台线程里设置
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		ringWidth = 6 * density;
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public synchronized void setProgress(int progress) {
		// Out-of-range input is clamped: -5 stores 0 and 150 stores 100.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int current = getProgress();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is centred on the radius, so half the ring width is taken off to keep the
		// ring inside the view; a view smaller than the ring gives a radius of zero or less, and
		// nothing is drawn.
		float radius = Math.min(cx, cy) - ringWidth / 2;
		if (radius <= 0) {
			return;
		}
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		// 进度弧，从正上方顺时针
		paint.setColor(Color.rgb(0xff, 0x66, 0x00));
		// At 25 the sweep is 360 * 25 / 100 = 90 degrees, ending at the right.
		canvas.drawArc(oval, -90, 360f * current / MAX, false, paint);
		// 中间的百分比
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		// Shifting the baseline by half of descent plus ascent centres the text vertically on cy.
		float textY = cy - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(current + "%", cx, textY, paint);
	}
}
