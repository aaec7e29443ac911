/*
 * Pairs a trip message with its ordered list of route stops. The constructor and setRoutes store
 * the list reference they are given, so later changes to that list show through getRoutes.
 */
package com.obrivel.uptourism.data;

import java.util.ArrayList;

public class TripRoute {
	ArrayList<Route> routes = new ArrayList<Route>();
	TripMessage trip ;
	
	public TripRoute(TripMessage trip,ArrayList<Route> routes){
		this.trip=trip;
		this.routes = routes;
		
		
	}
	
	public TripMessage getTrip(){
		return trip;
	}
	
	public void setTrip(TripMessage trip){
		this.trip = trip;
	}
	public ArrayList<Route> getRoutes(){
		return routes;
	}
	
	public void setRoutes(ArrayList<Route> routes){
		this.routes = routes;
	}
	

}
