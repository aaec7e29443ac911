/*
 * Keeps one pilgrim's values as given to the constructor, all as strings with nothing parsed or
 * checked; the getters cover all but id, which only same-package code can read.
 */
package com.obrivel.uptourism.data;

/**
 * One pilgrim registered for the Char Dham yatra.
 */
public class CharDhamRegData {

	String id;
	String name;
	String age;
	String sex;
	String travelDate;

	public CharDhamRegData(String id, String name, String age, String sex, String travelDate) {
		this.id = id;
		this.name = name;
		this.age = age;
		this.sex = sex;
		this.travelDate = travelDate;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getTravelDate() {
		return travelDate;
	}
}
