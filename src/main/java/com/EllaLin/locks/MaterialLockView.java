package com.EllaLin.locks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots that the finger joins. On lifting the finger the listener gets the joined
 * cells and the MD5 hex of their sequence (each cell as its digit row * 3 + column), the same
 * string for the same pattern every time.
 */
public class MaterialLockView extends View {

    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /** Its methods do nothing; users override what they need. */
    public static abstract class OnPatternListener {
        public void onPatternDetected(List<Cell> pattern, String patternMD5) {
        }
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;
    private float lastX, lastY;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(8);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    private float centerX(int column) {
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    /** Joins the cell under (x, y) when the point is within a third of a cell from its dot. */
    private void addCellAt(float x, float y) {
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return;
        }
        if (Math.hypot(x - centerX(column), y - centerY(row)) <= Math.min(getWidth(), getHeight()) / 9f) {
            selected[row][column] = true;
            pattern.add(new Cell(row, column));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                addCellAt(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
                addCellAt(lastX, lastY);
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern), patternToMD5(pattern));
                }
                clearPattern();
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    private void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
    }

    private static String patternToMD5(List<Cell> cells) {
        StringBuilder sequence = new StringBuilder();
        for (Cell cell : cells) {
            sequence.append(cell.row * 3 + cell.column);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sequence.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.drawCircle(centerX(column), centerY(row), selected[row][column] ? radius * 2 : radius, dotPaint);
            }
        }
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row),
                    centerX(to.column), centerY(to.row), linePaint);
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, linePaint);
        }
    }
}
