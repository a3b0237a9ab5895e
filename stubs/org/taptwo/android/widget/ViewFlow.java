/*
 * Stand-in for android-viewflow (org.taptwo), which no registry serves here: a horizontal flow of
 * the pages that its adapter gives, one shown at a time. setAdapter builds every page at once;
 * snapToScreen slides to a page and tells the ViewSwitchListener.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private ViewSwitchListener mViewSwitchListener;
    private int mCurrentScreen;

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library keeps only a few pages loaded and watches the adapter for changes; this stub
     * builds every page once, so later adapter changes never reach it.
     */
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        mCurrentScreen = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = adapter.getView(i, null, this);
            page.setVisibility(i == mCurrentScreen ? VISIBLE : GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mViewSwitchListener = listener;
    }

    /** The stand-in has no swipe: pages change only through snapToScreen, as in a flow that is not touchable. */
    public void setIsTouchable(boolean touchable) {
    }

    /** Shows whichScreen, sliding it in from its side in duration milliseconds. */
    public void snapToScreen(int whichScreen, int duration) {
        View to = getChildAt(whichScreen);
        if (whichScreen != mCurrentScreen) {
            getChildAt(mCurrentScreen).setVisibility(GONE);
            to.setVisibility(VISIBLE);
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, whichScreen > mCurrentScreen ? 1 : -1,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            slide.setDuration(duration);
            to.startAnimation(slide);
            mCurrentScreen = whichScreen;
        }
        if (mViewSwitchListener != null) {
            mViewSwitchListener.onSwitched(to, whichScreen);
        }
    }
}
