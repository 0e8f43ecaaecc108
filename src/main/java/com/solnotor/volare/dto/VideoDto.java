/*
 * Holds one video entry: the common feed fields plus a YouTube id and an mp4 address; the mp4
 * address can be set but not read back.
 */
package com.solnotor.volare.dto;

/** A video of the mission: a feed entry with its YouTube id and its mp4 address. */
public class VideoDto extends NotiziaDto {

	private String youtubeID;
	private String mp4link;

	public String getYoutubeID() {
		return youtubeID;
	}

	public void setYoutubeID(String youtubeID) {
		this.youtubeID = youtubeID;
	}

	public void setMp4link(String mp4link) {
		this.mp4link = mp4link;
	}
}
