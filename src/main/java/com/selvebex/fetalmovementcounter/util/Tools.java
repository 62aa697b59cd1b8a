/*
 * Value object of three ints, set once in the constructor and only read afterwards through
 * getters.
 */
package com.selvebex.fetalmovementcounter.util;

/**
 * 首页工具：工具id、图标和名称
 */
public class Tools {
	private int id;
	private int resourse;
	private int detail;

	public Tools(int id, int resourse, int detail) {
		this.id = id;
		this.resourse = resourse;
		this.detail = detail;
	}

	public int getId() {
		return id;
	}

	public int getResourse() {
		return resourse;
	}

	public int getDetail() {
		return detail;
	}
}
