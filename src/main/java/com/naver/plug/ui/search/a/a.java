package com.naver.plug.ui.search.a;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeServer;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.util.DialogHelper;

/**
 * The cafe search screen: its sort label over the articles that match the keyword.
 */
public class a extends LinearLayout {
	final DialogHelper dialogHelper;
	final TextView sortLabel;
	final ArticlesAdapter adapter;
	String keyword;
	ArticlesAdapter.SORT_BY sortBy = ArticlesAdapter.SORT_BY.NEWEST;

	public a(Context context, String keyword) {
		super(context);
		setOrientation(VERTICAL);
		dialogHelper = new DialogHelper(context);
		sortLabel = new TextView(context);
		sortLabel.setText(R.string.search_recent);
		sortLabel.setOnClickListener(new SortMenuListener(this, sortLabel));
		addView(sortLabel);
		adapter = new ArticlesAdapter(context);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		addView(list);
		this.keyword = keyword;
		search(keyword, sortBy);
	}

	/** Asks the cafe service for the articles that match the keyword, in that order, and shows them. */
	void search(String keyword, ArticlesAdapter.SORT_BY sortBy) {
		adapter.clear();
		adapter.addAll(CafeServer.getInstance().search(keyword, sortBy == ArticlesAdapter.SORT_BY.NEWEST));
	}
}
