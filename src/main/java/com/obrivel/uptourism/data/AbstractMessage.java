/*
 * Base type for timestamped records that render themselves as plain text or as formatted text.
 */
package com.obrivel.uptourism.data;

public abstract class AbstractMessage {

	public abstract void setTimeMS(long timeMS);

	public abstract long getTimeMS();

	public abstract String getMessage();

	public abstract String getFormatedMessage();
}
