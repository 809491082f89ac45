/*
 * Horizontal scrolling tab strip built from a ViewPager's adapter. setViewPager creates one
 * white-text TextView per page, titled by getPageTitle, and a tap on it calls setCurrentItem. A
 * page-change listener recolours the tab of the selected page. The pager must already have its
 * adapter when setViewPager is called, and the number of tabs is fixed at that call.
 */
package com.evsaria.hinditextonphoto.StickerFragments;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager: a tap on a tab shows its page, and the tab of
 * the page shown is highlighted.
 */
public class NDES_StickerTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's only child, since a HorizontalScrollView holds one direct child. The tabs
     * live inside it.
     */
    private final LinearLayout strip;

    public NDES_StickerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears tabs from an earlier call so they are not duplicated.
        strip.removeAllViews();
        // 12dp converted to pixels. At density 2 this gives 24px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextColor(Color.WHITE);
            // A final copy of i for the click listener, so each tab opens its own page.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        // onPageSelected fires only on changes, so the starting page is highlighted here.
        highlight(viewPager.getCurrentItem());
    }

    private void highlight(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Child index equals page position because the tabs were added in page order.
            strip.getChildAt(i).setBackgroundColor(i == position ? Color.parseColor("#E64A19") : Color.parseColor("#37474F"));
        }
    }
}
