/*
 * One entry of a hospital-bag category: four display strings plus an isAlreadyAdd flag, which is
 * the only field that can change after construction.
 */
package com.selvebex.fetalmovementcounter.data;

/**
 * 待产包分类中的一项, 由 Constants 中的 {title, content, numbers, ratings} 构成
 */
public class DcbMainData {

	private String title;
	private String content;
	private String numbers;
	private String ratings;
	private boolean isAlreadyAdd;

	public DcbMainData(String title, String content, String numbers, String ratings, boolean isAlreadyAdd) {
		this.title = title;
		this.content = content;
		this.numbers = numbers;
		this.ratings = ratings;
		this.isAlreadyAdd = isAlreadyAdd;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getNumbers() {
		return numbers;
	}

	public String getRatings() {
		return ratings;
	}

	public boolean getIsAlreadyAdd() {
		return isAlreadyAdd;
	}

	public void setIsAlreadyAdd(boolean isAlreadyAdd) {
		this.isAlreadyAdd = isAlreadyAdd;
	}
}
