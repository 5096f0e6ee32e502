/*
 * Shows the image files in a DiaryFakeImage folder on external storage as a grid of square
 * thumbnails. A tap zooms one image up to fill the container, and a long press deletes one after a
 * confirmation. loadFakeImages lists the folder into the shared imageDir and fileNames fields and
 * builds a new AllFakeImageAdapter over that array. The click handlers look up the same array by
 * grid position, so the array and the adapter are replaced together. thumbnailSize and the column
 * count come from the screen width and orientation and are set before the first load.
 * currentAnimator holds whichever zoom is running so the next one can cancel it.
 */
package com.EllaLin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.EllaLin.R;
import com.EllaLin.util.ThemeUtility;
import com.EllaLin.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class AllFakeAttempImage extends AppCompatActivity {

    private GridView gridView;
    private File imageDir;
    /**
     * Names from the last listing of imageDir, in grid order; a grid position is an index into
     * this array.
     */
    private String[] fileNames;
    private ImageLoader imageLoader;
    /**
     * The zoom-in or zoom-out set now running, or null when none is; assigned right after each
     * start and cleared by that set's listeners.
     */
    private Animator currentAnimator;
    /**
     * Side length in pixels of every square cell, a third or a fifth of the screen width.
     */
    private int thumbnailSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        ThemeUtility.setTheme1(this);
        super.onCreate(savedInstanceState);
        Util.handle_lock = false;
        setContentView(R.layout.activity_fake_attemp_photo);
        gridView = (GridView) findViewById(R.id.grid_all_Fake_image);
        int orientation = getResources().getConfiguration().orientation;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080-pixel-wide portrait screen gives 1080 / 3 = 360-pixel cells, which fills
        // the three columns set below; landscape divides by five to match five columns, and
        // integer division drops any remainder.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            thumbnailSize = displayMetrics.widthPixels / 3;
        } else {
            thumbnailSize = displayMetrics.widthPixels / 5;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(5);
        }
        // The shared loader is configured here, before loadFakeImages and the tap handler decode
        // files through it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(R.string.fake_attempts_to_open_diary);
        // Runs after thumbnailSize is computed, because the adapter takes the size when it is
        // built.
        loadFakeImages();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches an index in fileNames because the adapter was built from that
                // same array.
                String filename = fileNames[position];
                String imagePath = imageDir.getAbsolutePath() + "/" + filename;
                // The full image is decoded synchronously on the UI thread before the zoom starts.
                Bitmap bitmap = imageLoader.loadImageSync("file://" + imagePath);
                zoomFromThumbnail(view, bitmap);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(AllFakeAttempImage.this)
                        .setMessage(R.string.delete_image)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // position was captured at the long press; the array is
                                        // only relisted after the delete, so it still points at
                                        // the pressed file.
                                        String filename = fileNames[position];
                                        String imagePath = imageDir.getAbsolutePath() + "/" + filename;
                                        File file = new File(imagePath);
                                        if (file.exists())
                                            file.delete();
                                        // Relisting replaces fileNames and sets a new adapter, so
                                        // grid positions and array indexes match again.
                                        loadFakeImages();
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
    }

    /**
     * Animates the expanded image from the tapped cell's bounds to the container's bounds, hiding
     * the cell meanwhile, and sets a tap on the expanded image to shrink it back.
     */
    private void zoomFromThumbnail(final View thumb, Bitmap b) {
        // A zoom still running is cancelled first so two sets never drive the same view at once.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        final ImageView expandedImage = (ImageView) findViewById(R.id.expanded_image);
        expandedImage.setImageBitmap(b);
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumb.getGlobalVisibleRect(startBounds);
        findViewById(R.id.container)
                .getGlobalVisibleRect(finalBounds, globalOffset);
        // Both rectangles were taken in screen coordinates; subtracting the container's offset
        // makes them relative to the container, the space that View.X and View.Y use.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        float startScale;
        // The start rectangle is stretched to the final rectangle's aspect ratio so scaling keeps
        // proportions. Example: a 300x300 cell in a 1080x1600 container gives 0.675, not above 1,
        // so the else branch runs: startScale = 300/1080 ≈ 0.278, startHeight ≈ 444, and top and
        // bottom each move out by about 72 pixels.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // The cell is hidden so the expanded image appears to grow out of it.
        thumb.setAlpha(0f);
        expandedImage.setVisibility(View.VISIBLE);
        // Pivot at the top-left corner so scaling grows from the X/Y position being animated,
        // keeping the top and left edges on the animated coordinates.
        expandedImage.setPivotX(0f);
        expandedImage.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        // Position and scale animate together: X and Y from the start corner to the final corner,
        // both scales from startScale to 1.
        set
                .play(ObjectAnimator.ofFloat(expandedImage, View.X,
                        startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImage, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImage, View.SCALE_X,
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImage,
                        View.SCALE_Y, startScale, 1f));
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared on both end and cancel, so a later call never cancels a set that has
                // already finished. A cancel also shows the cell again, as another cell may be
                // zooming in its place.
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                thumb.setAlpha(1f);
                currentAnimator = null;
            }
        });
        set.start();
        currentAnimator = set;
        // startScale is copied into a final local so the click listener can capture it.
        final float startScaleFinal = startScale;
        expandedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }
                AnimatorSet set = new AnimatorSet();
                // Each animator gets only an end value, so it starts from the property's current
                // value; a tap during zoom-in shrinks back from wherever the image is.
                set.play(ObjectAnimator
                        .ofFloat(expandedImage, View.X, startBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(expandedImage,
                                        View.Y, startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(expandedImage,
                                        View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator
                                .ofFloat(expandedImage,
                                        View.SCALE_Y, startScaleFinal));
                set.setDuration(500);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Whether the shrink ends or is cancelled, the cell is shown again and the
                        // expanded image is hidden.
                        thumb.setAlpha(1f);
                        expandedImage.setVisibility(View.GONE);
                        currentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumb.setAlpha(1f);
                        expandedImage.setVisibility(View.GONE);
                        currentAnimator = null;
                    }
                });
                set.start();
                currentAnimator = set;
            }
        });
    }

    /**
     * Builds square thumbnail cells for the grid from the given names, loading each file through
     * the shared image loader with a placeholder until it is ready.
     */
    public class AllFakeImageAdapter extends ArrayAdapter {
        private int layoutResId;
        private String[] fileNames;
        private Context context;
        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        /**
         * The cell being returned by the current getView call; its value is not used across calls.
         */
        private View cachedView;
        private File imageDir;
        private DisplayImageOptions displayOptions;
        private int thumbSize;

        public AllFakeImageAdapter(Context context, int resource, String[] filenames, File imagesDir, int thumbSize) {
            super(context, resource, filenames);
            this.layoutResId = resource;
            this.context = context;
            this.fileNames = filenames;
            this.thumbSize = thumbSize;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            imageDir = imagesDir;
            // The placeholder shows until the file decodes, and decoded copies are also cached on
            // disk.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.place_holder)
                    .cacheOnDisk(true)
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            this.cachedView = convertView;
            ViewHolder holder;
            // Only a new cell is inflated and searched for its ImageView; a recycled convertView
            // already carries its ViewHolder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                cachedView = inflater.inflate(layoutResId, parent, false);
                holder.imageView = (ImageView) this.cachedView.findViewById(R.id.image_item);
                cachedView.setTag(holder);
            } else {
                holder = (ViewHolder) cachedView.getTag();
            }
            // Size is reapplied on every call, recycled cells included, so each cell is thumbSize
            // square.
            holder.imageView.getLayoutParams().width = thumbSize;
            holder.imageView.getLayoutParams().height = thumbSize;
            // The path is built the same way as in the click handlers, so a cell and its zoomed
            // image come from the same file.
            imageLoader.displayImage("file://" + imageDir.getAbsolutePath() + "/" + fileNames[position], holder.imageView, displayOptions);
            return this.cachedView;
        }

        class ViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Relists the folder on every call. File.list returns null when the folder is missing or
     * unreadable, and then no adapter is set; the order of names is whatever File.list returns.
     */
    private void loadFakeImages() {
        String imageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DiaryFakeImage";
        imageDir = new File(imageDirPath);
        fileNames = imageDir.list();
        if (fileNames != null) {
            gridView.setAdapter(new AllFakeImageAdapter(AllFakeAttempImage.this, R.layout.show_all_image_item, fileNames, imageDir, thumbnailSize));
        }
    }

}
