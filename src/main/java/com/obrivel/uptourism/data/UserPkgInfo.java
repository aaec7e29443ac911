/*
 * Holds a package's id, city id, city name, description and a sub flag as strings, all set by the
 * constructor and replaceable through setters.
 */
package com.obrivel.uptourism.data;

import java.io.Serializable;

public class UserPkgInfo implements Serializable {
	
	/**
	 * Fixed at 1 so the serialization runtime does not compute a version from the class shape.
	 * Field changes must stay compatible with streams written earlier, or reading those streams
	 * fails.
	 */
	private static final long serialVersionUID = 1L;
	String pkgId, cityId,cityName,decription,subFlag;
		
	public UserPkgInfo(String pkgId,String cityId,String cityName,String decription,String subFlag){
		
		this.pkgId = pkgId;
		this.cityId = cityId;
		this.cityName  = cityName;
		this.decription = decription;
		this.subFlag = subFlag;
	}	
	
		
	public String getPkgId() {
		return pkgId;
	}
	
	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}
	public String getCityId() {
		return cityId;
	}
	
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public String getDecription() {
		return decription;
	}
	
	public void setDecription(String decription) {
		this.decription = decription;
	}
	public String getSubFlag(){
		return subFlag;
	}
	
	public void setSubFlag(String subFlag){
		this.subFlag = subFlag;
	}



	
	


}
