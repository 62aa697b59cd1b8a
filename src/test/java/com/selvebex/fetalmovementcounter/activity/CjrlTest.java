/*
 * Tests the checkup reminder tool: choosing dates on CjrlMainActivity, refusing bad or repeated
 * ones, deleting in the list screen, and the alarms and notifications that AlarmReceiver produces.
 * day(n) shifts today's base time by n days, and armedFor builds the alarms expected for one
 * checkup in the same "type@time" form that cjrlAlarms reads from Robolectric's AlarmManager
 * shadow, so the two lists compare directly. setUp places the due date 60 days ahead, and later
 * dates are judged against it. pick drives the popup date picker, and the tests wait with
 * BbymTest.waitFor because the screen updates after its storage work.
 */
package com.selvebex.fetalmovementcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.bbym.BbymTest;
import com.selvebex.fetalmovementcounter.data.CjrlData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.receiver.AlarmReceiver;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CjrlTest {
	private static final String PKG = "com.selvebex.fetalmovementcounter.";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Adds n calendar days to the time CommonUtil.getToadyLongTime returns; Calendar.add keeps the
	 * time of day across a daylight-saving change, where adding n times 86400000 ms would not.
	 */
	public static long day(int n) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(CommonUtil.getToadyLongTime());
		c.add(Calendar.DATE, n);
		return c.getTimeInMillis();
	}

	/** Checkup alarms as "type@time", in schedule order. */
	static List<String> cjrlAlarms() {
		List<String> out = new ArrayList<String>();
		AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		// Only alarms whose saved intent has the CJRL_ALARM action count, and the type extra loses
		// its CJRL_NOTIFICATION_ prefix, so a PKG + "CJRL_NOTIFICATION_FIRST" alarm at time t
		// becomes "FIRST@t".
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if ((PKG + "CJRL_ALARM").equals(i.getAction())) {
				out.add(i.getStringExtra("type").replace(PKG + "CJRL_NOTIFICATION_", "") + "@" + a.getTriggerAtMs());
			}
		}
		return out;
	}

	static List<String> armedFor(long checkup) {
		List<String> out = new ArrayList<String>();
		// FIRST is due at checkup − CommonUtil.dayTimeInMillis + 32400000 (9 hours) and is
		// expected only while that moment is still in the future; SECOND is always expected, at
		// checkup + 28800000 (8 hours).
		if (checkup - CommonUtil.dayTimeInMillis + 9 * 3600000L > System.currentTimeMillis()) {
			out.add("FIRST@" + (checkup - CommonUtil.dayTimeInMillis + 9 * 3600000L));
		}
		out.add("SECOND@" + (checkup + 8 * 3600000L));
		return out;
	}

	@Before
	public void setUp() {
		UserConfig.getUserData().setDuedateString(CommonUtil.LongTime2StringTime("yyyy-MM-dd", day(60)));
	}

	private int rows() {
		Cursor c = app.getContentResolver().query(Provider.CjrlColumns.CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Taps the next-checkup row, sets the date picker in the latest popup to time's year, month
	 * and day, then confirms; the time of day is not passed on.
	 */
	private void pick(CjrlMainActivity activity, long time) {
		activity.findViewById(R.id.cjrl_mynextcj_rl).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		((DatePicker) pop.getContentView().findViewById(R.id.picker_date)).updateDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DATE));
		pop.getContentView().findViewById(R.id.confirm_ib).performClick();
	}

	private String next(long time) {
		return app.getString(R.string.cjrl_next_tv) + CommonUtil.LongTime2StringTime("yyyy-MM-dd", time);
	}

	@Test
	public void addedDateShowsAsNextAndArmsBothReminders() throws Exception {
		final CjrlMainActivity activity = Robolectric.buildActivity(CjrlMainActivity.class).setup().get();
		final TextView next = (TextView) activity.findViewById(R.id.cjrl_mynextcj_tv);
		// With no checkup stored, the row shows the set-checkup prompt.
		assertEquals(app.getString(R.string.cjrl_setcjrl_tv), next.getText().toString());
		pick(activity, day(10));
		BbymTest.waitFor(() -> next(day(10)).equals(next.getText().toString()));
		// The alarms compare in schedule order: FIRST, if it is still due, then SECOND.
		assertEquals(armedFor(day(10)), cjrlAlarms());
		assertTrue(UserConfig.getUserData().getLastLocalModifyTimeCjrl() > 0);

		// moving the shown checkup updates its row
		pick(activity, day(20));
		BbymTest.waitFor(() -> next(day(20)).equals(next.getText().toString()));
		// A new date for the shown checkup replaces its row instead of adding one.
		assertEquals(1, rows());
		assertEquals(armedFor(day(20)), cjrlAlarms());
	}

	@Test
	public void pastDatesLateDatesAndDuplicatesAreRefused() throws Exception {
		CjrlMainActivity activity = Robolectric.buildActivity(CjrlMainActivity.class).setup().get();
		// A day before today and a day after the due date (75 > 60) are refused with different
		// toasts, and neither is stored.
		pick(activity, day(-1));
		assertEquals(app.getString(R.string.cjrl_duedate_error_b), ShadowToast.getTextOfLatestToast());
		pick(activity, day(75));
		assertEquals(app.getString(R.string.cjrl_duedate_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows());

		// the same date again before the screen has reloaded
		pick(activity, day(5));
		// Polls up to 100 times at 10 ms until the first row is stored, so the second pick meets a
		// stored date.
		for (int i = 0; i < 100 && rows() == 0; i++) {
			Thread.sleep(10);
		}
		pick(activity, day(5));
		BbymTest.waitFor(() -> "已有改日产检提醒,不可重复添加!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows());
	}

	@Test
	public void deletingInMyListChangesTheNextDate() throws Exception {
		// The rows are stored out of order, day 9 before day 3, and the screen shows the earliest,
		// day 3.
		ProviderUtil.addCjrlData(app.getContentResolver(), new CjrlData(0, String.valueOf(day(9))));
		ProviderUtil.addCjrlData(app.getContentResolver(), new CjrlData(0, String.valueOf(day(3))));
		ActivityController<CjrlMainActivity> main = Robolectric.buildActivity(CjrlMainActivity.class).setup();
		final TextView next = (TextView) main.get().findViewById(R.id.cjrl_mynextcj_tv);
		BbymTest.waitFor(() -> next(day(3)).equals(next.getText().toString()));

		main.get().findViewById(R.id.cjrl_mycj_tv).performClick();
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		// The main screen is paused and stopped as when the list opens over it, so that the
		// restart below reloads it.
		main.pause().stop();
		final ListView list = (ListView) Robolectric.buildActivity(CjrlMyListActivity.class, started).setup().get()
				.findViewById(R.id.cjrl_mylist_lv);
		BbymTest.waitFor(() -> list.getChildCount() == 2);
		// The list shows the earliest date first, so deleting row 0 removes day 3.
		assertEquals(CommonUtil.LongTime2StringTime("yyyy-MM-dd", day(3)),
				((TextView) list.getChildAt(0).findViewById(R.id.cjrl_mylist_item_tv)).getText().toString());
		list.getChildAt(0).findViewById(R.id.cjrl_mylist_delete_bt).performClick();
		BbymTest.waitFor(() -> list.getChildCount() == 1);

		// After the restart the screen shows the remaining checkup, day 9, and the alarms are
		// armed for it.
		main.restart().resume();
		BbymTest.waitFor(() -> next(day(9)).equals(next.getText().toString()));
		assertEquals(armedFor(day(9)), cjrlAlarms());
	}

	private Notification notification(int id) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	@Test
	public void remindersPostNotificationsAndTheSecondArmsTheFollowingCheckup() throws Exception {
		ProviderUtil.addCjrlData(app.getContentResolver(), new CjrlData(0, String.valueOf(day(0))));
		ProviderUtil.addCjrlData(app.getContentResolver(), new CjrlData(0, String.valueOf(day(30))));
		AlarmReceiver receiver = new AlarmReceiver();
		// The receiver is called directly with the intent the FIRST alarm carries, with today's
		// and a day-30 checkup stored.
		receiver.onReceive(app, new Intent(PKG + "CJRL_ALARM").putExtra("type", PKG + "CJRL_NOTIFICATION_FIRST"));
		assertEquals(app.getString(R.string.cjrl_noti_first_tv),
				notification(9999).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		receiver.onReceive(app, new Intent(PKG + "CJRL_ALARM").putExtra("type", PKG + "CJRL_NOTIFICATION_SECOND"));
		Notification second = notification(10000);
		assertEquals(app.getString(R.string.cjrl_noti_second_tv), second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the second notification opens ToolsJumpActivity.
		assertEquals(ToolsJumpActivity.class.getName(),
				shadowOf(second.contentIntent).getSavedIntent().getComponent().getClassName());
		// After SECOND, the alarms move on to the day-30 checkup.
		BbymTest.waitFor(() -> armedFor(day(30)).equals(cjrlAlarms()));
	}

	@Test
	public void bootRearmsCheckupAndVaccineReminders() throws Exception {
		ProviderUtil.addCjrlData(app.getContentResolver(), new CjrlData(0, String.valueOf(day(12))));
		// Stores a vaccine due on day 8 whose reminder is set for day 7 plus one hour.
		BbymTest.storeVaccineWithReminder("水痘疫苗", day(8), day(7) + 3600000L);
		// Delivering BOOT_COMPLETED to the receiver must re-arm both the checkup alarms and the
		// vaccine alarm.
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		BbymTest.waitFor(() -> armedFor(day(12)).equals(cjrlAlarms()));
		BbymTest.waitFor(() -> BbymTest.vaccineAlarmAt() == day(7) + 3600000L);
	}
}
