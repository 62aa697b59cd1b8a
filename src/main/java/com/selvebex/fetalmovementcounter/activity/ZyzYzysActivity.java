/*
 * Menu screen with three entries, each opening ZyzYzysDetailActivity on a different page.
 * initViews sets the heading and attaches one shared listener to the back button and the three
 * entry views. The listener maps each entry id to its own action string, which the detail screen
 * reads back to choose its title and text table. onResume/onPause report the screen to the
 * analytics agents.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ZyzYzysActivity extends Activity {

    private MyClickListener listener;
    private TextView tools_title_tv;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyz_yzys);
        initViews();
    }

    private void initViews() {
        listener = new MyClickListener();
        findViewById(R.id.tools_back_ib).setOnClickListener(listener);
        tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
        tools_title_tv.setText(getString(R.string.zyz_yzys_tv));
        
        // The three entry views share the listener, and their ids are the cases handled in
        // onClick.
        findViewById(R.id.zyz_yzys_cksp_1).setOnClickListener(listener);
        findViewById(R.id.zyz_yzys_cksp_2).setOnClickListener(listener);
        findViewById(R.id.zyz_yzys_cksp_3).setOnClickListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        TCAgent.onResume(ZyzYzysActivity.this);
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
        TCAgent.onPause(ZyzYzysActivity.this);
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
            // One intent targets the detail screen for every entry and only its action differs, so
            // each action must match exactly a string that ZyzYzysDetailActivity compares against.
            Intent intent = new Intent(ZyzYzysActivity.this, ZyzYzysDetailActivity.class);
            switch (v.getId()) {
            // Back closes this screen without starting the detail screen.
            case R.id.tools_back_ib:
                ZyzYzysActivity.this.finish();
                break;
            case R.id.zyz_yzys_cksp_1:
                // Entry 1 sends action YZYS_1, which the detail screen pairs with its own heading
                // string and Constants.ZYZ_YZYS_1.
                intent.setAction("com.selvebex.fetalmovementcounter.ZYZ_ACTION_YZYS_1");
                ZyzYzysActivity.this.startActivity(intent);
                break;
            case R.id.zyz_yzys_cksp_2:
                intent.setAction("com.selvebex.fetalmovementcounter.ZYZ_ACTION_YZYS_2");
                ZyzYzysActivity.this.startActivity(intent);
                break;
            case R.id.zyz_yzys_cksp_3:
                intent.setAction("com.selvebex.fetalmovementcounter.ZYZ_ACTION_YZYS_3");
                ZyzYzysActivity.this.startActivity(intent);
                break;
            default:
                break;
            }
        }
    }
}
