/*
 * Shows PhotoItem bitmaps as rows, each with a caption field and a close button, and scales each
 * photo's minimum height to the screen width. Pressing close stores the row's position in the
 * shared position field and calls remove(). remove() drops that item, refreshes the list and tells
 * the host activity to remove its view at the same index. Any context other than
 * EYRUpdatePOIActivity fails the cast to EYRSendUpdateActivity at removal time.
 */
package com.obrivel.uptourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.ui.activity.EYRSendUpdateActivity;
import com.obrivel.uptourism.ui.activity.EYRUpdatePOIActivity;
import com.obrivel.uptourism.util.AppConstants;

import java.util.List;

public class PhotosAdapter extends ArrayAdapter<PhotoItem> {

	private Context mContext;
	private List<PhotoItem> photoItems;
	/**
	 * Index read by remove(); getView overwrites it on every bind, so only the value a click has
	 * just set is meaningful.
	 */
	private int position;

	class ViewHolder {
		ImageView photo;
		EditText edCaption;
		Button close;
		PhotoItem item;
	}

	public PhotosAdapter(Context context, int textViewResourceId,
			List<PhotoItem> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		photoItems = objects;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final PhotoItem item = getItem(position);
		this.position = position;
		ViewHolder holder;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_send_photo_list_item, null);

			holder = new ViewHolder();
			holder.photo = (ImageView) convertView
					.findViewById(R.id.im_send_photo);
			holder.edCaption = (EditText) convertView
					.findViewById(R.id.ed_photo_caption);
			holder.close = (Button) convertView.findViewById(R.id.btn_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Height is scaled to keep the aspect ratio at screen width: with AppConstants.width 1080
		// and a 540x400 bitmap, the ratio is 2.0 and the minimum height is 800.
		int width = item.getImage().getWidth();
		int height = item.getImage().getHeight();
		double width_ratio = ((double) AppConstants.width) / ((double) width);
		double new_height = width_ratio * height;

		holder.photo.setMinimumWidth(AppConstants.width);
		holder.photo.setMinimumHeight((int) new_height);

		holder.photo.setImageBitmap(item.getImage());
		holder.close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// remove the row whose close button was pressed
				PhotosAdapter.this.position = position;
				remove();
			}
		});
		// A null caption clears the EditText's current text when the row showed another photo.
		if (item.getCaption() == null) {
			holder.edCaption = (EditText) convertView
					.findViewById(R.id.ed_photo_caption);
			// holder.item remembers which item the row last showed, so rebinding the same item
			// leaves whatever was typed into the field.
			if (holder.item != item)
				holder.edCaption.setText("");
		} else {
			holder.edCaption.setText(item.getCaption());
		}
		holder.item = item;
		return convertView;
	}

	/**
	 * Removes the item at the stored position and refreshes the list. It then tells the activity
	 * (EYRSendUpdateActivity or EYRUpdatePOIActivity) to drop the view at that same index.
	 */
	private void remove() {
		// ArrayAdapter.remove works on the list passed to the constructor, so photoItems shrinks
		// as well, and the host's views shift to match.
		remove(getItem(position));
		notifyDataSetChanged();
		if (mContext instanceof EYRUpdatePOIActivity)
			((EYRUpdatePOIActivity) mContext).removeView(position);
		else
			((EYRSendUpdateActivity) mContext).removeView(position);

	}
}
