/*
 * Binds a list of forum threads to rows showing question, reply count, date and author name. The
 * adapter keeps the caller's list by reference, so changes the caller makes appear after a notify
 * call. Binding the final row tells an optional ItemFunctionListener that the end was reached, and
 * tapping a row reports its adapter position to the same listener.
 */
package com.obrivel.uptourism.travelforum;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrivel.uptourism.R;

import java.util.ArrayList;

public class ForumListAdapter extends RecyclerView.Adapter<ForumListAdapter.ViewHolder> {

    private ArrayList<TravelForumItem> mTravelForumItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public ForumListAdapter(ArrayList<TravelForumItem> mTravelForumItemArrayList) {
        this.mTravelForumItemArrayList = mTravelForumItemArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forum_list, parent ,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Fires every time the last row is bound, rebinding included; with 20 items that is
        // position 19. Listeners must ignore repeats themselves.
        if((position + 1) == mTravelForumItemArrayList.size()) {
            if(mItemFunctionListener != null) {
                mItemFunctionListener.onLastItemReached(position);
            }
        }

        TravelForumItem travelForumItem = mTravelForumItemArrayList.get(position);
        holder.mQuesTv.setText(travelForumItem.getUpdateContent());
        // Concatenating with "" makes a String, so setText takes it as text and not as a resource
        // id.
        holder.mReplyTv.setText(""+travelForumItem.getTotReplies());
        holder.mDateTv.setText(travelForumItem.getCreatedOn());
        holder.mNameTv.setText(travelForumItem.getUsername());
    }

    @Override
    public int getItemCount() {
        return mTravelForumItemArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mQuesTv;
        private TextView mReplyTv;
        private TextView mDateTv;
        private TextView mNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mQuesTv = (TextView) itemView.findViewById(R.id.question_tv);
            mReplyTv = (TextView) itemView.findViewById(R.id.reply_tv);
            mDateTv = (TextView) itemView.findViewById(R.id.date_tv);
            mNameTv = (TextView) itemView.findViewById(R.id.name_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the row is being removed; it
                    // is passed on unchecked.
                    int position = getAdapterPosition();
                    if(mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v );
                    }
                }
            });
        }
    }

    /**
     * May stay unset; both callbacks are skipped while it is null.
     */
    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }
}
