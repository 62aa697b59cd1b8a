/*
 * Draws one circle whose radius grows with pregnancy week in mode 1, scaled to 40, or with baby
 * month in any other mode, scaled to 12. setWeek stores both values and triggers a redraw.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selvebex.fetalmovementcounter.R;

/**
 * Header background: a circle that grows with the pregnancy week (mode 1) or the baby's month.
 */
public class BellyBgView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mMode = 1;
	private int mWeek;

	public BellyBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWeek(int mode, int week) {
		mMode = mode;
		mWeek = week;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float max = mMode == 1 ? 40 : 12;
		// Clamped ratio; for example, week 20 in mode 1 gives 0.5, so the radius is 0.15 + 0.175 =
		// 0.325 of the view height. Out-of-range values pin the radius to 0.15 or 0.5 of the
		// height.
		float ratio = Math.min(Math.max(mWeek, 0), max) / max;
		mPaint.setColor(getResources().getColor(mMode == 1 ? R.color.belly_pregnant_color : R.color.belly_baby_color));
		canvas.drawCircle(getWidth() * 0.8f, getHeight() * 0.6f, getHeight() * (0.15f + 0.35f * ratio), mPaint);
	}
}
