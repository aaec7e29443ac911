package com.obrivel.uptourism.data;

/**
 * An id and its text, as the terms and conditions reply gives them.
 */
public class EYRMessage {

	String id;
	String text;

	public EYRMessage(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getMessage() {
		return text;
	}
}
