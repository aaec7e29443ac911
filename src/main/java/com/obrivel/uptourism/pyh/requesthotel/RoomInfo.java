/*
 * Holds the adult and child counts for one room and keeps a running total of guests. Every change
 * to a count checks the count against its floor and then recomputes the total. Each step reports
 * to an optional listener whether the matching minus control can still subtract, and whether the
 * total has hit RoomsAdapter.MAX_CAPACITY_PER_ROOM. With no listener set, counts still update but
 * no callbacks fire.
 */
package com.obrivel.uptourism.pyh.requesthotel;

import java.io.Serializable;

class RoomInfo implements Serializable {

    private int roomNumber;
    private int numberOfAdults = 0;
    private int numberOfChildren = 0;
    private MaxReachedListener maxGuestListener;
    private int totalMemberCount = 0;
    private int MINIMUM_ADULTS = 1;
    private int MINIMUM_CHILDREN = 0;

    public RoomInfo() {
    }

    /**
     * The given total is overwritten by checkAllValidations, which sets it to adults plus
     * children. No listener can be attached yet, so no callbacks fire here.
     */
    public RoomInfo(int roomNumber, int numberOfAdults, int numberOfChildren, int totalMemberCount) {
        this.roomNumber = roomNumber;
        this.numberOfAdults = numberOfAdults;
        this.numberOfChildren = numberOfChildren;
        this.totalMemberCount = totalMemberCount;
        checkAllValidations();
    }

    /**
     * Pushes the current state to the listener without changing any count. A listener attached
     * after the counts were set learns its state through this call.
     */
    public void checkAllValidations() {
        checkAdultValidations();
        checkChildrenValidations();
        setTotalMemberCount();
    }

    public int getTotalMemberCount() {
        return totalMemberCount;
    }

    /**
     * Only exact equality counts as full. For example, 3 adults and 2 children give 5, which
     * reports true with a cap of 5. A total of 4 reports false, and so would a total above the
     * cap.
     */
    private void setTotalMemberCount() {
        this.totalMemberCount = numberOfAdults + numberOfChildren;
        if (maxGuestListener != null) {
            if (totalMemberCount == RoomsAdapter.MAX_CAPACITY_PER_ROOM) {
                maxGuestListener.onMaxCountReached(true);
            } else {
                maxGuestListener.onMaxCountReached(false);
            }
        }
    }

    public int getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(int roomNumber) {
        this.roomNumber = roomNumber;
    }

    public int getNumberOfAdults() {
        return numberOfAdults;
    }

    /**
     * The value is stored as given with no bounds check. The floor test and the total recompute
     * then report the new state.
     */
    public void setNumberOfAdults(int numberOfAdults) {
        this.numberOfAdults = numberOfAdults;
        checkAdultValidations();
        setTotalMemberCount();
    }

    /**
     * Only exactly one adult reports the minimum. Zero or a negative count falls through to
     * canSubtractAdult.
     */
    private void checkAdultValidations() {
        if (maxGuestListener != null) {
            if (numberOfAdults == MINIMUM_ADULTS) {
                maxGuestListener.onAdultMinimumReached();
            } else {
                maxGuestListener.canSubtractAdult();
            }
        }
    }

    public int getNumberOfChildren() {
        return numberOfChildren;
    }

    public void setNumberOfChildren(int numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
        checkChildrenValidations();
        setTotalMemberCount();
    }

    /**
     * Only exactly zero children reports the minimum. Any other count, even a negative one,
     * reports canSubtractChild.
     */
    private void checkChildrenValidations() {
        if (maxGuestListener != null) {
            if (numberOfChildren == MINIMUM_CHILDREN) {
                maxGuestListener.onChildMinimumReached();
            } else {
                maxGuestListener.canSubtractChild();
            }
        }
    }

    @Override
    public String toString() {
        return "RoomInfo{" +
                "roomNumber=" + roomNumber +
                ", numberOfAdults=" + numberOfAdults +
                ", numberOfChildren=" + numberOfChildren +
                ", totalMemberCount=" + totalMemberCount +
                '}';
    }

    public void setMaxGuestListener(MaxReachedListener maxGuestListener) {
        this.maxGuestListener = maxGuestListener;
    }

    public interface MaxReachedListener {

        void onMaxCountReached(boolean maxReached);

        void onAdultMinimumReached();

        void onChildMinimumReached();

        void canSubtractAdult();

        void canSubtractChild();
    }
}
