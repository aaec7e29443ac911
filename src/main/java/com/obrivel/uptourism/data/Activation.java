package com.obrivel.uptourism.data;

/**
 * Reply to an activation request. userNo is null when the activation failed.
 */
public class Activation {

	String status;
	String message;
	String userNo;

	public Activation(String status, String message, String userNo) {
		this.status = status;
		this.message = message;
		this.userNo = userNo;
	}
}
