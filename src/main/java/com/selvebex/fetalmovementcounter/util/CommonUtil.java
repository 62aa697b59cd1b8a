package com.selvebex.fetalmovementcounter.util;

public class CommonUtil {
	public static final long dayTimeInMillis = 24 * 60 * 60 * 1000L;
}
