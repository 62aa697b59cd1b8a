/*
 * Shows one of three fixed detail pages, chosen by the action of the launching Intent as set by
 * ZyzYzysActivity. onCreate inflates the layout and calls initViews. initViews looks up three
 * title/content view pairs, maps the action to a heading string and a String[][] table from
 * Constants, and fills the views through setTextValue. The back button finishes the activity, and
 * onResume/onPause report the screen to the analytics agents.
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

public class ZyzYzysDetailActivity extends Activity {

    private MyClickListener listener;
    private TextView tools_title_tv;
    /**
     * Table picked from the action; each of its three rows gives a title in column 0 and content
     * in column 1.
     */
    private String[][] res;
    private TextView zyz_yzys_gnt_tv;
    private TextView zyz_yzys_gnc_tv;
    private TextView zyz_yzys_cpt_tv;
    private TextView zyz_yzys_cpc_tv;
    private TextView zyz_yzys_gxt_tv;
    private TextView zyz_yzys_gxc_tv;
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyz_yzys_detail);
        // initViews needs the layout inflated first, since all its lookups read it.
        initViews();
    }

    private void initViews() {
        listener = new MyClickListener();
        findViewById(R.id.tools_back_ib).setOnClickListener(listener);
        tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
        
        zyz_yzys_gnt_tv = (TextView) findViewById(R.id.zyz_yzys_gnt_tv);
        zyz_yzys_gnc_tv = (TextView) findViewById(R.id.zyz_yzys_gnc_tv);
        
        zyz_yzys_cpt_tv = (TextView) findViewById(R.id.zyz_yzys_cpt_tv);
        zyz_yzys_cpc_tv = (TextView) findViewById(R.id.zyz_yzys_cpc_tv);
        
        zyz_yzys_gxt_tv = (TextView) findViewById(R.id.zyz_yzys_gxt_tv);
        zyz_yzys_gxc_tv = (TextView) findViewById(R.id.zyz_yzys_gxc_tv);
        
        // The action is one of the three YZYS actions sent by ZyzYzysActivity, and each one
        // selects its own heading and table.
        Intent intent = this.getIntent();
        String action = intent.getAction();

        // With no action nothing is set, and the views keep the text from the layout.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.selvebex.fetalmovementcounter.ZYZ_ACTION_YZYS_1")) {
                tools_title_tv.setText(getString(R.string.zyz_yzys_1t_tv));
                res = Constants.ZYZ_YZYS_1;
            } else if (action.equals("com.selvebex.fetalmovementcounter.ZYZ_ACTION_YZYS_2")) {
                tools_title_tv.setText(getString(R.string.zyz_yzys_2t_tv));
                res = Constants.ZYZ_YZYS_2;
            } else if (action.equals("com.selvebex.fetalmovementcounter.ZYZ_ACTION_YZYS_3")) {
                tools_title_tv.setText(getString(R.string.zyz_yzys_3t_tv));
                res = Constants.ZYZ_YZYS_3;
            } 
            setTextValue(res);
        }
    }

    /**
     * Expects at least three rows of two columns: row 0 fills the first pair, row 1 the second and
     * row 2 the third, so for example values[1][1] goes to zyz_yzys_cpc_tv.
     */
    private void setTextValue(String[][] values){
        //用字符串数组的某一行元素来设置TextView上显示的文字  
        zyz_yzys_gnt_tv.setText(values[0][0]);
        zyz_yzys_gnc_tv.setText(values[0][1]);
        
        zyz_yzys_cpt_tv.setText(values[1][0]);
        zyz_yzys_cpc_tv.setText(values[1][1]);
        
        zyz_yzys_gxt_tv.setText(values[2][0]);
        zyz_yzys_gxc_tv.setText(values[2][1]);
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
        TCAgent.onResume(ZyzYzysDetailActivity.this);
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
        TCAgent.onPause(ZyzYzysDetailActivity.this);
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
            // The back button is the only view registered with this listener.
            case R.id.tools_back_ib:
                ZyzYzysDetailActivity.this.finish();
                break;
            default:
                break;
            }
        }
    }
}
