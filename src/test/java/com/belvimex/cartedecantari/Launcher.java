/*
 * Prints what the app shows when started as a launcher would start it. porneste(Intent) builds
 * whatever activity an intent names, both for the launch intent and for the intent that tapping a
 * row records. An optional search is typed in before the list is printed, so the printout is the
 * filtered list. The song screen is printed only when a row is tapped.
 */
package com.belvimex.cartedecantari;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app in Robolectric as a launcher would and prints what the screen shows. Not a test:
 * surefire runs it only when named, as the README does:
 * mvn -q test -Dtest=Launcher [-Dcautare=text] [-Drand=position]
 * cautare is typed into the action bar's search view; rand taps the list's row at that position,
 * counted from 0, and the song screen that it opens is printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void porneste() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
		        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launch intent is not checked here, so whatever activity the manifest names is
		// printed.
		Activity lista = porneste(intent);

		String cautare = System.getProperty("cautare");
		if (cautare != null) {
			RoboMenu menu = new RoboMenu(lista);
			lista.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			// ActionBarSherlock wraps the SearchView, a collapsible action view, in a frame.
			ViewGroup actionView = (ViewGroup) menu.getItem(0).getActionView();
			((SearchView) actionView.getChildAt(0)).setQuery(cautare, false);
		}

		ListView mSongList = (ListView) lista.findViewById(R.id.lista);
		ListAdapter adapter = mSongList.getAdapter();
		// The action bar title is printed first, then every row that survives the search.
		System.out.println(lista.getActionBar().getTitle());
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println("  " + adapter.getItem(i));
		}

		String rand = System.getProperty("rand");
		if (rand != null) {
			// A value that is not a number makes parseInt throw, and the row must exist in the
			// filtered list.
			int position = Integer.parseInt(rand);
			// Unlike the tests, this passes the adapter's item id rather than the position.
			mSongList.performItemClick(adapter.getView(position, null, mSongList), position,
			        adapter.getItemId(position));
			Activity cantare = porneste(shadowOf(lista).getNextStartedActivity());
			TextView textCantare = (TextView) cantare.findViewById(R.id.cantare);
			System.out.println();
			System.out.println(cantare.getActionBar().getTitle());
			System.out.println(textCantare.getText());
			// getTextSize returns pixels, which is why the line ends in px.
			System.out.println("Text size: " + textCantare.getTextSize() + "px");
		}
	}

	private static Activity porneste(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
		        .asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}
}
