/*
 * Shows a four-page tutorial in a ViewPager, with a line indicator linked to the pager. The Next
 * button moves forward one page at a time. On the last page Next is hidden and Skip is shown, and
 * Skip finishes the activity. Back presses are ignored, so leaving the tutorial has to go through
 * Skip.
 */
package com.renroro.goldenratioface.analysis.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renroro.goldenratioface.analysis.R;
import com.viewpagerindicator.LinePageIndicator;

public class TutorialActivity extends FragmentActivity {
    private static final String TAG = "TutorialActivity";
    /**
     * Fixes both the adapter's page count and the last index that Next can reach, which is 3.
     */
    private static final int NUM_PAGES = 4;

    ViewPager mViewPager;
    ImageButton mBtnNext;
    Button mBtnSkip;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mBtnNext = (ImageButton) findViewById(R.id.imgBtnClose);
        mBtnSkip = (Button) findViewById(R.id.imgBtnSkip);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances only while the current page is before the last one. For example, from
                // page 2 it moves to page 3, and on page 3 the click does nothing.
                if (mViewPager.getCurrentItem() < NUM_PAGES - 1)
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });
        mBtnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "position=" + position + positionOffset + "-positionOffset=" + positionOffset + "-positionOffsetPixels=" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mBtnNext.setVisibility(View.VISIBLE);
                        mBtnSkip.setVisibility(View.INVISIBLE);
                        mBtnNext.setImageResource(R.drawable.ic_next_128_10);
                        break;
                    case 1:
                        mBtnNext.setVisibility(View.VISIBLE);
                        mBtnSkip.setVisibility(View.INVISIBLE);
                        mBtnNext.setImageResource(R.drawable.ic_next_128_10);
                        break;
                    case 2:
                        mBtnNext.setVisibility(View.VISIBLE);
                        mBtnSkip.setVisibility(View.INVISIBLE);
                        mBtnNext.setImageResource(R.drawable.ic_next_128_10);
                        break;
                    case 3:
                        mBtnNext.setVisibility(View.INVISIBLE);
                        mBtnSkip.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "state=" + state);
            }
        });
        LinePageIndicator pageIndicator = (LinePageIndicator)findViewById(R.id.circlePageIndicator);
        pageIndicator.setViewPager(mViewPager);

    }

    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    /**
     * A simple pager adapter that represents the tutorial pages as FragmentTutorial objects, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentTutorial.newInstance(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
