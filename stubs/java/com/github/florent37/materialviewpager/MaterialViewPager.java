/*
 * Stand-in for the MaterialViewPager library's view, written for this project from its callers
 * (venueInfo and the venue tab fragments): a header (image, Toolbar, and the views the layout
 * nests in this element, such as a logo), a tab strip of page titles and a ViewPager. On each page
 * change the listener's HeaderDesign gives the header its colour and image (loaded with Picasso).
 * The header keeps its height; it does not collapse as the pages scroll.
 */
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.squareup.picasso.Picasso;

public class MaterialViewPager extends LinearLayout {

    public interface MaterialViewPagerListener {
        HeaderDesign getHeaderDesign(int page);
    }

    private final ViewGroup header;
    private final ImageView headerImage;
    private final Toolbar toolbar;
    private final TabStrip tabStrip;
    private final ViewPager viewPager;
    private MaterialViewPagerListener listener;

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.mvp_layout, this);
        header = (ViewGroup) findViewById(R.id.mvp_header);
        headerImage = (ImageView) findViewById(R.id.mvp_header_image);
        toolbar = (Toolbar) findViewById(R.id.mvp_toolbar);
        tabStrip = (TabStrip) findViewById(R.id.mvp_tabs);
        viewPager = (ViewPager) findViewById(R.id.mvp_pager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                applyHeaderDesign(position);
            }
        });
    }

    /** Moves the views nested in this element in the layout into the header, over the image. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 3) {
            View child = getChildAt(3);
            removeViewAt(3);
            header.addView(child, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabStrip getPagerTitleStrip() {
        return tabStrip;
    }

    public void setMaterialViewPagerListener(MaterialViewPagerListener listener) {
        this.listener = listener;
        applyHeaderDesign(viewPager.getCurrentItem());
    }

    private void applyHeaderDesign(int page) {
        HeaderDesign design = listener == null ? null : listener.getHeaderDesign(page);
        if (design == null) {
            return;
        }
        int color = ContextCompat.getColor(getContext(), design.getColorRes());
        header.setBackgroundColor(color);
        tabStrip.setBackgroundColor(color);
        String url = design.getImageUrl();
        if (url == null || url.isEmpty()) {
            headerImage.setImageDrawable(null);
        } else {
            Picasso.with(getContext()).load(url).into(headerImage);
        }
    }
}
