/*
 * Carries the outcome of an operation: an error flag, a result text and an error kind, which is
 * meant to be one of the five ERROR_ constants.
 */
package com.selvebex.fetalmovementcounter.data;

public class YmtcResultData {

	/**
	 * Five consecutive codes. Nothing in this class ties them to isError, because the flag and the
	 * kind are set independently.
	 */
	public static final int ERROR_EMPTY = 87513;
	public static final int ERROR_INPUT = 87514;
	public static final int ERROR_AUTHORIZED = 87515;
	public static final int ERROR_SPAM = 87516;
	public static final int ERROR_UNKNOW = 87517;

	private boolean isError;
	private String resultString;
	private int error_type;
	
	/**
	 * Leaves isError false, resultString null and error_type 0, which matches none of the ERROR_
	 * constants.
	 */
	public YmtcResultData() {
	}

	public YmtcResultData(boolean isError, String resultString, int error_type) {
		this.isError = isError;
		this.resultString = resultString;
		this.error_type = error_type;
	}

	public int getError_type() {
		return error_type;
	}

	public void setError_type(int error_type) {
		this.error_type = error_type;
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public String getResultString() {
		return resultString;
	}

	public void setResultString(String resultString) {
		this.resultString = resultString;
	}

	
	
}
