/*
 * Hosts the spokesman onboarding as a six-page swipeable pager and passes the pages' actions on to
 * the rest of the app. The adapter builds and caches the page fragments and forwards their
 * callbacks here, because this activity registers itself as the adapter's listener. Page changes
 * trigger each page's entrance animation and set whether the next arrow is shown. A change to the
 * daily notification choice is posted through a proxy, and the status that comes back is saved to
 * the account.
 */
package com.torritra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torritra.R;
import com.torritra.model.SpokesmanStatus;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SpokesmanDailyNotifProxy;
import com.torritra.ui.views.CustomViewPager;
import com.torritra.utils.AccountUtils;

import java.util.ArrayList;

public class SpokesmanOnboardingActivity extends BaseFragmentActivity implements SpokesmanOnboardingListener, ProxyListener {

    private CustomViewPager mPager;
    private SpokesmanOnboardingPagerAdapter mPagerAdapter;
    private ImageView mRowNext;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_effect, android.R.anim.fade_out);
        setContentView(R.layout.spokesman_onboarding);
        mPager = (CustomViewPager) findViewById(R.id.pager);
        // Each scroll callback, and each return to idle, looks up the current page's cached
        // fragment through the adapter and replays that page's animation.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(final int i, float v, int i1) {
                // This reads the pager's current item rather than the scroll argument, so page 0
                // is animated again on every scroll callback while it is the current item.
                final int position = SpokesmanOnboardingActivity.this.mPager.getCurrentItem();
                if(position==0){
                    SpokesmanOnboardingPagerAdapter adapter = (SpokesmanOnboardingPagerAdapter) mPager.getAdapter();
                    SpokesmanOnboardingPageFragment fragment = (SpokesmanOnboardingPageFragment) adapter.getItem(position);
                    fragment.animate(position);
                }//if()

                // The arrow shows on pages 0 to 4 and hides on index 5, the last page of a count
                // of 6, where there is nothing to advance to.
                if(position != mPagerAdapter.getCount()-1) {
                    mRowNext.setVisibility(View.VISIBLE);
                }
                else{
                    mRowNext.setVisibility(View.GONE);
                }
            }//onPageScrolled

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is the idle state, so the settled page animates once a swipe or a
                // programmatic jump finishes.
                if (state == 0) {
                    final int position = SpokesmanOnboardingActivity.this.mPager.getCurrentItem();
                    SpokesmanOnboardingPagerAdapter adapter = (SpokesmanOnboardingPagerAdapter) mPager.getAdapter();
                    SpokesmanOnboardingPageFragment fragment = (SpokesmanOnboardingPageFragment) adapter.getItem(position);
                    fragment.animate(position);
                }

            }//onPageScrollStateChanged
        });

        mRowNext = (ImageView)findViewById(R.id.row_im);

        mPagerAdapter = new SpokesmanOnboardingPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // This completes the chain from fragment to adapter to activity. The adapter forwards
        // without a null check, so this must run before any page button is tapped.
        mPagerAdapter.setListener(this);

        mRowNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Advances by one page. The arrow is gone on the last page, so a tap cannot ask
                // for index 6.
                int nextCurrentItem = mPager.getCurrentItem()+1;
                mPager.setCurrentItem(nextCurrentItem);
            }//onClick
        });

        getActionBar().hide();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStartSpokesman() {
        startActivity(new Intent(SpokesmanOnboardingActivity.this, TorritraTabActivity.class).putExtra("refresh_activity_feed", true));
    }

    @Override
    public void onNotificationSettingChanged(boolean notify) {
        //save setting
        new SpokesmanDailyNotifProxy(this, this, notify).postRequest(true);
    }

    @Override
    public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> arrayList) {
    }

    @Override
    public void objectDataPrepared(AbstractProxy proxy, Object object) {
        // This assumes the notification proxy delivers a SpokesmanStatus; the cast throws if it
        // delivers anything else.
        SpokesmanStatus spokesmanStatusObjet = (SpokesmanStatus) object;
        AccountUtils.saveSpokesmanInfo(this, spokesmanStatusObjet);
    }

    @Override
    public void onFailure(AbstractProxy proxy, int i) {
    }
}//SpokesmanOnboardingActivity
