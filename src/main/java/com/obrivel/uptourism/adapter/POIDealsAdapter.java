/*
 * Binds a list of POIDealsData rows to deal rows that show the deal detail, the total and used
 * counts, and a redeem button. The constructor casts the activity to EYRPOIDetailsActivity, and
 * every coupon request goes to its getCouponCode with the row position and deal id. The
 * deals_total and deals_used fields are overwritten by every getView call and every click, so they
 * only hold the row parsed most recently. If a deal's total is between 1 and 19, the request goes
 * through the yes/no dialog built by showConfirmation; any other total requests the code directly.
 */
package com.obrivel.uptourism.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.POIDealsData;
import com.obrivel.uptourism.ui.activity.EYRPOIDetailsActivity;

import java.util.ArrayList;

/**
 * @function To Display the POI Promotions
 */

public class POIDealsAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<POIDealsData> listDeals;
	private LayoutInflater inflater = null;
	EYRPOIDetailsActivity poiDetObj;
	/**
	 * Parsed counts shared by getView and every click listener, so at any moment they belong to
	 * whichever row was bound or clicked last.
	 */
	int deals_total, deals_used;

	public POIDealsAdapter(Activity activities,
			ArrayList<POIDealsData> listDealsData) {
		activity = activities;
		listDeals = listDealsData;
		inflater = LayoutInflater.from(activities);
		// The cast throws ClassCastException for any other Activity, so only EYRPOIDetailsActivity
		// can host this adapter.
		poiDetObj = (EYRPOIDetailsActivity) activities;
		deals_total = 0;
		deals_used = 0;
	}

	@Override
	public int getCount() {
		return listDeals.size();
	}

	@Override
	public Object getItem(int position) {
		return listDeals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are recycled: the holder is built once per inflated view and kept as its tag, so
		// later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_poi_deals, null);
			holder = new ViewHolder();
			holder.txtDealDetail = (TextView) convertView
					.findViewById(R.id.textPoiDealsName);
			holder.txtDealtotal = (TextView) convertView
					.findViewById(R.id.textPoiDealsTotal);
			holder.txtDealUsed = (TextView) convertView
					.findViewById(R.id.textPoiDealsRedeemed);
			holder.btnRedeem = (Button) convertView
					.findViewById(R.id.btnPoiDealsRedeem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Counts arrive as strings; parseInt throws NumberFormatException on an empty or
		// non-numeric value, which aborts binding of this row.
		deals_total = Integer.parseInt(listDeals.get(position).getDeal_total());
		deals_used = Integer.parseInt(listDeals.get(position).getDeal_used());

		// With no positive total the button is always enabled. Examples: total 5 and used 5 give a
		// disabled "All Used" button; total 5 and used 3, or total 0, give "Redeem".
		if (deals_total > 0) {

			holder.btnRedeem.setTextColor(activity.getResources().getColor(
					R.color.WhiteSmoke));

			// Only exact equality disables the button, so a used count above the total still
			// leaves it enabled.
			if (deals_total == deals_used) {

				holder.btnRedeem.setText(" All Used ");
				holder.btnRedeem.setClickable(false);
				holder.btnRedeem.setEnabled(false);
			} else {
				holder.btnRedeem.setText(" Redeem ");
				holder.btnRedeem.setClickable(true);
				holder.btnRedeem.setEnabled(true);
			}
		} else {
			holder.btnRedeem.setText(" Redeem ");
			holder.btnRedeem.setClickable(true);
			holder.btnRedeem.setEnabled(true);
		}

		// A label whose count is zero or negative is hidden, but its text is still set below.
		if (deals_total <= 0) {
			holder.txtDealtotal.setVisibility(View.GONE);
		} else {
			holder.txtDealtotal.setVisibility(View.VISIBLE);
		}

		if (deals_used <= 0) {
			holder.txtDealUsed.setVisibility(View.GONE);
		} else {
			holder.txtDealUsed.setVisibility(View.VISIBLE);
		}

		holder.txtDealDetail.setText(listDeals.get(position).getDeal_detail());
		holder.txtDealtotal.setText("Total:"
				+ listDeals.get(position).getDeal_total());
		holder.txtDealUsed.setText("Used:"
				+ listDeals.get(position).getDeal_used());
		// A new listener is set on each bind and replaces the one from the recycled row's previous
		// position, so the button always acts for the position bound now.
		holder.btnRedeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts are parsed again from the list at click time, because later getView calls
				// may have overwritten the fields with another row's values.
				deals_total = Integer.parseInt(listDeals.get(position)
						.getDeal_total());
				deals_used = Integer.parseInt(listDeals.get(position)
						.getDeal_used());
				// Totals from 1 to 19 ask for confirmation. For example, total 10 and used 4 give
				// "6 Deals left. Do You Want to Redeem Coupon?"; a total of 0, or of 20 and above,
				// skips the dialog.
				if (deals_total > 0 && deals_total < 20) {

					String confirmationMsg = deals_total - deals_used
							+ " Deals left. Do You Want to Redeem Coupon?";
					// When the total is 1, the message uses the total rather than total minus
					// used, so it always reads "1 Deal left".
					if (deals_total == 1)
						confirmationMsg = deals_total
								+ " Deal left. Do You Want to Redeem Coupon?";

					showConfirmation(activity, "Redeem Coupon",
							confirmationMsg, position);
				} else {
					poiDetObj.getCouponCode(position, listDeals.get(position).getDeal_id());
				}

			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views; it is stored in the row's tag.
	 */
	static class ViewHolder {
		TextView txtDealDetail, txtDealtotal, txtDealUsed;
		Button btnRedeem;
	}

	/* alert message box function */
	public void showConfirmation(Context context, String title, String msg,
			final int position) {
		// A new dialog is built for each click. "No" only dismisses it, and "Yes" requests the
		// coupon for the position captured when the dialog was created.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setMessage(msg);

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						poiDetObj.getCouponCode(position, listDeals.get(position).getDeal_id());
					}
				});
		dialog.show();

	}

}
