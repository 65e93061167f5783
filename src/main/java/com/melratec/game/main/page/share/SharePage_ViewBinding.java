/*
 * Fills SharePage's list and title fields from the inflated layout and routes taps on the
 * title-bar image to clickBack. Unbind clears those references and the listener.
 */
package com.melratec.game.main.page.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;

public class SharePage_ViewBinding implements Unbinder {
	private SharePage target;

	private View backView;

	public SharePage_ViewBinding(final SharePage target, View source) {
		this.target = target;

		View view;
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
		target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'titleTextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.title_bar_img, "method 'clickBack'");
		backView = view;
		// The debouncing listener drops rapid repeat taps, so one press gives a single back
		// report.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickBack();
			}
		});
	}

	@Override
	public void unbind() {
		SharePage target = this.target;
		// Target is nulled on the first call, so a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
		target.titleTextView = null;

		backView.setOnClickListener(null);
		backView = null;
	}
}
