/*
 * Maps adapter positions in a list of headers and items to item indexes, caching the range between
 * two headers so lookups inside it skip the scan; setSectionList must run first.
 */
package com.torritra.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class SectionList {
	/**
	 * Negative, so it never passes the upper-bound test; marks that no header follows the cached
	 * range.
	 */
	private static final int NO_SECTION = -2;

	private ArrayList<ListSection> mSections = null;
	private HashMap<Integer, ListSection> mSectionsPositions = null;
	private int mPreviousSectionPos;
	private int mNextSectionPos;
	private int mPreviousSectionsCount;

	public SectionList() {
		mSections = new ArrayList<ListSection>();
		mSectionsPositions = new HashMap<Integer, ListSection>();
	}

	public void setSectionList(ArrayList<ListSection> sections) {
		mSections.clear();
		mSectionsPositions.clear();
		mSections.addAll(0, sections);
		for (ListIterator<ListSection> iterator = sections
				.listIterator(); iterator.hasNext();) {
			ListSection section = iterator.next();
			mSectionsPositions.put(new Integer(section.getPosition()), section);
		}

		// Reset the cache to the range before the second header, with one header subtracted.
		mPreviousSectionPos = 0;
		mPreviousSectionsCount = 1;
		if (mSections.size() > 1) {
			mNextSectionPos = mSections.get(1).getPosition();
		} else {
			mNextSectionPos = NO_SECTION;
		}
	}

	public ListSection getSection(int sectionPosition) {
		return mSectionsPositions.get(sectionPosition);
	}

	public int getRealPosition(int adapterPosition) {
		if ((adapterPosition >= mPreviousSectionPos && adapterPosition < mNextSectionPos)
				|| (mNextSectionPos == NO_SECTION && adapterPosition >= mPreviousSectionPos)) {
			return adapterPosition - mPreviousSectionsCount;

		} else {
			// Rescan from the second section; for sections at 0, 4 (count 2) and 9 (count 3),
			// position 6 stops at 9 with count 2, giving 4.
			ListIterator<ListSection> iterator = mSections.listIterator(1);
			mPreviousSectionPos = 0;
			mNextSectionPos = 0;
			mPreviousSectionsCount = 1;

			while (adapterPosition > mNextSectionPos) {
				if (iterator.hasNext()) {
					ListSection section = iterator.next();
					mPreviousSectionPos = mNextSectionPos;
					mPreviousSectionsCount = section
							.getPreviousSectionsCount() - 1;
					mNextSectionPos = section.getPosition();
				} else {
					// Past the last header the count reaches the last section's count, so position
					// 12 gives 9.
					mPreviousSectionPos = mNextSectionPos;
					mNextSectionPos = NO_SECTION;
					mPreviousSectionsCount++;
					break;
				}
			}
			return adapterPosition - mPreviousSectionsCount;
		}
	}

	public int getSectionsCount() {
		return mSections.size();
	}
}
