package com.obrivel.uptourism.data;

/**
 * A planned trip: its id, name, dates, distance in km and status tag.
 */
public class TripMessage {

	String id;
	String name;
	String startDate;
	String endDate;
	String distanceKm;
	String tag;

	public TripMessage(String id, String name, String startDate, String endDate,
			String distanceKm, String tag) {
		this.id = id;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
		this.distanceKm = distanceKm;
		this.tag = tag;
	}

	public String getId() {
		return id;
	}
}
