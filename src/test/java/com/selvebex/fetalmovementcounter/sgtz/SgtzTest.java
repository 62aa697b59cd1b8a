/*
 * Tests the growth-record screens: adding and editing records in SgtzAddActivity, the
 * SgtzMainActivity list with each row's change against the previous record, long-press deletion,
 * the height and weight chart, and the knowledge pages. Records are written straight through
 * ProviderUtil for the current user's adding id, dated at local midnight some days back from
 * today. They are read back newest first. Native graphics mode makes chart drawing produce real
 * pixels, which the chart tests read back from bitmaps.
 */
package com.selvebex.fetalmovementcounter.sgtz;

import static com.selvebex.fetalmovementcounter.dcb.DcbTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.SgtzData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.views.Picker_Height_Float;
import com.selvebex.fetalmovementcounter.views.Picker_NormalDate;
import com.selvebex.fetalmovementcounter.views.Picker_Weight;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SgtzTest {

	@Before
	public void setUp() {
		// The baby is two months old with gender 1, so list rows read "宝宝2个月".
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.MONTH, -2);
		UserConfig.getUserData().setBirthDayBabyString(CommonUtil.LongTime2StringTime("yyyy-MM-dd", birthday.getTimeInMillis()));
		UserConfig.getUserData().setGenderBaby(1);
	}

	private static long day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		// Calendar is lenient, so a day of month at or below zero rolls back into earlier months;
		// 30 days before the 10th lands in the previous month.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) - daysAgo, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static String day(int daysAgo, String pattern) {
		return CommonUtil.LongTime2StringTime(pattern, day(daysAgo));
	}

	private ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	private void record(int daysAgo, float height, float weight) {
		SgtzData data = new SgtzData();
		// Rows belong to the current user's adding id, so the screens list them.
		data.setUuid(UserConfig.getUserData().getAddingId());
		data.setTime(day(daysAgo));
		data.setHeight(height);
		data.setWeight(weight);
		ProviderUtil.addSgtzData(resolver(), data);
	}

	private ArrayList<SgtzData> stored() {
		// time desc puts the newest record at index 0.
		Cursor c = resolver().query(Provider.SgtzColumns.CONTENT_URI, null, null, null, "time desc");
		ArrayList<SgtzData> list = SgtzData.getDataListFromCursor(c);
		c.close();
		return list;
	}

	private Activity form(Intent intent) {
		// setClass points the intent at SgtzAddActivity while keeping the action that picks new or
		// edit mode.
		return Robolectric.buildActivity(SgtzAddActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SgtzAddActivity.class))
				.setup().get();
	}

	@Test
	public void addedRecordShowsItsChangeAgainstThePreviousOne() throws Exception {
		record(30, 50f, 4f);
		final Activity add = form(new Intent(SgtzAddActivity.ACTION_NEW));
		// Each label tap follows a picker change; the time is left unchanged, and the list below
		// shows it as today.
		add.findViewById(R.id.setting_picker_time_tv).performClick();
		((Picker_Height_Float) add.findViewById(R.id.setting_height_picker)).setUserHeight(55.5f);
		add.findViewById(R.id.setting_picker_height_tv).performClick();
		((Picker_Weight) add.findViewById(R.id.setting_weight_picker)).setUserWeight(5.2f);
		add.findViewById(R.id.setting_picker_weight_tv).performClick();
		add.findViewById(R.id.title_right_btn).performClick();
		// Saving finishes the screen asynchronously.
		waitFor(() -> add.isFinishing());

		Activity main = Robolectric.buildActivity(SgtzMainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.sgtz_main_list);
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		// Against the 30-day-old record of 50 cm and 4 kg, the new row shows 55.5 - 50 = +5.5cm
		// and 5.2 - 4 = +1.2kg.
		assertTrue(text(row, R.id.sgtz_listitem_date_tv).startsWith(day(0, "yyyy.MM.dd") + "  宝宝2个月"));
		assertEquals("55.5cm", text(row, R.id.sgtz_listitem_height_tv));
		assertEquals("+5.5cm", text(row, R.id.sgtz_listitem_incrementheight_tv));
		assertEquals("+1.2kg", text(row, R.id.sgtz_listitem_incrementweight_tv));
		assertFalse(text(row, R.id.sgtz_listitem_comment_tv).isEmpty());
		// The oldest row has no earlier record, so its change field is hidden.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.sgtz_listitem_incrementheight_tv).getVisibility());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void editingToAnotherRecordsDateIsRefused() throws Exception {
		record(30, 50f, 4f);
		record(10, 53f, 4.5f);
		SgtzData newer = stored().get(0);
		// The edit form opens with the newer record, whose height shows as "53.0".
		final Activity edit = form(new Intent(SgtzAddActivity.ACTION_EDIT).putExtra("data", newer));
		assertEquals("53.0", text(edit, R.id.setting_picker_height_tv));
		((Picker_NormalDate) edit.findViewById(R.id.setting_age_picker)).setTimeString(day(30, "yyyy-MM-dd"));
		// Moving it onto the older record's date must be refused with the toast, leaving the
		// screen open and the stored time unchanged.
		edit.findViewById(R.id.setting_picker_time_tv).performClick();
		edit.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> "已有该日期数据,请重新修改!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals(day(10), stored().get(0).getTime());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void longPressDeleteRemovesTheRecord() throws Exception {
		record(10, 53f, 4.5f);
		final Activity main = Robolectric.buildActivity(SgtzMainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.sgtz_main_list);
		waitFor(() -> list.getChildCount() == 1);
		// Calls the listener directly, as a long press would, to bring up the confirm popup.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(confirm.isShowing());
		confirm.getContentView().findViewById(R.id.btn_positive).performClick();
		// After deletion the empty layout appears.
		waitFor(() -> main.findViewById(R.id.sgtz_empty_ly).getVisibility() == View.VISIBLE);
		assertTrue(stored().isEmpty());
	}

	/**
	 * Draws the chart into a bitmap and counts pixels exactly equal to 0xFFFDCAAD; a positive
	 * count means something in that colour was drawn.
	 */
	private static int circlePixels(View chart) {
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		int n = 0;
		for (int pixel : pixels) {
			n += pixel == 0xFFFDCAAD ? 1 : 0;
		}
		return n;
	}

	@Test
	public void chartDrawsTheStoredRecordsAsHeightAndWeight() throws Exception {
		record(40, 52f, 4.2f);
		record(5, 57f, 5.6f);
		Activity chartScreen = Robolectric.buildActivity(SgtzChartViewActivity.class).setup().get();
		final View chart = chartScreen.findViewById(R.id.sgtz_weight_kline_view);
		// The wait ends once layout has made the chart wider than the window's decor view.
		waitFor(() -> chart.getWidth() > chartScreen.getWindow().getDecorView().getWidth());
		assertTrue(circlePixels(chart) > 0);
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		// The corner pixel gives the height view's background colour, which differs after
		// switching to weight.
		assertEquals(0xFFB8A9FF, bitmap.getPixel(2, 2));

		chartScreen.findViewById(R.id.show_weight_bt).performClick();
		// Once switched, the title ends with the weight chart label.
		assertTrue(text(chartScreen, R.id.tools_title_tv).endsWith(chartScreen.getString(R.string.sgtz_weight_chartview)));
		chart.draw(new Canvas(bitmap));
		assertEquals(0xFF35D2C1, bitmap.getPixel(2, 2));
		assertTrue(circlePixels(chart) > 0);
	}

	@Test
	public void chartKeepsItsTypeFillAndScaleOverReloadsAndRedraws() throws Exception {
		// Taken only as far as start, so the data load can be seen replacing the empty list before
		// the chart is resumed and laid out.
		ActivityController<SgtzChartViewActivity> screen = Robolectric.buildActivity(SgtzChartViewActivity.class).create().start();
		final SgtzChartView chart = (SgtzChartView) screen.get().findViewById(R.id.sgtz_weight_kline_view);
		final ArrayList<SgtzData> none = chart.m_Datas;
		// An identity check: the load assigns a new list to m_Datas.
		waitFor(() -> chart.m_Datas != none);
		screen.resume().visible();
		waitFor(() -> chart.getHeight() > 0);
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		// a second draw starts with the paint the first one left
		chart.draw(new Canvas(Bitmap.createBitmap(bitmap)));
		chart.draw(new Canvas(bitmap));
		// Even after an earlier draw, this one still gives the height background.
		assertEquals(0xFFB8A9FF, bitmap.getPixel(10, 10));
		// the first grid line lies half a row below the title, in rows measured from the real height
		float density = chart.getResources().getDisplayMetrics().density;
		// Rows come from the height minus 38 dp and 46.67 dp, split into 8.5; at density 1 and
		// height 500, row = (500 - 84.67) / 8.5 ≈ 48.9, so the line is checked at x = 35, y ≈
		// 46.67 + 24.4 ≈ 71.
		float row = (chart.getHeight() - 38f * density - 46.67f * density) / 8.5f;
		assertEquals(0xFFD8D0FF, bitmap.getPixel((int) (35 * density), (int) (46.67f * density + row / 2)));

		screen.get().findViewById(R.id.show_weight_bt).performClick();
		// The record is added after switching to weight; pause and resume reload the data while
		// the weight type stays.
		record(5, 57f, 5.6f);
		screen.pause().resume();
		waitFor(() -> circlePixels(chart) > 0);
		chart.draw(new Canvas(bitmap));
		assertEquals(0xFF35D2C1, bitmap.getPixel(10, 10));
	}

	@Test
	public void eachKnowledgeTitleOpensItsText() {
		Activity knowledge = Robolectric.buildActivity(SgtzKnowledgeActivity.class).setup().get();
		ListView list = (ListView) knowledge.findViewById(R.id.sgtz_main_list);
		String[] texts = knowledge.getResources().getStringArray(R.array.sgtz_knowledge_contents);
		// Each title has one text, in the same order.
		assertEquals(SgtzKnowledgeActivity.titles.length, texts.length);
		for (int i = 0; i < SgtzKnowledgeActivity.titles.length; i++) {
			// Clicking a title starts the detail screen, which is then built from that intent.
			list.performItemClick(null, i, 0);
			Intent next = shadowOf(knowledge).getNextStartedActivity();
			Activity detail = Robolectric.buildActivity(SgtzKnowledgeDetailActivity.class, next).setup().get();
			assertEquals(SgtzKnowledgeActivity.titles[i], text(detail, R.id.title_text));
			assertEquals(texts[i], text(detail, R.id.sgtz_knowledge_detail_tv));
		}
	}
}
