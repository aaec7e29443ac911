/*
 * Callback with no arguments, signalled when a compression completes successfully.
 */
package com.obrivel.uptourism.offline;

public interface CompressionListener {
    public void onCompressionSuccess();
}
