/*
 * Wraps an Android Location with a timestamp, a source character, a first-time flag and a counter,
 * and renders the coordinates as latitude,longitude text.
 */
package com.obrivel.uptourism.data;

import android.location.Location;

public class LocationInfo extends AbstractMessage {

	private long timeMS;
	private Location loc;
	private char locFrom;
	private boolean firstTime;
	private int locCount;

	/**
	 * Only this constructor sets firstTime to true.
	 */
	public LocationInfo() {
		timeMS = 0;
		locFrom = 0;
		firstTime = true;
		locCount = 0;
	}

	/**
	 * Leaves firstTime false and locFrom and locCount at 0 by default, unlike the no-arg
	 * constructor.
	 */
	public LocationInfo(long time, Location loc) {
		this.timeMS = time;
		this.loc = loc;
	}

	public long getTimeMS() {
		return timeMS;
	}

	public void setTimeMS(long timeMS) {
		this.timeMS = timeMS;
	}

	public Location getLoc() {
		return loc;
	}

	public void setLoc(Location loc) {
		this.loc = loc;
	}

	public boolean getfirstTime() {
		return firstTime;
	}

	public void setfirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	public int getlocCount() {
		return locCount;
	}

	public void setlocCount(int locCount) {
		this.locCount = locCount;
	}

	public void setLocFrom(char locFrom) {
		this.locFrom = locFrom;
	}

	public char getLocFrom() {
		return locFrom;
	}

	@Override
	public String getMessage() {
		// A null location yields "NA,NA"; otherwise the double values are appended, for example
		// "26.85,80.95".
		return new StringBuilder()
				.append(loc != null ? loc.getLatitude()
						: "NA")
				.append(",")
				.append(loc != null ? loc.getLongitude()
						: "NA")
				.toString();
	}

	/**
	 * Always null; only getMessage produces text.
	 */
	@Override
	public String getFormatedMessage() {
		return null;
	}
}
