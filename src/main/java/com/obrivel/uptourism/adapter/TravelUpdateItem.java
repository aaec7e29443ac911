/*
 * Holds one travel update as plain fields that TravelUpdateAdapter reads to fill a row: two text
 * lines, a flag saying whether a picture exists, the numeric id used in the picture file name and
 * the category that picks the picture's folder.
 */
package com.obrivel.uptourism.adapter;

public class TravelUpdateItem{

	private String title;
	private String secondTitleText;
	private boolean  imageflag;
	/**
	 * Appears in the image file name as "id-" plus this value plus ".jpg".
	 */
	private int UpdateId;
	/**
	 * "warn" selects the alerts image folder in TravelUpdateAdapter; any other value uses the
	 * general folder.
	 */
	private String category;

	/**
	 * Leaves every field at its default: null strings, a false flag and id 0.
	 */
	public TravelUpdateItem () {
		super();
	}

	public TravelUpdateItem(String aTitle, String aSecondTitle, boolean aImageflag, int aUpdateId, String cat) {
		this.title = aTitle;
		this.secondTitleText = aSecondTitle;
		this.imageflag = aImageflag;
		this.UpdateId = aUpdateId;
		this.category = cat;
	}

	/**
	 * @param aTitle the title to set
	 */
	public void setTitle(String aTitle) {
		this.title = aTitle;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param aSecondTitle the second title to set
	 */
	public void setSecondTitle(String aSecondTitle) {
		this.secondTitleText = aSecondTitle;
	}

	/**
	 * @return the second title
	 */
	public String getSecondTitle() {
		return secondTitleText;
	}

	public boolean getImageflag() {

		return imageflag;
	}

	public void setImageflag(boolean aImageflag) {
		this.imageflag = aImageflag;
	}
	/**
	 * @return the update id
	 */
	public int getUpdateId() {

		return UpdateId;
	}

	public void setUpdateId(int aUpdateId) {
		this.UpdateId = aUpdateId;
	}

	public void setCategory(String aCategory) {
		this.category = aCategory;
	}
	
	public String getCategory() {
		return category;
	}

}
