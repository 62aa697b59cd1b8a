/*
 * Lays tools out in one horizontal row, creating a MainMenuMatrixItemView for each one and giving
 * every item an equal share of the screen width and the given height.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

import android.content.Context;
import android.widget.LinearLayout;

import com.selvebex.fetalmovementcounter.util.Tools;

import java.util.ArrayList;
import java.util.Iterator;

public class MainMenuMatrixRowLayout extends LinearLayout {
    
    /**
     * Default number of columns; a 1080 px screen gives each item 360 px.
     */
    public static final int ROW_ITEM_COUNT = 3;
    
    public MainMenuMatrixRowLayout(Context context,int screenWidth,int minHeight,ArrayList<Tools> items) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        for (Iterator<Tools> iterator = items.iterator(); iterator.hasNext();) {
            Tools tool = iterator.next();
            MainMenuMatrixItemView item = new MainMenuMatrixItemView(context, tool);
            // The view is added before its layout params are read, because addView gives it
            // default LinearLayout params; the cast and the edits below depend on these.
            addView(item);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            // Integer division can leave a remainder unused: for example, 1000 / 3 = 333 px each.
            params.width = screenWidth / ROW_ITEM_COUNT;
            params.height = minHeight;
            item.setLayoutParams(params);
        }
    }
    
    /**
     * Same as the other constructor but with a caller-chosen column count, which must not be zero.
     */
    public MainMenuMatrixRowLayout(Context context,int screenWidth,int minHeight,ArrayList<Tools> items,int rowItemCount) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        for (Iterator<Tools> iterator = items.iterator(); iterator.hasNext();) {
            Tools tool = iterator.next();
            MainMenuMatrixItemView item = new MainMenuMatrixItemView(context, tool);
            addView(item);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            params.width = screenWidth / rowItemCount;
            params.height = minHeight;
            item.setLayoutParams(params);
        }
    }
}
