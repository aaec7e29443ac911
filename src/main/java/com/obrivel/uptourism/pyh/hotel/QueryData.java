/*
 * Holds one hotel request as plain String fields with getters and setters and no logic of its own.
 * It is Serializable, so instances can be stored in an Intent extra or a Bundle.
 */
package com.obrivel.uptourism.pyh.hotel;

import java.io.Serializable;

public class QueryData implements Serializable
{
    private String status;

    /**
     * Flags are kept as text. QueryAdapter reads available "1" as Yes and enable_pay "1" or "2" as
     * payable or booked, and it parses bookbefore as yyyy-MM-dd HH:mm:ss.
     */
    private String requestid,expname,date,qty,available,totalcost,bookbefore,comments,enable_pay;

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getExpname() {
        return expname;
    }

    public void setExpname(String expname) {
        this.expname = expname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(String totalcost) {
        this.totalcost = totalcost;
    }

    public String getBookbefore() {
        return bookbefore;
    }

    public void setBookbefore(String bookbefore) {
        this.bookbefore = bookbefore;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Returned untrimmed; QueryAdapter trims it and compares it without regard to case.
     */
    public String getEnable_pay() {
        return enable_pay;
    }

    public void setEnable_pay(String enable_pay) {
        this.enable_pay = enable_pay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
