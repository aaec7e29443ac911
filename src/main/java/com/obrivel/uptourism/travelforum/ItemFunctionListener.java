/*
 * Callbacks from a list adapter for row taps and for binding its last row.
 */
package com.obrivel.uptourism.travelforum;

import android.view.View;

public interface ItemFunctionListener {
    public void onItemClick(int position, View v);
    void onLastItemReached(int position);
}
