/*
 * Fixed holder of one food entry for list display: an image resource id, a name and a detail text,
 * all set once in the constructor.
 */
package com.selvebex.fetalmovementcounter.data;

/**
 * 不能吃的食物, 只用于列表显示
 */
public class BncData {

	private int imageRes;
	private String name;
	private String detail;

	public BncData(int imageRes, String name, String detail) {
		this.imageRes = imageRes;
		this.name = name;
		this.detail = detail;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}
}
