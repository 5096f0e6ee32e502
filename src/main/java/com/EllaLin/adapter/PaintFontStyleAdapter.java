/*
 * Lists font choices for painting text, rendering each name in the typeface it stands for.
 * Position decides the typeface: the first four rows use built-in system typefaces, and rows 4
 * through 9 load font files from assets, so fontNames must be ordered to match.
 */
package com.EllaLin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EllaLin.R;

import java.util.List;

public class PaintFontStyleAdapter extends BaseAdapter{	
	private List<String> fontNames;
	private LayoutInflater inflater;
	private View convertView;
	private Context context;
	
	/**
	 * fontNames supplies only the labels; the typeface comes from the position, not from the text.
	 */
	public PaintFontStyleAdapter(List<String> fontNames, Context context) {
		this.fontNames = fontNames;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return fontNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fontNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.convertView = convertView;
		StyleHolder holder;
		if(this.convertView==null){
			holder = new StyleHolder();
			this.convertView = inflater.inflate(R.layout.select_font_style_for_paint_item, null);
			holder.styleView = (TextView) this.convertView.findViewById(R.id.txt_style);
			this.convertView.setTag(holder);
		}else {
			holder = (StyleHolder) this.convertView.getTag();
		}



		// Example: position 1 shows its name in serif, and position 5 in fonts/2.TTF. The switch
		// has no default, so a row at position 10 or beyond keeps whatever typeface the recycled
		// view carried, or the TextView's default on a new view.
		switch (position){
			case 0:
				holder.styleView.setTypeface(Typeface.DEFAULT);
				break;
			case 1:
				holder.styleView.setTypeface(Typeface.SERIF);
				break;
			case 2:
				holder.styleView.setTypeface(Typeface.SANS_SERIF);
				break;
			case 3:
				holder.styleView.setTypeface(Typeface.MONOSPACE);
				break;
			case 4:
				// Each asset font is created again from its file on every bind of that row. Asset
				// paths are case-sensitive, so the .ttf and .TTF endings must match the asset
				// names exactly.
				holder.styleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/1.ttf"));
				break;
			case 5:
				holder.styleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/2.TTF"));
				break;
			case 6:
				holder.styleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/3.ttf"));
				break;
			case 7:
				holder.styleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/4.TTF"));
				break;
			case 8:
				holder.styleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/5.ttf"));
				break;
			case 9:
				holder.styleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/6.ttf"));
				break;
		}
		holder.styleView.setText(fontNames.get(position));
		return this.convertView;
	}
	
	private class StyleHolder{
		TextView styleView;
	}
}
