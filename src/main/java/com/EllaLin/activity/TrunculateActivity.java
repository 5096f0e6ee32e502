/*
 * Shows no screen of its own: it launches the system image picker and, when the pick succeeds,
 * sets the chosen picture as the background of PaintingDialog.drawing_layout before finishing.
 * onCreate starts the pick with request code 1, and onActivityResult acts only on that code.
 */
package com.EllaLin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.EllaLin.painting.PaintingDialog;
import com.EllaLin.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TrunculateActivity extends AppCompatActivity{

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(TrunculateActivity.this));
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_PICK);
		startActivityForResult(i, 1);
		// Cleared as the picker launches; this class never sets it back.
		Util.handle_lock = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			// A successful pick with data sets the background; either way this activity closes.
			if (resultCode == RESULT_OK) {
				if (null != data) {
					Uri selectedImage = data.getData();
					String path = new Util().getPath(TrunculateActivity.this, selectedImage);
					Bitmap bitmap = imageLoader.loadImageSync("file://" + path);
					BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
					PaintingDialog.drawing_layout.setBackgroundDrawable(d);
				}
			}
			finish();
		}
	}

}
