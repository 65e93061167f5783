/*
 * Screen that lists share channels and connects them to ShareAdapter. Each entry builds the five
 * items, creates a fresh CallbackManager, hands it to the adapter, sets up the list with a one-dp
 * divider and sends the page-opened report. Activity results are passed on to that same manager so
 * the Facebook dialog can deliver its outcome. Both back paths send the same exit report code.
 */
package com.melratec.game.main.page.share;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.alterel.security.util.DisplayUtil;
import com.facebook.CallbackManager;
import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.SharingPageReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.moregames.DividerItemDecoration;
import com.melratec.game.main.page.setting.SettingItem;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;

public class SharePage extends BasePage {

	/**
	 * Assigned from outside this page; clickBack does nothing while it is null.
	 */
	public SharePageState state;

	/**
	 * Filled in by SharePage_ViewBinding from the page layout before onEnter uses it.
	 */
	RecyclerView mRecyclerView;

	TextView titleTextView;

	private CallbackManager callbackManager;
	private MainActivity activity;

	public SharePage(ViewGroup container, MainActivity activity) {
		super(container);
		this.activity = activity;
	}

	@Override
	public int getLayoutId() {
		return R.layout.share_page_layout;
	}

	@Override
	public void onEnter(Screen screen) {
		super.onEnter(screen);
		titleTextView.setText(MelraTecApplication.getInstance().getString(R.string.game_banner_share));

		ArrayList<SettingItem> items = new ArrayList<>();
		final MelraTecApplication application = MelraTecApplication.getInstance();
		// The third argument is the action number that ShareAdapter's switch branches on, running
		// 1 to 5 in list order.
		items.add(new SettingItem(R.drawable.melratec_icon_fb, application.getString(R.string.game_contact_fb), 1));
		items.add(new SettingItem(R.drawable.melratec_icon_ins, application.getString(R.string.game_contact_ins), 2));
		items.add(new SettingItem(R.drawable.melratec_icon_whatsapp, application.getString(R.string.game_contact_whats), 3));
 		items.add(new SettingItem(R.drawable.melratec_icon_line, application.getString(R.string.game_contact_line), 4));
		items.add(new SettingItem(R.drawable.melratec_icon_other, application.getString(R.string.game_question_others), 5));

		// A new CallbackManager is made on every entry. The adapter registers the Facebook dialog
		// callback on it and onActivityResult forwards results into it, so both must use this
		// same instance.
		callbackManager = CallbackManager.Factory.create();
		ShareAdapter adapter = new ShareAdapter(items, activity, callbackManager);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(application));
		// The divider is 1 dp converted to pixels and drawn in divider_color.
		mRecyclerView.addItemDecoration(new DividerItemDecoration(application, DisplayUtil.dpToPx(1.0f), application.getResources()
				.getColor(R.color.divider_color)));
		mRecyclerView.setAdapter(adapter);

		new SharingPageReport((byte) 1).send();
	}
	
	@OnClick
	void clickBack(){
		// Only reports and navigates back once a controller state has been attached.
		if(state!=null){
			new SharingPageReport((byte) 7).send();
			Navigator.getInstance().goBack();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Hardware back always sends the exit report, then leaves the handling and return value to
		// BasePage.
		new SharingPageReport((byte) 7).send();
		return super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data); // facebook sharing result
	}
}
