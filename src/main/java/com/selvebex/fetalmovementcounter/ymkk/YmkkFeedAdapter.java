/*
 * Draws feed items in the platform's two-line list row: the title on the first line, and the
 * source and date on the second.
 */
package com.selvebex.fetalmovementcounter.ymkk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.util.CommonUtil;

/**
 * 资讯列表：标题，来源和发布时间
 */
public class YmkkFeedAdapter extends ArrayAdapter<YmkkFeedData> {

	public YmkkFeedAdapter(Context context) {
		// Passing text1 lets ArrayAdapter bind that view itself; getView then overwrites it with
		// the title.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass handles view reuse and inflation, so only the text needs setting here.
		View view = super.getView(position, convertView, parent);
		YmkkFeedData feed = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(feed.getTitle());
		((TextView) view.findViewById(android.R.id.text2)).setText(feed.getMediaSource() + "  "
				+ CommonUtil.LongTime2StringTime("yyyy-MM-dd", feed.getPublishTime() * 1000));
		return view;
	}
}
