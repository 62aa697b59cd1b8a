/*
 * Small dot view that adds itself to the top-right corner of the given target when constructed, so
 * creating it is enough to show it.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvebex.fetalmovementcounter.R;

/**
 * 红点提示，加在目标视图(底部tab)的右上角
 */
public class RedTipView extends View {

	/**
	 * target must be a ViewGroup, and a RelativeLayout for the alignment rules to take effect.
	 */
	public RedTipView(Context context, View target) {
		super(context);
		setBackgroundResource(R.drawable.red_tip);
		int size = getResources().getDimensionPixelSize(R.dimen.red_tip_size);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Offsets by the dot size from the top and by twice that from the right; a 10 px dot sits
		// 10 px down and 20 px in.
		lp.setMargins(0, size, size * 2, 0);
		((ViewGroup) target).addView(this, lp);
	}
}
