/*
 * Runs a keyword search and shows the results in a RecyclerView, with a single status view
 * standing in for the list whenever it is empty. A search starts from the IME search key, the
 * search button or the retry tap, goes through reloadData or updateData, and runs in a
 * SearchListAsyncTask. That task's onPostExecute fills the adapter's media, feed and tool lists
 * and then calls updateEmptyView. mSearchListTask holds the only live task, and starting a new one
 * cancels any unfinished one. While the box is empty, the search button reads as cancel and closes
 * the screen instead of searching.
 */
package com.selvebex.fetalmovementcounter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.util.NetWorkHelper;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class SearchActivity extends Activity {

    private RecyclerView mListView;
    private LinearLayoutManager mLayoutManager;
    private SearchAdapter mAdapter;

    private View mEmptyView;
    private View mEmptyGuideView;
    private TextView mEmptyResultView;

    private EditText mSearchBoxEditor;

    private TextView mSearchButton;

    private View mSearchBoxClearButton;

    /**
     * Only the latest task is kept. A cancelled AsyncTask does not run onPostExecute, so results
     * from a superseded search never reach the adapter.
     */
    private SearchListAsyncTask mSearchListTask;
    private Handler mHandler = new Handler();

    private TextWatcher mSearchBoxTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Only an emptied box refreshes the status view, which shows the guide again if no results
        // are listed. Typing leaves the current results and status on screen until a search runs.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mSearchButton.setText(R.string.ymkk_cancel_search);
                updateEmptyView();
            } else {
                mSearchButton.setText(R.string.ymkk_search);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Tapping the status view retries the search. The view is made clickable only in the
     * no-network state, so in the loading and no-result states the tap does nothing.
     */
    private View.OnClickListener mOnEmptyViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadData();
            hideKeyboard();
        }
    };

    /**
     * Only the IME search action is consumed; returning false for any other action leaves it to
     * the editor's default handling.
     */
    TextView.OnEditorActionListener mSearchBoxEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                reloadData();
                hideKeyboard();
                result = true;
            }
            return result;
        }
    };

    private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }
    };

    /**
     * With an empty box the button closes the screen, which matches the cancel label set by the
     * text watcher; otherwise it searches.
     */
    private View.OnClickListener mOnSearchButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mSearchBoxEditor.getText().toString())) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            } else {
                reloadData();
                hideKeyboard();
            }
        }
    };

    /**
     * Setting empty text fires the watcher, which switches the button to cancel and refreshes the
     * status view before focus and the keyboard return.
     */
    private View.OnClickListener mOnSearchBoxClearButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSearchBoxEditor.setText("");
            mSearchBoxEditor.requestFocus();
            showKeyboard();
        }
    };

    /**
     * Plays the same slide-out animation as the back and cancel buttons.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);

        mListView = (RecyclerView) findViewById(R.id.search_result_list);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(mLayoutManager);

        //screen info
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int windowWidth = metric.widthPixels;

        mAdapter = new SearchAdapter();
        mAdapter.init(windowWidth);
        mAdapter.setActivityForResult(this);
        mListView.setAdapter(mAdapter);

        mEmptyView = findViewById(R.id.search_empty_ly);
        mEmptyGuideView = mEmptyView.findViewById(R.id.search_empty_guide);
        mEmptyResultView = (TextView) mEmptyView.findViewById(R.id.search_empty_result);
        mEmptyResultView.setOnClickListener(mOnEmptyViewClickListener);
        // setOnClickListener makes a view clickable, so clickability is turned off afterwards.
        // updateEmptyView turns it back on only for the no-network retry.
        mEmptyResultView.setClickable(false);
        mSearchBoxEditor = (EditText) findViewById(R.id.search_box);
        mSearchBoxEditor.addTextChangedListener(mSearchBoxTextWatcher);
        mSearchBoxEditor.setOnEditorActionListener(mSearchBoxEditorActionListener);
        mSearchButton = (TextView) findViewById(R.id.search_btn);
        mSearchButton.setOnClickListener(mOnSearchButtonClick);
        View backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(mOnTitleBackButtonClick);

        // The watcher is already attached, so this runs onTextChanged with empty text. That needs
        // mSearchButton, the adapter and the empty views, which is why they are bound above.
        mSearchBoxEditor.setText("");
        mSearchBoxClearButton = findViewById(R.id.search_box_clear);
        mSearchBoxClearButton.setOnClickListener(mOnSearchBoxClearButtonClick);

        // Focus and the soft keyboard are requested 200 ms after creation rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchBoxEditor.requestFocus();
                showKeyboard();
            }
        }, 200);

        // On first show both the adapter and the box are empty, so the guide view is what appears.
        updateEmptyView();
    }

    /**
     * Hides the keyboard through the focused view's window token; with no focused view it does
     * nothing.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchBoxEditor, 0);
    }

    /**
     * An empty keyword starts no search and leaves the list and status view unchanged.
     */
    public void reloadData() {
        String keyword = mSearchBoxEditor.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            searchData(keyword);
        }
    }

    /**
     * User-started searches show the loading state. A finished task is simply replaced, while an
     * unfinished one is cancelled first so its results cannot land after this search's results.
     */
    public void searchData(String keyword) {
        if (mSearchListTask != null) {
            if (mSearchListTask.getStatus() != AsyncTask.Status.FINISHED) {
                mSearchListTask.cancel(true);
                mSearchListTask = null;
            }
        }

        mSearchListTask = new SearchListAsyncTask(keyword, true, this);
        mSearchListTask.execute();
    }


    /**
     * Reruns the current keyword without the loading state and is used by onActivityResult. Unlike
     * reloadData, it does not skip an empty keyword.
     */
    public void updateData() {
        if (mSearchListTask != null) {
            if (mSearchListTask.getStatus() != AsyncTask.Status.FINISHED) {
                mSearchListTask.cancel(true);
                mSearchListTask = null;
            }
        }

        String keyword = mSearchBoxEditor.getText().toString();
        mSearchListTask = new SearchListAsyncTask(keyword, false, this);
        mSearchListTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    /**
     * Picks the status view from the adapter size, the keyword and connectivity. If results are
     * present, the view is hidden. With no keyword it shows the guide. With no network it shows a
     * tappable retry. Otherwise it shows a no-result message with the keyword coloured.
     */
    private void updateEmptyView() {
        if (mAdapter.getItemCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);

            String keyWords = mSearchBoxEditor.getText().toString();
            if (TextUtils.isEmpty(keyWords)) {
                mEmptyGuideView.setVisibility(View.VISIBLE);
                mEmptyResultView.setVisibility(View.GONE);
            } else {
                mEmptyGuideView.setVisibility(View.GONE);
                mEmptyResultView.setVisibility(View.VISIBLE);
                if (!NetWorkHelper.isNetworkConnected(getApplicationContext())) {
                    mEmptyGuideView.setVisibility(View.GONE);
                    mEmptyResultView.setVisibility(View.VISIBLE);
                    Drawable emptyDrawable = getResources().getDrawable(
                            R.drawable.ymkk_network_error);
                    mEmptyResultView.setCompoundDrawablesWithIntrinsicBounds(null,
                            emptyDrawable, null, null);
                    mEmptyResultView.setText(getResources().getString(R.string.ymkk_norecord_try_again));
                    mEmptyResultView.setClickable(true);
                } else {
                    // The keyword is formatted into the message, and the span covers its first
                    // occurrence. For example, if the message were "No results for cat", indexOf
                    // gives 15 and the span covers 15 to 18.
                    String searchEmptyString = getResources().getString(R.string.ymkk_norecord_search, keyWords);
                    SpannableStringBuilder styledTextSb = new SpannableStringBuilder(searchEmptyString);
                    int startIndex = searchEmptyString.indexOf(keyWords);
                    int endIndex = startIndex + keyWords.length();
                    int highlightColor = getResources().getColor(R.color.theme_accent_color_green_light);
                    styledTextSb.setSpan(new ForegroundColorSpan(highlightColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Drawable emptyDrawable = getResources().getDrawable(R.drawable.norecord_search);
                    mEmptyResultView.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
                    mEmptyResultView.setText(styledTextSb);
                    mEmptyResultView.setClickable(false);
                }
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 triggers a silent refresh; any other result leaves the list as it is.
        if (resultCode == 1) {
            updateData();
        }
    }

    /**
     * isShowProgress separates user searches, which show the loading state and scroll to the top,
     * from silent refreshes, which keep the current view.
     */
    private class SearchListAsyncTask extends SearchAsyncTask {
        private boolean isShowProgress = false;

        public SearchListAsyncTask(String keyword, boolean showProgress, Context context) {
            super(keyword, context);
            isShowProgress = showProgress;
        }

        /**
         * The loading animation starts only if the drawable is an AnimationDrawable. It stays in
         * the status view until updateEmptyView replaces it after the search.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isShowProgress) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyGuideView.setVisibility(View.GONE);
                mEmptyResultView.setVisibility(View.VISIBLE);

                Drawable loadingDrawable = getResources().getDrawable(R.drawable.list_loading);
                mEmptyResultView.setCompoundDrawablesWithIntrinsicBounds(null, loadingDrawable, null, null);
                if (loadingDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) loadingDrawable).start();
                }
                mEmptyResultView.setText(R.string.loading);
            }
        }

        /**
         * A false result leaves the adapter untouched, but updateEmptyView still runs, so the
         * loading state gives way to the no-result view, the no-network view or the list.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                MobclickAgent.onEvent(getApplicationContext(), "search_load");
                mAdapter.setMediaData(mediaList);
                mAdapter.setFeedData(feedList);
                mAdapter.setToolData(toolList);
                mAdapter.setFilterKeyWords(searchKeywords);
                mAdapter.notifyDataSetChanged();

                // Only user searches jump back to the first row; a silent refresh keeps the scroll
                // position.
                if (isShowProgress) {
                    mListView.scrollToPosition(0);
                }
            }

            updateEmptyView();
        }
    }
}
