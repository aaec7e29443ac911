/*
 * Integer status codes for requests, shared as interface constants.
 */
package com.obrivel.uptourism.constants;

public interface RequestStatus {
	int PENDING = 1244;
	int IN_PROGRESS = 1245;
	int COMPLETED = 1246;
	int NOT_AVAILABLE = 1247;
	int AVAILABLE = 1248;
}
