/*
 * Sorts notifications newest first by comparing the second's creation date to the first's; a null
 * createdOn throws.
 */
package com.obrivel.uptourism.data;

import java.util.Comparator;

public class NotificationDataCreateDateComparator implements Comparator<NotificationData> {

	@Override
	public int compare(NotificationData first, NotificationData second) {
		// Descending order
		return second.getCreatedOn().compareTo(first.getCreatedOn());
		
	}

}
