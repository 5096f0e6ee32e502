/*
 * Pages through a note's images at full width in a ViewPager, and a tap on any page opens
 * ShowAllImageViewPager with the full path list. Each page is inflated and its bitmap loaded when
 * the pager asks for it, then removed again in destroyItem.
 */
package com.EllaLin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EllaLin.R;
import com.EllaLin.activity.DisplayMemory;
import com.EllaLin.activity.ShowAllImageViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomPagerAdapter extends PagerAdapter {

	private Context context;
	private String[] imagePaths; 
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private int screenWidth = 0;
	
	public CustomPagerAdapter(Context context, String[] paths) {
		this.context = context;
		imagePaths = paths;
		inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The context must be a DisplayMemory activity, since it is cast to read the screen width
		// that sizes every page.
		screenWidth = ((DisplayMemory)context).getWindow().getWindowManager().getDefaultDisplay().getWidth();
	}
	
	@Override
	public int getCount() {
		return imagePaths.length;
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// The root of pager_item must be a LinearLayout, because both this check and destroyItem
		// cast the page object to one.
		return v==(LinearLayout)o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View imageLayout = inflater.inflate(R.layout.pager_item, container, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
		// The bitmap loads synchronously and is stretched to the screen width by 260 pixels; a
		// failed load leaves a null bitmap and an empty page.
		Bitmap b=imageLoader.loadImageSync("file://" + imagePaths[position]);
		if(b!=null)
			b=Bitmap.createScaledBitmap(b, screenWidth, 260, true);
		imageView.setImageBitmap(b);

		container.addView(imageLayout);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowAllImageViewPager.class);
				// The whole path array goes as an ArrayList extra, with isDisplay set to 0,
				// whichever page was tapped.
				intent.putExtra("all_image_path", new ArrayList<String>(Arrays.asList(imagePaths)));
				intent.putExtra("isDisplay", 0);
				context.startActivity(intent);
			}
		});


		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((LinearLayout)view);
	}

}
