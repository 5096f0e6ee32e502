package com.EllaLin.painting;

/**
 * Colour and stroke width stored for one finished path.
 */
public class PaintingBean {

	private int color;
	private int strokeSize;
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getStrokeSize() {
		return strokeSize;
	}
	public void setStrokeSize(int strokeSize) {
		this.strokeSize = strokeSize;
	}
}
