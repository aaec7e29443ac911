/*
 * Holds one deal attached to a place: an id, a detail text, a discount, a used count, a total and
 * a type, all kept as strings. Two constructors fill different subsets, and a field a constructor
 * skips stays null until its setter is called.
 */
package com.obrivel.uptourism.data;

import java.io.Serializable;

public class POIDealsData implements Serializable{
	
	/**
	 * Fixed serialization version, needed because these objects are held in the serializable place
	 * lists.
	 */
	private static final long serialVersionUID = 1L;
	
	private String deal_id;
	private String deal_detail;
    private String deal_discount;
    private String deal_used;
    private String deal_total;
	private String deal_type;

	/**
	 * Parameters take total before used, the reverse of the field order; swapping the two
	 * arguments swaps the counts with no error.
	 */
	public POIDealsData(String deal_id,
			String deal_detail, String deal_discount,
			String deal_total, String deal_used) {
		super();
		this.deal_id = deal_id;
		this.deal_detail = deal_detail;
		this.deal_discount = deal_discount;
		this.deal_used = deal_used;
		this.deal_total = deal_total;
	}

	/**
	 * Sets only id, discount and type, leaving detail, used and total null.
	 */
	public POIDealsData(String deal_id, String deal_discount, String deal_type) {
		this.deal_id = deal_id;
		this.deal_discount = deal_discount;
		this.deal_type = deal_type;
	}


	public String getDeal_id() {
		return deal_id;
	}
	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}
	public String getDeal_detail() {
		return deal_detail;
	}
	public void setDeal_detail(String deal_detail) {
		this.deal_detail = deal_detail;
	}
	public String getDeal_discount() {
		return deal_discount;
	}
	public void setDeal_discount(String deal_discount) {
		this.deal_discount = deal_discount;
	}
	public String getDeal_used() {
		return deal_used;
	}
	public void setDeal_used(String deal_used) {
		this.deal_used = deal_used;
	}
	public String getDeal_total() {
		return deal_total;
	}
	public void setDeal_total(String deal_total) {
		this.deal_total = deal_total;
	}

    public String getDeal_type() {
        return deal_type;
    }

    public void setDeal_type(String deal_type) {
        this.deal_type = deal_type;
    }
}
