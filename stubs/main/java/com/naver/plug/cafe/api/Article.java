package com.naver.plug.cafe.api;

/**
 * Stand-in (not the real cafe service): an article as the cafe server gives it.
 */
public class Article {
	public final String title;
	public final String text;
	public final long date;

	public Article(String title, String text, long date) {
		this.title = title;
		this.text = text;
		this.date = date;
	}

	@Override
	public String toString() {
		return title;
	}
}
