/*
 * Checks that the tool guide screens show the texts of their Constants tables, and that each
 * tool's main screen closes on its back button. open taps a view, or calls CommonUtil.toolsClick
 * with a tool id when the view id is 0, then builds the activity from the intent that this
 * started, so each test walks from a tool to its pages as a user would. tool begins that walk from
 * a plain Activity, and assertTexts pairs view ids with expected strings by index.
 */
package com.selvebex.fetalmovementcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.bbym.BaoBaoYiMiaoMainActivity;
import com.selvebex.fetalmovementcounter.dcb.DcbMainActivity;
import com.selvebex.fetalmovementcounter.sgtz.SgtzMainActivity;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolGuidesTest {

	/** Opens the screen that a tap on view id (or the tool, for id 0) of from starts. */
	@SuppressWarnings("unchecked")
	private static Activity open(Activity from, int id, int toolId) throws Exception {
		if (id == 0) {
			CommonUtil.toolsClick(from, toolId);
		} else {
			from.findViewById(id).performClick();
		}
		// Robolectric only records the started intent, so the screen is built and set up from it;
		// the class named in the intent is loaded by name.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static Activity tool(int toolId) throws Exception {
		return open(Robolectric.buildActivity(Activity.class).setup().get(), 0, toolId);
	}

	/**
	 * ids and texts pair by index, so texts must hold at least as many entries as ids.
	 */
	private static void assertTexts(Activity a, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], ((TextView) a.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void foodListsShowTheirTablesAndARowExpandsAndFolds() throws Exception {
		Activity main = tool(100007);
		// menus and tables line up by index: each menu opens a list with one row per table entry,
		// the name from column 0 and the detail from column 1.
		int[] menus = { R.id.bnc_shuiguo_ly, R.id.bnc_yinliao_ly, R.id.bnc_shucai_ly, R.id.bnc_qita_ly };
		String[][][] tables = { Constants.BNC_SHUIGUO, Constants.BNC_YINLIAO, Constants.BNC_SHUCAI, Constants.BNC_QITA };
		for (int m = 0; m < menus.length; m++) {
			ListView list = (ListView) open(main, menus[m], 0).findViewById(R.id.bnc_detaillist_list);
			assertEquals(tables[m].length, list.getAdapter().getCount());
			for (int i = 0; i < tables[m].length; i++) {
				// getView with no convert view builds every row, including rows that would lie off
				// screen.
				View row = list.getAdapter().getView(i, null, list);
				assertEquals(tables[m][i][0], ((TextView) row.findViewById(R.id.bnc_listitem_name_iv)).getText().toString());
				assertEquals(tables[m][i][1], ((TextView) row.findViewById(R.id.bnc_listitem_detail_iv)).getText().toString());
			}
		}
		TextView detail = (TextView) ((ListView) open(main, R.id.bnc_qita_ly, 0).findViewById(R.id.bnc_detaillist_list))
				.getAdapter().getView(0, null, null).findViewById(R.id.bnc_listitem_detail_iv);
		// The detail starts at two lines, a tap expands it to Integer.MAX_VALUE lines, and a
		// second tap folds it back to two.
		assertEquals(2, detail.getMaxLines());
		detail.performClick();
		assertEquals(Integer.MAX_VALUE, detail.getMaxLines());
		detail.performClick();
		assertEquals(2, detail.getMaxLines());

		int[] pages = { R.id.bnc_tangniaobing_tv, R.id.bnc_gaoxueya_tv, R.id.bnc_pingxue_tv };
		int[] advice = { R.string.bnc_tnb_detail, R.string.bnc_gxy_detail, R.string.bnc_px_detail };
		for (int i = 0; i < pages.length; i++) {
			Activity page = open(main, pages[i], 0);
			// The page's visible text must contain the first 20 characters of its advice string.
			assertTrue(shadowOf(page.getWindow().getDecorView()).innerText().contains(page.getString(advice[i]).substring(0, 20)));
		}
	}

	@Test
	public void checkupWeeksShowTheirSixTexts() throws Exception {
		Activity main = tool(100005);
		int[] ids = { R.id.cjrl_detail_top_title, R.id.cjrl_detail_top_context, R.id.cjrl_detail_center_title,
				R.id.cjrl_detail_center_context, R.id.cjrl_detail_bottom_title, R.id.cjrl_detail_bottom_context };
		int[] menus = { R.id.cjrl_1cj_tv, R.id.cjrl_2cj_tv, R.id.cjrl_3cj_tv, R.id.cjrl_4cj_tv, R.id.cjrl_5cj_tv, R.id.cjrl_6cj_tv,
				R.id.cjrl_7cj_tv, R.id.cjrl_8cj_tv, R.id.cjrl_9cj_tv, R.id.cjrl_10cj_tv, R.id.cjrl_11cj_tv };
		// There are eleven week entries, one for each of the eleven menu items below.
		assertEquals(11, Constants.CJRL_WEEK_DEATIL.length);
		for (int i = 0; i < menus.length; i++) {
			// The label text after the split character is the week range; with its hyphen turned
			// into ～ it must end the entry's title, so a range a-b must appear as a～b.
			String weeks = ((TextView) main.findViewById(menus[i])).getText().toString().split("孕")[1];
			assertTrue(weeks, Constants.CJRL_WEEK_DEATIL[i][0].endsWith(weeks.replace('-', '～')));
			assertTexts(open(main, menus[i], 0), ids, Constants.CJRL_WEEK_DEATIL[i]);
		}
	}

	@Test
	public void confinementDietAndNewbornGuidesShowTheirTables() throws Exception {
		Activity diet = tool(100012);
		int[] dietIds = { R.id.zyz_yzys_gnt_tv, R.id.zyz_yzys_gnc_tv, R.id.zyz_yzys_cpt_tv, R.id.zyz_yzys_cpc_tv, R.id.zyz_yzys_gxt_tv,
				R.id.zyz_yzys_gxc_tv };
		int[] menus = { R.id.zyz_yzys_cksp_1, R.id.zyz_yzys_cksp_2, R.id.zyz_yzys_cksp_3 };
		String[][][] diets = { Constants.ZYZ_YZYS_1, Constants.ZYZ_YZYS_2, Constants.ZYZ_YZYS_3 };
		for (int i = 0; i < menus.length; i++) {
			String[][] t = diets[i];
			// Each diet page shows the first three rows of its table, each as a title and a
			// content text.
			assertTexts(open(diet, menus[i], 0), dietIds, t[0][0], t[0][1], t[1][0], t[1][1], t[2][0], t[2][1]);
		}

		int[] guideIds = { R.id.zyz_xsr_detail_info_tv, R.id.zyz_xsr_detail_title_1_tv, R.id.zyz_xsr_detail_content_1_tv,
				R.id.zyz_xsr_detail_title_2_tv, R.id.zyz_xsr_detail_content_2_tv, R.id.zyz_xsr_detail_title_3_tv,
				R.id.zyz_xsr_detail_content_3_tv, R.id.zyz_xsr_detail_title_4_tv, R.id.zyz_xsr_detail_content_4_tv };
		String[][][] guides = { Constants.ZYZ_HL, Constants.ZYZ_WY, Constants.ZYZ_SM, Constants.ZYZ_JB };
		for (int i = 0; i < guides.length; i++) {
			String[][] t = guides[i];
			// Tool ids 100013 to 100016 open the four guides in the order of guides; each shows
			// row 0 as its info line, then four title and content pairs.
			assertTexts(tool(100013 + i), guideIds, t[0][0], t[1][0], t[1][1], t[2][0], t[2][1], t[3][0], t[3][1], t[4][0], t[4][1]);
		}
	}

	@Test
	public void theToolMainScreensBackButtonClosesThem() {
		Class<?>[] screens = { BncMainActivity.class, CjrlMainActivity.class, BaoBaoYiMiaoMainActivity.class, DcbMainActivity.class,
				SgtzMainActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
			a.findViewById(R.id.tools_back_ib).performClick();
			// The class's simple name in the failure message tells which screen did not finish.
			assertTrue(screen.getSimpleName(), a.isFinishing());
		}
	}
}
