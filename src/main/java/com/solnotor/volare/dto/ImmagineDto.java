/*
 * Holds one image entry: the common feed fields plus two image addresses, of which only the high
 * resolution one can be read back.
 */
package com.solnotor.volare.dto;

/** An image of the mission: a feed entry with the addresses of its high and low resolution files. */
public class ImmagineDto extends NotiziaDto {

	private String hiresImage;
	private String loresImage;

	public String getHiresImage() {
		return hiresImage;
	}

	public void setHiresImage(String hiresImage) {
		this.hiresImage = hiresImage;
	}

	public void setLoresImage(String loresImage) {
		this.loresImage = loresImage;
	}
}
