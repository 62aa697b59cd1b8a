/*
 * Drives the baby vaccine screens through real view clicks under Robolectric, then checks both
 * what the adapters show and which rows ProviderUtil has stored. The list, detail and
 * optional-list activities load and write off the main thread, so every check goes through
 * waitFor, which polls while advancing the main looper. setUp fixes the baby's birthday to
 * CjrlTest.day(0) before each test, so suggested dates and reminder times are computed from a
 * known day. The static helpers are public so other tests can preset a vaccine row and find its
 * armed alarm.
 */
package com.selvebex.fetalmovementcounter.bbym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.CjrlTest;
import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.receiver.AlarmReceiver;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BbymTest {
	/**
	 * Read once per test object; its content resolver backs every stored-row lookup below.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls up to 300 times, about 6 s of simulated time. Each pass advances the paused main
	 * looper by 20 ms so posted UI work runs, then sleeps 5 ms of real time so background threads
	 * can finish. The closing assert calls done once more, so the test fails if the condition
	 * never held.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		assertTrue(done.call());
	}

	/**
	 * Writes a row through addOrUpdateBbymData, with 0 and 1 as its first and last constructor
	 * arguments, to preset an inoculation date and a reminder time before a screen is opened.
	 */
	public static void storeVaccineWithReminder(String name, long inoculation, long notification) {
		ProviderUtil.addOrUpdateBbymData(RuntimeEnvironment.getApplication().getContentResolver(),
				new BbymData(0, name, inoculation, notification, 1));
	}

	/**
	 * Scans the shadow AlarmManager and returns the first alarm whose saved intent has the
	 * BBYM_ALARM action, or null if no vaccine alarm is armed.
	 */
	public static ScheduledAlarm vaccineAlarm() {
		AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if ("com.selvebex.fetalmovementcounter.BBYM_ALARM".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when no alarm is armed, so a waitFor that compares it with a real reminder time
	 * stays false until the alarm exists.
	 */
	public static long vaccineAlarmAt() {
		ScheduledAlarm a = vaccineAlarm();
		return a == null ? -1 : a.getTriggerAtMs();
	}

	@Before
	public void setUp() {
		// The birthday is stored as a yyyy-MM-dd string, so only the date part of day(0) is kept.
		UserConfig.getUserData().setBirthDayBabyString(CommonUtil.LongTime2StringTime("yyyy-MM-dd", CjrlTest.day(0)));
	}

	/**
	 * Linear search by vaccine name over the rows returned for query argument 0; returns null when
	 * no row has that name.
	 */
	private BbymData stored(String name) {
		for (BbymData d : ProviderUtil.getBbymDatas(app.getContentResolver(), 0)) {
			if (d.getYimiaoName().equals(name)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Asks the adapter to bind a fresh view for the named item instead of reading laid-out
	 * ListView children, so it works whichever rows are on screen. Each call binds anew, so a
	 * click acts on the adapter's current data. Returns null when the name is absent.
	 */
	private View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((BbymData) list.getAdapter().getItem(i)).getYimiaoName().equals(name)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void firstOpenSeedsNecessaryVaccinesInDateOrderAndTheCheckStoresInoculated() throws Exception {
		final ListView list = (ListView) Robolectric.buildActivity(BaoBaoYiMiaoMainActivity.class).setup().get()
				.findViewById(R.id.bbym_list);
		// Both counts must reach 23: the adapter shows the entries and the provider has stored
		// them.
		waitFor(() -> list.getAdapter().getCount() == 23 && ProviderUtil.getBbymDatas(app.getContentResolver(), 0).size() == 23);
		assertEquals("乙肝疫苗 第1/3针", ((BbymData) list.getAdapter().getItem(0)).getYimiaoName());
		assertEquals("麻疹疫苗 第2/2针", ((BbymData) list.getAdapter().getItem(22)).getYimiaoName());
		View second = row(list, "乙肝疫苗 第2/3针");
		assertEquals(app.getString(R.string.ym_status_not_inoculated_necessary), text(second, R.id.ym_check_status_tv));

		// The check area of a not-yet-inoculated necessary entry stores the inoculated status for
		// that entry.
		second.findViewById(R.id.ym_check_ly).performClick();
		// The row is bound again from the reloaded adapter, so the label reflects the stored
		// status and not the tapped view.
		waitFor(() -> stored("乙肝疫苗 第2/3针").getInoculationStatus() == 2
				&& app.getString(R.string.ym_status_inoculated).equals(text(row(list, "乙肝疫苗 第2/3针"), R.id.ym_check_status_tv)));

		// a set date sorts before later suggestions
		storeVaccineWithReminder("麻疹疫苗 第2/2针", CjrlTest.day(10), 0);
		// A second main activity reads the rows again, so the preset day(10) date for the last
		// entry takes effect.
		final ListView reopened = (ListView) Robolectric.buildActivity(BaoBaoYiMiaoMainActivity.class).setup().get()
				.findViewById(R.id.bbym_list);
		waitFor(() -> reopened.getAdapter().getCount() == 23);
		// The entry that was last at index 22 now sits at index 2.
		assertEquals("麻疹疫苗 第2/2针", ((BbymData) reopened.getAdapter().getItem(2)).getYimiaoName());
	}

	@Test
	public void dateAndReminderAreStoredArmedAndPosted() throws Exception {
		// The detail screen is opened by vaccine name through EXTRA_NAME with no stored row for
		// that name; the date pick creates one.
		Intent intent = new Intent(app, YiMiaoDetailActivity.class).putExtra(YiMiaoDetailActivity.EXTRA_NAME, "水痘疫苗");
		final Activity detail = Robolectric.buildActivity(YiMiaoDetailActivity.class, intent).setup().get();
		final long day = CjrlTest.day(10);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day);
		// Tapping the date row shows the date picker; updateDate sets the year, month and day of
		// day(10) and confirm stores them.
		detail.findViewById(R.id.yimiao_inoculation_time_ly).performClick();
		View datePicker = detail.findViewById(R.id.yimiao_inoculation_date_picker);
		((DatePicker) datePicker.findViewById(R.id.picker_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		// Only whole seconds are compared, because the stored time carries the current
		// milliseconds.
		datePicker.findViewById(R.id.confirm_ib).performClick();
		// the picker keeps the current milliseconds
		waitFor(() -> stored("水痘疫苗") != null && stored("水痘疫苗").getInoculationTime() / 1000 == day / 1000);

		// The time picker is set to hour 9 and confirmed.
		detail.findViewById(R.id.yimiao_notification_time_ly).performClick();
		View timePicker = detail.findViewById(R.id.yimiao_notification_time_picker);
		((TimePicker) timePicker.findViewById(R.id.picker_time_tp)).setCurrentHour(9);
		timePicker.findViewById(R.id.confirm_ib).performClick();
		// Expected reminder: 9 × 3600000 ms = 9 hours after day(9), one day before the day(10)
		// inoculation date.
		final long reminder = CjrlTest.day(9) + 9 * 3600000L;
		// Both the stored notification time and the armed alarm's trigger time must equal that
		// reminder.
		waitFor(() -> stored("水痘疫苗").getNotificationTime() == reminder && vaccineAlarmAt() == reminder);
		assertEquals(CommonUtil.LongTime2StringTime("yyyy.MM.dd HH:mm", reminder),
				((TextView) detail.findViewById(R.id.yimiao_notification_time_tv)).getText().toString());
		// Leaving the screen after these edits sets result code 1 for the caller.
		detail.onBackPressed();
		assertEquals(1, shadowOf(detail).getResultCode());

		// Hands the armed alarm's saved intent straight to AlarmReceiver instead of waiting for
		// the alarm, then reads the notification posted with id 10000.
		new AlarmReceiver().onReceive(app, shadowOf(vaccineAlarm().operation).getSavedIntent());
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10000);
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("宝宝要接种水痘疫苗"));
	}

	@Test
	public void optionalGroupsAreAddedAndRemovedAndPentavalentObsoletesItsVaccines() throws Exception {
		// Presets the first dose of the four-dose group with a day(90) date and a day(89)
		// reminder, so the test can check later that both are cleared.
		storeVaccineWithReminder("百白破疫苗 第1/4针", CjrlTest.day(90), CjrlTest.day(89));
		final ListView list = (ListView) Robolectric.buildActivity(YiMiaoExtraListActivity.class).setup().get()
				.findViewById(R.id.bbym_list);
		// The optional list shows 16 entries.
		waitFor(() -> list.getAdapter().getCount() == 16);
		// Tapping one dose of the Hib group adds the whole group: the label of dose 4/4 changes as
		// well.
		row(list, "Hib疫苗 第2/4针").findViewById(R.id.ym_check_ly).performClick();
		waitFor(() -> app.getString(R.string.ym_status_extra_added).equals(text(row(list, "Hib疫苗 第4/4针"), R.id.ym_check_status_tv)));
		// One is subtracted for the preset row, leaving the four Hib doses.
		assertEquals(4, ProviderUtil.getBbymDatas(app.getContentResolver(), 0).size() - 1);
		// Tapping a dose of a group that is already added removes the group, leaving only the
		// preset row.
		row(list, "Hib疫苗 第1/4针").findViewById(R.id.ym_check_ly).performClick();
		waitFor(() -> ProviderUtil.getBbymDatas(app.getContentResolver(), 0).size() == 1);

		// Adding the pentavalent group stores its four doses and sets the preset row's inoculation
		// time to 0.
		row(list, "五联疫苗 第1/4针").findViewById(R.id.ym_check_ly).performClick();
		waitFor(() -> stored("五联疫苗 第4/4针") != null && stored("百白破疫苗 第1/4针").getInoculationTime() == 0);
		assertEquals(0, stored("百白破疫苗 第1/4针").getNotificationTime());
		final ListView main = (ListView) Robolectric.buildActivity(BaoBaoYiMiaoMainActivity.class).setup().get()
				.findViewById(R.id.bbym_list);
		// 5 = the four pentavalent doses plus the preset row.
		waitFor(() -> main.getAdapter().getCount() == 5);
		// For the obsoleted row, the obsoleted label appears in the time field.
		assertEquals(app.getString(R.string.ym_status_obsoleted), text(row(main, "百白破疫苗 第1/4针"), R.id.ym_time_tv));
	}

	@Test
	public void afterRotationBothListsStillReload() throws Exception {
		// The main list is seeded (23 rows) and then recreated, as a rotation would do.
		ActivityController<BaoBaoYiMiaoMainActivity> main = Robolectric.buildActivity(BaoBaoYiMiaoMainActivity.class).setup();
		waitFor(() -> ProviderUtil.getBbymDatas(app.getContentResolver(), 0).size() == 23);
		main.recreate();
		// The add button starts an activity; its intent is fetched later with
		// getNextStartedActivity to deliver a result.
		main.get().findViewById(R.id.bbym_add_bottom_ib).performClick();
		// The optional list is built and recreated too, checking that its loading still works
		// after recreation.
		ActivityController<YiMiaoExtraListActivity> extra = Robolectric.buildActivity(YiMiaoExtraListActivity.class).setup();
		extra.recreate();
		final ListView list = (ListView) extra.get().findViewById(R.id.bbym_list);
		waitFor(() -> list.getAdapter().getCount() == 16);
		row(list, "Hib疫苗 第1/4针").findViewById(R.id.ym_check_ly).performClick();
		waitFor(() -> app.getString(R.string.ym_status_extra_added).equals(text(row(list, "Hib疫苗 第1/4针"), R.id.ym_check_status_tv)));

		// Delivers RESULT_CODE_EDIT_DONE to the recreated main activity as if the optional list
		// had returned; the list must reload to 27 = 23 seeded + 4 Hib doses.
		shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(), BaoBaoYiMiaoMainActivity.RESULT_CODE_EDIT_DONE, null);
		final ListView mainList = (ListView) main.get().findViewById(R.id.bbym_list);
		waitFor(() -> mainList.getAdapter().getCount() == 27);
	}
}
