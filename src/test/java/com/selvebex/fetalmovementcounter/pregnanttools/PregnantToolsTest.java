/*
 * Hosts PregnantToolsFragment in a bare FragmentActivity and checks the tool grid for each mode,
 * the order saved by the sort screen, the header's week or age text, the note screens behind the
 * info panel, and the one-time guides. showTab writes the mode and tool list into the shared
 * UserData before building a new host, so the fragment reads them when it is created. mHost keeps
 * the latest controller, so text() and pause/resume act on the screen shown last.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.BncMainActivity;
import com.selvebex.fetalmovementcounter.activity.CjrlMainActivity;
import com.selvebex.fetalmovementcounter.activity.ZyzXsrDetailActivity;
import com.selvebex.fetalmovementcounter.activity.ZyzYzysActivity;
import com.selvebex.fetalmovementcounter.bbmz.BbmzListActivity;
import com.selvebex.fetalmovementcounter.bbym.BaoBaoYiMiaoMainActivity;
import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.dcb.DcbMainActivity;
import com.selvebex.fetalmovementcounter.dxjl.DxjlListActivity;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.sgtz.SgtzMainActivity;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.ymrj.YmrjListActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PregnantToolsTest {
	/**
	 * Prefix of the actions expected on ZyzXsrDetailActivity grid entries.
	 */
	private static final String ACTION = "com.selvebex.fetalmovementcounter.ZYZ_ACTION_";

	private ActivityController<FragmentActivity> mHost;

	/**
	 * Today shifted by days, formatted as yyyy-MM-dd.
	 */
	private static String date(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return CommonUtil.LongTime2StringTime("yyyy-MM-dd", c.getTimeInMillis());
	}

	private FragmentActivity showTab(int mode, String tools) {
		UserData data = UserConfig.getUserData();
		data.setMode(mode);
		data.setToolsCollection(tools);
		mHost = Robolectric.buildActivity(FragmentActivity.class).setup();
		// executePendingTransactions runs the add at once, so the fragment's views exist when
		// showTab returns.
		mHost.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PregnantToolsFragment()).commit();
		mHost.get().getSupportFragmentManager().executePendingTransactions();
		return mHost.get();
	}

	/**
	 * Flattens the grid's rows, each holding at most 3 items, into display order.
	 */
	private ArrayList<MainMenuMatrixItemView> gridItems(FragmentActivity activity) {
		ArrayList<MainMenuMatrixItemView> items = new ArrayList<MainMenuMatrixItemView>();
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.pregnant_tools_grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(i);
			assertTrue(row.getChildCount() <= 3);
			for (int j = 0; j < row.getChildCount(); j++) {
				items.add((MainMenuMatrixItemView) row.getChildAt(j));
			}
		}
		return items;
	}

	private String itemText(MainMenuMatrixItemView item) {
		return ((TextView) item.findViewById(R.id.mainmenu_item_text)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) mHost.get().findViewById(id)).getText().toString();
	}

	/**
	 * Each expected row is {label string id, activity class, optional action}; rows with two
	 * entries expect a null action. Every item is clicked and its started intent is checked in
	 * turn.
	 */
	private void assertGridOpens(FragmentActivity activity, Object[][] expected) {
		ArrayList<MainMenuMatrixItemView> items = gridItems(activity);
		assertEquals(expected.length, items.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(activity.getString((Integer) expected[i][0]), itemText(items.get(i)));
			items.get(i).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) expected[i][1]).getName(), started.getComponent().getClassName());
			assertEquals(expected[i].length > 2 ? expected[i][2] : null, started.getAction());
		}
	}

	@Test
	public void gridShowsTheModesToolsAndEachTapOpensItsScreen() {
		// With an empty tool list, mode 1 shows five tools and mode 2 shows eight.
		assertGridOpens(showTab(1, ""), new Object[][] { { R.string.bnc_bnc_tv, BncMainActivity.class },
				{ R.string.assistants_chanjianrili_tv, CjrlMainActivity.class }, { R.string.assistants_daichanbao_tv, DcbMainActivity.class },
				{ R.string.assistants_yunmariji_tv, YmrjListActivity.class }, { R.string.assistants_duxingjilu_tv, DxjlListActivity.class } });
		assertGridOpens(showTab(2, ""), new Object[][] { { R.string.tools_baobaoyimiao, BaoBaoYiMiaoMainActivity.class },
				{ R.string.tools_shengaotizhong, SgtzMainActivity.class }, { R.string.bbmz_my_tv, BbmzListActivity.class },
				{ R.string.zyz_yzys_tv, ZyzYzysActivity.class }, { R.string.zyz_hl_tv, ZyzXsrDetailActivity.class, ACTION + "HL" },
				{ R.string.zyz_wy_tv, ZyzXsrDetailActivity.class, ACTION + "WY" }, { R.string.zyz_sm_tv, ZyzXsrDetailActivity.class, ACTION + "SM" },
				{ R.string.zyz_jb_tv, ZyzXsrDetailActivity.class, ACTION + "JB" } });
	}

	@Test
	public void aSortedChoiceChangesTheGrid() {
		FragmentActivity activity = showTab(1, "");
		activity.findViewById(R.id.mainmenu_header_btn_settings).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PregnantToolsSortActivity.class.getName(), intent.getComponent().getClassName());
		// The sort screen is started with a top_margin extra.
		assertTrue(intent.hasExtra("top_margin"));

		PregnantToolsSortActivity sort = Robolectric.buildActivity(PregnantToolsSortActivity.class, intent).setup().get();
		ListView list = (ListView) sort.findViewById(R.id.pregnant_tools_sort_list);
		// The sort list holds every id in CommonUtil.ALL_TOOLS_ID.
		assertEquals(CommonUtil.ALL_TOOLS_ID.length, list.getAdapter().getCount());
		// 取消"不能吃"，再选最后一个(新生儿常见病)，它排到已选工具的最后
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		sort.findViewById(R.id.pregnant_tools_sort_done).performClick();
		assertTrue(sort.isFinishing());
		// Done saves the choice as comma-separated ids, identically in UserData and UiConfig.
		assertEquals("100005,100004,100001,100003,100016", UserConfig.getUserData().getToolsCollection());
		assertEquals("100005,100004,100001,100003,100016", UiConfig.getTools());

		// Pause and resume rebuild the grid from the new list: five items, ending with the tool
		// that was chosen last.
		mHost.pause().resume();
		ArrayList<MainMenuMatrixItemView> items = gridItems(activity);
		assertEquals(5, items.size());
		assertEquals(activity.getString(R.string.assistants_chanjianrili_tv), itemText(items.get(0)));
		assertEquals(activity.getString(R.string.zyz_jb_tv), itemText(items.get(4)));
	}

	@Test
	public void headerShowsTheWeekOfTheStoredDueDateOrTheBabysAge() {
		// A due date 280 − 143 = 137 days ahead means 143 days = 20 weeks 3 days. Index 19 of
		// pregnant_week_info is week 20, split on '|' into the length, weight and note fields.
		UserConfig.getUserData().setDuedateString(date(280 - 20 * 7 - 3));
		showTab(1, "");
		String[] week = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.pregnant_week_info)[19].split("\\|");
		assertEquals("孕20周3天", text(R.id.mainmenu_header_title));
		assertEquals(week[0] + "cm", text(R.id.mainmenu_header_subtitle1));
		assertEquals(week[1] + "g", text(R.id.mainmenu_header_subtitle2));
		assertEquals(week[2], text(R.id.mainmenu_header_subtitle3));

		// A baby born 100 days ago: the month count comes from getAgeInYearMonthDay index 1 and
		// picks the baby_month_info text; mode 2 hides the first subtitle.
		UserConfig.getUserData().setBirthDayBabyString(date(-100));
		showTab(2, "");
		int months = CommonUtil.getAgeInYearMonthDay(UserConfig.getUserData().getBirthDayBabyString(), System.currentTimeMillis())[1];
		assertTrue(text(R.id.mainmenu_header_title).startsWith("宝宝" + months + "个月"));
		assertEquals(View.GONE, mHost.get().findViewById(R.id.mainmenu_header_subtitle1).getVisibility());
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.baby_month_info)[months],
				text(R.id.mainmenu_header_subtitle3));
	}

	@Test
	public void infoPanelOpensTheNoteOfTheCurrentWeekOrMonth() {
		// A due date 70 days ahead means 210 days = week 30, so the note list has index 29
		// checked.
		UserConfig.getUserData().setDuedateString(date(280 - 30 * 7));
		FragmentActivity activity = showTab(1, "");
		activity.findViewById(R.id.mainmenu_info_panel).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PregnantToolsNotificationActivity.class.getName(), intent.getComponent().getClassName());
		PregnantToolsNotificationActivity notes = Robolectric.buildActivity(PregnantToolsNotificationActivity.class, intent).setup().get();
		ListView list = (ListView) notes.findViewById(R.id.pregnant_tools_notification_list);
		String note = notes.getResources().getStringArray(R.array.pregnant_week_info)[29].split("\\|")[2];
		assertEquals(29, list.getCheckedItemPosition());
		assertEquals("第30周\n" + note, list.getAdapter().getItem(29));

		// At 70 days old the month list has index 2 checked, the third-month entry.
		UserConfig.getUserData().setBirthDayBabyString(date(-70));
		activity = showTab(2, "");
		activity.findViewById(R.id.mainmenu_info_panel).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BabyGrowthNotificationActivity.class.getName(), intent.getComponent().getClassName());
		list = (ListView) Robolectric.buildActivity(BabyGrowthNotificationActivity.class, intent).setup().get()
				.findViewById(R.id.pregnant_tools_notification_list);
		assertEquals(2, list.getCheckedItemPosition());
		assertTrue(((String) list.getAdapter().getItem(2)).startsWith("第3个月\n"));
	}

	@Test
	public void aNewUserSeesTheSortGuideThenTheHeaderGuideOnce() {
		// A new user first sees the sort guide. After the sort screen opens and the host resumes,
		// the header guide replaces it, a tap on the info panel hides that too, and a new host
		// shows neither.
		FragmentActivity activity = showTab(1, "");
		View sortGuide = activity.findViewById(R.id.mainmenu_guide_btn_settings);
		View headerGuide = activity.findViewById(R.id.mainmenu_guide_header_btn_dim_layer);
		assertTrue(sortGuide.isShown());
		// The sort word is drawn over the guide's copy of the settings button too
		ViewGroup header = (ViewGroup) sortGuide.getParent();
		// Only siblings after the guide are scanned, since later children of the same parent draw
		// on top of it.
		boolean wordOnTop = false;
		for (int i = header.indexOfChild(sortGuide) + 1; i < header.getChildCount(); i++)
			wordOnTop |= header.getChildAt(i) instanceof TextView
					&& activity.getString(R.string.mainmenu_header_sort).equals(((TextView) header.getChildAt(i)).getText().toString());
		assertTrue(wordOnTop);
		sortGuide.performClick();
		assertEquals(PregnantToolsSortActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		mHost.pause().resume();
		assertFalse(sortGuide.isShown());
		assertTrue(headerGuide.isShown());
		activity.findViewById(R.id.mainmenu_info_panel).performClick();
		assertFalse(headerGuide.isShown());

		// The guides' shown state persists beyond the host, so a fresh fragment shows no guide.
		activity = showTab(1, "");
		assertFalse(activity.findViewById(R.id.mainmenu_guide_btn_settings).isShown());
		assertFalse(activity.findViewById(R.id.mainmenu_guide_header_btn_dim_layer).isShown());
	}
}
