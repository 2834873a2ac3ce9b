/*
 * Shows a swipeable full-screen gallery of the images whose URLs arrive as intent extras, with one
 * zoom fragment per URL, a title, and left and right arrow buttons. Once the views are bound,
 * afterViews sets the title and attaches the pager. For two or more images, onPageSelected then
 * keeps the arrows and the title in step with the current page, and the arrow clicks move the
 * pager one page at a time.
 */
package com.sytenex.radio.Screen;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytenex.radio.Fragments.FragmentImageZoom_;
import com.sytenex.radio.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.photo_gallery_screen)
public class PhotoGalleryScreen extends MediaScreen implements ViewPager.OnPageChangeListener {
	
	@ViewById(R.id.pager) public ViewPager        	            mPager;
	@ViewById(R.id.title) public TextView	                    mTitle;
	@ViewById(R.id.button_left)  public View	                mButtonLeft;
	@ViewById(R.id.button_right) public View	                mButtonRight;

	@Extra public ArrayList<String>        mImageUrls;
	@Extra public ArrayList<String>        mImageTitles;
	@Extra public String                   mTitleText;
	
	@AfterViews public void afterViews() {
		// Title precedence is mTitleText first, then the first image title, then an empty string;
		// for example, no title text and titles ["A","B"] give "A".
		mTitle.setText(mTitleText == null ? ((mImageTitles == null || mImageTitles.isEmpty()) ? "" : mImageTitles.get(0)) : mTitleText);

		if (mImageUrls != null && !mImageUrls.isEmpty()) {
			// A limit equal to the image count keeps every page fragment alive on either side, so
			// swiping back does not rebuild pages.
			mPager.setOffscreenPageLimit(mImageUrls.size());
			mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.photo_gallery_screen_pager_separator));
			mPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));

			// With a single image the arrows are hidden and no page listener is added, so they
			// never become visible again.
			if (mImageUrls.size() > 1)
				mPager.addOnPageChangeListener(this);

			else {
				mButtonLeft.setVisibility(View.INVISIBLE);
				mButtonRight.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Click(R.id.close) public void clickClose(View button) {
		finish();
	}
	
	@Click(R.id.button_right) public void clickRight(View button) {
		// The move is refused on the last page; with 3 images and current item 2, 2 equals
		// getCount() - 1, so nothing happens.
		if (mPager != null && mPager.getAdapter() != null && mPager.getCurrentItem() != mPager.getAdapter().getCount() - 1)
			mPager.setCurrentItem(mPager.getCurrentItem()+1, true);
	}
	
	@Click(R.id.button_left) public void clickLeft(View button) {
		// The move is refused on page 0.
		if (mPager != null && mPager.getAdapter() != null && mPager.getCurrentItem() != 0)
			mPager.setCurrentItem(mPager.getCurrentItem()-1, true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// If mImageTitles has fewer entries than there are pages, get throws and the catch
		// swallows it, so the arrows are updated but the title keeps its old text.
		try {
			if (mPager != null && mPager.getAdapter() != null) {
				mButtonLeft.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
				mButtonRight.setVisibility((position == mPager.getAdapter().getCount() - 1) ? View.INVISIBLE : View.VISIBLE);

				if (mImageTitles != null)
					mTitle.setText(mImageTitles.get(position));
			}

		} catch (Exception e) {}
	}

	/**
	 * Builds each page on demand from the outer mImageUrls, so that list must not change while the
	 * adapter is attached.
	 */
	private class GalleryPagerAdapter extends FragmentStatePagerAdapter {

		public GalleryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentImageZoom_.builder().mImageUrl(mImageUrls.get(position)).build();
		}

		@Override
		public int getCount() {
			return mImageUrls.size();
		}
	}		
}
