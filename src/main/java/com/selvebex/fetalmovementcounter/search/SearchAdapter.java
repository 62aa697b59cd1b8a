/*
 * Flattens three search result lists (media, feeds, tools) into one row list for a RecyclerView,
 * putting an Integer string-resource header before each non-empty group. Each data setter replaces
 * its list and rebuilds mRows, so rows always follow media, feed, tool order, and getItemCount and
 * onBindViewHolder read only mRows. Binding picks title and detail by the row's runtime type and
 * highlights the keyword in every title except headers. setFilterKeyWords rebuilds nothing, so the
 * new keyword shows only on the next bind. Clicks read the row back from the view tag and open a
 * screen through the activity set with setActivityForResult.
 */
package com.selvebex.fetalmovementcounter.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.Tools;
import com.selvebex.fetalmovementcounter.ymkk.SubscribeChannelArticleListActivity;
import com.selvebex.fetalmovementcounter.ymkk.YmkkFeedData;
import com.selvebex.fetalmovementcounter.ymkk.YmkkMainFragment;
import com.selvebex.fetalmovementcounter.ymkk.YmkkMediaData;

import java.util.ArrayList;

/**
 * 搜索结果：媒体、文章、工具三组，每组有标题，关键字高亮；打开的界面以 startActivityForResult 启动
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

	/**
	 * Used as each row's minimum width in onCreateViewHolder; stays zero until init is called.
	 */
	private int mWindowWidth;
	/**
	 * Used for string lookups, colors and starting screens, so it must be set before the first
	 * bind.
	 */
	private Activity mActivity;
	private ArrayList<YmkkMediaData> mMediaList = new ArrayList<YmkkMediaData>();
	private ArrayList<YmkkFeedData> mFeedList = new ArrayList<YmkkFeedData>();
	private ArrayList<Tools> mToolList = new ArrayList<Tools>();
	private String mFilterKeyWords;
	// 每行的内容: 组标题为 Integer(字符串id), 其余为数据
	private ArrayList<Object> mRows = new ArrayList<Object>();

	public void init(int windowWidth) {
		mWindowWidth = windowWidth;
	}

	public void setActivityForResult(Activity activity) {
		mActivity = activity;
	}

	public void setMediaData(ArrayList<YmkkMediaData> list) {
		mMediaList = list;
		buildRows();
	}

	public void setFeedData(ArrayList<YmkkFeedData> list) {
		mFeedList = list;
		buildRows();
	}

	public void setToolData(ArrayList<Tools> list) {
		mToolList = list;
		buildRows();
	}

	public void setFilterKeyWords(String keyWords) {
		mFilterKeyWords = keyWords;
	}

	/**
	 * Rebuilds from scratch, so replacing one list still keeps the media, feed, tool order. For
	 * example, 2 media, 0 feeds and 1 tool give 5 rows: header, media, media, header, tool. No
	 * change notification is sent from here.
	 */
	private void buildRows() {
		mRows.clear();
		addGroup(R.string.search_group_media, mMediaList);
		addGroup(R.string.search_group_feed, mFeedList);
		addGroup(R.string.search_group_tool, mToolList);
	}

	private void addGroup(int titleRes, ArrayList<?> list) {
		// Empty groups get no header row, so a search with no results gives zero rows.
		if (!list.isEmpty()) {
			mRows.add(titleRes);
			mRows.addAll(list);
		}
	}

	@Override
	public int getItemCount() {
		return mRows.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		view.setMinimumWidth(mWindowWidth);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Object row = mRows.get(position);
		String title;
		String detail = null;
		// Integer rows are group headers holding a string id. Any row that is not one of the first
		// three types is cast to Tools.
		if (row instanceof Integer) {
			title = mActivity.getString((Integer) row);
		} else if (row instanceof YmkkMediaData) {
			title = ((YmkkMediaData) row).getName();
			detail = ((YmkkMediaData) row).getIntro();
		} else if (row instanceof YmkkFeedData) {
			title = ((YmkkFeedData) row).getTitle();
			detail = ((YmkkFeedData) row).getMediaSource();
		} else {
			title = mActivity.getString(((Tools) row).getDetail());
		}
		// Headers are shown plain; only data titles get keyword highlighting.
		holder.text1.setText(row instanceof Integer ? title : highlight(title));
		// Headers and tool rows leave detail null, which hides the second line instead of showing
		// it empty.
		holder.text2.setVisibility(detail == null ? View.GONE : View.VISIBLE);
		holder.text2.setText(detail);
		// Views are recycled, so the tag and the listener are set on every bind. The tag lets the
		// shared listener recover the row, and headers get no click handler.
		holder.itemView.setTag(row);
		holder.itemView.setOnClickListener(row instanceof Integer ? null : mOnItemClickListener);
	}

	/**
	 * 标出文字中所有的关键字
	 */
	private CharSequence highlight(String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		if (!TextUtils.isEmpty(mFilterKeyWords)) {
			int color = mActivity.getResources().getColor(R.color.theme_accent_color_green_light);
			// Matching is case-sensitive and never overlaps, because the next search starts right
			// after the previous match. For example, "aa" in "aaaa" marks 0..2 and 2..4, but in
			// "aaa" it marks only 0..2.
			for (int i = text.indexOf(mFilterKeyWords); i >= 0; i = text.indexOf(mFilterKeyWords, i + mFilterKeyWords.length())) {
				sb.setSpan(new ForegroundColorSpan(color), i, i + mFilterKeyWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/**
	 * One listener is shared by all data rows. The row's type decides which screen opens, and each
	 * screen is launched with request code 0.
	 */
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object row = v.getTag();
			if (row instanceof YmkkMediaData) {
				Intent it = new Intent(mActivity, SubscribeChannelArticleListActivity.class);
				it.putExtra("mediaId", ((YmkkMediaData) row).getMediaId());
				mActivity.startActivityForResult(it, 0);
			} else if (row instanceof YmkkFeedData) {
				// The index passed to openFeed is the row's position in mRows, which counts header
				// rows too.
				mActivity.startActivityForResult(YmkkMainFragment.openFeed(mActivity, (YmkkFeedData) row, 0, mRows.indexOf(row)), 0);
			} else {
				CommonUtil.toolsClick(mActivity, ((Tools) row).getId());
			}
		}
	};

	/**
	 * Holds the two text views of the platform two-line item layout that onCreateViewHolder
	 * inflates.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView text1;
		TextView text2;

		public ViewHolder(View view) {
			super(view);
			text1 = (TextView) view.findViewById(android.R.id.text1);
			text2 = (TextView) view.findViewById(android.R.id.text2);
		}
	}
}
