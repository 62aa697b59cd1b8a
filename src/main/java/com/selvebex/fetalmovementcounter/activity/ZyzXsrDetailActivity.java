/*
 * Shows one of four fixed text pages, chosen by the action of the Intent that launched the screen.
 * onCreate inflates the layout and calls initViews. initViews looks up a heading view, one info
 * view and four title/content pairs, then maps the action to a heading string and a String[][]
 * table from Constants and hands the table to setTextValue. After that the page never changes. The
 * back button finishes the activity, and onResume/onPause report the screen to the two analytics
 * agents.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.util.Constants;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ZyzXsrDetailActivity extends Activity {

    /**
     * One listener instance is shared by every clickable view and dispatches on the view id.
     */
    private MyClickListener listener;
    private TextView tools_title_tv;
    /**
     * Table picked in initViews from the launch action: row 0 holds the info text, and rows 1 to 4
     * hold title/content pairs.
     */
    private String[][] res;
    private TextView zyz_xsr_detail_info_tv;
    private TextView zyz_xsr_detail_title_1_tv;
    private TextView zyz_xsr_detail_content_1_tv;
    private TextView zyz_xsr_detail_title_2_tv;
    private TextView zyz_xsr_detail_content_2_tv;
    private TextView zyz_xsr_detail_title_3_tv;
    private TextView zyz_xsr_detail_content_3_tv;
    private TextView zyz_xsr_detail_title_4_tv;
    private TextView zyz_xsr_detail_content_4_tv;
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyz_xsr_detail);
        // Must run after setContentView, because every findViewById in initViews reads the
        // inflated layout.
        initViews();
    }

    private void initViews() {
        listener = new MyClickListener();
        findViewById(R.id.tools_back_ib).setOnClickListener(listener);
        tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
        zyz_xsr_detail_info_tv = (TextView) findViewById(R.id.zyz_xsr_detail_info_tv);
        zyz_xsr_detail_title_1_tv = (TextView) findViewById(R.id.zyz_xsr_detail_title_1_tv);
        zyz_xsr_detail_content_1_tv = (TextView) findViewById(R.id.zyz_xsr_detail_content_1_tv);
        
        zyz_xsr_detail_title_2_tv = (TextView) findViewById(R.id.zyz_xsr_detail_title_2_tv);
        zyz_xsr_detail_content_2_tv = (TextView) findViewById(R.id.zyz_xsr_detail_content_2_tv);
        
        zyz_xsr_detail_title_3_tv = (TextView) findViewById(R.id.zyz_xsr_detail_title_3_tv);
        zyz_xsr_detail_content_3_tv = (TextView) findViewById(R.id.zyz_xsr_detail_content_3_tv);
        
        zyz_xsr_detail_title_4_tv = (TextView) findViewById(R.id.zyz_xsr_detail_title_4_tv);
        zyz_xsr_detail_content_4_tv = (TextView) findViewById(R.id.zyz_xsr_detail_content_4_tv);
        
        // The action string is the only input: it decides both the heading and which Constants
        // table fills the page, so a caller has to set one of the four actions tested below.
        Intent intent = this.getIntent();
        String action = intent.getAction();

        // A null or empty action skips all text setup, so the views keep the text from the layout.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.selvebex.fetalmovementcounter.ZYZ_ACTION_HL")) {
                tools_title_tv.setText(getString(R.string.zyz_hl_tv));
                res = Constants.ZYZ_HL;
            } else if (action.equals("com.selvebex.fetalmovementcounter.ZYZ_ACTION_WY")) {
                tools_title_tv.setText(getString(R.string.zyz_wy_tv));
                res = Constants.ZYZ_WY;
            } else if (action.equals("com.selvebex.fetalmovementcounter.ZYZ_ACTION_SM")) {
                tools_title_tv.setText(getString(R.string.zyz_sm_tv));
                res = Constants.ZYZ_SM;
            } else if (action.equals("com.selvebex.fetalmovementcounter.ZYZ_ACTION_JB")) {
                tools_title_tv.setText(getString(R.string.zyz_jb_tv));
                res = Constants.ZYZ_JB;
            }
            setTextValue(res);
        }
    }
    
    /**
     * Needs a table of at least five rows, with one column in row 0 and two in rows 1 to 4; for
     * example values[2][1] goes to the second content view. A shorter table throws
     * ArrayIndexOutOfBoundsException.
     */
    private void setTextValue(String[][] values){
        //用字符串数组的某一行元素来设置TextView上显示的文字  
        zyz_xsr_detail_info_tv.setText(values[0][0]);
        zyz_xsr_detail_title_1_tv.setText(values[1][0]);
        zyz_xsr_detail_content_1_tv.setText(values[1][1]);
        
        zyz_xsr_detail_title_2_tv.setText(values[2][0]);
        zyz_xsr_detail_content_2_tv.setText(values[2][1]);
        
        zyz_xsr_detail_title_3_tv.setText(values[3][0]);
        zyz_xsr_detail_content_3_tv.setText(values[3][1]);
        
        zyz_xsr_detail_title_4_tv.setText(values[4][0]);
        zyz_xsr_detail_content_4_tv.setText(values[4][1]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Paired with the onPause calls below; both agents receive this activity instance.
        MobclickAgent.onResume(this);
        TCAgent.onResume(ZyzXsrDetailActivity.this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        TCAgent.onPause(ZyzXsrDetailActivity.this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    class MyClickListener implements View.OnClickListener {

        /*
         * (non-Javadoc)
         * 
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The back button is the only view registered with this listener, so any other id
            // falls to the default branch.
            case R.id.tools_back_ib:
                ZyzXsrDetailActivity.this.finish();
                break;
            default:
                break;
            }
        }
    }
}
