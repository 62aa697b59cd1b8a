/*
 * Builds the collapsible main-menu header: a settings button, a tappable info panel with a title
 * and weight/height/description subtitles, a slogan, a belly background and dim layers for an
 * on-screen guide. The parent class inflates the layout from getLayoutId and calls initUI, which
 * looks up every child view and sizes from dimension resources and wires the click listeners. Each
 * header height passed to onHeaderExpend resizes the info panel and fades the subtitle, slogan,
 * indicator and settings icon. The two click listeners notify the optional guide listener first,
 * then open the sort screen or a notification screen. The show/hide guide methods switch between
 * two sets of dim layers.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.views.ExpendableHeaderView;

public class MainMenuHeaderView extends ExpendableHeaderView
{

    /**
     * Share of twice the maximum info-panel height that the title text may take in the sized
     * constructor.
     */
    private static final float HEADER_TITLE_RATIO = 0.48f;
    private ImageButton mSettingsButton;
    private View mSlogenLayout;
    private TextView mTitleText;
    private TextView mWeightText;
    private TextView mHeightText;
    private TextView mdescriptionText;
    private BellyBgView mPregnantBgView;
    private View mInfoPanelLayout;

    private View mClickIndicator;

    private int mSlogenHeight;
    private int mHeaderPanelHeightMin;
    private int mInfoPanelHeightMax;
    private View mSubtilteLayout;


    private View mGuideSettings;
    private View mGuideDimHeader;
    private View mGuideDimButtons;
    private View.OnClickListener mOnSettingsClick;
    private View.OnTouchListener mBlockTouchEvent;
    private View.OnClickListener mOnInfoPanelClick;
    private View.OnClickListener mOnGuideClick;
    private int       mInfoPanelPadding;
    private View mGuideDimHeaderBorder;
    public MainMenuHeaderView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMenuHeaderView(Context context,AttributeSet attrs,int defStyle){
    	super(context,attrs,defStyle);
    }
    
    public MainMenuHeaderView(Context context) {
		super(context);
	}
    /**
     * Relies on the views found in initUI already being set when super(context) returns, because
     * it resizes them straight away.
     */
    public MainMenuHeaderView(Context context,int infoPanelMaxHeight)
    {
        super(context);
        mInfoPanelHeightMax = infoPanelMaxHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mInfoPanelLayout.getLayoutParams();
        params.height = mInfoPanelHeightMax;
        mInfoPanelLayout.setLayoutParams(params);
        // Example: max 200 px and min 50 px give 200 * 2 * 0.48 - 50 = 142 px for the title.
        int usefulHeight = (int)(mInfoPanelHeightMax * 2 * HEADER_TITLE_RATIO - mHeaderPanelHeightMin);
        params = (RelativeLayout.LayoutParams)mTitleText.getLayoutParams();
        params.height = usefulHeight;
        mTitleText.setLayoutParams(params);
        int fontHeight = (int)CommonUtil.getFontHeight1(mTitleText.getTextSize());
        params = (RelativeLayout.LayoutParams)mSubtilteLayout.getLayoutParams();
        // Puts the subtitle so that it starts half a text line below the title's centre; with 200
        // px, 142 px and a 40 px font this gives 200 - 71 + 20 = 149 px.
        params.height = mInfoPanelHeightMax - usefulHeight / 2 + fontHeight / 2;
        mSubtilteLayout.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_menu_header;
    }

    @Override
    protected void initUI(Context context) {
        super.initUI(context);
        
        mOnSettingsClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnGuideClick != null)
                    mOnGuideClick.onClick(v);
                Intent intent = new Intent(getContext(), PregnantToolsSortActivity.class);
                // The header height minus the button height is passed to the sort screen as the
                // "top_margin" extra.
                int titleHeight = getHeight() - mSettingsButton.getHeight() ;
                intent.putExtra("top_margin", titleHeight);
                getContext().startActivity(intent);
            }
        };
        mOnInfoPanelClick = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mOnGuideClick != null)
                    mOnGuideClick.onClick(v);
                Class activityClass;
                // mode 1: pregnancy, otherwise baby growth
                if(UserConfig.getUserData().getMode() == 1)
                {
                    activityClass = PregnantToolsNotificationActivity.class;
                }
                else
                {
                    activityClass = BabyGrowthNotificationActivity.class;
                }
                getContext().startActivity(new Intent(getContext(), activityClass));
            }
            
        };
        mSubtilteLayout = findViewById(R.id.mainmenu_header_subtitle);
        // The slogan height and the minimum panel height read the same dimension, so
        // onHeaderExpend subtracts equal amounts.
        mSlogenHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_header_min_height);
        mHeaderPanelHeightMin = getResources().getDimensionPixelSize(R.dimen.main_menu_header_min_height);
        mInfoPanelHeightMax = getResources().getDimensionPixelSize(R.dimen.main_menu_header_info_panel_height_max);
        mInfoPanelPadding = getResources().getDimensionPixelSize(R.dimen.main_menu_header_info_panel_padding);
        mSlogenLayout = findViewById(R.id.mainmenu_header_slogen_title);
        
        mInfoPanelLayout = findViewById(R.id.mainmenu_info_panel);
        mInfoPanelLayout.setOnClickListener(mOnInfoPanelClick);
        
        mSettingsButton = (ImageButton)findViewById(R.id.mainmenu_header_btn_settings);
        mSettingsButton.setOnClickListener(mOnSettingsClick);
        // Alpha 0 makes the settings icon fully transparent white until the first onHeaderExpend
        // sets its opacity.
        mSettingsButton.setColorFilter(getTitleColor(0),PorterDuff.Mode.SRC_ATOP);
        mTitleText = (TextView)findViewById(R.id.mainmenu_header_title);

        mWeightText = (TextView)findViewById(R.id.mainmenu_header_subtitle2);
        mHeightText = (TextView)findViewById(R.id.mainmenu_header_subtitle1);
        mdescriptionText = (TextView)findViewById(R.id.mainmenu_header_subtitle3);
        mClickIndicator = findViewById(R.id.mainmenu_header_indicator);
        mPregnantBgView = (BellyBgView)findViewById(R.id.mainmenu_header_pregnant_bg);
        // Consumes every touch so the guide dim layers block the views beneath them
        mBlockTouchEvent = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		};
        // The guide copy of the settings button opens the same sort screen as the real one.
        mGuideSettings = findViewById(R.id.mainmenu_guide_btn_settings);
        mGuideSettings.setOnClickListener(mOnSettingsClick);
        mGuideDimHeader = findViewById(R.id.mainmenu_guide_header_dim_layer);
        mGuideDimHeader.setOnTouchListener(mBlockTouchEvent);
        mGuideDimButtons = findViewById(R.id.mainmenu_guide_header_btn_dim_layer);
        mGuideDimButtons.setOnTouchListener(mBlockTouchEvent);
        mGuideDimHeaderBorder = findViewById(R.id.mainmenu_guide_header_border_dim_layer);
    }

    @Override
    public void onHeaderExpend(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mInfoPanelLayout.getLayoutParams();
        // Keeps the info panel at the minimum height and gives it only what is left after the
        // slogan.
        params.height = height - mSlogenHeight >= mHeaderPanelHeightMin ? height - mSlogenHeight : mHeaderPanelHeightMin;
        mInfoPanelLayout.setLayoutParams(params);
        // Subtitle opacity grows with the panel height past its minimum. Example: min 50, max 200,
        // padding 10 and panel 120 give 70 / 140 = 0.5.
        float alpha = ((float)params.height - mHeaderPanelHeightMin) / ((float)mInfoPanelHeightMax - mInfoPanelPadding - mHeaderPanelHeightMin);
        mSubtilteLayout.setAlpha(alpha);
        // Slogan fades in over the last 80% of its height, clamped to [0, 1]
        float alpha1 = ((float)height - mHeaderPanelHeightMin - (float)(mSlogenHeight * 0.2)) / (float)(mSlogenHeight * 0.8);
        // Example: slogan and minimum both 50 px; a height of 60 gives (60 - 50 - 10) / 40 = 0 and
        // a height of 100 gives 40 / 40 = 1.
        if(alpha1 > 1)
            alpha1 = 1;
        else if(alpha1 < 0)
            alpha1 = 0;
        mSlogenLayout.setAlpha(alpha1);
        mClickIndicator.setAlpha(alpha1);
        // The settings icon fades the opposite way: it is fully opaque when the slogan is hidden
        // and invisible when the slogan is shown.
        mSettingsButton.setColorFilter(getTitleColor(1 - alpha1),PorterDuff.Mode.SRC_ATOP);
    }
    
    private int getTitleColor(float alphaPercent)
    {
        // Always white; only the alpha changes, and 0..1 maps to 0..255.
        return Color.argb((int)(alphaPercent * 255), 255, 255, 255);
    }

    public void setTitle(String title)
    {
    	mTitleText.setText(title);
    }
    
    /**
     * A null or empty string hides the weight line; otherwise the value is shown with "g" added.
     */
    public void setWeightString(String string)
    {
    	if(TextUtils.isEmpty(string))
    		mWeightText.setVisibility(View.GONE);
    	else
    	{
    		mWeightText.setVisibility(View.VISIBLE);
    		mWeightText.setText(string + "g");
    	}
    }
    
    /**
     * A null or empty string hides the height line; otherwise the value is shown with "cm" added.
     */
    public void setHeightString(String string)
    {
    	if(TextUtils.isEmpty(string))
    		mHeightText.setVisibility(View.GONE);
    	else
    	{
    		mHeightText.setVisibility(View.VISIBLE);
    		mHeightText.setText(string + "cm");
    	}
    }
    
    public void setDescriptionString(String string)
    {
    	mdescriptionText.setText(string);
    }
    
    public void setWeek(final int week)
    {
    	// The current user mode is passed along with the week to the background view.
    	mPregnantBgView.setWeek(UserConfig.getUserData().getMode(), week);
    }
    
    /**
     * Told of every tap on the settings buttons and the info panel, before they open their screens.
     */
    public void setOnGuideClickListener(View.OnClickListener listener)
    {
        mOnGuideClick = listener;
    }

    /**
     * Hides all four guide views; each show method calls it first so that only one guide set is
     * visible.
     */
    public void hideGuide()
    {
        mGuideSettings.setVisibility(View.GONE);
        mGuideDimHeader.setVisibility(View.GONE);
        mGuideDimButtons.setVisibility(View.GONE);
        mGuideDimHeaderBorder.setVisibility(View.GONE);
    }
    
    public void showSortGuide()
    {
        hideGuide();
        // Dims the header and leaves the guide settings button on top to point the user to
        // sorting.
        mGuideDimHeader.setVisibility(View.VISIBLE);
        mGuideSettings.setVisibility(View.VISIBLE);
    }
    
    public void showHeaderGuide()
    {
        hideGuide();
        // Dims the buttons and the header border; the touch-blocking listener keeps taps off the
        // views beneath.
        mGuideDimButtons.setVisibility(View.VISIBLE);
        mGuideDimHeaderBorder.setVisibility(View.VISIBLE);
    }
}
