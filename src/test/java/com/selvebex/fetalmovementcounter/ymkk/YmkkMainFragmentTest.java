/*
 * Robolectric tests that drive the main menu's article feed, the article screen, the polling red
 * tip and deep-link and push routing, with StandInServer started before each test. The helpers
 * chain together: openMenu builds MainMenuActivity and uses waitFor to pump the main looper until
 * the feed is ready, and open turns an intent the app started into a running activity. Results are
 * read from the shadows' started intents, the collection content provider, WXAPIFactory.sent and
 * StatsBackend.requests.
 */
package com.selvebex.fetalmovementcounter.ymkk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.mainmenu.MainMenuActivity;
import com.selvebex.fetalmovementcounter.provider.Provider.YmkkFeedCollectionColumns;
import com.selvebex.fetalmovementcounter.views.RedTipView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import standin.StatsBackend;

@RunWith(RobolectricTestRunner.class)
public class YmkkMainFragmentTest {

	/**
	 * Runs before every test; tabShowsCachedFeedWithServerStopped stops the server and restarts it
	 * in its finally block, so the next test still finds it running.
	 */
	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	/** Runs the main looper until condition holds (the app's tasks and threads run for real). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks the condition before each round, so a condition that already holds costs no wait;
		// at most 500 rounds of 10 ms sleep bound the wait to about 5 s plus looper work.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			// Idling the main looper delivers results that background threads have posted; without
			// it, main-thread callbacks would never run.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// The last check makes a timeout fail the test instead of returning silently.
		assertTrue(condition.call());
	}

	private static MainMenuActivity openMenu() throws Exception {
		final MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Exactly two feed rows is the sign that the first channel's feed has loaded; openMenu
		// fails if the count never reaches 2.
		waitFor(() -> feed(menu).getCount() == 2);
		return menu;
	}

	private static ListView feed(Activity menu) {
		return (ListView) menu.findViewById(R.id.ymkk_feed_list);
	}

	private static Activity open(Intent intent) throws Exception {
		// The started intent names its target only by component class name, so reflection lets one
		// helper launch whatever screen the app asked for; the intent must be explicit, or
		// getComponent is null.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void tabShowsChannelFeedAndOpensArticle() throws Exception {
		MainMenuActivity menu = openMenu();
		ViewGroup bar = (ViewGroup) menu.findViewById(R.id.ymkk_channel_bar);
		assertEquals(3, bar.getChildCount());
		assertEquals("孕期", ((TextView) bar.getChildAt(0)).getText().toString());
		// A null convertView makes the adapter build a fresh row for position 0, as the list
		// would.
		View first = feed(menu).getAdapter().getView(0, null, feed(menu));
		assertEquals("孕晚期怎样数胎动", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());

		// Clicking row 0 makes the menu start the article screen, whose intent is taken next.
		feed(menu).performItemClick(first, 0, 0);
		final Activity artical = open(shadowOf(menu).getNextStartedActivity());
		// The article body loads asynchronously, so the test waits for its text before checking
		// the title.
		waitFor(() -> ((TextView) artical.findViewById(R.id.ymkk_artical_content)).getText().toString().contains("胎动数"));
		assertEquals("孕晚期怎样数胎动", ((TextView) artical.findViewById(R.id.ymkk_artical_title)).getText().toString());
	}

	@Test
	public void articleIsCollectedUncollectedAndSharedToWeChat() throws Exception {
		// Clears the shared request log so that the count of 4 checked at the end counts only this
		// test's reports.
		StatsBackend.requests.clear();
		final Activity artical = Robolectric.buildActivity(YmkkArticalActivity.class, new Intent().putExtra("artical_content_id", 102L)).setup().get();
		final View collect = artical.findViewById(R.id.ymkk_artical_collect);
		// The collect button is used only once it is shown.
		waitFor(() -> collect.isShown());
		collect.performClick();
		assertEquals("孕晚期怎样数胎动", collected(artical));
		// Collecting sets result code 1; uncollecting below sets RESULT_CANCELED (0).
		assertEquals(1, shadowOf(artical).getResultCode());
		artical.findViewById(R.id.ymkk_artical_share_timeline).performClick();
		// The newest entry in WXAPIFactory.sent is the share request the click just produced.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://www.vendor.example/pa/article/102", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		collect.performClick();
		assertEquals(null, collected(artical));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(artical).getResultCode());
		// Reports arrive from background work, so the test waits for four of them; anyMatch then
		// checks which events are present, not their order.
		waitFor(() -> StatsBackend.requests.size() == 4);
		assertTrue(StatsBackend.requests.stream().anyMatch(r -> "contentCollect".equals(r.get("e"))));
		assertTrue(StatsBackend.requests.stream().anyMatch(r -> "contentCancelCollecting".equals(r.get("e"))));
		assertTrue(StatsBackend.requests.stream().anyMatch(r -> "weixinTimeline".equals(r.get("shareTarget"))));
	}

	private static String collected(Activity artical) {
		// The selection matches the article opened with id 102.
		Cursor c = artical.getContentResolver().query(YmkkFeedCollectionColumns.CONTENT_URI, null, "content_id = 102", null, null);
		// moveToFirst is false on an empty cursor, so null means the article is not collected.
		String title = c.moveToFirst() ? c.getString(c.getColumnIndex(YmkkFeedCollectionColumns.TITLE)) : null;
		c.close();
		return title;
	}

	@Test
	public void tabShowsCachedFeedWithServerStopped() throws Exception {
		// The first open fetches and stores the feed; the second, with the server stopped, must
		// still reach two rows from what was stored.
		openMenu();
		StandInServer.stop();
		try {
			openMenu();
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void pollShowsRedTipOnlyForNewArticlesAndReadingClearsIt() throws Exception {
		// the feed of channel 1 was just fetched; channels 2 and 3 were never read, so their articles are new
		final MainMenuActivity menu = openMenu();
		final View tab = menu.findViewById(R.id.mainmenu_tab_kankan);
		// Advancing the looper clock by 30 s lets the delayed poll run.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		// The tip may not be added yet, so redTip is checked for null before its visibility.
		waitFor(() -> redTip(tab) != null && redTip(tab).getVisibility() == View.VISIBLE);
		// The " 2" after the channel name is the count of new articles shown on the second button.
		waitFor(() -> ((TextView) ((ViewGroup) menu.findViewById(R.id.ymkk_channel_bar)).getChildAt(1)).getText().toString().equals("育儿 2"));

		// opening both channels with new articles clears the tip before the next poll
		final ViewGroup bar = (ViewGroup) menu.findViewById(R.id.ymkk_channel_bar);
		bar.getChildAt(1).performClick();
		waitFor(() -> ((TextView) bar.getChildAt(1)).getText().toString().equals("育儿"));
		// Reading only channel 2 clears its count, but the tip stays visible while channel 3 is
		// still unread.
		assertEquals(View.VISIBLE, redTip(tab).getVisibility());
		bar.getChildAt(2).performClick();
		waitFor(() -> redTip(tab).getVisibility() == View.GONE);
	}

	/**
	 * Scans only the tab's direct children and returns null when none is a RedTipView.
	 */
	private static View redTip(View tab) {
		ViewGroup group = (ViewGroup) tab;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof RedTipView) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void deepLinksAndPushOpenTheirScreens() throws Exception {
		// Resolving through the package manager checks that the manifest routes this link to
		// MainMenuActivity.
		Intent media = new Intent(Intent.ACTION_VIEW, Uri.parse("adding://adco/mediaOpen?mediaId=12"));
		assertEquals(MainMenuActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(media, 0).activityInfo.name);
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class, media).setup().get();
		final Activity list = open(shadowOf(menu).getNextStartedActivity());
		assertTrue(list instanceof SubscribeChannelArticleListActivity);
		// The menu forwards the mediaId link to the channel article list, which loads two rows.
		waitFor(() -> ((ListView) list.findViewById(R.id.ymkk_list)).getCount() == 2);

