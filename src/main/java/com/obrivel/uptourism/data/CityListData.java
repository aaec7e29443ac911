package com.obrivel.uptourism.data;

/**
 * One city of the city list: id, name and state.
 */
public class CityListData {

	String cityId;
	String cityName;
	String state;

	public CityListData(String cityId, String cityName, String state) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.state = state;
	}

	public String getCityid() {
		return cityId;
	}

	public String getCityname() {
		return cityName;
	}
}
