/*
 * Holds a list header's adapter position, title and header count, which SectionList reads to map
 * adapter positions to item positions.
 */
package com.torritra.utils;

public class ListSection {
	private int mPosition;
	private String mTitle;
	/**
	 * SectionList subtracts this minus one from positions just above this header.
	 */
	private int mPreviousSectionsCount;

	public ListSection(int sectionPosition, int previousSectionCount, String sectionTitle) {
		mPosition = sectionPosition;
		mTitle = sectionTitle;
		mPreviousSectionsCount = previousSectionCount;
	}

	public int getPosition() {
		return mPosition;
	}
	public void setPosition(int p) {
		mPosition = p;
	}

	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public int getPreviousSectionsCount() {
		return mPreviousSectionsCount;
	}
	public void setPreviousSectionsCount(int count) {
		mPreviousSectionsCount = count;
	}	
}
