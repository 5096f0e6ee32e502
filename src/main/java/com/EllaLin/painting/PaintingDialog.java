/*
 * Runs a full-screen drawing editor inside the hosting AddMemoryActivity. A PaintingView is added
 * to drawing_layout, and a floating toolbar sends menu taps to undo, add text, brush colour, brush
 * size, background and save actions. One shared colour picker serves three targets, chosen by the
 * mode field that each caller sets just before showing it. A draggable text view shows the placed
 * text; the add-text dialog edits a separate input whose text and typeface are copied to it on OK,
 * while size and colour changes reach both at once. Saving captures parentLayout as a bitmap,
 * hands it to the activity and closes the dialog.
 */
package com.EllaLin.painting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.EllaLin.R;
import com.EllaLin.activity.AddMemoryActivity;
import com.EllaLin.activity.TrunculateActivity;
import com.EllaLin.adapter.PaintFontStyleAdapter;
import com.EllaLin.util.Util;
import com.github.rubensousa.floatingtoolbar.FloatingToolbar;

import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class PaintingDialog extends Dialog implements FloatingToolbar.ItemClickListener{

	private FloatingToolbar toolbar;
	private FloatingActionButton fab;
	private PaintingView paintingView;
	private RelativeLayout parentLayout;
	/**
	 * Static, so the layout is shared by every instance and reachable from other classes; each new
	 * dialog replaces it in initViews.
	 */
	public static RelativeLayout drawing_layout;
	private AmbilWarnaDialog colorDialog;
	// 0 = background color, 1 = brush color, otherwise text color
	private int mode = 0;
	private TextView paintingText;
	private EditText textInput;
	/**
	 * Must be the AddMemoryActivity that hosts the dialog, because initViews and saveDrawing cast
	 * it to that type.
	 */
	private Context context;
	/**
	 * Kept as fields so the font list's click listener, which is created before this dialog
	 * exists, can dismiss it.
	 */
	AlertDialog fontDialog = null;
	AlertDialog.Builder fontDialogBuilder = null;
	public PaintingDialog(Context context) {
		super(context,android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.context = context;
		setContentView(R.layout.painting_dialog);
		// initViews has to run before the listener and FAB are attached, since it is what finds
		// toolbar and fab.
		initViews();
		toolbar.setClickListener(this);
		toolbar.attachFab(fab);
	}

	private void initViews() {
		toolbar = (FloatingToolbar) findViewById(R.id.floatToolbar);
		fab = (FloatingActionButton) findViewById(R.id.fab_paint);
		parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
		drawing_layout = (RelativeLayout) findViewById(R.id.drawing_layout);
		paintingText = (TextView) findViewById(R.id.painting_text);
		// Drags the text: on each move the view is placed so that its centre sits at the finger's
		// screen position; other actions change nothing.
		paintingText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE) {
					view.setX(event.getRawX() - (view.getWidth()/2.0F));
					view.setY(event.getRawY() - (view.getHeight()/2.0F));
				}

				// Consuming every event, including the down, keeps the move events coming to this
				// listener.
				return true;
			}
		});

		// The view's backing bitmap is sized to the full display, not to drawing_layout.
		Display display = ((AddMemoryActivity)context).getWindow().getWindowManager().getDefaultDisplay();
		paintingView = new PaintingView(context, display.getWidth(), display.getHeight());
		drawing_layout.addView(paintingView);

		// One picker serves background, brush and text colour. Its target is chosen by mode, which
		// callers set just before show(); it starts at white.
		colorDialog = new AmbilWarnaDialog(context, Color.WHITE, new AmbilWarnaDialog.OnAmbilWarnaListener() {

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// For example, the brush colour item sets mode 1, so the chosen colour affects
				// only later strokes, because PaintingView stores a colour with each finished
				// path.
				if(mode == 0) {
					drawing_layout.setBackgroundColor(color);
				} else if(mode == 1) {
					paintingView.setBrushColor(color);
				} else {
					// mode 2 comes from the add-text dialog's colour row, so the input preview and
					// the placed text change together.
					textInput.setTextColor(color);
					paintingText.setTextColor(color);
				}
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {

			}
		});
	}

	@Override
	public void onItemClick(MenuItem item) {
		// Item ids not listed here are ignored.
		switch(item.getItemId()) {
		case R.id.action_undo :
			paintingView.onClickUndo();
			break;
		case R.id.action_add_text :
			showAddTextDialog();
			break;
		case R.id.action_brush_color :
			mode = 1;
			colorDialog.show();
			break;
		case R.id.action_brush_size :
			showBrushSizeDialog();
			break;
		case R.id.action_slct_bg :
			// mode is set here rather than in the options dialog, so its Color choice opens the
			// picker already aimed at the background.
			mode = 0;
			showBackgroundOptions();
			break;
		case R.id.action_save :
			saveDrawing();
			break;
		}
	}

	@Override
	public void onItemLongClick(MenuItem item) {}

	private void showAddTextDialog() {

		View view = getLayoutInflater().inflate(R.layout.add_text_paint_dialog, null);
		// A new input is made each time the dialog opens, so a typeface chosen earlier does not
		// carry over; OK copies only text and typeface to paintingText.
		textInput = (EditText) view.findViewById(R.id.edt_add_text);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar_add_text);
		RelativeLayout layout_color = (RelativeLayout) view.findViewById(R.id.layout_select_text_color);
		RelativeLayout layout_font_style = (RelativeLayout) view.findViewById(R.id.layout_select_font_style);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// On first touch only the input preview is resized; onProgressChanged keeps both
				// views in step as the thumb moves.
				textInput.setTextSize(seekBar.getProgress());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is used directly as a size in scaled pixels, so progress 24 gives 24sp
				// text.
				textInput.setTextSize(progress);
				paintingText.setTextSize(progress);
			}
		});

		layout_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mode =2;
				colorDialog.show();
			}
		});

		layout_font_style.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ten samples, one for each typeface below; when the input is empty, each row
				// shows a fixed label instead of the user's text.
				List<String> fontSamples = new ArrayList<String>();
				for(int i=0;i<10;i++){
					if(textInput.getText().toString().length()==0){
						fontSamples.add("Handy Diary");
					}else{
						fontSamples.add(textInput.getText().toString());
					}							
				}

				ListView fontList = new ListView(context);
				fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Positions 0 to 3 pick built-in typefaces and 4 to 9 load font files from
						// the app's assets. The typeface goes only to the input until OK is
						// pressed.
						switch (position) {
						case 0:
							textInput.setTypeface(Typeface.DEFAULT);
							break;
						case 1:
							textInput.setTypeface(Typeface.SERIF);
							break;
						case 2:
							textInput.setTypeface(Typeface.SANS_SERIF);
							break;
						case 3:
							textInput.setTypeface(Typeface.MONOSPACE);
							break;
						case 4:
							textInput.setTypeface(Typeface.createFromAsset(context.getAssets(),
									"fonts/1.ttf"));
							break;
						case 5:
							textInput.setTypeface(Typeface.createFromAsset(context.getAssets(),
									"fonts/2.TTF"));
							break;
						case 6:
							textInput.setTypeface(Typeface.createFromAsset(context.getAssets(),
									"fonts/3.ttf"));
							break;
						case 7:
							textInput.setTypeface(Typeface.createFromAsset(context.getAssets(),
									"fonts/4.TTF"));
							break;
						case 8:
							textInput.setTypeface(Typeface.createFromAsset(context.getAssets(),
									"fonts/5.ttf"));
							break;
						case 9:
							textInput.setTypeface(Typeface.createFromAsset(context.getAssets(),
									"fonts/6.ttf"));
							break;
						}

						// fontDialog is the one created below on this same click, so it is already
						// set by the time a row can be tapped.
						fontDialog.dismiss();

					}
				});

				PaintFontStyleAdapter adapter = new PaintFontStyleAdapter(fontSamples, context);
				fontList.setAdapter(adapter);

				fontDialogBuilder = new AlertDialog.Builder(context);
				fontDialogBuilder.setView(fontList);			
				fontDialog = fontDialogBuilder.create();
				fontDialog.show();

			}
		});

		new AlertDialog.Builder(context)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Text size and colour were already applied live, so only the text and typeface
				// are copied here.
				paintingText.setText(textInput.getText().toString());
				paintingText.setTypeface(textInput.getTypeface());
			}
		})
		.setView(view).show();
	}

	private void saveDrawing() {
		// Enabling and building the cache renders parentLayout and its children into a bitmap.
		parentLayout.setDrawingCacheEnabled(true);
		parentLayout.buildDrawingCache();
		Bitmap bitmap = parentLayout.getDrawingCache();
		// If there is no cache, nothing happens and the dialog stays open; the same is true when
		// saving returns no path.
		if(bitmap != null) {
			Bitmap bmp = Bitmap.createBitmap(bitmap);
			AddMemoryActivity addMemoryActivity = (AddMemoryActivity) context;
			String path = new Util().saveBitmap(bmp, context);
			if(path != null) {
				// The activity receives both the saved file path and the bitmap, and the dialog
				// closes only after that.
				addMemoryActivity.addImageToLayout(path, bmp);
				dismiss();
			}
		}
	}

	private void showBrushSizeDialog() {
		View dialoglayout = getLayoutInflater().inflate(R.layout.paint_brush_size, null);
		SeekBar seekBar = (SeekBar) dialoglayout.findViewById(R.id.seek_bar_paint);
		final ImageView brushPreview = (ImageView) dialoglayout.findViewById(R.id.image_paint);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The width is applied only when the thumb is released and is three less than the
				// progress: progress 13 gives the default width of 10.
				paintingView.setStrokeSize(seekBar.getProgress() - 3);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Reapplies the preview's current size with the same 50-pixel top margin that
				// onProgressChanged uses.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(brushPreview.getWidth(), brushPreview.getHeight());
				params.setMargins(0, 50, 0, 0);
				brushPreview.setLayoutParams(params);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The preview becomes a square whose side is the progress in pixels; progress 40
				// gives a 40 by 40 preview.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(progress, progress);
				params.setMargins(0, 50, 0, 0);
				brushPreview.setLayoutParams(params);
			}
		});

		new AlertDialog.Builder(context)
		.setTitle(R.string.set_brush_size)
		.setView(dialoglayout).show();
	}


	private void showBackgroundOptions() {
		new AlertDialog.Builder(context)
		.setTitle(R.string.select_option)
		.setPositiveButton(R.string.color, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The picker opens with mode still 0 from the toolbar click, so its colour goes to
				// drawing_layout's background.
				colorDialog.show();
			}
		})
		.setNegativeButton(R.string.image, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing an image only starts TrunculateActivity; nothing here waits for or
				// reads its result.
				Intent intent = new Intent(context, TrunculateActivity.class);
				context.startActivity(intent);
			}
		})
		.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		})
		.show();
	}
}
