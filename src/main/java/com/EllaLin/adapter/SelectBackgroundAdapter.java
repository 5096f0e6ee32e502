/*
 * Shows a set of drawable backgrounds as ViewPager pages and saves the one the user taps as the
 * diary background. Each page shows backgrounds[position] and wires its tick view to write the
 * choice into the default SharedPreferences, close the hosting activity and show a toast. The page
 * view itself serves as the pager's key object.
 */
package com.EllaLin.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.activity.SelectBackgroundActivity;

public class SelectBackgroundAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private int[] backgrounds;
	private SharedPreferences preferences;

	/**
	 * context must be a SelectBackgroundActivity, because a tap casts it to that class in order to
	 * finish it.
	 */
	public SelectBackgroundAdapter(Context context, int[] backgrounds) {
		this.context = context;
		this.backgrounds = backgrounds;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return backgrounds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Keys are the page views returned by instantiateItem, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View itemView = inflater.inflate(R.layout.select_bg_item, container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_slect_bg);
		final ImageView onOffView = (ImageView) itemView.findViewById(R.id.on_off);
		onOffView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOffView.setBackgroundResource(R.drawable.tick_blue_on);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("bg_available", true);
				// Stores a 1-based index: tapping the first page (position 0) saves 1.
				editor.putInt("background", position+1);
				editor.putBoolean("drawable", true);
				// commit writes synchronously, so the choice is stored before the activity is
				// finished.
				editor.commit();
				((SelectBackgroundActivity) context).finish();
				Toast.makeText(context,
						R.string.diary_background_changed,
						Toast.LENGTH_LONG).show();
			}
		});
		imageView.setBackgroundResource(backgrounds[position]);
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
