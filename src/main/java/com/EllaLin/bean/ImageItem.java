/*
 * Pairs an image reference with a title string; both start as null and are set through plain
 * accessors.
 */
package com.EllaLin.bean;

public class ImageItem {
	private String image;
	private String title;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
