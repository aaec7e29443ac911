/*
 * Binds a list of StateMiniItem entries to RecyclerView cards, each showing the item's name as a
 * scrolling marquee over a background colour, with an image loaded by the shared ImageProvider
 * loader. The constructor keeps the caller's list and shuffles five colour resources once.
 * onBindViewHolder picks a colour by position modulo five, so colours stay the same across rebinds
 * but can differ between adapter instances. Each ViewHolder is an inner class and reads the
 * adapter's listener field on every click, so setFunctionCallbackListener may be called before or
 * after views are created.
 */
package com.obrivel.uptourism.unuse;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.statemodulation.StateMiniItem;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter for RecyclerView contains list of Attraction Items
 */

public class AttractionsAdapter extends RecyclerView.Adapter<AttractionsAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Null until setFunctionCallbackListener is called; clicks are ignored while it is null.
     */
    private ItemFunctionListener mItemFunctionListener;

    /**
     * The caller's list itself is stored, not a copy, so changes to it reach getItemCount and
     * binding only after the usual notify calls.
     */
    private ArrayList<StateMiniItem> stateMiniItems;

    private int[] colors = {R.color.home_purple, R.color.home_pink, R.color.home_cyan, R.color.home_blue,
                R.color.green};

    /**
     * Holds the five colour resource ids in shuffled order. Positions wrap around it, so the
     * colours repeat every five items.
     */
    private ArrayList<Integer> colorsList;

    /**
     * AttractionsAdapter Constructor
     *
     * @param context {@link Context} used  Application Context
     * @param stateMiniItemsList {@link ArrayList} Home Mini List Items
     */
    public AttractionsAdapter(Context context, ArrayList<StateMiniItem> stateMiniItemsList) {
        mContext = context;
        this.stateMiniItems = stateMiniItemsList;

        colorsList = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            colorsList.add(colors[i]);
        }

        // Shuffled once per adapter, so a new adapter may start its colour cycle with a different
        // colour.
        Collections.shuffle(colorsList);
    }

    /**
     * Inflates against the parent so layout params resolve, but with attachToRoot false, because
     * RecyclerView attaches the holder's view itself.
     */
    @Override
    public AttractionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.a_attractions, parent, false);

        // Return a new holder instance
        AttractionsAdapter.ViewHolder viewHolder = new
                AttractionsAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AttractionsAdapter.ViewHolder holder, final int position) {
        // Wraps the position around the shuffled list: position 7 gives 7 % 5 = 2, the same colour
        // as position 2.
        int colorId = colorsList.get(position % colorsList.size());
        holder.attractionsBg.setBackgroundColor(ContextCompat.getColor(mContext, colorId));
        holder.cityName.setText(stateMiniItems.get(position).getName());
        ImageProvider.getInstance().getImageLoader().displayImage(stateMiniItems.get(position).getImage(), holder.attractionImage, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

        // Marquee scrolling runs only while the view is selected, single-line and ellipsized as
        // MARQUEE, so all three are set on every bind.
        holder.cityName.setSelected(true);
        holder.cityName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.cityName.setSingleLine(true);

    }


    @Override
    public int getItemCount() {
        return stateMiniItems.size();
    }

    /**
     * Setting reference to ItemFunction Class
     * for Functional Callback Implementation
     *
     * @param functionListener {@link ItemFunctionListener}
     */
    public void setFunctionCallbackListener(ItemFunctionListener functionListener) {
        mItemFunctionListener = functionListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout attractionsBg;
        private final ImageView attractionImage;
        private final TextView cityName;

        public ViewHolder(final View itemView) {
            super(itemView);

            attractionsBg = (RelativeLayout) itemView.findViewById(R.id.attractions_bg);
            attractionImage = (ImageView) itemView.findViewById(R.id.img);
            cityName = (TextView) itemView.findViewById(R.id.city_name);

            // The font is set once per holder rather than per bind, because recycled holders keep
            // it.
            cityName.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read at click time so the current position is reported after inserts or
                    // moves. It can be RecyclerView.NO_POSITION (-1) during an update, and that
                    // value is passed to the listener unchanged.
                    int pos = getAdapterPosition();

                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(pos, v);
                    }
                }
            });

        }

    }
}
