package com.obrivel.uptourism.statemodulation;

/**
 * Listener for state theme update activities
 */
public interface StateThemeListener {
    /**
     * notify a state theme change
     *
     * @param stateThemeObject
     */
    void onStateChanged(StateThemeObject stateThemeObject);
}
