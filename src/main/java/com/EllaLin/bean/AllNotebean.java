/*
 * Holds one diary entry as read from the Diary or TrashMemory table: row id, date, title,
 * description, image paths, time, tag and music. The strings start as null and the id as 0 until
 * they are set.
 */
package com.EllaLin.bean;

import java.io.Serializable;

public class AllNotebean implements Serializable {

	private String title = null;
	private String tag = null;
	private String music = null;
	private int id = 0;
	private String date = null;
	private String description = null;
	private String time = null;
	/**
	 * Holds the note_all_image text, which DatabaseManager treats as space-separated file paths.
	 * It is exposed through getImage_path and setImage_path.
	 */
	private String imagePath = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImage_path() {
		return imagePath;
	}

	public void setImage_path(String image_path) {
		this.imagePath = image_path;
	}

}
