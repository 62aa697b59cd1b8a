/*
 * Checks how UserConfig.init reconciles the UiConfig preferences with the stored user record for
 * the uuid held in the preferences. Without a row, init writes one built from the preferences.
 * With a row, the row's values are copied back into the preferences and the main menu is started.
 * A mode change made in the preferences afterwards survives a second init.
 */
package com.selvebex.fetalmovementcounter.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.mainmenu.MainMenuActivity;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesBecomeANewUserRecord() {
		UserConfig.setUserData(null);
		UiConfig.setYmtcUUID(77);
		UiConfig.setDueDate("2027-03-01");
		UiConfig.setUserWeight("55.5kg");
		// The area code "330100" becomes location "杭州", "55.5kg" is parsed to 55.5f, and the due
		// date also fills the baby birthday.
		UiConfig.setUserArea("330100");
		UiConfig.setPregnantType(1);
		UserConfig.init(app);

		UserData stored = ProviderUtil.getUserData(app.getContentResolver(), 77);
		assertEquals("2027-03-01", stored.getDuedateString());
		assertEquals("2027-03-01", stored.getBirthDayBabyString());
		assertEquals(55.5f, stored.getWeightMama(), 0);
		assertEquals("杭州", stored.getLocation());
		assertEquals(1, stored.getMode());
	}

	@Test
	public void storedRecordWinsAndAModeSwitchSurvivesARestart() {
		UserData record = new UserData(88);
		record.setMode(2);
		record.setBirthDayBabyString("2024-05-01");
		record.setLocation("成都");
		record.setHeightMama(162f);
		ProviderUtil.addOrUpdateUserData(app.getContentResolver(), record);
		UiConfig.setYmtcUUID(88);
		UiConfig.setPregnantType(1);
		// The stored mode 2 overrides the preference value 1.
		UserConfig.init(app);

		assertEquals(2, UiConfig.getPregnantType());
		assertEquals("2024-05-01", UiConfig.getDueDate());
		// The record's city "成都" maps back to area code "510100", and height 162f is written as
		// "162.0cm".
		assertEquals("510100", UiConfig.getUserArea());
		assertEquals("162.0cm", UiConfig.getUserHeight());
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the due-date screens switch to pregnant; the next cold start keeps it
		UiConfig.setPregnantType(1);
		// Clearing the in-memory record makes the next init read the database again, as on a cold
		// start.
		UserConfig.setUserData(null);
		UserConfig.init(app);
		assertEquals(1, UiConfig.getPregnantType());
		// This time the preference value 1 wins over the stored mode 2, and the record follows it.
		assertEquals(1, UserConfig.getUserData().getMode());
	}
}