		menu = Robolectric.buildActivity(MainMenuActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("adding://adco/content?contentId=103"))).setup().get();
		assertArticle(shadowOf(menu).getNextStartedActivity(), "宝宝疫苗接种时间表");

		// The click must be pending before the menu starts, because XGPushManager hands it out
		// once on the next onActivityStarted.
		XGPushManager.setClickedResult(new XGPushClickedResult("{\"type\":\"protocol\",\"protocol\":\"adding://adco/content?contentId=101\"}"));
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		Intent push = shadowOf(menu).getNextStartedActivity();
		assertEquals("com.selvebex.fetalmovementcounter.ymkk.ACTION_PUSH", push.getAction());
		assertArticle(push, "第一次产检要准备什么");

		// an id ends at the next parameter; a link or push without a usable id opens nothing
		assertEquals(12, menuStarts("adding://adco/mediaOpen?mediaId=12&from=share", null).getLongExtra("mediaId", 0));
		assertNull(menuStarts("adding://adco/mediaOpen?mediaId=abc", null));
		assertEquals(101, menuStarts(null, "adding://adco/content?contentId=101&from=push").getLongExtra("artical_content_id", 0));
		assertNull(menuStarts(null, "adding://adco/content"));
		assertEquals(103, menuStarts(null, "adding://adm?contentId=103").getLongExtra("artical_content_id", 0));
		assertEquals(103, menuStarts(null, "adding://adm?type=news&contentId=103").getLongExtra("artical_content_id", 0));
	}

	/** what the main menu opens for a deep link or a push click */
	private static Intent menuStarts(String link, String push) {
		// The push is set before the menu is built so it is pending at start; a null link builds
		// the menu with no intent.
		if (push != null) {
			XGPushManager.setClickedResult(new XGPushClickedResult("{\"type\":\"protocol\",\"protocol\":\"" + push + "\"}"));
		}
		Intent intent = link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// Returns null when the menu started no screen.
		return shadowOf(Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get()).getNextStartedActivity();
	}

	private static void assertArticle(Intent intent, String title) throws Exception {
		final Activity artical = open(intent);
		// The article screen must stay open for the title to load.
		assertFalse(artical.isFinishing());
		waitFor(() -> ((TextView) artical.findViewById(R.id.ymkk_artical_title)).getText().toString().equals(title));
	}
}
