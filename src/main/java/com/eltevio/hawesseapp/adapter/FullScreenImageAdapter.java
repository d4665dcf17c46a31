/*
 * Feeds a ViewPager one page per image URL: each page is an ImageView inflated from
 * layout_fullscreen_image, added to the container and returned as the page's key, and Picasso
 * fills it with the splash drawable showing until the image arrives.
 */
package com.eltevio.hawesseapp.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltevio.hawesseapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The pages of FullScreenViewActivity: one full-screen image per URL, loaded with Picasso. */
public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<String> _imagePaths;

    public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return _imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key that instantiateItem returns, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgDisplay = (ImageView) LayoutInflater.from(_activity)
                .inflate(R.layout.layout_fullscreen_image, container, false);
        Picasso.with(_activity).load(_imagePaths.get(position)).placeholder(R.drawable.splash).into(imgDisplay);
        container.addView(imgDisplay);
        return imgDisplay;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes instantiateItem's addView; the cast holds because every key is the ImageView
        // itself.
        container.removeView((View) object);
    }
}
