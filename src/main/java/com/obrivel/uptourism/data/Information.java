package com.obrivel.uptourism.data;

/**
 * A city message (tip or information) of one category, with the time it was received.
 */
public class Information extends AbstractMessage {

	String city;
	String mobile;
	String name;
	String cat;
	String msg;
	long timeMS;

	public Information(String city, String mobile, String name, String cat, String msg,
			long timeMS) {
		this.city = city;
		this.mobile = mobile;
		this.name = name;
		this.cat = cat;
		this.msg = msg;
		this.timeMS = timeMS;
	}

	public String getCity() {
		return city;
	}

	@Override
	public void setTimeMS(long timeMS) {
		this.timeMS = timeMS;
	}

	@Override
	public long getTimeMS() {
		return timeMS;
	}

	@Override
	public String getMessage() {
		return msg;
	}

	@Override
	public String getFormatedMessage() {
		return msg;
	}
}
