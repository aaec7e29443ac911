package com.obrivel.uptourism.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrivel.uptourism.R;

/**
 * Shows one POI or GEN notification: the promo details screen (marks it read, title, HTML
 * message, same back and menu) without the promo image. A POI notification adds a button,
 * labelled with the push's button text, that opens the POI's details.
 */
public class NotificationDetailsActivity extends NotificationPromoDetailsActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notification_details;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// For a POI notification the type id is the POI id.
		if ("POI".equals(data.getNotificationType())) {
			TextView poiButton = (TextView) findViewById(R.id.btnPoiDetails);
			poiButton.setText(data.getPoiBtnText());
			poiButton.setVisibility(View.VISIBLE);
			poiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPOIDetails();
				}
			});
		}
	}
}
