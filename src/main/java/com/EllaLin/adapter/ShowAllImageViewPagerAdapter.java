/*
 * Shows full-screen images from local file paths in a ViewPager, one page per path, each in a
 * pinch-zoomable image view. Each page is inflated from diary_layout_pager_item and filled with a
 * bitmap loaded synchronously through the shared Universal Image Loader instance. The page is
 * returned as its own key object.
 */
package com.EllaLin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.EllaLin.R;
import com.EllaLin.util.ZoomOnPinchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ShowAllImageViewPagerAdapter extends PagerAdapter {
	Context context;
	LayoutInflater inflater;
	private List<String> imagePaths;
	private ImageLoader imageLoader;

	public ShowAllImageViewPagerAdapter(Context context, List<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ImageLoader is a process-wide singleton, configured here with default settings before
		// any page loads.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast requires the item layout's root to be a LinearLayout. Any other root type
		// throws ClassCastException here and in destroyItem.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = inflater.inflate(R.layout.diary_layout_pager_item,
				container, false);

		ZoomOnPinchImageView zoomOnPinchImageView = (ZoomOnPinchImageView) itemView
				.findViewById(R.id.imageView);
		Bitmap bitmap =
				imageLoader.loadImageSync("file://"+imagePaths.get(position));

		zoomOnPinchImageView.setImageBitmap(bitmap);
		zoomOnPinchImageView.setMaxZoom(4f);
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}
}
