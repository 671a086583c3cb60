package com.naver.plug.cafe.ui.articles;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.naver.plug.cafe.api.Article;

/**
 * Shows a search's articles, one title a row.
 */
public class ArticlesAdapter extends ArrayAdapter<Article> {

	public enum SORT_BY {
		NEWEST, ACC
	}

	public ArticlesAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}
}
