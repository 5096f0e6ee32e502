/*
 * Binds a list of saved notes to rows showing a date, an emoji-capable description, a title, a
 * thumbnail and a tag icon. Thumbnails are loaded by Universal Image Loader from local files,
 * falling back to a no-image drawable for an empty or failing path. The tag picks an icon from the
 * array supplied by EmogiUtililty.
 */
package com.EllaLin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EllaLin.R;
import com.EllaLin.bean.AllNotebean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.EmogiUtililty;

import java.util.List;

public class AllMemoriesAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<AllNotebean> notes;
	private View convertView;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private int[] emojiIcons;
	public AllMemoriesAdapter(Context context, List<AllNotebean> notes) {
		this.context = context;
		this.notes = notes;
		inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image_place)
				.showImageOnFail(R.drawable.no_image_place)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
		// Tag values stored in notes are indexes into this array.
		emojiIcons = EmogiUtililty.getArray();
	}
	
	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the list order rather than the note.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.convertView =convertView;
		NoteHolder holder;
		if(this.convertView==null){
			holder = new NoteHolder();
			// Views are looked up once per inflated row and kept in the tag for reuse.
			this.convertView = inflater.inflate(R.layout.list_item, null);
			holder.dateView = (TextView) this.convertView.findViewById(R.id.txt_date);
			holder.descriptionView = (EmojiconTextView) this.convertView.findViewById(R.id.txt_des);
			holder.titleView = (TextView) this.convertView.findViewById(R.id.txt_time);
			holder.imageView = (ImageView) this.convertView.findViewById(R.id.imag);
			holder.tagView = (ImageView) this.convertView.findViewById(R.id.tag_image_adapter);
			this.convertView.setTag(holder);
		}else {
			holder = (NoteHolder) this.convertView.getTag();
		}

		holder.dateView.setText(notes.get(position).getDate());
		holder.descriptionView.setText(notes.get(position).getDescription());
		holder.titleView.setText(notes.get(position).getTitle());

		// getImage_path may hold several paths separated by spaces, and only the first is shown:
		// for "/a.jpg /b.jpg" the substring up to the first space gives "/a.jpg".
		if (!notes.get(position).getImage_path().contains(" ")) {
			imageLoader.displayImage("file://" + notes.get(position).getImage_path(), holder.imageView, displayOptions);
		} else {
			imageLoader.displayImage("file://" + notes.get(position).getImage_path().substring(0, notes.get(position).getImage_path().indexOf(" ")), holder.imageView, displayOptions);
		}

		// A non-empty tag must be a decimal index within emojiIcons, e.g. "3" shows emojiIcons[3];
		// an empty tag shows the default ic_emogi drawable, which also replaces the icon a
		// recycled row carried.
		if (notes.get(position).getTag().length()!=0) {
			holder.tagView.setBackgroundResource(emojiIcons[Integer.parseInt(notes.get(position).getTag())]);
		}
		else{
			holder.tagView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_emogi));
		}
		return this.convertView;
	}
	
	private class NoteHolder{
		TextView dateView;
		EmojiconTextView descriptionView;
		TextView titleView;
		ImageView imageView;
		ImageView tagView;
	}

}
