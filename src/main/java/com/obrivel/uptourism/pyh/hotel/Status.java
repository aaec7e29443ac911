/*
 * Names the five states a hotel request can be in.
 */
package com.obrivel.uptourism.pyh.hotel;

public enum Status {
  HOTEL_PENDING, HOTEL_FOUND, HOTEL_NOT_FOUND, HOTEL_CONFIRMED, HOTEL_EXPIRED
}
