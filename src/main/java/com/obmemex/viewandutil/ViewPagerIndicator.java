/*
 * A row of equal-width tab labels tied to a ViewPager. Tapping a label selects that page, and
 * selecting a page recolours the labels so only the current one is highlighted. setTabItemTitles
 * creates the labels on its first call and afterwards only changes their text. The click handlers
 * read the stored pager, so setViewPager must have been called before a label is tapped.
 */
package com.obmemex.viewandutil;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {
    private static final int COLOR_TEXT_NORMAL = 0xFF878787;
    private static final int COLOR_TEXT_HIGHLIGHT = 0xFF2AA59E;

    private ViewPager mViewPager;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabItemTitles(List<String> datas) {
        // Labels are created only while the row is empty; a later list of a different size keeps
        // the old label count, and the loop below sets text only on labels that exist.
        if (getChildCount() == 0) {
            for (int i = 0; i < datas.size(); i++) {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(COLOR_TEXT_NORMAL);
                // A width of 0 with weight 1 gives every label an equal share of the row.
                addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            setItemClickEvent();
        }
        for (int i = 0; i < datas.size() && i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(datas.get(i));
        }
    }

    public void setViewPager(ViewPager viewPager, int pos) {
        mViewPager = viewPager;
        // setOnPageChangeListener replaces any listener already set on the pager.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highLightTextView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(pos);
        highLightTextView(pos);
        // Attaching the handlers here as well covers labels created before the pager was set.
        setItemClickEvent();
    }

    /**
     * A position outside the label range leaves every label in the normal colour.
     */
    private void highLightTextView(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == pos ? COLOR_TEXT_HIGHLIGHT : COLOR_TEXT_NORMAL);
        }
    }

    private void setItemClickEvent() {
        for (int i = 0; i < getChildCount(); i++) {
            final int j = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(j);
                }
            });
        }
    }
}
