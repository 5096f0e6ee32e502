package com.EllaLin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.EllaLin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class AllImageAdapter extends ArrayAdapter{

	private Context context;
	private String[] imagePaths;
	private LayoutInflater inflater;
	private int itemLayoutId, imageSize;
	private View convertView;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private File imageFolder;
	
	/**
	 * imagePaths are bare file names relative to the image folder, and size is the side in pixels
	 * applied to every thumbnail.
	 */
	public AllImageAdapter(Context context, int itemLayoutId, String[] imagePaths, int size) {
		super(context, itemLayoutId, imagePaths);
		
		this.itemLayoutId = itemLayoutId;
		this.context = context;
		this.imagePaths = imagePaths;
		this.imageSize = size;
		inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+context.getResources().getString(R.string.image_folder_name);
		imageFolder = new File(path);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.place_holder)
				.cacheOnDisk(true).build();
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.convertView = convertView;
		ImageHolder holder;
		// A recycled cell keeps its holder in the view tag, so findViewById runs only when a new
		// cell is inflated.
		if(this.convertView==null) {
			holder = new ImageHolder();
			this.convertView = inflater.inflate(itemLayoutId, parent, false);
			holder.imageView = (ImageView) this.convertView.findViewById(R.id.image_item);
			this.convertView.setTag(holder);
		}else {
			holder = (ImageHolder) this.convertView.getTag();
		}

		// Width and height are reset on every bind so a recycled cell always gets the square size,
		// e.g. 200 by 200 pixels for size 200.
		holder.imageView.getLayoutParams().width = 	imageSize;
		holder.imageView.getLayoutParams().height = 	imageSize;

		imageLoader.displayImage("file://"+imageFolder.getAbsolutePath() + "/" + imagePaths[position], holder.imageView, displayOptions);
		
		return this.convertView;
		
	}
	
	class ImageHolder{
		ImageView imageView;
	}

}
