package com.selvebex.fetalmovementcounter.account;

import static com.selvebex.fetalmovementcounter.ymkk.YmkkMainFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.CjrlMainActivity;
import com.selvebex.fetalmovementcounter.activity.CjrlTest;
import com.selvebex.fetalmovementcounter.activity.ToolsJumpActivity;
import com.selvebex.fetalmovementcounter.data.CjrlData;
import com.selvebex.fetalmovementcounter.loginsetup.LoginAdSetNewPwdActivity;
import com.selvebex.fetalmovementcounter.loginsetup.LoginSetupActivity;
import com.selvebex.fetalmovementcounter.mainmenu.MainMenuActivity;
import com.selvebex.fetalmovementcounter.provider.Provider.CjrlColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.UserColumns;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.service.BackGroundService;
import com.selvebex.fetalmovementcounter.setting.SetupActivity;
import com.selvebex.fetalmovementcounter.setting.SetupFragment;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.wxapi.WXEntryActivity;
import com.selvebex.fetalmovementcounter.ymkk.YmkkArticalActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AccountBackend;
import standin.ContentBackend;
import standin.StandInServer;
import standin.StatsBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The Robolectric application under test; its resolver below serves every provider read and
	 * write in these tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so tests that stop the server start it again in a finally block
		// to keep later tests answered.
		StandInServer.start();
		// a fresh user, not the one an earlier test left in memory
		resolver.delete(UserColumns.CONTENT_URI, null, null);
		UserConfig.setUserData(null);
		UserConfig.init(app);
		// The due date is stored as a yyyy-MM-dd string for the day 60 days after CjrlTest.day's
		// base time.
		UserConfig.getUserData().setDuedateString(CommonUtil.LongTime2StringTime("yyyy-MM-dd", CjrlTest.day(60)));
		// the system binds the app's service when asked
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGroundService.class),
				Robolectric.setupService(BackGroundService.class).onBind(null));
	}

	/** WeChat login as account on the login page, until the page goes on as after skip */
	private void login(String account) throws Exception {
		// The account chosen here becomes the nickname the login ends with, as the getNickName
		// assertions show.
		WXAPIFactory.account = account;
		// The page is opened with the login-only action, and its WeChat button queues the entry
		// screen as the next started activity.
		final Activity page = Robolectric.buildActivity(LoginSetupActivity.class, new Intent(LoginSetupActivity.ACTION_LOGIN_ONLY)).setup().get();
		page.findViewById(R.id.wechart_login_btn).performClick();
		// Robolectric does not run started activities by itself, so the entry screen is built from
		// the intent the page queued, and its setup carries out the login.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(page).getNextStartedActivity()).setup();
		// The page starts its next screen only after the login completes, so the test waits until
		// an intent is queued before taking it.
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		// Landing on ToolsJumpActivity is the sign of a finished login, the same screen the page
		// goes to after a skip.
		assertEquals(ToolsJumpActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns column from the first checkup row the provider gives, or null when the table is
	 * empty; the callers keep a single row, so the first row is the only one.
	 */
	private String cjrlRow(String column) {
		Cursor c = resolver.query(CjrlColumns.CONTENT_URI, null, null, null, null);
		String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		return value;
	}

	/** taps the tool's cloud button and waits for the sync to end */
	private View sync(final CjrlMainActivity tool) throws Exception {
		final View cloud = tool.findViewById(R.id.tools_cloud_ib);
		// The cloud button is tapped only once the tool reports its service bound.
		waitFor(() -> tool.isServiceBind());
		cloud.performClick();
		// The button is disabled while a sync runs, so its return to enabled marks the end of the
		// sync whether it worked or failed.
		waitFor(() -> cloud.isEnabled());
		return cloud;
	}

	@Test
	public void loginStoresTheUserMovesEarlierRowsAndShowsTheCloudButton() throws Exception {
		// This row is stored before login with uuid 0; after login it must carry the new user's
		// uuid.
		ProviderUtil.addCjrlData(resolver, new CjrlData(0, String.valueOf(CjrlTest.day(10))));
		login("mama_a");

		int uuid = UiConfig.getYmtcUUID();
		// A logged-in uuid must exceed 1; logout later brings it back to 0.
		assertTrue(uuid > 1);
		assertEquals("mama_a", ProviderUtil.getUserData(resolver, uuid).getNickName());
		// The WeChat token kept in UiConfig is also stored as the user row's adding token.
		assertEquals(UiConfig.getYmtcWxToken(), ProviderUtil.getUserData(resolver, uuid).getAddingToken());
		assertEquals(String.valueOf(uuid), cjrlRow(CjrlColumns.UUID));
		// Login writes the avatar to UserAvater.png in the files directory, and a non-empty file
		// shows it was written.
		assertTrue(new File(app.getFilesDir(), "UserAvater.png").length() > 0);
		CjrlMainActivity tool = Robolectric.buildActivity(CjrlMainActivity.class).setup().get();
		final View cloud = tool.findViewById(R.id.tools_cloud_ib);
		assertEquals(View.VISIBLE, cloud.getVisibility());
		// on wifi the never synced tool syncs as it opens
		waitFor(() -> cloud.isEnabled());
	}

	@Test
	public void syncSendsTheRowsAndASecondInstallGetsThemBack() throws Exception {
		login("mama_b");
		// The time is kept as the millisecond string the provider stores, so it can be compared
		// with the row read back after the second install.
		String time = String.valueOf(CjrlTest.day(20));
		ProviderUtil.addCjrlData(resolver, new CjrlData(UiConfig.getYmtcUUID(), time));
		// A local modify time of now marks the new row as a change the sync has to send.
		UserConfig.getUserData().setLastLocalModifyTimeCjrl(System.currentTimeMillis());
		sync(Robolectric.buildActivity(CjrlMainActivity.class).setup().get());
		// A finished sync records its time in the stored user row.
		assertTrue(ProviderUtil.getUserData(resolver, UiConfig.getYmtcUUID()).getLastCloudSyncTimeCjrl() > 0);

		// a second install of the same user: no rows, never synced
		resolver.delete(CjrlColumns.CONTENT_URI, null, null);
		// Zeroing both times makes the user look as on a fresh install, with nothing changed and
		// nothing synced.
		UserConfig.getUserData().setLastLocalModifyTimeCjrl(0);
		UserConfig.getUserData().setLastCloudSyncTimeCjrl(0);
		login("mama_b");
		sync(Robolectric.buildActivity(CjrlMainActivity.class).setup().get());
		// The row that comes back has the same time and the logged-in uuid.
		assertEquals(time, cjrlRow(CjrlColumns.TIME));
		assertEquals(String.valueOf(UiConfig.getYmtcUUID()), cjrlRow(CjrlColumns.UUID));
	}

	@Test
	public void aFailedSyncEnablesTheButtonAgain() throws Exception {
		login("mama_c");
		// With the server stopped, the sync gets no reply.
		StandInServer.stop();
		try {
			View cloud = sync(Robolectric.buildActivity(CjrlMainActivity.class).setup().get());
			assertTrue(cloud.isEnabled());
			// A failed sync leaves the last cloud sync time at 0.
			assertEquals(0, UserConfig.getUserData().getLastCloudSyncTimeCjrl());
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void loginRowShowsTheAccountAndLogoutClearsTheUser() throws Exception {
		login("mama_d");
		// A bare FragmentActivity hosts SetupFragment in its content view, and
		// executePendingTransactions attaches it at once so its views can be found.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SetupFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View item = host.findViewById(R.id.setup_login);
		TextView name = (TextView) item.findViewById(R.id.settings_name);
		TextView nickname = (TextView) item.findViewById(R.id.settings_value);
		ImageView avatar = (ImageView) item.findViewById(R.id.settings_icon);
		// When logged in, the row shows the logout label, the nickname and an avatar 64 pixels
		// wide.
		assertEquals(app.getString(R.string.logout_tv), name.getText().toString());
		assertEquals("mama_d", nickname.getText().toString());
		assertEquals(64, avatar.getDrawable().getIntrinsicWidth());
		// Tapping the logged-in row logs out.
		item.performClick();

		// Logout zeroes the uuid, empties the token, deletes the avatar file and resets the same
		// row's label, value and icon in place.
		assertEquals(0, UiConfig.getYmtcUUID());
		assertEquals("", UiConfig.getYmtcWxToken());
		assertFalse(new File(app.getFilesDir(), "UserAvater.png").exists());
		assertEquals(app.getString(R.string.login_title_default), name.getText().toString());
		assertEquals("", nickname.getText().toString());
		assertNull(avatar.getDrawable());
		// The provider row for uuid 0 is written later, so the test waits for it to exist with an
		// empty token.
		waitFor(() -> ProviderUtil.getUserData(resolver, 0) != null && "".equals(ProviderUtil.getUserData(resolver, 0).getAddingToken()));
	}

	/** asks for a new password with code on the login page's phone row */
	private Activity setNewPassword(Activity page, String code) throws Exception {
		((EditText) page.findViewById(R.id.login_code_et)).setText(code);
		page.findViewById(R.id.login_set_pwd_tv).performClick();
		final Activity screen = Robolectric.buildActivity(LoginAdSetNewPwdActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		((EditText) screen.findViewById(R.id.login_ad_pwd_et)).setText("secret66");
		screen.findViewById(R.id.login_ad_confirm_tv).performClick();
		// The screen finishes and sets the same result code whether the server accepts, refuses or
		// does not reply, as the three calls in the password test show.
		waitFor(() -> screen.isFinishing());
		assertEquals(55914, shadowOf(screen).getResultCode());
		return screen;
	}

	@Test
	public void aNewPasswordIsAcceptedAndAWrongCodeRefused() throws Exception {
		Activity page = Robolectric.buildActivity(LoginSetupActivity.class, new Intent(LoginSetupActivity.ACTION_LOGIN_ONLY)).setup().get();
		((EditText) page.findViewById(R.id.login_phone_et)).setText("13800000001");
		final View next = page.findViewById(R.id.login_set_pwd_tv);
		// The set-password step stays disabled until a code has been sent.
		assertFalse(next.isEnabled());
		page.findViewById(R.id.login_send_code_tv).performClick();
		waitFor(() -> next.isEnabled());
		// AccountBackend.sms keeps the code sent to each phone number, so the test can read the
		// correct one.
		String code = AccountBackend.sms.get("13800000001");

		// Appending a digit makes the code wrong; the refusal shows as a toast and stores no
		// password.
		setNewPassword(page, code + "9");
		assertEquals(app.getString(R.string.lgoin_error_reset_pwd), ShadowToast.getTextOfLatestToast());
		assertNull(AccountBackend.passwords.get("13800000001"));
		setNewPassword(page, code);
		assertEquals("secret66", AccountBackend.passwords.get("13800000001"));

		// no reply at all is a failure the user is told of too
		StandInServer.stop();
		try {
			// Toasts are reset so the toast checked next comes from this attempt and not from the
			// earlier refusal, which has the same text.
			ShadowToast.reset();
			setNewPassword(page, code);
			assertEquals(app.getString(R.string.lgoin_error_reset_pwd), ShadowToast.getTextOfLatestToast());
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void cityLookupStoresProvinceAndCity() throws Exception {
		// no known location: the IP lookup finds this machine in the map stand-in's table
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// With no known location, the province and city arrive in UiConfig later, so the test
		// waits for the city.
		waitFor(() -> "北京市".equals(UiConfig.getLastCity()));
		assertEquals("北京市", UiConfig.getLastProvince());

		// A last known GPS location is set next; its coordinates must resolve to a different city
		// and province than the first lookup.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.3);
		location.setLongitude(120.2);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// A second main menu is opened so that the lookup runs again, now from the location.
		final MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		waitFor(() -> "杭州市".equals(UiConfig.getLastCity()));
		assertEquals("浙江省", UiConfig.getLastProvince());
		// the next content-count poll sends the city as city
		waitFor(() -> ((ListView) menu.findViewById(R.id.ymkk_feed_list)).getCount() > 0);
		// Clearing countRequest means that only a request made after this point can end the wait.
		ContentBackend.countRequest = null;
		// Moving the main looper on by 30 seconds fires the delayed count poll.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		waitFor(() -> ContentBackend.countRequest != null);
		assertEquals("杭州市", ContentBackend.countRequest.get("ci"));
	}

	@Test
	public void aStatsEventReachesTheStandInWithItsParameters() throws Exception {
		// The device id, uuid, province and city are preset so that the event's parameters have
		// known values.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		UiConfig.setYmtcUUID(1234);
		UiConfig.setLastProvince("浙江省");
		UiConfig.setLastCity("杭州市");
		StatsBackend.requests.clear();
		// Opening an article with content id 101 must send a contentView event carrying that id.
		Robolectric.buildActivity(YmkkArticalActivity.class, new Intent().putExtra("artical_content_id", 101L)).setup();
		waitFor(() -> !StatsBackend.requests.isEmpty());
		Map<String, String> event = StatsBackend.requests.get(0);
		assertEquals("contentView", event.get("e"));
		assertEquals("101", event.get("contentId"));
		assertEquals(String.valueOf(UiConfig.getPregnantType()), event.get("userStatus"));
		assertEquals("杭州市", event.get("ci"));
		// The cookie joins the device id and a 16-digit hex uidenc; the pattern checks its form,
		// not its value.
		assertTrue(event.get("cookie").matches("imei=860000000000001;uidenc=[0-9a-f]{16}"));
	}

	@Test
	public void thePushFlagReportReachesItsStandIn() throws Exception {
		login("mama_e");
		ActivityController<SetupActivity> setup = Robolectric.buildActivity(SetupActivity.class).setup();
		((Switch) setup.get().findViewById(R.id.switch_1)).toggle();
		// The settings screen is taken through pause, stop and destroy before the report is
		// awaited, as when the user leaves it.
		setup.pause().stop().destroy();
		// AccountBackend records the token of each user whose push flag was reported.
		waitFor(() -> AccountBackend.pushFlagReports.contains(UiConfig.getYmtcWxToken()));
	}
}
