/*
 * Shows a list of theme previews, each drawn as the background of one ImageView from an array of
 * drawable resource ids.
 */
package com.EllaLin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.EllaLin.R;

public class ChangeTheme extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private int[] themeIds;
	private View convertView;
	
	
	
	/**
	 * themeIds holds drawable resource ids; its order sets the position of each preview, and
	 * getItem returns the id at that position.
	 */
	public ChangeTheme(Context context, int[] themeIds) {
		this.context = context;
		this.themeIds = themeIds;
		inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return themeIds.length;
	}

	@Override
	public Object getItem(int position) {
		return themeIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.convertView = convertView;
		ThemeHolder holder;
		if(this.convertView==null){
			holder = new ThemeHolder();
			// A row is inflated only when no recycled view is offered; the holder in its tag saves
			// the lookup on reuse.
			this.convertView = inflater.inflate(R.layout.theme_item, null);
			holder.themeView = (ImageView) this.convertView.findViewById(R.id.image_theme);
			this.convertView.setTag(holder);
		}else {
			holder = (ThemeHolder) this.convertView.getTag();
		}

		// The background is set on every bind, so a recycled row never shows the previous theme.
		holder.themeView.setBackgroundResource(themeIds[position]);
		return this.convertView;
	}
	
	private class ThemeHolder{
		ImageView themeView;
	}

}
