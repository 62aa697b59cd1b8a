/*
 * Shows a bottom navigation tab as an icon with a label. Every constructor inflates the tab layout
 * into this view and caches the icon and text views, so the tab works when built from code or from
 * XML, and setImageResource and setText only update those cached views.
 */
package com.selvebex.fetalmovementcounter.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;

public class MainMenuBottomTabView extends RelativeLayout {
	
	private ImageView mTabImage;
	private TextView mTabName;

	public MainMenuBottomTabView(Context context) {
		super(context);
		initUI();
	}

	public MainMenuBottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public MainMenuBottomTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}
	
	private void initUI() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_menu_bottom_tab_view, this, true);
		mTabImage = (ImageView) findViewById(R.id.mainmenu_bottom_tab_icon);
		mTabName = (TextView) findViewById(R.id.mainmenu_bottom_tab_text);
	}
	
	public void setImageResource(int resId) {
		mTabImage.setImageResource(resId);
	}
	
	public void setText(int resId) {
		mTabName.setText(resId);
	}

}
