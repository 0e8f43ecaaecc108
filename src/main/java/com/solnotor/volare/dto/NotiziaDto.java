/*
 * Plain mutable holder for one feed entry, filled through setters and read through getters. Every
 * String field stays null, and id stays 0, until it is set. category and language can be set but
 * have no getter, so nothing can read them back through this class.
 */
package com.solnotor.volare.dto;

/**
 * One entry of the backend's JSON feeds, as the fragments read it: a news item, or the biography
 * and mission text.
 */
public class NotiziaDto {

	private int id;
	private String name;
	private String category;
	private String source;
	private String description;
	private String link;
	private String imgLink;
	private String language;
	/**
	 * date is kept as the text the feed sends, with no parsing, and is shown as it is.
	 */
	private String date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
