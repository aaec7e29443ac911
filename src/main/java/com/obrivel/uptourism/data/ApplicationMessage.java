package com.obrivel.uptourism.data;

/**
 * Message handed to a MessageListener: an id and the object it carries. 4096 means OK and 8192
 * failure (JSONParser.parsetGeneric); the location and trip services use their own ids.
 */
public class ApplicationMessage {

	int messageId;
	Object message;

	public ApplicationMessage() {
	}

	public ApplicationMessage(int messageId, Object message) {
		this.messageId = messageId;
		this.message = message;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "ApplicationMessage [messageId=" + messageId + ", message=" + message + "]";
	}
}
