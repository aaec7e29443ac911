/*
 * Holds one update entry of a route as strings: its id, the parent route update id, the author, a
 * comment, the creation text, an image location and a location name, each settable on its own.
 */
package com.obrivel.uptourism.data;

public class RouteUpdateDetailItem {


    private String id;
    private String routeUpdateId;
    private String locname;
    private String updatedBy;
    private String comment;
    private String createdOn;
    private String imageLoc;


    /**
     * Leaves every field null so a caller can fill them through the setters.
     */
    public RouteUpdateDetailItem(){


    }
    /**
     * Fills six fields in argument order. locname is not among them and stays null until
     * setLocName is called.
     */
    public RouteUpdateDetailItem(String id,String routeUpdateId,String updatedBy,String comment,String createdOn,String imageLoc){

    	this.id = id;
    	this.routeUpdateId = routeUpdateId;
    	this.updatedBy = updatedBy;
    	this.comment = comment;
    	this.createdOn = createdOn;
    	this.imageLoc = imageLoc;
    	
    }

    public void setId(String id){

        this.id = id;
    }


    public String getId(){

        return id;
    }
    public void setRouteUpdateId(String routeUpdateId){

        this.routeUpdateId = routeUpdateId;
    }


    public String getRouteUpdateId(){

        return routeUpdateId;
    }
    public void setLocName(String locname){

        this.locname = locname;
    }


    /**
     * Reads the value stored by setLocName, the only place locname is assigned.
     */
    public String getlocName(){

        return locname;
    }
    



    public void setUpdatedBy(String updatedBy){

        this.updatedBy = updatedBy;
    }


    public String getUpdatedBy(){

        return updatedBy;
    }

    public void setComment(String comment){

        this.comment = comment;
    }


    public String getComment(){

        return comment;
    }


    public void setCreatedOn(String createdOn){

        this.createdOn = createdOn;
    }


    public String getCreatedOn(){

        return createdOn;
    }

    public void setImageLoc(String imageLoc){

        this.imageLoc = imageLoc;
    }


    public String getImageLoc(){

        return imageLoc;
    }
    

}
