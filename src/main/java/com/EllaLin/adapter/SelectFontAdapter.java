/*
 * Supplies an AdapterView with one row per FontStyleBean, each row showing the same sample
 * sentence in a different typeface so the fonts can be compared side by side. Rows are recycled
 * through convertView, and a view holder kept in each row's tag avoids repeated lookups. The
 * typeface is chosen from the row's position, not from the bean's fields.
 */
package com.EllaLin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EllaLin.R;
import com.EllaLin.bean.FontStyleBean;

import java.util.List;

public class SelectFontAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<FontStyleBean> fonts;
	private View currentView;

	public SelectFontAdapter(List<FontStyleBean> fonts, Context context) {
		this.fonts = fonts;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public Object getItem(int position) {
		return fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentView = convertView;
		FontViewHolder holder;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder is stored as the tag for later calls.
		if (currentView == null) {
			holder = new FontViewHolder();
			currentView = inflater.inflate(R.layout.font_item, null);
			holder.nameView = (TextView) currentView
					.findViewById(R.id.txt_name);

			currentView.setTag(holder);
		} else {
			holder = (FontViewHolder) currentView.getTag();
		}

		// Positions 0 to 3 use built-in system typefaces and 4 to 9 load font files from assets,
		// so the list order must follow this mapping. For example, the fifth bean (position 4) is
		// drawn in fonts/1.ttf whatever its name or index. Higher positions keep the typeface the
		// row already had.
		switch (position) {
		case 0:
			holder.nameView.setTypeface(Typeface.DEFAULT);
			break;
		case 1:
			holder.nameView.setTypeface(Typeface.SERIF);
			break;
		case 2:
			holder.nameView.setTypeface(Typeface.SANS_SERIF);
			break;
		case 3:
			holder.nameView.setTypeface(Typeface.MONOSPACE);
			break;
		case 4:
			// Asset paths match case-sensitively, so the .ttf and .TTF suffixes must match the
			// packaged files exactly.
			holder.nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/1.ttf"));
			break;
		case 5:
			holder.nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/2.TTF"));
			break;
		case 6:
			holder.nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/3.ttf"));
			break;
		case 7:
			holder.nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/4.TTF"));
			break;
		case 8:
			holder.nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/5.ttf"));
			break;
		case 9:
			holder.nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/6.ttf"));
			break;
		default:
			break;
		}
		holder.nameView.setText("Handy Diary with password");
		return currentView;
	}

	/**
	 * Caches the row's text view so recycled rows need no findViewById.
	 */
	private class FontViewHolder {
		TextView nameView;
	}
}
