/*
 * Base for headers that inflate their own layout into this FrameLayout at construction; subclasses
 * supply the layout id and may react to height reports.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Header whose height is changed by its host; the host reports each new height through
 * onHeaderExpend.
 */
public abstract class ExpendableHeaderView extends FrameLayout {

	public ExpendableHeaderView(Context context) {
		super(context);
		initUI(context);
	}

	public ExpendableHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public ExpendableHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	/**
	 * Called from the superclass constructor through initUI, before subclass fields are
	 * initialised, so it must return a value that does not depend on instance fields.
	 */
	protected abstract int getLayoutId();

	protected void initUI(Context context) {
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
	}

	public void onHeaderExpend(int height) {
	}
}
