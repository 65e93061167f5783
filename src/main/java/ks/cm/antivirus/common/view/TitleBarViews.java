/*
 * Holds direct references to the title bar's left title, center title, back icon and back action
 * views. They are looked up by id in a TitleBar whose constructor has already inflated its layout.
 * A public expanded flag is kept for callers.
 */
package ks.cm.antivirus.common.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.security.common.R;

public final class TitleBarViews {
	public final TitleBar titleBar;

	private TextView titleText;
	private TextView centerTitleText;
	private TextView backIconText;
	public LinearLayout backActionLayout;
	
	public boolean expanded = false;

	public TitleBarViews(TitleBar titleBar) {
		this.titleBar = titleBar;
		this.titleText = (TextView) titleBar.findViewById(R.id.common_title_bar_left_title);
		this.backActionLayout = (LinearLayout) titleBar.findViewById(R.id.common_title_bar_left_action);
		this.backIconText = (TextView) titleBar.findViewById(R.id.common_title_bar_left_back);
		this.centerTitleText = (TextView)titleBar.findViewById(R.id.common_title_bar_center_title);
	}
}
