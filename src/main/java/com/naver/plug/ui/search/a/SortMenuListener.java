/*
 * When its handler runs, builds a sort menu with two entries and passes it to the owner's
 * dialogHelper. Each entry sets the label text, stores its order in owner.sortBy and reruns
 * owner.search with the current keyword, so the label and the stored order change together.
 */
package com.naver.plug.ui.search.a;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.util.ab;

import java.util.ArrayList;
import java.util.List;

class SortMenuListener extends ab {
	final a owner;
	final TextView sortLabel;

	SortMenuListener(a owner, TextView sortLabel) {
		this.owner = owner;
		this.sortLabel = sortLabel;
	}

	@Override
	public void a(View v) {
		List<Pair<String, ab>> menu = new ArrayList<>();
		// Each entry pairs a label taken from a string resource with its own handler.
		menu.add(new Pair<String, ab>(owner.dialogHelper.c(R.string.search_recent), new ab() {
			@Override
			public void a(View v) {
				sortLabel.setText(owner.dialogHelper.c(R.string.search_recent));
				owner.sortBy = ArticlesAdapter.SORT_BY.NEWEST;
				// re-run the search with the newly chosen order
				owner.search(owner.keyword, owner.sortBy);
			}
		}));
		menu.add(new Pair<String, ab>(owner.dialogHelper.c(R.string.search_correct), new ab() {
			@Override
			public void a(View v) {
				sortLabel.setText(owner.dialogHelper.c(R.string.search_correct));
				owner.sortBy = ArticlesAdapter.SORT_BY.ACC;
				owner.search(owner.keyword, owner.sortBy);
			}
		}));
		// The title is the literal "Sort", not a string resource.
		owner.dialogHelper.a("Sort", menu);
	}
}
