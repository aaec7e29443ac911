/*
 * Binds weekend trip items to home cards showing a name, a subtitle and an image. Taps are
 * reported to an optional ItemFunctionListener with the position tapped. The constructor's list
 * sets the count only until the first bind. Each bind then replaces it with the state's weekend
 * list from StateManager, which getItemCount then reports.
 */
package com.obrivel.uptourism.unuse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.statemodulation.StateMiniItem;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class WeekendGatewayHomeAdapter extends RecyclerView.Adapter<WeekendGatewayHomeAdapter.ViewHolder> {
    private final Context mContext;
    private ArrayList<StateMiniItem> mWeekendArrayList;
    /**
     * Holds the last item bound; each bind overwrites it, and it is not linked to any holder.
     */
    private StateMiniItem mWeekendGateway;
    private ItemFunctionListener mItemFunctionListener;

    public WeekendGatewayHomeAdapter(Context context, ArrayList<StateMiniItem> weekendItems) {
        mContext = context;
        mWeekendArrayList = weekendItems;
    }

    @Override
    public WeekendGatewayHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_weekend_gateway, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WeekendGatewayHomeAdapter.ViewHolder holder, int position) {


        // Rereads the weekend list from global state on each bind, and position indexes into it. A
        // state list shorter than the announced count makes get throw IndexOutOfBoundsException.
        mWeekendArrayList = StateManager.getManager().getState().getWeekendArrayList();
        mWeekendGateway = mWeekendArrayList.get(position);
        holder.cityNameTv.setText(mWeekendGateway.getName());
        // The subtitle line shows the item's getId value.
        holder.citySubtitleTv.setText(mWeekendGateway.getId());

        // The image loads asynchronously, so a recycled holder simply gets the new URL.
        ImageProvider.getInstance().getImageLoader().
                displayImage(mWeekendGateway.getImage(),
                        holder.imgIv,
                        ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

    }


    @Override
    public int getItemCount() {
        // Size of the most recently assigned list: the constructor's list, or the state list after
        // the first bind.
        return mWeekendArrayList.size();

    }

    /**
     * Can be set at any time; taps made while no listener is set are ignored.
     */
    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgIv;
        private final TextView cityNameTv;
        private final TextView citySubtitleTv;

        public ViewHolder(View view) {
            super(view);
            imgIv = (ImageView) view.findViewById(R.id.img);
            cityNameTv = (TextView) view.findViewById(R.id.city_name);
            citySubtitleTv = (TextView) view.findViewById(R.id.city_subtitle);

            // Both text views get the medium font once per holder rather than on each bind, using
            // the enclosing adapter's mContext.
            cityNameTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            citySubtitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition can return NO_POSITION (-1) during a pending update, and
                    // that value reaches the listener unchanged.
                    int currentPosition = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener
                                .onItemClick(currentPosition, view);
                    }

                }
            });

        }
    }
}
