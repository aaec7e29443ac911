/*
 * Declares an empty public class with no fields or methods.
 */
package com.obrivel.uptourism.statefeatures;

public class StateFeatures {
}
