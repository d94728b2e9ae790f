/*
 * End-to-end Robolectric tests of the song book. Each test opens the list screen from the
 * manifest's launch intent, then taps rows, types into the search view, clicks buttons or edits
 * settings, and checks the list adapter, the song screen or the stored preferences. The helpers
 * chain as lanseaza, then deschide, then text. Tests share the app's preferences and its database
 * file. taieBaza shrinks that database, so the row count after the next launch shows whether the
 * file was copied again.
 */
package com.belvimex.cartedecantari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarteDeCantariTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The tests read db_version, dimensiuni_text and tema_noapte here, so this must be the file
	 * the app itself writes.
	 */
	private final SharedPreferences settings = app.getSharedPreferences(app.getString(R.string.app_name),
	        Context.MODE_PRIVATE);

	/** Starts the manifest's launcher activity, as Android does. */
	private Activity lanseaza() {
		// The intent is resolved from the manifest, so the assert below fails first if the
		// launcher activity changes.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SongListActivity.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the list is filled
		// before it is returned.
		return Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
	}

	private static ListAdapter lista(Activity activity) {
		return ((ListView) activity.findViewById(R.id.lista)).getAdapter();
	}

	/** Taps the row at position and opens the song screen with the intent that the list started. */
	private static SongActivity deschide(Activity lista, int position) {
		ListView mSongList = (ListView) lista.findViewById(R.id.lista);
		// The id passed is the position itself, and the list's click listener receives that value.
		mSongList.performItemClick(mSongList.getAdapter().getView(position, null, mSongList), position, position);
		// Robolectric only records started intents, so the song screen has to be built by hand
		// from the recorded intent.
		Intent intent = shadowOf(lista).getNextStartedActivity();
		assertEquals(SongActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SongActivity.class, intent).setup().get();
	}

	private static TextView text(Activity song) {
		return (TextView) song.findViewById(R.id.cantare);
	}

	@Test
	public void primaPornireArataToateTitlurile() {
		ListAdapter adapter = lista(lanseaza());
		// All 301 titles appear on the first launch, and the check below shows the database file
		// was created.
		assertEquals(301, adapter.getCount());
		assertEquals("1. Lumina diminetii", adapter.getItem(0));
		assertTrue(app.getDatabasePath(Constants.DATABASE_NAME).exists());
	}

	/**
	 * Keeps only rows with _id up to 10. A later count of 301 means the database was copied again,
	 * and 10 means it was kept.
	 */
	private void taieBaza() {
		SQLiteDatabase db = app.openOrCreateDatabase(Constants.DATABASE_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("DELETE FROM cantari WHERE _id > 10");
		db.close();
	}

	@Test
	public void pornireaUlterioaraInlocuiesteBazaVeche() {
		lanseaza();
		taieBaza();
		settings.edit().putBoolean("tema_noapte", true).commit();
		// After this relaunch the assertions fix a full list again, db_version 7, text size 20 and
		// the night theme off.
		assertEquals(301, lista(lanseaza()).getCount());
		assertEquals(7, settings.getInt("db_version", 0));
		assertEquals(20, settings.getInt("dimensiuni_text", 0));
		assertFalse(settings.getBoolean("tema_noapte", true));
	}

	@Test
	public void bazaSeInlocuiesteDoarSubVersiunea7() {
		lanseaza();
		taieBaza();
		// Version 6 is below 7. Text size 30 shows whether settings survive a copy.
		settings.edit().putInt("db_version", 6).putInt("dimensiuni_text", 30).commit();
		// Android's own assets hold no cantari.db, so this copy fails and the version stays.
		new CantariUtils(new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		}).createDataBase();
		// The failed copy leaves the stored version at 6.
		assertEquals(6, settings.getInt("db_version", 0));
		// The next launch copies again, because 6 is still below 7, and the size of 30 survives
		// the copy.
		assertEquals(301, lista(lanseaza()).getCount());
		assertEquals(30, settings.getInt("dimensiuni_text", 0));

		taieBaza();
		// Only 10 rows remain, so once the version has reached 7 a launch no longer replaces the
		// database.
		assertEquals(10, lista(lanseaza()).getCount());
	}

	@Test
	public void cautareaFiltreazaLaFiecareTasta() {
		Activity activity = lanseaza();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		SearchView searchView = (SearchView) ((ViewGroup) menu.getItem(0).getActionView()).getChildAt(0);

		// Passing false means no submit, so the list filters as the text changes: 26 titles
		// contain "lumina".
		searchView.setQuery("lumina", false);
		assertEquals(26, lista(activity).getCount());
		assertEquals("13. Lumina serii", lista(activity).getItem(1));

		// A query longer than any matching title leaves the list empty rather than unfiltered.
		searchView.setQuery("lumina serii x", false);
		assertEquals(0, lista(activity).getCount());
	}

	@Test
	public void atingereaDeschideCantarea() {
		// Positions count from 0, so position 106 opens song 107.
		SongActivity song = deschide(lanseaza(), 106);
		assertEquals("107. Dorul primaverii", song.getSupportActionBar().getTitle());
		assertTrue(text(song).getText().toString().startsWith("1. Strofa 1 din cantarea 107,"));

		// The title does not exactly match a stored one, so the song screen shows only a newline.
		Intent necunoscut = new Intent(app, SongActivity.class).putExtra(Constants.TITLU, "107. Dorul");
		assertEquals("\n", text(Robolectric.buildActivity(SongActivity.class, necunoscut).setup().get()).getText()
		        .toString());
	}

	@Test
	public void butoaneleSchimbaSiPastreazaMarimea() {
		Activity lista = lanseaza();
		SongActivity song = deschide(lista, 0);
		// The default size is 20. Two increases and one decrease give 20+2+2-2 = 22, so each click
		// changes the size by 2.
		assertEquals(20f, text(song).getTextSize(), 0);
		song.findViewById(R.id.mai_mare).performClick();
		song.findViewById(R.id.mai_mare).performClick();
		song.findViewById(R.id.mai_mic).performClick();
		assertEquals(22f, text(song).getTextSize(), 0);
		assertEquals(22, settings.getInt("dimensiuni_text", 0));
		// A song opened later reads the stored size of 22.
		assertEquals(22f, text(deschide(lista, 1)).getTextSize(), 0);
	}

	@Test
	public void temaDeNoapteSchimbaCulorile() {
		Activity lista = lanseaza();
		TextView zi = text(deschide(lista, 0));
		assertEquals(Color.BLACK, zi.getCurrentTextColor());
		// By day the text is black on a white background.
		assertEquals(Color.WHITE, ((ColorDrawable) zi.getBackground()).getColor());

		// The preference is read when a song screen is created, so only songs opened after this
		// change are drawn white on black.
		settings.edit().putBoolean("tema_noapte", true).commit();
		TextView noapte = text(deschide(lista, 0));
		assertEquals(Color.WHITE, noapte.getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) noapte.getBackground()).getColor());
	}

	@Test
	public void trimiteDeschideAlegereaCuTextul() {
		SongActivity song = deschide(lanseaza(), 0);
		song.findViewById(R.id.share).performClick();
		// Share opens a chooser that wraps a plain-text ACTION_SEND carrying the song's
		// description.
		Intent chooser = shadowOf(song).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(CantariUtils.getDescription(app, "1. Lumina diminetii"), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void acasaInchideCantarea() {
		SongActivity song = deschide(lanseaza(), 0);
		// The home item finishes the song screen.
		song.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(song.isFinishing());
	}

	@Test
	public void apelurilePubliceCantariUtils() {
		// Creates the database without starting any activity, so the static lookups below have
		// data.
		new CantariUtils(app).createDataBase();
		List<String> toate = CantariUtils.getFullList(app);
		assertEquals(301, toate.size());
		assertEquals("301. Lumina drumetului", toate.get(300));

		// Arguments (1, 2) give positions 106 to 125, songs 107 to 126. (0, 0) gives the first 31
		// songs and (3, 3) gives the last 21.
		List<String> fereastra = CantariUtils.getTematicList(app, 1, 2);
		assertEquals(toate.subList(106, 126), fereastra);
		assertEquals(toate.subList(0, 31), CantariUtils.getTematicList(app, 0, 0));
		assertEquals(toate.subList(280, 301), CantariUtils.getTematicList(app, 3, 3));

		CantariUtils.showMessage(app, "scurt");
		// showMessage uses the short duration and showLongMessage the long one.
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		CantariUtils.showLongMessage(app, "lung");
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals("lung", ShadowToast.getTextOfLatestToast());
	}
}
