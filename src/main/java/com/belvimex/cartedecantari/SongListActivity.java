/*
 * Lists song titles from the bundled database and opens a song screen for the title tapped. On
 * create it first makes sure the database file is copied from assets and current, then opens it
 * read-only through the helper, which closes it again in onDestroy. The list source is picked by a
 * mode fixed at 1 here, so titles come from the search query with an empty term. Typing in the
 * action-bar search box rebuilds the list from the typed text on every change.
 */
package com.belvimex.cartedecantari;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SongListActivity extends SherlockActivity {

	/**
	 * Built with the activity as context before onCreate runs; the helper resolves its real path
	 * only inside createDataBase.
	 */
	private CantariUtils mDbHelper = new CantariUtils(this);
	private ListView mSongList;
	private List<String> listAvailable = new ArrayList<String>();
	private SearchView mSearchView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.Theme_Sherlock);

		setContentView(R.layout.list);

		mSongList = (ListView) findViewById(R.id.lista);

		// Must run before openDataBase, which opens the file at the path this call sets and throws
		// if the file is not there.
		mDbHelper.createDataBase();

		try {
			mDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		String inputTitlu = "";
		int mode = 1;
		int subcategorie = -1;
		int categorie = -1;

		switch (mode) {
			case 0:
				listAvailable = CantariUtils.getFullList(this);
				break;
			case 1:
				// An empty term gives the pattern %%, which matches every row whose search column
				// is not null.
				listAvailable = CantariUtils.getList(this, inputTitlu);
				break;
			case 2:
				listAvailable = CantariUtils.getTematicList(this, categorie, subcategorie);
				break;
			case 4:
				listAvailable = CantariUtils.getFullList(this);
				break;
		}

		mSongList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, listAvailable));

		mSongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Open the selected song
				String inputTitlu = ((TextView) view).getText().toString();
				Intent myIntent = new Intent(getApplicationContext(), SongActivity.class);

				myIntent.putExtra(Constants.TITLU, inputTitlu);
				view.getContext().startActivity(myIntent);

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		mSearchView = new SearchView(getSupportActionBar().getThemedContext());
		mSearchView.setQueryHint("Cauta numar sau nume…");
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				refreshData();
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
		});
		menu.add("Search")
				.setIcon(R.drawable.abs__ic_search)
				.setActionView(mSearchView)
				.setShowAsAction(
						com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM
								| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		return true;
	}

	@Override
	protected void onDestroy() {
		// Releases the handle that openDataBase opened in onCreate.
		mDbHelper.close();
		super.onDestroy();
	}

	public void refreshData() {
		listAvailable = CantariUtils.getList(this, mSearchView.getQuery().toString());
		mSongList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, listAvailable));

	}

}
