/*
 * Holds the outcome of a network exchange as plain fields: a status, a message, a free-form extra
 * string, a phone value, a password and an Android Bundle for further data. Each field has one
 * getter and one setter with no checks, so a field never set reads back as null.
 */
package com.obrivel.uptourism.data;

import android.os.Bundle;

public class NetworkStatusMessage {
	
	private String networkStatus;
	private String networkMessage;
    private String extra;
	private String networkPh;
	private String networkPassword;

	/**
	 * Only the Bundle reference is stored, so changes the caller makes to that Bundle after
	 * setting it show through the getter.
	 */
	private Bundle bundleExtra;
	
	
	public String getNetworkStatus() {
		return networkStatus;
	}
	public void setNetworkStatus(String networkStatus) {
		this.networkStatus = networkStatus;
	}
	public String getNetworkMessage() {
		return networkMessage;
	}
	public void setNetworkMessage(String networkMessage) {
		this.networkMessage = networkMessage;
	}
	public String getExtra() {
        return extra;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
	public Bundle getBundleExtra() {
		return bundleExtra;
	}
	public void setBundleExtra(Bundle bundleExtra) {
		this.bundleExtra = bundleExtra;
	}
	public String getNetworkPh() {
		return networkPh;
	}
	public void setNetworkPh(String networkPh) {
		this.networkPh = networkPh;
	}
	public String getNetworkPassword() {
		return networkPassword;
	}
	public void setNetworkPassword(String networkPassword) {
		this.networkPassword = networkPassword;
	}
	
	

}
