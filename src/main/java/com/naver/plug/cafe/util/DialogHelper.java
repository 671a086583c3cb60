package com.naver.plug.cafe.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Strings and list dialogs of the cafe screens.
 */
public class DialogHelper {
	private final Context context;

	public DialogHelper(Context context) {
		this.context = context;
	}

	public String c(int resId) {
		return context.getString(resId);
	}

	/** Shows the labels in their order; a pick runs that item's listener. */
	public void a(String title, final List<Pair<String, ab>> items) {
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = items.get(i).first;
		}
		new AlertDialog.Builder(context).setTitle(title).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				items.get(which).second.a(((AlertDialog) dialog).getListView());
			}
		}).show();
	}
}
