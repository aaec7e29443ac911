package com.obrivel.uptourism.data;

/**
 * Reply to a travel agent registration, with the id given to the agent.
 */
public class TARegReq {

	String status;
	String message;
	String taId;

	public TARegReq(String status, String message, String taId) {
		this.status = status;
		this.message = message;
		this.taId = taId;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String gettaId() {
		return taId;
	}
}
