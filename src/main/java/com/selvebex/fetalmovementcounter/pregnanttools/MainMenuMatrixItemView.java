/*
 * Shows one tool in the main-menu grid: it inflates the item layout into itself, fills the icon
 * and label from the given Tools object and, when tapped, passes the tool's id to
 * CommonUtil.toolsClick.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.Tools;

public class MainMenuMatrixItemView extends RelativeLayout {

    private Tools mMainMenuItem;
    private ImageView mItemImage;
    private TextView mItemName;
    private View.OnClickListener mOnClickListener = 
            new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mMainMenuItem != null)
                    {
                        CommonUtil.toolsClick(getContext(), mMainMenuItem.getId());
                    }
                }
            };

    /**
     * The item must be non-null, because initUI reads its resource and detail straight away.
     */
    public MainMenuMatrixItemView(Context context,Tools item) {
        super(context);
        mMainMenuItem = item;
        initUI();
    }

    private void initUI()
    {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // Attaches the inflated layout to this view, so the findViewById calls below can find the
        // icon and text.
        inflater.inflate(R.layout.main_menu_item, this,true);
        mItemImage = (ImageView)findViewById(R.id.mainmenu_item_icon);
        mItemImage.setImageResource(mMainMenuItem.getResourse());
        mItemName = (TextView)findViewById(R.id.mainmenu_item_text);
        mItemName.setText(mMainMenuItem.getDetail());
        setOnClickListener(mOnClickListener);
    }
    
    /**
     * Replaces the icon taken from the tool; the click target stays the tool's id.
     */
    public void setImageResource(int icon)
    {
        mItemImage.setImageResource(icon);
    }
    
    public void setText(int text)
    {
        mItemName.setText(text);
    }
}
