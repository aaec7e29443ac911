package com.obrivel.uptourism.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.db.EyrContract;

/**
 * Shows traveler messages from the cursor as chat rows: the user's own messages on the right,
 * others on the left. A message sent with a location also shows its coordinates.
 */
public class ChatsAdapter extends CursorAdapter {

	/**
	 * The cursor may be null; the loader swaps in the real one.
	 */
	public ChatsAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String message = cursor.getString(cursor.getColumnIndex(EyrContract.TableTravelerMessages.COLUMN_MESSAGE));
		String isMe = cursor.getString(cursor.getColumnIndex(EyrContract.TableTravelerMessages.IS_ME));
		String lat = cursor.getString(cursor.getColumnIndex(EyrContract.TableTravelerMessages.COLUMN_LAT));
		String lon = cursor.getString(cursor.getColumnIndex(EyrContract.TableTravelerMessages.COLUMN_LON));

		// is_me is stored as "no"/"NO" for messages from others, so the test ignores case.
		((LinearLayout) view).setGravity("yes".equalsIgnoreCase(isMe) ? Gravity.END : Gravity.START);
		((TextView) view.findViewById(R.id.chat_message)).setText(message);

		// "NA" is the column default for a message sent without a location.
		TextView location = (TextView) view.findViewById(R.id.chat_location);
		if (lat == null || lat.isEmpty() || "NA".equals(lat)) {
			location.setVisibility(View.GONE);
		} else {
			location.setVisibility(View.VISIBLE);
			location.setText(lat + ", " + lon);
		}
	}
}
