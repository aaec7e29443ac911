/*
 * Wraps a route's id, name and creation text as a message and stamps it with the construction time
 * in milliseconds, which setTimeMS can overwrite. Id, name and creation text are fixed once built,
 * and both text accessors return null.
 */
package com.obrivel.uptourism.data;

public class RouteMessage extends  AbstractMessage {
	private String id;
	private String createdOn;  
	private String name;
    private long timeMS;
	
	
	public RouteMessage(String routeId, String routename, String createdOn) {
		this.createdOn = createdOn;
		this.id = routeId;
		this.name = routename;
        this.timeMS = System.currentTimeMillis();
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreatedOn() {
		return createdOn;
	}

    @Override
    public void setTimeMS(long timeMS) {
        this.timeMS = timeMS;
    }

    @Override
    public long getTimeMS() {
        return this.timeMS;
    }

    @Override
    public String getFormatedMessage() {
        return null;
    }

    @Override
    public String getMessage() {
        return null;
    }
}
