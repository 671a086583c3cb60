/*
 * Checks the sort menu of screen class a: pick opens the sort dialog, checks its title and two
 * items, and clicks one. After each pick, the test checks the label, sortBy and the article titles
 * the adapter lists. The articles come from the shared CafeServer stub, which matches the keyword
 * case-sensitively and orders by date or by match count.
 */
package com.naver.plug.ui.search.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.naver.plug.cafe.api.Article;
import com.naver.plug.cafe.api.CafeServer;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sort menu of the cafe search screen. */
@RunWith(RobolectricTestRunner.class)
public class SortMenuListenerTest {

	/**
	 * Reads the titles in adapter order, so the assertions check order as well as membership.
	 */
	private static List<String> shown(a screen) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < screen.adapter.getCount(); i++) {
			titles.add(screen.adapter.getItem(i).title);
		}
		return titles;
	}

	/**
	 * Item 0 is Recent and item 1 is Accuracy, matching the list asserted in the dialog.
	 */
	private static void pick(a screen, int item) {
		screen.sortLabel.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sort", shadowOf(dialog).getTitle());
		assertEquals(Arrays.asList("Recent", "Accuracy"), Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(item);
		// Runs the work posted to the main looper, so the new search has filled the adapter before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sortMenuSetsLabelAndOrderAndSearchesAgain() {
		// CafeServer is a process-wide singleton, so articles left by an earlier test must be
		// dropped first.
		CafeServer.getInstance().clear();
		CafeServer.getInstance().add(new Article("Guild news", "guild guild", 200));
		CafeServer.getInstance().add(new Article("Boss guide", "join a guild", 300));
		CafeServer.getInstance().add(new Article("Old guild", "guild guild guild", 100));
		CafeServer.getInstance().add(new Article("Patch notes", "fixes", 400));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		a screen = new a(activity, "guild");
		activity.setContentView(screen);

		pick(screen, 1);
		assertEquals("Accuracy", screen.sortLabel.getText().toString());
		assertEquals(ArticlesAdapter.SORT_BY.ACC, screen.sortBy);
		// The counts of "guild" in title plus text are Old guild 4, Guild news 2 (the capitalised
		// "Guild" does not match) and Boss guide 1. Patch notes has 0, so it is excluded.
		assertEquals(Arrays.asList("Old guild", "Guild news", "Boss guide"), shown(screen));

		pick(screen, 0);
		assertEquals("Recent", screen.sortLabel.getText().toString());
		assertEquals(ArticlesAdapter.SORT_BY.NEWEST, screen.sortBy);
		// By date, the order is 300, 200, 100; Patch notes (400) still has no match.
		assertEquals(Arrays.asList("Boss guide", "Guild news", "Old guild"), shown(screen));

		// No article contains "dragon", so a fresh screen starts with an empty list.
		assertEquals(0, new a(activity, "dragon").adapter.getCount());
	}
}
