/*
 * Holds a photo bitmap, its caption and its row's close button for PhotosAdapter; the setters and
 * getClose are package-private, so only code in this package can use them.
 */
package com.obrivel.uptourism.adapter;

import android.graphics.Bitmap;
import android.widget.Button;

public class PhotoItem {
	
	private Bitmap image;
	private String caption;
	private Button close;
	
	public PhotoItem(Bitmap image, String caption,Button close) {
		this.image = image;
		this.caption = caption;
		this.close=close;
	}
	
	
	
    void setClose(Button close) {
		this.close = close;
	}



	void setImage(Bitmap image) {
		this.image = image;
	}

	void setCaption(String caption) {
		this.caption = caption;
	}
	
	Button getClose(){
		return close;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getCaption() {
		return caption;
	}

}
