/*
 * Title bar that inflates fixed left, centre and right views plus a divider. Its setters let each
 * screen set its own text, colours, click handlers and visibility.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;

/**
 * 标题栏: 左侧返回按钮, 居中标题, 右侧文字按钮, 底部分割线.
 * 左右按钮在 update 之前不显示.
 */
public class TitleView extends RelativeLayout {
	private TextView mLeftButton;
	private TextView mTitle;
	private TextView mRightButton;
	private View mDevider;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_view, this, true);
		mLeftButton = (TextView) findViewById(R.id.title_left_btn);
		mTitle = (TextView) findViewById(R.id.title_text);
		mRightButton = (TextView) findViewById(R.id.title_right_btn);
		mDevider = findViewById(R.id.title_devider);
	}

	/**
	 * resId is used as the button's background, not its text; the call also attaches the listener
	 * and makes the button visible.
	 */
	public void updateLeftButton(int resId, View.OnClickListener listener) {
		mLeftButton.setBackgroundResource(resId);
		mLeftButton.setOnClickListener(listener);
		mLeftButton.setVisibility(View.VISIBLE);
	}

	public void updateRightButton(String text, View.OnClickListener listener) {
		mRightButton.setText(text);
		mRightButton.setOnClickListener(listener);
		mRightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * colorHex goes through Color.parseColor, as in #FF0000, which throws IllegalArgumentException
	 * on an unrecognised string. The colour is applied before the shared overload shows the
	 * button.
	 */
	public void updateRightButton(String text, String colorHex, View.OnClickListener listener) {
		mRightButton.setTextColor(Color.parseColor(colorHex));
		updateRightButton(text, listener);
	}

	/**
	 * 不可用时文字变淡
	 */
	public void setRightButtonEnabled(boolean enabled) {
		mRightButton.setEnabled(enabled);
		// Alpha 0.3 dims the disabled button, and enabling restores full opacity.
		mRightButton.setAlpha(enabled ? 1f : 0.3f);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setLeftButtonVisibility(int visibility) {
		mLeftButton.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		mRightButton.setVisibility(visibility);
	}

	/**
	 * Only the title text and the bar background are recoloured; the side buttons keep their own
	 * colours.
	 */
	public void updateUI(int titleColor, int bgColor) {
		mTitle.setTextColor(titleColor);
		setBackgroundColor(bgColor);
	}

	public void setDeviderVisibility(int visibility) {
		mDevider.setVisibility(visibility);
	}
}
