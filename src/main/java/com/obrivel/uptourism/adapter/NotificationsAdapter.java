/*
 * Binds each notification from a list the caller owns into a recycled row whose text views are
 * kept in a holder tag. The read flag sets the title style, the message is parsed as HTML, and the
 * creation time is formatted by ObrivelEOUtils.getDateString before display.
 */
package com.obrivel.uptourism.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.NotificationData;
import com.obrivel.uptourism.util.ObrivelEOUtils;

import java.util.List;

/**
 * Lists notifications with title, HTML message and received date. Unread rows show their title in
 * bold.
 */
public class NotificationsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Only the reference is held. getCount and getItem read it directly, so it must be non-null,
	 * and changes show after notifyDataSetChanged.
	 */
	List<NotificationData> mList;

	public NotificationsAdapter(Context aContext, List<NotificationData> aList) {
		mContext = aContext;
		mList = aList;
	}

	@Override
	public NotificationData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * ViewHolder class
	 */
	class ViewHolder {
		TextView title;
		TextView message;
		TextView date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NotificationData item = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_list_item, parent, false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.notification_title);
			holder.message = (TextView) convertView.findViewById(R.id.notification_message);
			holder.date = (TextView) convertView.findViewById(R.id.notification_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		// The style is set on both branches, so a recycled row that was bold goes back to normal.
		// A null typeface with a style uses the default font in that style.
		holder.title.setTypeface(null, item.getIsRead() ? Typeface.NORMAL : Typeface.BOLD);
		// The markup becomes styled text, so tags such as <b> show as formatting and not as
		// literal characters.
		holder.message.setText(Html.fromHtml(item.getMessage()));
		holder.date.setText(ObrivelEOUtils.getDateString(item.getCreatedOn()));
		return convertView;
	}
}
