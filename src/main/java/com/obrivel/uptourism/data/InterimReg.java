/*
 * Stores four reply values; with no getters, only code in the same package can read them, through
 * the package-private fields.
 */
package com.obrivel.uptourism.data;

/**
 * Reply to an interim registration.
 */
public class InterimReg {

	String status;
	String message;
	String ph;
	String userNo;

	public InterimReg(String status, String message, String ph, String userNo) {
		this.status = status;
		this.message = message;
		this.ph = ph;
		this.userNo = userNo;
	}
}
