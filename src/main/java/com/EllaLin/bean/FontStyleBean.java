package com.EllaLin.bean;

import java.io.Serializable;

/**
 * A font choice, made of a name and an index.
 */
public class FontStyleBean implements Serializable {
	private int index = 0;
	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
