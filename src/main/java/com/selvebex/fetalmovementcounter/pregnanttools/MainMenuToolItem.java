/*
 * Holds a menu entry's icon resource, text resource and the activity class it opens; the values
 * are set once in the constructor and are only read afterwards.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

public class MainMenuToolItem {
    private int mItemIconResId;
    private int mItemTextResId;
    private Class mItemJumpClass;
    public MainMenuToolItem(int iconResId,int textResId,Class jumpClass)
    {
        mItemIconResId = iconResId;
        mItemTextResId = textResId;
        mItemJumpClass = jumpClass;
    }
    public int getIconResId()
    {
        return mItemIconResId;
    }
    public int getTextResId()
    {
        return mItemTextResId;
    }
    public Class getJumpClass()
    {
        return mItemJumpClass;
    }
}
