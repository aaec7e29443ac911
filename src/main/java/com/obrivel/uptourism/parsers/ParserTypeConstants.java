/*
 * Holds a shared integer code, TRAVELLERS_UPDATE, as an interface constant.
 */
package com.obrivel.uptourism.parsers;

public interface ParserTypeConstants
{
    int TRAVELLERS_UPDATE = 100;
}
