package com.naver.plug.cafe.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in (not the real cafe service): holds the articles it is given and searches them.
 */
public class CafeServer {
	private static final CafeServer INSTANCE = new CafeServer();
	private final List<Article> articles = new ArrayList<Article>();

	public static CafeServer getInstance() {
		return INSTANCE;
	}

	public synchronized void add(Article article) {
		articles.add(article);
	}

	public synchronized void clear() {
		articles.clear();
	}

	/**
	 * The articles whose title or text contain the keyword: newest first by date, or else most
	 * occurrences of the keyword first.
	 */
	public synchronized List<Article> search(final String keyword, boolean byDate) {
		List<Article> found = new ArrayList<Article>();
		for (Article article : articles) {
			if (occurrences(article, keyword) > 0) {
				found.add(article);
			}
		}
		Comparator<Article> order = byDate ? new Comparator<Article>() {
			@Override
			public int compare(Article a, Article b) {
				return Long.compare(b.date, a.date);
			}
		} : new Comparator<Article>() {
			@Override
			public int compare(Article a, Article b) {
				return occurrences(b, keyword) - occurrences(a, keyword);
			}
		};
		Collections.sort(found, order);
		return found;
	}

	private static int occurrences(Article article, String keyword) {
		String all = article.title + "\n" + article.text;
		int count = 0;
		for (int at = all.indexOf(keyword); at >= 0 && !keyword.isEmpty(); at = all.indexOf(keyword, at + keyword.length())) {
			count++;
		}
		return count;
	}
}
