/*
 * Shows text full screen in a font from the app's assets on a black background, and keeps the
 * screen on while it is open. The edit menu item opens showInputDialog, whose OK button replaces
 * the shown text. The toolbar back image calls onBackPressed.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class EYRLedTextDisplay extends BaseActivity implements android.view.View.OnClickListener {

	private TextView resultText;
	private ImageView imgView;	
	private Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eyrled_text_display);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		resultText = (TextView) findViewById(R.id.LEDDisplayText);
		imgView = (ImageView) findViewById(R.id.back_button);
		imgView.setOnClickListener(this);
		View layout = findViewById(R.id.LEDDisplayForm);
		// Painting the root view black colours the whole window, not just this layout.
		layout.getRootView().setBackgroundColor(getResources().getColor(R.color.black));
		// The font is read from the assets folder each time the activity is created.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Font0.ttf");
		resultText.setTypeface(font);

	}

	/**
	 * Inflates the eyrlededit layout anew on each call; setCancelable(false) means only its
	 * buttons close the dialog.
	 */
	protected void showInputDialog() {

		LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
		View promptView = layoutInflaterAndroid.inflate(R.layout.eyrlededit,
				null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);

		final EditText edittext = (EditText) promptView
				.findViewById(R.id.edittext);
		// setup a dialog window
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Empty input leaves the current text in place instead of clearing it.
						if (edittext.getText().length()>0) {
							resultText.setText(edittext.getText());
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create an alert dialog
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_eyrled_text_display, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the edit item is handled here; other items go to the base class.
		if(item.getItemId()==R.id.edit_text)
		{
			
			showInputDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				onBackPressed();
				break;
		}
		
	}
	
	

	

}
