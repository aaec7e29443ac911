/*
 * Holds one stop of a route as four strings: a city id, a city name, its sequence and a distance.
 * The constructor sets all four and setters change them one by one. Sequence and distance stay
 * text, so any ordering or arithmetic needs parsing by the caller.
 */
package com.obrivel.uptourism.data;

public class Route {
    String cityid, cityname,sequence,distance;
    public Route(String cityid, String cityname, String sequence, String distance) {
        this.cityid = cityid;
        this.cityname = cityname;
        this.sequence   = sequence;
        this.distance   = distance;
    }
    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
    

    public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	


}
