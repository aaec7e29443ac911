/*
 * Describes one notification: title, message, optional coordinates, a read flag, creation and
 * expiry dates, a type and type id, a button label and an extra string. It is Serializable so an
 * instance can be written or passed as a whole. Equality and hashing look only at the id, so
 * collections treat two instances with the same id as the same notification.
 * NotificationDataCreateDateComparator sorts instances by createdOn.
 */
package com.obrivel.uptourism.data;

import java.io.Serializable;
import java.util.Date;

public class NotificationData implements Serializable{

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -7471358356107829423L;
	private int id;
	private String title;
	private String message;
	private String lat;
	private String lon;
	/**
	 * A Boolean object rather than a primitive, so it can be null, and unboxing a null value from
	 * getIsRead throws.
	 */
	private Boolean isRead;
	private Date createdOn;
	private Date expiresOn;
	/**
	 * Not derived from expiresOn: the full constructor sets it to false and only setExpired
	 * changes it.
	 */
	private boolean expired;
	private String notificationType;
	private String notificationTypeID;
    private String extra;
	private String poiBtnText;

	/**
	 * Delegates to Object's default, which gives the class name and hash code, not the field
	 * values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * The constructor does not take lat and lon, so they stay null until their setters are called.
	 */
	public NotificationData(int id, String title, String message,
			Boolean isRead, Date createdOn, Date expiresOn, String notificationType, String notificationTypeID, String poiBtnText, String extra) {
		super();
		this.id = id;
		this.title = title;
		this.message = message;
		this.isRead = isRead;
		this.createdOn = createdOn;
		this.expiresOn = expiresOn;
		this.expired = false;
		this.notificationType = notificationType;
		this.notificationTypeID = notificationTypeID;
		this.poiBtnText = poiBtnText;
        this.extra = extra;
	}
	
	/**
	 * Leaves every object field null, id at 0 and expired at false.
	 */
	public NotificationData(){
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	/**
	 * The getter and setter spelled Exipres read and write the expiresOn field.
	 */
	public Date getExipresOn() {
		return expiresOn;
	}

	public void setExipresOn(Date exipresOn) {
		this.expiresOn = exipresOn;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getNotificationTypeID() {
		return notificationTypeID;
	}

	public void setNotificationTypeID(String notificationTypeID) {
		this.notificationTypeID = notificationTypeID;
	}

	public String getPoiBtnText() {
		return poiBtnText;
	}

	public void setPoiBtnText(String poiBtnText) {
		this.poiBtnText = poiBtnText;
	}

	/**
	 * Two notifications are equal when their ids match, whatever their title, dates or read state.
	 */
	public boolean equals(Object object){
		boolean isEqual = false;
		if(object instanceof NotificationData){
			NotificationData notificationData = (NotificationData) object;
			if(id == notificationData.getId()){
				isEqual = true;
			}
		}
		return isEqual;
	}
	
	/**
	 * Agrees with equals because equal ids give equal hashes; non-negative ids fall into five
	 * values, e.g. ids 3 and 8 both hash to 3, and negative ids give values from -4 to 0.
	 */
	public int hashCode(){
		return id%5;
	}

    public String getExtra() {
        return extra;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
