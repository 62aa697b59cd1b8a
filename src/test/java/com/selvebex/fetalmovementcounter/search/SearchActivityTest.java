/*
 * Drives SearchActivity by typing a keyword in the search box and clicking the button, which fills
 * a RecyclerView of results grouped under header rows. Rows are read by creating and binding view
 * holders by hand. One test checks the grouping, keyword highlighting and where each kind of row
 * navigates. The other cuts the network to reach the retry state, then restores it before
 * retrying. Results arrive asynchronously and are awaited with the shared waitFor helper.
 */
package com.selvebex.fetalmovementcounter.search;

import static com.selvebex.fetalmovementcounter.ymkk.YmkkMainFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.ymkk.SubscribeChannelArticleListActivity;
import com.selvebex.fetalmovementcounter.ymkk.YmkkArticalActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity search;
	private RecyclerView list;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		list = (RecyclerView) search.findViewById(R.id.search_result_list);
	}

	private void search(String keyword) {
		((EditText) search.findViewById(R.id.search_box)).setText(keyword);
		search.findViewById(R.id.search_btn).performClick();
	}

	/**
	 * Creates and binds a holder for any position straight from the adapter, so rows can be read
	 * without the RecyclerView laying them out or scrolling to them.
	 */
	private RecyclerView.ViewHolder row(int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder;
	}

	/**
	 * Header rows and result rows alike show their text in android.R.id.text1.
	 */
	private CharSequence title(int position) {
		return ((TextView) row(position).itemView.findViewById(android.R.id.text1)).getText();
	}

	@Test
	public void findsMediaArticleAndToolWithKeywordHighlighted() throws Exception {
		search("宝宝");
		waitFor(() -> list.getAdapter().getItemCount() > 0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			titles.add(title(i).toString());
		}
		// Header rows sit at positions 0, 2 and 4, each followed by its results, so the results
		// are at 1, 3, 5 and 6.
		assertEquals(Arrays.asList("媒体", "宝宝成长记", "文章", "宝宝疫苗接种时间表", "工具", "宝宝疫苗", "宝宝美照"), titles);
		Spanned media = (Spanned) title(1);
		// The keyword "宝宝" is two characters at the start of "宝宝成长记", so exactly one colour span
		// covering 0 to 2 is expected.
		ForegroundColorSpan[] spans = media.getSpans(0, media.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0, media.getSpanStart(spans[0]));
		assertEquals(2, media.getSpanEnd(spans[0]));
		assertEquals(View.GONE, search.findViewById(R.id.search_empty_ly).getVisibility());

		// Media and article rows start their screens for a result, while the tool row starts a
		// plain activity, hence the two different shadow getters.
		row(1).itemView.performClick();
		assertEquals(SubscribeChannelArticleListActivity.class.getName(),
				shadowOf(search).getNextStartedActivityForResult().intent.getComponent().getClassName());
		row(3).itemView.performClick();
		assertEquals(YmkkArticalActivity.class.getName(),
				shadowOf(search).getNextStartedActivityForResult().intent.getComponent().getClassName());
		row(5).itemView.performClick();
		assertEquals("com.selvebex.fetalmovementcounter.bbym.BaoBaoYiMiaoMainActivity",
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineShowsRetryThatSearchesAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network info the app sees itself as offline; the original info is kept so
		// it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		search("孕期");
		final TextView result = (TextView) search.findViewById(R.id.search_empty_result);
		waitFor(() -> result.getText().toString().equals(search.getString(R.string.ymkk_norecord_try_again)));
		// The empty-result text also acts as the retry button.
		assertTrue(result.isShown() && result.isClickable());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Once back online, retry repeats the last keyword "孕期", and the first result, at position
		// 1, is "孕育课堂".
		result.performClick();
		waitFor(() -> list.getAdapter().getItemCount() > 0);
		assertEquals("孕育课堂", title(1).toString());
	}
}
