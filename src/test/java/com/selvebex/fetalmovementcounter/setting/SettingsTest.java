/*
 * Walks the first-run and settings screens end to end under Robolectric and checks what reaches
 * the user record in the database. UserConfig holds the current UserData and an AsyncTask that
 * writes it, both static, so each test resets them. stored() then waits for that task before
 * reading the row keyed by UiConfig.getYmtcUUID(). Screens are opened with open(), which idles the
 * main looper so posted work has run. Each next screen is built from the intent the previous one
 * started, which replays a navigation path step by step. Dates are set through the DatePicker
 * inside each picker view, whose month is zero-based.
 */
package com.selvebex.fetalmovementcounter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.ToolsJumpActivity;
import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.loginsetup.LoginSetupActivity;
import com.selvebex.fetalmovementcounter.mainmenu.MainMenuActivity;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.views.Picker_DueDate;
import com.selvebex.fetalmovementcounter.views.Picker_Weight;
import com.selvebex.fetalmovementcounter.views.RedTipView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * FIRST opens the due-date screen for the first run, which goes on to login; NORMAL opens it
	 * for editing an existing date.
	 */
	private static final String FIRST = "com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE";
	private static final String NORMAL = "com.selvebex.fetalmovementcounter.ACTION_NORMAL_SETTINGDUEDATE";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The zone is saved so restoreZone can undo the Berlin zone one test sets, since
	 * TimeZone.setDefault is JVM-wide.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Before
	public void newUser() throws Exception {
		// UserConfig's record and update task are static and outlive an earlier test's application
		updateTaskField().set(null, null);
		// With the record cleared, init builds a fresh one bound to this test's application.
		UserConfig.setUserData(null);
		UserConfig.init(app);
	}

	/**
	 * Reflection reaches the private static sUpdateTask, which the tests need to reset and to
	 * poll.
	 */
	private static Field updateTaskField() throws Exception {
		Field field = UserConfig.class.getDeclaredField("sUpdateTask");
		field.setAccessible(true);
		return field;
	}

	/**
	 * Polls up to 300 times, each round advancing the main looper by 20 ms and sleeping 5 ms so
	 * background threads can progress; after about 6 s of looper time the final assert fails the
	 * test.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		assertTrue(done.call());
	}

	/** the record in the database once UserConfig's background update has finished */
	private UserData stored() throws Exception {
		// Done when no update task was started or the last one has finished; reading earlier could
		// see the row before the write lands.
		waitFor(() -> updateTaskField().get(null) == null
				|| ((AsyncTask<?, ?, ?>) updateTaskField().get(null)).getStatus() == AsyncTask.Status.FINISHED);
		return ProviderUtil.getUserData(app.getContentResolver(), UiConfig.getYmtcUUID());
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// setup() runs create through resume; idling afterwards runs whatever those callbacks
		// posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * month0 is zero-based like DatePicker's, so 2 means March and shows as "2031.03.08".
	 */
	private static void pickDate(View picker, int year, int month0, int day) {
		((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(year, month0, day);
	}

	/** first run: the next row opens the picker, a picked date fills the row, a second tap saves */
	private Intent enterDate(Activity screen, int year, int month0, int day, String shown) {
		screen.findViewById(R.id.setduedate_next_rl).performClick();
		View picker = screen.findViewById(R.id.setting_duedate_picker);
		assertEquals(View.VISIBLE, picker.getVisibility());
		pickDate(picker, year, month0, day);
		assertEquals(shown, text(screen, R.id.setduedate_value_tv));
		screen.findViewById(R.id.setduedate_next_rl).performClick();
		// The second tap finishes the screen; the intent it started, for the login screen, is
		// handed to the next step.
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	private void skipToMainMenu(Intent login) {
		// The login-only mode is the one whose skip button is asserted next.
		assertEquals(LoginSetupActivity.ACTION_LOGIN_ONLY, login.getAction());
		Activity setup = open(LoginSetupActivity.class, login).get();
		View skip = setup.findViewById(R.id.wechart_skip_btn);
		assertTrue(skip.isShown());
		skip.performClick();
		// Skip goes through ToolsJumpActivity, which is itself opened to check that it moves on to
		// MainMenuActivity.
		Activity jump = open(ToolsJumpActivity.class, shadowOf(setup).getNextStartedActivity()).get();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstRunWithDuedateSkipsLoginToMainMenu() throws Exception {
		ActivityController<SetDuedateActivity> duedate = open(SetDuedateActivity.class, new Intent(FIRST));
		Intent login = enterDate(duedate.get(), 2031, 2, 8, "2031.03.08");
		duedate.pause().stop().destroy();
		skipToMainMenu(login);
		assertEquals("2031-03-08", stored().getDuedateString());
		// The first run through the due-date screen leaves mode 1; switching status to baby below
		// gives mode 2.
		assertEquals(1, stored().getMode());
	}

	@Test
	public void firstRunFromPeriodStoresPeriodPlus280Days() throws Exception {
		Activity duedate = open(SetDuedateActivity.class, new Intent(FIRST)).get();
		// The period row starts SetMenstruationActivity with the same FIRST action, so the
		// first-run flow continues there.
		duedate.findViewById(R.id.setduedate_menstruation_rl).performClick();
		Intent next = shadowOf(duedate).getNextStartedActivity();
		assertEquals(FIRST, next.getAction());
		ActivityController<SetMenstruationActivity> period = open(SetMenstruationActivity.class, next);
		Intent login = enterDate(period.get(), 2031, 0, 1, "2031.01.01");
		period.pause().stop().destroy();
		// the due-date screen stays under the login screen, which skip must leave
		assertFalse(duedate.isFinishing());
		skipToMainMenu(login);
		// 2031-01-01 is day 1 of the year; adding 280 gives day 281, which in a non-leap year is
		// October 8.
		assertEquals("2031-10-08", stored().getDuedateString());
	}

	@Test
	public void editingFromPeriodSavesAndClosesBothScreens() throws Exception {
		// summer time lies between the period and the due date either way round
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		// Setting the record directly gives the editing screen a date to show.
		UserConfig.getUserData().setDuedateString("2031-10-08");
		Activity duedate = open(SetDuedateActivity.class, new Intent(NORMAL)).get();
		assertEquals("2031.10.08", text(duedate, R.id.setduedate_value_tv));
		duedate.findViewById(R.id.setduedate_menstruation_rl).performClick();
		ActivityController<SetMenstruationActivity> period = open(SetMenstruationActivity.class,
				shadowOf(duedate).getNextStartedActivity());
		Picker_DueDate picker = (Picker_DueDate) period.get().findViewById(R.id.setting_duedate_picker);
		// The period picker opens at the due date minus 280 days, so 2031-10-08 goes back to
		// 2031-01-01.
		assertEquals("2031-01-01", picker.getTimeString());
		// month0 3 is April 1, day 91; 91 + 280 = 371, which is day 6 of 2032, so 2032-01-06 is
		// expected.
		pickDate(picker, 2031, 3, 1);
		picker.findViewById(R.id.confirm_ib).performClick();
		// Idling runs the posted work that closes both screens.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(period.get().isFinishing());
		assertTrue(duedate.isFinishing());
		period.pause().stop().destroy();
		assertEquals("2032-01-06", stored().getDuedateString());
	}

	@Test
	public void statusChangedToBabyStoresModeAndRestartsTools() throws Exception {
		// A due date is set so the setup screen opens with Done enabled.
		UserConfig.getUserData().setDuedateString("2031-03-08");
		Activity setup = open(LoginSetupActivity.class, new Intent(LoginSetupActivity.ACTION_SETUP_ONLY)).get();
		TextView done = (TextView) setup.findViewById(R.id.title_right_btn);
		assertTrue(done.isShown() && done.isEnabled());
		setup.findViewById(R.id.pa_status_baby_tv).performClick();
		// After choosing baby and then the date item, Done stays disabled until the girl choice,
		// which is stored as gender 2.
		setup.findViewById(R.id.pa_status_date_tv).performClick();
		assertFalse(done.isEnabled());
		setup.findViewById(R.id.pa_status_girl_tv).performClick();
		assertTrue(done.isEnabled());
		done.performClick();
		// The restart is started after asynchronous work, so it is polled for rather than read at
		// once.
		waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null);
		Intent restart = shadowOf(setup).getNextStartedActivity();
		assertEquals(ToolsJumpActivity.class.getName(), restart.getComponent().getClassName());
		// CLEAR_TASK makes the restart drop the existing activity stack.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		UserData stored = stored();
		assertEquals(2, stored.getMode());
		assertEquals(2, stored.getGenderBaby());
		assertFalse(stored.getBirthDayBabyString().isEmpty());
		// The preference is updated along with the record, so getPregnantType() also reads 2.
		assertEquals(2, UiConfig.getPregnantType());
		MainMenuActivity menu = open(MainMenuActivity.class, null).get();
		menu.findViewById(R.id.mainmenu_tab_setup).performClick();
		// The settings tab shows the status label, a space and the baby's birthday.
		assertEquals(app.getString(R.string.pa_status_baby_tv) + " " + stored.getBirthDayBabyString(),
				((TextView) menu.findViewById(R.id.setup_status).findViewById(R.id.settings_value)).getText().toString());
	}

	/**
	 * The type extra selects which picker the shared screen shows.
	 */
	private Activity openPicker(int type) {
		return open(SettingPickerActivity.class, new Intent(app, SettingPickerActivity.class).putExtra("type", type)).get();
	}

	/**
	 * Confirm inside the picker view saves and finishes the screen.
	 */
	private static void confirm(Activity screen, int pickerId) {
		screen.findViewById(pickerId).findViewById(R.id.confirm_ib).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachPickerConfirmStoresItsValue() throws Exception {
		Activity age = openPicker(SettingPickerActivity.SETTING_PICKER_TYPE_AGE);
		// month0 4 is May: "1992.05.20" on screen and "1992-05-20" in the record.
		pickDate(age.findViewById(R.id.setting_age_picker), 1992, 4, 20);
		assertEquals("1992.05.20", text(age, R.id.setting_picker_value_tv));
		confirm(age, R.id.setting_age_picker);
		assertEquals("1992-05-20", stored().getBirthDayMamaString());

		// Setting the height picker's first number wheel to 168 is stored as height 168f.
		Activity height = openPicker(SettingPickerActivity.SETTING_PICKER_TYPE_HEIGHT);
		((NumberPicker) height.findViewById(R.id.setting_height_picker).findViewById(R.id.picker_number1)).setValue(168);
		confirm(height, R.id.setting_height_picker);
		assertEquals(168f, stored().getHeightMama(), 0);

		Activity weight = openPicker(SettingPickerActivity.SETTING_PICKER_TYPE_WEIGHT);
		// The weight screen hides the height picker.
		assertEquals(View.GONE, weight.findViewById(R.id.setting_height_picker).getVisibility());
		((Picker_Weight) weight.findViewById(R.id.setting_weight_picker)).setUserWeight(56.5f);
		confirm(weight, R.id.setting_weight_picker);
		assertEquals(56.5f, stored().getWeightMama(), 0);
	}

	@Test
	public void choosingACityStoresItsName() throws Exception {
		Activity area = open(SettingAreaActivity.class, null).get();
		((EditText) area.findViewById(R.id.location_search_box)).setText("杭");
		// One typed character is enough for matches, which fill the list asynchronously.
		final ListView list = (ListView) area.findViewById(R.id.location_search_result_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("杭州", list.getAdapter().getItem(0));
		// Clicking the first result picks it and closes the screen.
		list.performItemClick(null, 0, 0);
		assertTrue(area.isFinishing());
		assertEquals("杭州", stored().getLocation());
	}

	@Test
	public void pushFlagSurvivesAVisit() throws Exception {
		UiConfig.setKankanTuisongFlag(true);
		ActivityController<SetupActivity> setup = open(SetupActivity.class, null);
		assertTrue(((ToggleButton) setup.get().findViewById(R.id.toggleButton1)).isChecked());
		// The declaration item opens SetDeclarationActivity, whose declaration text must appear
		// exactly once.
		setup.get().findViewById(R.id.settings_item_declaration).performClick();
		Activity declaration = open(SetDeclarationActivity.class, shadowOf(setup.get()).getNextStartedActivity()).get();
		ArrayList<View> shown = new ArrayList<View>();
		declaration.getWindow().getDecorView().findViewsWithText(shown,
				declaration.getString(R.string.settings_declaration_content), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
		setup.pause().stop().destroy();
		// Gives background threads time after teardown, so the check sees any write they make to
		// the flag.
		Thread.sleep(100);
		assertTrue(UiConfig.getKankanTuisongFlag());
	}

	@Test
	public void setupRedTipFollowsTheProfile() throws Exception {
		ActivityController<MainMenuActivity> controller = open(MainMenuActivity.class, null);
		MainMenuActivity menu = controller.get();
		ViewGroup tab = (ViewGroup) menu.findViewById(R.id.mainmenu_tab_setup);
		tab.performClick();
		// The red tip is the tab's last child, and it shows while the profile lacks fields.
		View tip = tab.getChildAt(tab.getChildCount() - 1);
		assertTrue(tip instanceof RedTipView && tip.isShown());

		menu.findViewById(R.id.setup_weight).performClick();
		// The weight row opens the shared picker screen with the weight type.
		assertEquals(SettingPickerActivity.SETTING_PICKER_TYPE_WEIGHT,
				shadowOf(menu).getNextStartedActivity().getIntExtra("type", 0));
		UserData data = UserConfig.getUserData();
		data.setBirthDayMamaString("1990-01-01");
		data.setHeightMama(160);
		data.setWeightMama(52.5f);
		data.setLocation("杭州");
		// Pause and resume make the screen re-read the record; with birthday, height, weight and
		// location filled, the tip hides.
		controller.pause().resume();
		assertFalse(tip.isShown());
		assertEquals("52.5kg", ((TextView) menu.findViewById(R.id.setup_weight).findViewById(R.id.settings_value)).getText().toString());
		// Clearing only the location brings the tip back, so an empty location counts as missing.
		data.setLocation("");
		controller.pause().resume();
		assertTrue(tip.isShown());
	}
}
