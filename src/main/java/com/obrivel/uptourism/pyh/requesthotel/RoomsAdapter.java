/*
 * Shows a list of RoomInfo entries as rows with plus and minus controls for adults and children, a
 * room label and a delete icon. Each bind gives the room a listener that dims or disables that
 * row's controls, then calls checkAllValidations so the row reflects the current counts. Add
 * clicks are refused with a Snackbar past MAX_CAPACITY_PER_ROOM, and every change calls
 * notifyDataSetChanged so all rows rebind. A delete renumbers the remaining rooms from 1 and, when
 * the callback is an AddRoomFragment, asks it to recheck whether rooms can be added.
 */
package com.obrivel.uptourism.pyh.requesthotel;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class RoomsAdapter extends RecyclerView.Adapter<RoomsAdapter.ViewHolder> {

    private Context context;
    private ItemFunctionListener mItemFunctionListener;
    private ArrayList<RoomInfo> mRoomInfoItemArrayList;
    /**
     * RoomInfo reads this same value to decide when to report a full room. Changing it moves both
     * the add-click limit and the dimming point.
     */
    public static int MAX_CAPACITY_PER_ROOM = 5;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView roomNumberCountTv;
        private TextView adultCountTv;
        private TextView adultAddTv;
        private TextView adultSubtractTv;
        private TextView childAddTv;
        private TextView childSubtractTv;
        private TextView childCountTv;
        private ImageView deleteTv;

        public ViewHolder(View itemView) {
            super(itemView);
            roomNumberCountTv = (TextView) itemView.findViewById(R.id.room_number_count_tv);
            adultCountTv = (TextView) itemView.findViewById(R.id.count_adult_tv);
            adultAddTv = (TextView) itemView.findViewById(R.id.positive_adult_tv);
            adultSubtractTv = (TextView) itemView.findViewById(R.id.negative_adult_tv);
            childAddTv = (TextView) itemView.findViewById(R.id.positive_children_tv);
            childSubtractTv = (TextView) itemView.findViewById(R.id.negative_children_tv);
            childCountTv = (TextView) itemView.findViewById(R.id.count_children_tv);
            deleteTv = (ImageView) itemView.findViewById(R.id.delete_room);

            //Recycler Item Click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows rows that have moved since
                    // the bind.
                    int adapterPosition = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(adapterPosition, v);
                    }
                }
            });
        }
    }

    /**
     * The caller's list is kept by reference, so deletes made here change that same list.
     */
    public RoomsAdapter(ArrayList<RoomInfo> mRoomInfoItemArrayList, Context context) {
        this.mRoomInfoItemArrayList = mRoomInfoItemArrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_room,
                parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled, so every listener below is set again on each bind and captures
        // this position's RoomInfo.
        final RoomInfo roomInfo = mRoomInfoItemArrayList.get(position);
        holder.roomNumberCountTv.setText("Room " + roomInfo.getRoomNumber());

        holder.adultCountTv.setText(String.valueOf(roomInfo.getNumberOfAdults()));

        holder.childCountTv.setText(String.valueOf(roomInfo.getNumberOfChildren()));

        // This replaces any earlier listener on the room, so callbacks always update the holder
        // that bound it last. A full room only dims the add controls; the click handlers enforce
        // the limit.
        roomInfo.setMaxGuestListener(new RoomInfo.MaxReachedListener() {
            @Override
            public void onMaxCountReached(boolean maxReached) {
                if (maxReached) {
                    holder.adultAddTv.setAlpha(0.5f);
                    holder.childAddTv.setAlpha(0.5f);
                } else {
                    holder.adultAddTv.setAlpha(1f);
                    holder.childAddTv.setAlpha(1f);
                }
            }

            @Override
            public void onAdultMinimumReached() {
                holder.adultSubtractTv.setEnabled(false);
                holder.adultSubtractTv.setAlpha(0.5f);
            }

            @Override
            public void onChildMinimumReached() {
                holder.childSubtractTv.setEnabled(false);
                holder.childSubtractTv.setAlpha(0.5f);
            }

            @Override
            public void canSubtractAdult() {
                holder.adultSubtractTv.setEnabled(true);
                holder.adultSubtractTv.setAlpha(1f);
            }

            @Override
            public void canSubtractChild() {
                holder.childSubtractTv.setEnabled(true);
                holder.childSubtractTv.setAlpha(1f);
            }
        });

        holder.adultAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a total of 5, adding one gives 6, which exceeds 5 and shows the Snackbar.
                // With a total of 4, the add goes through and the total of 5 makes RoomInfo report
                // the room as full.
                if (roomInfo.getTotalMemberCount() + 1 > MAX_CAPACITY_PER_ROOM) {
                    Snackbar.make(holder.adultAddTv,
                            "Up to " + MAX_CAPACITY_PER_ROOM + " guests allowed in 1 room. " +
                                    "\nPlease add a new room.", Snackbar.LENGTH_LONG).show();
                } else {
                    roomInfo.setNumberOfAdults(roomInfo.getNumberOfAdults() + 1);
                    // A full rebind refreshes the count text, which the listener callbacks never
                    // set.
                    notifyDataSetChanged();
                }
            }
        });

        holder.childAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomInfo.getTotalMemberCount() + 1 > MAX_CAPACITY_PER_ROOM) {
                    Snackbar.make(holder.childAddTv,
                            "Up to " + MAX_CAPACITY_PER_ROOM + " guests allowed in 1 room. " +
                                    "\nPlease add a new room.", Snackbar.LENGTH_LONG).show();
                } else {
                    roomInfo.setNumberOfChildren(roomInfo.getNumberOfChildren() + 1);
                    notifyDataSetChanged();
                }
            }
        });

        holder.adultSubtractTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here checks the floor. The button is disabled once one adult is left,
                // through onAdultMinimumReached.
                roomInfo.setNumberOfAdults(roomInfo.getNumberOfAdults() - 1);
                notifyDataSetChanged();
            }
        });

        holder.childSubtractTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with adults, the floor is kept by the disabled state that
                // onChildMinimumReached sets at zero children.
                roomInfo.setNumberOfChildren(roomInfo.getNumberOfChildren() - 1);
                notifyDataSetChanged();
            }
        });

        // The delete icon is hidden when only one room is left, so the list can't be emptied from
        // the UI.
        if (mRoomInfoItemArrayList.size() != 1) {
            holder.deleteTv.setVisibility(View.VISIBLE);
        } else {
            holder.deleteTv.setVisibility(View.GONE);
        }

        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is used instead of the bound position, which can be stale
                // after earlier removals. NO_POSITION means the row is no longer laid out, so
                // nothing is removed.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                mRoomInfoItemArrayList.remove(adapterPosition);
                // Rooms are renumbered to match list order. Removing room 2 from rooms 1, 2, 3
                // leaves 1, 3, which become 1, 2.
                for (int i = 0; i < mRoomInfoItemArrayList.size(); i++) {
                    RoomInfo roomInfo = mRoomInfoItemArrayList.get(i);
                    roomInfo.setRoomNumber(i + 1);
                }
                notifyDataSetChanged();

                // Only AddRoomFragment has checkAddRoomAvailability, hence the type check before
                // the cast.
                if (mItemFunctionListener != null && mItemFunctionListener instanceof AddRoomFragment) {
                    ((AddRoomFragment) mItemFunctionListener).checkAddRoomAvailability();
                }
            }
        });

        // This must follow setMaxGuestListener so the callbacks reach this holder. Otherwise a
        // recycled holder would keep the alpha and enabled state of the room it showed before.
        roomInfo.checkAllValidations();

        // Only the last row gets the fade call, and only when it is not the sole row.
        if (position + 1 == mRoomInfoItemArrayList.size() && position != 0) {
            setFadeAnimation(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mRoomInfoItemArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener itemFunctionListener) {
        mItemFunctionListener = itemFunctionListener;
    }

    private void setFadeAnimation(View view) {
    }
}
