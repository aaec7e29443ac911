/*
 * Holds one point of a route update: its id, latitude and longitude as text, a location name, a
 * route status and a marker id.
 */
package com.obrivel.uptourism.data;

public class RouteUpdateItem {


    private String id;
    private String lat;
    private String lng;
    private String locName;
    private String routeStatus;
    private String markerId;
    

    public RouteUpdateItem(){


    }
    /**
     * Sets five fields. markerId is assigned only through setMarkerId, so it is null right after
     * either constructor.
     */
    public RouteUpdateItem(String id,String lat,String lng,String locName,String routeStatus){

    	this.id = id;
    	this.lat = lat;
    	this.lng = lng;
    	this.locName = locName;
    	this.routeStatus = routeStatus;
    	
    	
    }

    public void setId(String id){

        this.id = id;
    }


    public String getId(){

        return id;
    }
    /**
     * Latitude and longitude stay strings, so callers must parse them before any numeric use.
     */
    public void setLat(String lat){

        this.lat = lat;
    }


    public String getLat(){

        return lat;
    }
    public void setLng(String lng){

        this.lng = lng;
    }


    public String getLng(){

        return lng;
    }
    public void setLocName(String locName){

        this.locName = locName;
    }


    public String getlocName(){

        return locName;
    }
    



    public void setRouteStatus(String routeStatus){

        this.routeStatus = routeStatus;
    }


    public String getRouteStatus(){

        return routeStatus;
    }

    public void setMarkerId(String markerId){

        this.markerId = markerId;
    }


    public String getMarkerId(){

        return markerId;
    }
    

}
