/*
 * Checks how ToolsJumpActivity routes at launch: it finishes at once and starts the due-date setup
 * when no dates are stored, or the main menu otherwise. It also checks that the main menu's bottom
 * tabs move the pager and that pausing leaves no scheduled work. UserConfig's user data is shared
 * across tests, so each test resets what it sets.
 */
package com.selvebex.fetalmovementcounter.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.ToolsJumpActivity;
import com.selvebex.fetalmovementcounter.setting.SetDuedateActivity;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.views.CustomViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/**
	 * Builds the jump activity, requires that it finished, and returns the intent it started.
	 */
	private Intent launch() {
		Activity jump = Robolectric.buildActivity(ToolsJumpActivity.class).setup().get();
		assertTrue(jump.isFinishing());
		return shadowOf(jump).getNextStartedActivity();
	}

	@Test
	public void firstRunLandsOnDuedateSetup() {
		// UserConfig's user data is static and outlives the application of an earlier test
		UserConfig.getUserData().setDuedateString("");
		// With both the due date and the birthday empty, the first-run action opens the due-date
		// setup, whose next button is shown.
		UserConfig.getUserData().setBirthDayBabyString("");
		Intent next = launch();
		assertEquals(SetDuedateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE", next.getAction());
		Activity setup = Robolectric.buildActivity(SetDuedateActivity.class, next).setup().get();
		assertTrue(setup.findViewById(R.id.setduedate_next_rl).isShown());
	}

	@Test
	public void storedDuedateLandsOnMainMenu() {
		// The date is cleared right after the launch so it cannot leak into later tests.
		UserConfig.getUserData().setDuedateString("2030-05-20");
		Intent next = launch();
		UserConfig.getUserData().setDuedateString("");
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void bottomTabsMovePagerAndSelection() {
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		CustomViewPager pager = (CustomViewPager) menu.findViewById(R.id.fragment_contenter);
		// Tab order matches pager pages 0, 1 and 2.
		int[] tabs = { R.id.mainmenu_tab_kankan, R.id.mainmenu_tab_tools, R.id.mainmenu_tab_setup };
		assertEquals(0, pager.getCurrentItem());
		assertSelected(menu, tabs, 0);
		// Clicks pages 1, 2, then 0, so each tab is selected from another and the loop ends on the
		// start page.
		for (int page : new int[] { 1, 2, 0 }) {
			menu.findViewById(tabs[page]).performClick();
			assertEquals(page, pager.getCurrentItem());
			assertSelected(menu, tabs, page);
		}
	}

	@Test
	public void pausedMenuStopsPolling() {
		Robolectric.buildActivity(MainMenuActivity.class).setup().pause();
		// ZERO means the main looper has no pending task, so any polling posted while resumed is
		// removed on pause.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/**
	 * Only the tab of the given page, and its icon, may be selected.
	 */
	private void assertSelected(Activity menu, int[] tabs, int page) {
		for (int i = 0; i < tabs.length; i++) {
			View tab = menu.findViewById(tabs[i]);
			assertEquals(i == page, tab.isSelected());
			assertEquals(i == page, tab.findViewById(R.id.mainmenu_bottom_tab_icon).isSelected());
		}
	}
}
