/*
 * Holds one parsed hotel-list response: confirmed hotels, alternate hotels and the three header
 * messages that the fragment puts in front of them. It is Serializable so the parser can put it in
 * a Bundle under "data" for the fragment to read back with getSerializable.
 */
package com.obrivel.uptourism.pyh.hotel;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelListPack implements Serializable
{
    /**
     * Confirmed offers, shown under the confirm message.
     */
    ArrayList<HotelListDataItem> cnfHotelListDataItems;
    /**
     * Alternate offers, shown under either the negotiate or the alternate message depending on how
     * old the request is.
     */
    ArrayList<HotelListDataItem> altHotelListDataItems;
    String confirmMessage;
    String alternateMessage;
    String negotiateMessage;

    public ArrayList<HotelListDataItem> getCnfHotelListDataItems()
    {
        return cnfHotelListDataItems;
    }

    public void setCnfHotelListDataItems(ArrayList<HotelListDataItem> cnfHotelListDataItems) {
        this.cnfHotelListDataItems = cnfHotelListDataItems;
    }

    public ArrayList<HotelListDataItem> getAltHotelListDataItems() {
        return altHotelListDataItems;
    }

    public void setAltHotelListDataItems(ArrayList<HotelListDataItem> altHotelListDataItems) {
        this.altHotelListDataItems = altHotelListDataItems;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public String getAlternateMessage() {
        return alternateMessage;
    }

    public void setAlternateMessage(String alternateMessage) {
        this.alternateMessage = alternateMessage;
    }

    public String getNegotiateMessage() {
        return negotiateMessage;
    }

    public void setNegotiateMessage(String negotiateMessage) {
        this.negotiateMessage = negotiateMessage;
    }

    @Override
    public String toString() {
        return "HotelListPack{" +
                "cnfHotelListDataItems=" + cnfHotelListDataItems +
                ", altHotelListDataItems=" + altHotelListDataItems +
                ", confirmMessage='" + confirmMessage + '\'' +
                ", alternateMessage='" + alternateMessage + '\'' +
                ", negotiateMessage='" + negotiateMessage + '\'' +
                '}';
    }
}
