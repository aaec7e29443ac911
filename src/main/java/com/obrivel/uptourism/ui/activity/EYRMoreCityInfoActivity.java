/*
 * Shows one city's details that arrive in the launching intent's extras: name, state, district,
 * area, population, website, history text and a swipeable image pager. onCreate reads the extras,
 * binds the views and then calls fillCityDetails. For each row, fillCityDetails fills the text
 * from the MoreCityInfo or hides the row when the value is null or empty, and then builds the
 * pager adapter. When the adapter holds more than one image it starts a timer that advances the
 * pager every five seconds and wraps back to the first image; onStop cancels that timer and
 * onStart restarts it if one exists. Tapping an image opens a full-screen viewer, and the menu
 * links to the app's store listing.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.customviews.parallaxviewpager.ParallaxViewPager;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.data.MoreCityInfo;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EYRMoreCityInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = EYRMoreCityInfoActivity.class.getName();

	TextView textCityName, textCityState, textCityDistrict, textCityArea,
			textCityPopulation, textCityWebsite, textCityDetail;
	private Activity activityInstance;
	/**
	 * Read from the "eyr.morecitydetail" extra; when it is null, fillCityDetails does nothing, so
	 * no row is filled or hidden and no pager adapter is set.
	 */
	private MoreCityInfo cityHistory;
	private ImageLoader imageLoader;
	private ImageView imgeView;
	private ParallaxViewPager mParallaxViewPager;
	private ImagePagerAdapter pagerAdapter;
	String cityCode;
	String cityIPath;
	String cityName;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_details);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Without extras, every field read here stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cityIPath = extras.getString("CITY_IPATH");
			cityCode = extras.getString("CITY_CODE");
			cityHistory = (MoreCityInfo) extras
					.getSerializable("eyr.morecitydetail");
			cityName = extras.getString("CITY_NAME");

		}

		mParallaxViewPager = (ParallaxViewPager) findViewById(R.id.image_parallax_view_pager);
		imgeView = (ImageView) findViewById(R.id.back_button);
		imgeView.setOnClickListener(this);
		textCityState = (TextView) findViewById(R.id.textCityState);
		textCityDistrict = (TextView) findViewById(R.id.textCityDistrict);
		textCityArea = (TextView) findViewById(R.id.textCityArea);
		textCityPopulation = (TextView) findViewById(R.id.textCityPop);
		textCityWebsite = (TextView) findViewById(R.id.textCityWebsite);
		textCityWebsite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				Log.e(TAG, textCityWebsite.getText().toString());
				i.setData(Uri.parse("http://"
						+ textCityWebsite.getText().toString()));
				startActivity(i);

			}
		});
		textCityDetail = (TextView) findViewById(R.id.textCityDetDetails);
		textCityName = (TextView) findViewById(R.id.textCityDetCityName);
		// Registered as the current activity through SystemManager.
		activityInstance = this;
		imageLoader = new ImageLoader(getApplicationContext());
		SystemManager.setCurrentActivity(activityInstance);
		// Must run after all the view lookups above, since it writes into those views and hides
		// their surrounding layouts.
		fillCityDetails();
	}

	private void fillCityDetails() {

		if (cityHistory != null) {

			// This is the list held by cityHistory, so adding the fallback image below changes it
			// in place.
			ArrayList<Image> images = cityHistory.getImagesList();

			// initialise images if it doesnt exist
			ObrivelLogger.i(TAG, " IMAGE COUNT normal : " + images.size()
					+ images.toString());
			// With no images, one is built from the path and code, e.g. iPath "img/" and code "42"
			// give "img/42.jpg" for both the original and the thumbnail, so the pager always has
			// at least one page.
			if (images.size() == 0) {
				Image img = new Image();
				img.setOriginalImage(cityHistory.getiPath()
						+ cityHistory.getCityCode() + ".jpg");
				img.setThumbImage(cityHistory.getiPath()
						+ cityHistory.getCityCode() + ".jpg");
				images.add(img);
			}
			// The name comes from the CITY_NAME extra, not from cityHistory, and is rendered as
			// HTML.
			textCityName.setText(Html.fromHtml(cityName));

			// Each optional row follows the same rule: a non-empty value is rendered as HTML,
			// otherwise the whole surrounding layout is hidden so no label is left without a
			// value.
			if (cityHistory.getState() != null
					&& cityHistory.getState().length() > 0) {
				textCityState.setText(Html.fromHtml(cityHistory.getState()));
			} else {
				findViewById(R.id.layout_city_state).setVisibility(View.GONE);
			}

			if (cityHistory.getDistrict() != null
					&& cityHistory.getDistrict().length() > 0) {
				textCityDistrict.setText(Html.fromHtml(cityHistory
						.getDistrict()));
			} else {
				findViewById(R.id.layout_city_district)
						.setVisibility(View.GONE);
			}
			if (cityHistory.getCity_area_km() != null
					&& cityHistory.getCity_area_km().length() > 0) {
				textCityArea.setText(Html.fromHtml(cityHistory
						.getCity_area_km()));
			} else {
				findViewById(R.id.layout_city_area).setVisibility(View.GONE);
			}
			if (cityHistory.getPopulation() != null
					&& cityHistory.getPopulation().length() > 0) {
				textCityPopulation.setText(Html.fromHtml(cityHistory
						.getPopulation()));
			} else {
				findViewById(R.id.layout_city_population).setVisibility(
						View.GONE);
			}
			if (cityHistory.getCity_website() != null
					&& cityHistory.getCity_website().length() > 0) {
				textCityWebsite.setText(Html.fromHtml(cityHistory
						.getCity_website()));
			} else {
				findViewById(R.id.layout_city_website).setVisibility(View.GONE);
			}

			if (cityHistory.getHistory() != null
					&& cityHistory.getHistory().length() > 0) {
				textCityDetail.setText(Html.fromHtml(cityHistory.getHistory()));
			} else {
				// Unlike the rows above, only the text view itself is hidden here.
				textCityDetail.setVisibility(View.GONE);
			}
			String imageIPath = cityIPath + cityCode + ".jpg";

			ObrivelLogger.d(TAG, "POI Details" + imageIPath);
			// The adapter's constructor starts the auto-swipe timer when there is more than one
			// image, so swipeTimer can already be set here, before onStart.
			pagerAdapter = new ImagePagerAdapter(images);
			mParallaxViewPager.setAdapter(pagerAdapter);

		}
	}

	/**
	 * Stays null unless a pager with more than one image was built, which is what lets onStart
	 * skip restarting it.
	 */
	private Timer swipeTimer;

	@Override
	protected void onStart() {
		super.onStart();
		// The old timer is cancelled before animatePager replaces the field, otherwise it would
		// keep firing. On the first onStart after onCreate, the timer started by the adapter is
		// cancelled and replaced at once.
		if (swipeTimer != null) {
			swipeTimer.cancel();
			animatePager();
		}
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		// Stops the auto-advance while the activity is not visible.
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_hotelresort_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Only the rate-us item is handled here; every other item goes to the superclass.
		case R.id.MENU_RATE_US:
			launchMarket();
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}

	private void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());

		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

		// If no app can handle the market URI, a toast is shown instead of the activity failing.
		try {
			startActivity(myAppLinkToMarket);

		} catch (ActivityNotFoundException e) {

			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG)
					.show();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Only the back button is registered with this listener.
		case R.id.back_button:
			onBackPressed();
			break;
		}
	}

	/**
	 * Builds one ImageView per image from the list it is given, which is the same list held by
	 * cityHistory.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<Image> images;

		private ImagePagerAdapter(ArrayList<Image> images) {
			this.images = images;
			// A single image never starts the timer, so nothing advances.
			if (images.size() > 1) {
				animatePager();

			}
			ObrivelLogger.i(TAG, " IMAGE COUNT in adapter : " + images.size()
					+ images.toString());
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// A new view is created for each page and the image is loaded into it through
			// ImageProvider's shared loader.
			ImageView imgView = new ImageView(container.getContext());

			imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			String url = images.get(position).getOriginalImage();
			ImageProvider.getInstance().getImageLoader()
					.displayImage(url, imgView, ImageProvider.getInstance().getAdvancedOptions());

			// makes The Currently React On touch Open A Full Screen Image

			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// start a new activity
					Intent intent = new Intent(EYRMoreCityInfoActivity.this,
							FullScreenImageActivity.class);

					// The full list and the tapped position are passed so the full-screen viewer
					// opens on the same image.
					intent.putExtra("image_list", images);
					intent.putExtra("current_page",
							position);
					startActivity(intent);
				}
			});

			container.addView(imgView);
			return imgView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem.
			container.removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so comparing by identity is enough.
			return object == view;
		}
	}

	/**
	 * The first run is after five seconds and then every five seconds. The TimerTask runs on the
	 * timer's own thread, so the page change is posted to the UI thread.
	 */
	private void animatePager() {

		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						int count = mParallaxViewPager.getCurrentItem();
						int newItem;

						// Wraps around: with 3 pages, the current page moves 0 to 1, 1 to 2 and 2
						// back to 0.
						if (count < (pagerAdapter.getCount() - 1))
							newItem = count + 1;
						else
							newItem = 0;

						ObrivelLogger.i("TEST123", "" + newItem);
						mParallaxViewPager.setCurrentItem(newItem, true);
					}

				});
			}
		}, 5 * 1000, 5 * 1000);
	}
}
