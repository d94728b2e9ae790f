/*
 * Shows the text of one song, found by the title passed in the launching intent, in a text view
 * whose colours and size follow saved preferences. Text size and night theme are read from the
 * app-named preferences that the database helper also seeds. The two size buttons change the size
 * by 2 and save it at once, so the next song opens at the same size. A share button hands the song
 * text to any app that accepts plain text, and the up button closes the screen.
 */
package com.belvimex.cartedecantari;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class SongActivity extends SherlockActivity {

	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private TextView textCantare;
	private Button maiMare;
	private Button maiMic;
	private Button share;

	private int fontSize;
	private boolean nightTheme;
	private String backgroundColor;
	private String inputTitlu = "";
	private String itemDescription = "";
	private String textColor = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is already in force when the content view
		// is inflated.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.infoitem);

		// Set up views
		initUI();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			inputTitlu = extras.getString(Constants.TITLU);
			if (Constants.debug) {
				Log.d(Constants.TAG, "We display " + inputTitlu);
			}
		}

		// Returns the song text, or an empty string when no row has this title, since the helper
		// logs the failure instead of throwing.
		itemDescription = CantariUtils.getDescription(this, inputTitlu);

		// Load settings
		settings = getSharedPreferences(getResources().getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
		// The default of 20 is the same value the database helper writes when it refreshes the
		// database.
		fontSize = settings.getInt("dimensiuni_text", 20);
		nightTheme = settings.getBoolean("tema_noapte", false);

		if (Constants.debug) {
			Log.d(Constants.TAG, "Font Size " + fontSize);
			Log.d(Constants.TAG, "Tema Noapte " + nightTheme);
		}

		// Modify view based on settings
		if (!nightTheme) {
			backgroundColor = "#ffffff";
			textColor = "#000000";
		} else {
			backgroundColor = "#000000";
			textColor = "#ffffff";
		}
		textCantare.setBackgroundColor(Color.parseColor(backgroundColor));
		textCantare.setTextColor(Color.parseColor(textColor));

		// The title comes on UI
		getSupportActionBar().setTitle(inputTitlu.toString());

		/* Show home as up so we can leave the activity */
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		textCantare.setText(itemDescription.toString() + "\n");

		// With one argument, setTextSize reads the value as scaled pixels, so 20 means 20sp.
		textCantare.setTextSize(fontSize);

		maiMare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// There is no upper limit: each tap adds 2, for example 20, 22, 24, and commit
				// writes the new size synchronously.
				fontSize += 2;

				editor = settings.edit();
				editor.putInt("dimensiuni_text", fontSize);
				editor.commit();

				textCantare.setTextSize(fontSize);
			}
		});

		maiMic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap removes 2, down to 2, and saves it the same way as the larger button.
				fontSize = Math.max(fontSize - 2, 2);

				editor = settings.edit();
				editor.putInt("dimensiuni_text", fontSize);
				editor.commit();

				textCantare.setTextSize(fontSize);
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// The full song text is shared, not the title.
				sendIntent.putExtra(Intent.EXTRA_TEXT, itemDescription);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Trimite cantarea"));
			}
		});
	}

	public void initUI() {
		textCantare = (TextView) findViewById(R.id.cantare);
		maiMare = (Button) findViewById(R.id.mai_mare);
		maiMic = (Button) findViewById(R.id.mai_mic);
		share = (Button) findViewById(R.id.share);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Only the action bar's up arrow is handled, and it closes this screen.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
