package com.torritra.model;

import java.util.ArrayList;

/**
 * The top remarks contest: whether it is running, its cover image and its remarks.
 */
public class Contest {

    private boolean mActivated;
    private String mCoverImageUrl;
    private ArrayList<News> mNews;

    public Contest(boolean activated, String coverImageUrl, ArrayList<News> news) {
        mActivated = activated;
        mCoverImageUrl = coverImageUrl;
        mNews = news;
    }
}
