/*
 * Records finger strokes as paths and redraws them over a screen-sized backing bitmap. Touch down,
 * move and up build currentPath. On release, the path is stored in paths with a PaintingBean
 * holding the brush colour and width in force at that moment, so later brush changes leave old
 * strokes alone. onDraw paints the bitmap, then each stored path with its own bean, then the live
 * path with the current brush. Undo removes the newest stored path from the drawing.
 */
package com.EllaLin.painting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class PaintingView extends View {

	private Context context;
	private Paint paint;
	private Path currentPath;
	private Canvas canvas;
	private Bitmap bitmap;
	/**
	 * Static, so the brush colour is shared by all instances; it is read when drawing and when a
	 * stroke finishes.
	 */
	public static int selectedcolor;
	private float lastX;
	private float lastY;
	private Paint bitmapPaint;
	/**
	 * The last element is the newest stroke, which undo removes first.
	 */
	private ArrayList<Path> paths = new ArrayList<Path>();
	private ArrayList<Path> undonePaths = new ArrayList<Path>();
	/**
	 * Keyed by the Path object itself; every finished stroke gets a fresh Path, so the entries
	 * stay distinct.
	 */
	private HashMap<Path, PaintingBean> pathBeans = new HashMap<Path, PaintingBean>();
	private int strokeSize;

	public PaintingView(Context context, AttributeSet set) {
		super(context, set);
	}

	public PaintingView(Context context, int screenWidth, int screenHeight) {
		super(context);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0x0FF00000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10);
		currentPath = new Path();
		// Background colours and erase calls are drawn into this bitmap, which onDraw paints
		// beneath the stored paths.
		bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		selectedcolor = Color.BLACK;
		strokeSize = 10;
	}

	public void setBrushColor(int color) {
		selectedcolor = color;
	}

	public void setPaintBackgrond(int color) {
		canvas.drawColor(color);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		for(Path p: paths) {
			paint.setColor(pathBeans.get(p).getColor());
			paint.setStrokeWidth(pathBeans.get(p).getStrokeSize());
			canvas.drawPath(p,paint);
		}

		paint.setColor(selectedcolor);
		// The in-progress path uses the chosen size, not the width the loop left set.
		paint.setStrokeWidth(strokeSize);
		canvas.drawPath(currentPath,paint);
	}

	private void startStroke(float x, float y) {
		currentPath.reset();
		currentPath.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	private void moveStroke(float x, float y) {
		float dx =  Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Moves under 8 pixels on both axes are ignored, and lastX and lastY stay put, so small
		// moves add up until one passes the threshold.
		if (dx < 8 && dy < 8)
			return;
		// Curves toward the midpoint, with the last point as control: from (0,0), a move to (10,4)
		// adds a curve ending at (5,2).
		currentPath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
		lastX = x;
		lastY = y;
	}

	private void finishStroke() {
		PaintingBean bean = new PaintingBean();
		// Records the current brush colour, whether or not a redraw has happened since the stroke
		// began.
		bean.setColor(selectedcolor);
		bean.setStrokeSize(strokeSize);
		// The midpoint curves stop short of the finger, so a line to the last point closes that
		// gap.
		currentPath.lineTo(lastX, lastY);
		paths.add(currentPath);
		pathBeans.put(currentPath, bean);
		// A new Path is needed because startStroke resets currentPath; reusing the old one would
		// wipe the stroke just stored.
		currentPath = new Path();
		currentPath.reset();
		invalidate();
	}

	public void eraseAll() {
		if(currentPath != null) {
			paths.clear();
		}
		// SRC mode replaces the bitmap's pixels instead of blending onto them.
		canvas.drawColor(0xFFFFFF, PorterDuff.Mode.SRC);
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN :
			startStroke(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP :
			finishStroke();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE :
			moveStroke(x, y);
			invalidate();
			break;
		}
		// Returning true claims the gesture, so the move and up events follow the down.
		return true;
	}

	public void onClickUndo () {
		if (paths.size()>0) {
			// The removed path goes to undonePaths, and its bean stays in pathBeans.
			undonePaths.add(paths.remove(paths.size()-1));
			invalidate();
		}
	}

	public void setStrokeSize(int size) {
		// onDraw sets the width itself each time, so the lasting effect comes from strokeSize,
		// which is used for the live path and the next bean.
		paint.setStrokeWidth(size);
		strokeSize = size;
		invalidate();
	}
}
