package com.naver.plug.cafe.util;

import android.view.View;

/**
 * Click listener of the cafe screens: a click calls a(View).
 */
public abstract class ab implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		a(v);
	}

	public abstract void a(View v);
}
