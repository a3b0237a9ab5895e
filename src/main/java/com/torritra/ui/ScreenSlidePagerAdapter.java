/*
 * Gives the quiz pager one ScreenSlidePageFragment per question plus a final closing card, and
 * sends each page's callbacks on to a single outer listener. Each fragment it creates gets this
 * adapter as its QuizListener and is registered with the pager under its position. The relay
 * methods call listener without a null check, so setListener() must be called before any page can
 * report.
 */
package com.torritra.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torritra.model.PlaceQuestion;
import com.torritra.ui.views.CustomViewPager;

import java.util.ArrayList;

/**
 * A pager adapter showing one {@link com.torritra.ui.ScreenSlidePageFragment} per question,
 * followed by a closing card.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter implements QuizListener{
    private ArrayList<PlaceQuestion> mQuestions;
    private QuizListener listener;
    private CustomViewPager mPager;
    public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<PlaceQuestion> questions, CustomViewPager pager) {
        super(fm);
        mQuestions = questions;
        mPager = pager;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        //One card per given question
        if(position<mQuestions.size())
            f = ScreenSlidePageFragment.create(position, mQuestions.get(position));
        else{//Add a last card
            // getCount() is the question count plus 1, so with 3 questions, position 3 is the
            // closing card built with page -1 and a null question.
            f = ScreenSlidePageFragment.create(-1, null);
        }
        ((ScreenSlidePageFragment)f).setQuizListener(this);
        // The pager is told which fragment sits at each position every time one is created.
        mPager.setObjectForPosition(f, position);
        return f;
    }

    @Override
    public int getCount() {
        return mQuestions.size()+1;
    }

    @Override
    public void anwserNotify(float anwser) {
        listener.anwserNotify(anwser);
    }

    @Override
    public void skipNotify() {
        listener.skipNotify();
    }

    public void setListener(QuizListener listener) {
        this.listener = listener;
    }

    @Override
    public void quizFinishNotify() {
        listener.quizFinishNotify();
    }
}
