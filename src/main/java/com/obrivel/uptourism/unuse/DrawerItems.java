package com.obrivel.uptourism.unuse;

/**
 * Common enum used for items/header of Drawer Layout
 */
public enum DrawerItems
{
    /**
     * Declaration order fixes each constant's ordinal(), so reordering changes those values.
     */
    EMERGENCY_CONTACT,
    BOOKING_HISTORY,
    QUIZ,
    ABOUT_US,
    CONTACT_US,
    RATE_US,
    TELL_A_FRIEND,
    PRIVACY_POLICY,
    TERMS_CONDITIONS,
    DRAWER_HEADER
}
