/*
 * Sets up UI and user configuration, the image loader and an analytics agent when the process
 * starts, then starts BackGroundService. The service is stopped again on terminate or on low
 * memory. The class also keeps a stack of activities that callers push and pop; the top is the
 * last one pushed and the bottom the first.
 */
package com.selvebex.fetalmovementcounter.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selvebex.fetalmovementcounter.service.BackGroundService;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;

import java.util.EmptyStackException;
import java.util.Stack;

public class PaApplication extends Application {

	/**
	 * Created in onCreate, so the stack methods depend on onCreate having run.
	 */
	private Stack<Activity> mActivityStack;

	@Override
	public void onCreate() {
		super.onCreate();
		mActivityStack = new Stack<Activity>();
		UiConfig.init(this);
		UserConfig.init(this);
		PaApplication.initImageLoader(this);
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		startService(new Intent(this, BackGroundService.class));
	}

	public int stackSize() {
		return mActivityStack.size();
	}

	public Activity pushActivity(Activity activity) {
		return mActivityStack.push(activity);
	}

	public boolean popActivity(Activity activity) {
		// Removes the first matching entry wherever it sits, not only the top, and returns false
		// if the activity was never pushed.
		return mActivityStack.remove(activity);
	}

	public Activity getTopActivity() {
		Activity act = null;
		try {
			// peek throws EmptyStackException on an empty stack; the exception is swallowed, so
			// the method returns null.
			act = mActivityStack.peek();
		} catch (EmptyStackException ex) {
		}
		return act;
	}
	public Activity getBottomActivity() {
		Activity act = null;
		try {
			// get(0) on an empty stack throws ArrayIndexOutOfBoundsException, so this also returns
			// null when nothing was pushed.
			act = mActivityStack.get(0);
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		return act;
	}
	public static void initImageLoader(Context context) {
		// Loads run at thread priority 3 (NORM_PRIORITY 5 minus 2) and keep one size per image in
		// memory. Disk files are named by the MD5 of the URI, the disk cache is capped at 100 MiB
		// (104,857,600 bytes), and the most recently queued request is served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	/**
	 * 当终止应用程序对象时调用，不保证一定被调用
	 */
	@Override
	public void onTerminate() {
		stopService(new Intent(this, BackGroundService.class));
		super.onTerminate();
	}

	/**
	 * 当后台程序已经结束并且内存低时调用
	 */
	@Override
	public void onLowMemory() {
		// onCreate starts the service only once per process, so after a low-memory stop it stays
		// stopped unless other code starts it again.
		stopService(new Intent(this, BackGroundService.class));
		super.onLowMemory();
	}
}
