package com.obrivel.uptourism.data;

/**
 * Reply to a price-your-hotel request: the status and the server's message.
 */
public class PYHReq {

	String status;
	String message;

	public PYHReq(String status, String message) {
		this.status = status;
		this.message = message;
	}

	@Override
	public String toString() {
		return "PYHReq [status=" + status + ", message=" + message + "]";
	}
}
