/*
 * Supplies emoji icons to a list or grid, showing each drawable resource id as the background of
 * one ImageView.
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

public class EmogiIconAdapter extends BaseAdapter {

	private Context context;
	private int[] iconIds;
	private LayoutInflater inflater;
	private View convertView;
	
	public EmogiIconAdapter(Context context, int[] icons ) {
		this.context = context;
		this.iconIds = icons;
		inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed drawable resource id at this position.
		return iconIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.convertView = convertView;
		IconHolder holder;
		// New cells are inflated from item_emoji and tagged with their holder; recycled cells
		// reuse it.
		if(this.convertView==null){
			holder = new IconHolder();
			this.convertView = inflater.inflate(R.layout.item_emoji, null);
			holder.iconView = (ImageView) this.convertView.findViewById(R.id.item_view);
			this.convertView.setTag(holder);
		}else {
			holder = (IconHolder) this.convertView.getTag();
		}
		
		// Setting the background on every bind replaces the icon a recycled cell showed before.
		holder.iconView.setBackgroundResource(iconIds[position]);
		return this.convertView;
	}
	
	private class IconHolder{
		ImageView iconView;
	}

}
