package com.obrivel.uptourism.citydetails;

/**
 * A POI near the user: the same entry as a city POI, whose short detail the nearby reply names
 * "detail".
 */
public class NearByMePoiItem extends CityPoiItem {

    public String getDetail() {
        return getShortDetail();
    }

    public void setDetail(String detail) {
        setShortDetail(detail);
    }
}
