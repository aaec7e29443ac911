/*
 * Lists forum comments in a RecyclerView as chat bubbles, using one of three layouts (LEFT, RIGHT
 * or CENTER) for each row based on the item's getPosition value. onBindViewHolder fills in the
 * text and either shows the attached image or hides it. Left-side rows get an admin or a normal
 * background, and right-side rows written by the current user are labelled "You". Binding the last
 * row calls the listener's onLastItemReached. Tapping an image opens FullScreenImageActivity with
 * the image URL, using the Context passed to the constructor.
 */
package com.obrivel.uptourism.travelforum;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.FullScreenImageActivity;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;

public class ForumChatAdapter extends RecyclerView.Adapter<ForumChatAdapter.ViewHolder> {

    private static final String TAG = ForumChatFragment.class.getSimpleName();

    private ArrayList<TravelForumCommentItem> mTravelForumCommentsItems;
    private ItemFunctionListener mItemFunctionListener;
    /**
     * View type codes. They must match the values that items return from getPosition, because
     * getItemViewType passes that value straight through as the view type.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;

    /**
     * Counts of inflated and bound rows, used only in log messages. Comparing the two shows how
     * often holders are recycled instead of inflated.
     */
    private int counterOnCreateViewHolder=0;
    private int counterOnBindViewHolder=0;

    /**
     * Used to start FullScreenImageActivity and to load background drawables.
     */
    private Context context;

    public ForumChatAdapter(ArrayList<TravelForumCommentItem> mTravelForumCommentsItems,Context context) {
        this.mTravelForumCommentsItems = mTravelForumCommentsItems;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return mTravelForumCommentsItems.get(position).getPosition();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        // Create a new view.
        ObrivelLogger.i(TAG, "onCreateViewHolder " + ++counterOnCreateViewHolder);
        // Each of the three layouts must contain every id that the ViewHolder looks up.
        switch (viewType) {
            case LEFT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_left_forum_chat, parent, false);
                break;
            case RIGHT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_right_forum_chat, parent, false);
                break;
            case CENTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_center_forum_chat, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding Values to text views and other image views.

        ObrivelLogger.i(TAG, "onBindViewHolder " + ++counterOnBindViewHolder);
        // With 10 comments, binding position 9 gives 9 + 1 == 10 and fires the callback. It fires
        // again each time that last row is bound again, for example after scrolling away and back.
        if (position + 1 == mTravelForumCommentsItems.size() && mItemFunctionListener !=null) {
            mItemFunctionListener.onLastItemReached(position);
        }

        final TravelForumCommentItem travelForumCommentItem = mTravelForumCommentsItems.get(position);
        holder.travelDescTv.setText(travelForumCommentItem.getUpdateContent());
        holder.travelDateTv.setText(travelForumCommentItem.getCreatedOn());
        holder.postedByNameTv.setText(travelForumCommentItem.getUsername());
        // Any value other than "0" counts as having an image.
        if (travelForumCommentItem.getHasImage().equals("0")) {
            holder.travelImageIv.setVisibility(View.GONE);
        } else {
            holder.travelImageIv.setVisibility(View.VISIBLE);
            // The listener is set again on every bind. This replaces the one left from whatever
            // item the recycled holder showed before, and the final item is captured for the
            // click.
            holder.travelImageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,FullScreenImageActivity.class);
                    intent.putExtra("url",travelForumCommentItem.getImage());
                    context.startActivity(intent);
                }
            });
            ImageProvider.getInstance().getImageLoader().displayImage(travelForumCommentItem.getImage(), holder.travelImageIv, ImageProvider.getInstance().getAdvancedOptions());

        }

        switch (travelForumCommentItem.getPosition()) {
            case LEFT:
                // Only "1" marks an admin. An admin's comment gets its own background, and "Admin"
                // replaces the username set above.
                if (travelForumCommentItem.getIsAdmin().equals("1")){
                    holder.view.setBackground(context.getResources().getDrawable(R.drawable.comment_bg_admin));
                    holder.postedByNameTv.setText("Admin");
                }else{
                    holder.view.setBackground(context.getResources().getDrawable(R.drawable.comment_bg_left));
                }
                break;
            case RIGHT:
                // Compares the comment's author with the logged-in user's number; when they
                // differ, the username set above stays.
                if (travelForumCommentItem.getCreatedBy().equals(SystemManager.getUserNumber()))
                    holder.postedByNameTv.setText("You");
                break;
        }

    }

    @Override
    public int getItemCount() {
        // size of array list.
        return mTravelForumCommentsItems.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        // Referencing comment view elements.
        private ImageView travelImageIv;
        private TextView travelDescTv;
        private TextView travelDateTv;
        private TextView postedByNameTv;
        private View view;

        public ViewHolder(final View itemView) {
            super(itemView);
            // This is the bubble background view, not the whole row; onBindViewHolder changes its
            // background for left-side comments.
            view = (View) itemView.findViewById(R.id.bg_comment_rl);
            travelImageIv = (ImageView) itemView.findViewById(R.id.travel_image_iv);
            travelDescTv = (TextView) itemView.findViewById(R.id.travel_text_tv);
            travelDateTv = (TextView) itemView.findViewById(R.id.travel_date_tv);
            postedByNameTv = (TextView) itemView.findViewById(R.id.postedby_name_tv);
        }
    }

    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }
}
