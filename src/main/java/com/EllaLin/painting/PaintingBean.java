package com.EllaLin.painting;

/**
 * Colour and stroke width stored for one finished path; color_size holds the width.
 */
public class PaintingBean {

	private int color;
	private int color_size;
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getColor_size() {
		return color_size;
	}
	public void setColor_size(int color_size) {
		this.color_size = color_size;
	}
}
