/*
 * Builds two fixed option lists, three feedback question types and four contact channels, and
 * shows one of them in a dialog backed by a FeedbackItemAdapter. showDialog(1) shows the question
 * types, showDialog(2) shows the contact channels, and any other value does nothing. The OK button
 * passes the type and the adapter's selected item to the listener, then closes the dialog. Cancel
 * only closes it.
 */
package com.melratec.game.main.page.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import app.antivirus.common.ui.SimpleDialogBuilder;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackOptionDialog {

	/**
	 * The owner sets this. When it is null, OK just closes the dialog.
	 */
	OnOptionSelectedListener  listener;
	private List<FeedbackItem> typeItems = new ArrayList<>();
	private List<FeedbackItem> contactItems = new ArrayList<>();
	private Context context = null;
	
	public FeedbackOptionDialog(Context context) {
		this.context = context;
		
		FeedbackItem bug = new FeedbackItem();
		// These typeIds reach the listener through the selected item.
		bug.typeId = 706;
		bug.titleRes = R.string.game_queston_bug;
		
		FeedbackItem advice = new FeedbackItem();
		advice.typeId = 707;
		advice.titleRes = R.string.game_question_advice;
		
		FeedbackItem others = new FeedbackItem();
		others.typeId = 708;
		others.titleRes = R.string.game_question_others;
		
		typeItems.add(bug);
		typeItems.add(advice);
		typeItems.add(others);
		this.typeItems = typeItems;
		
		// Contact items keep typeId 0, so only titleRes tells them apart.
		FeedbackItem email = new FeedbackItem();
		email.titleRes = R.string.game_contact_email;
		
		FeedbackItem whats = new FeedbackItem();
		whats.titleRes = R.string.game_contact_whats;
		
		FeedbackItem messnager = new FeedbackItem();
		messnager.titleRes = R.string.game_contact_messenger;
		
		FeedbackItem line = new FeedbackItem();
		line.titleRes = R.string.game_contact_line;
		
		contactItems.add(email);
		contactItems.add(whats);
		contactItems.add(messnager);
		contactItems.add(line);
		this.contactItems = contactItems;
	}
	
	public interface OnOptionSelectedListener {
		void onOptionSelected(int type, FeedbackItem item);
	}
	
	public void showDialog(final int type) {
		switch (type) {
			case 1:
				showOptionList(type, typeItems);
				break;
			case 2:
				showOptionList(type, contactItems);
				break;
			default:
				break;
		}
	}
	
	private void showOptionList(final int type, List<FeedbackItem> items) {
		if (context == null) return;
		
        final SimpleDialogBuilder builder = new SimpleDialogBuilder(context);
        builder.setCancelButton(
        		R.string.game_cancel_btn,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                }
        );
        
		// Each showing gets a new adapter, but the adapter wraps the same item lists. A selected
		// flag set in an earlier showing is therefore still set, and OK can return that item
		// without a new tap.
		final FeedbackItemAdapter adapter = new FeedbackItemAdapter(context);
        builder.setLogOutButton(
            R.string.game_ok_btn,
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// Nothing is reported when no item is selected.
                	if (listener != null && adapter.getSelectedItem()!= null) {
                		listener.onOptionSelected(type, adapter.getSelectedItem());
                	}
                    builder.dismiss();
                }
            });	
        
        View contentView = LayoutInflater.from(context)
		        .inflate(org.cocos2dx.lib.R.layout.feedback_dialog_header_layout, null);
        // Any type other than 2 gets the question title.
        if (type == 2) {
        	builder.setTitle(R.string.game_contact_way);
        } else {
        	builder.setTitle(R.string.game_feedback_question);
        }
        ListView list = (ListView) contentView.findViewById(org.cocos2dx.lib.R.id.feedback_header_listview);
	      
        adapter.items = items;
        list.setAdapter(adapter);

        if (builder.contentLayout != null) {
        	builder.contentLayout.addView(contentView);
        	// 0 is View.VISIBLE. Without contentLayout, the dialog shows no option list.
        	builder.contentLayout.setVisibility(0);
        }
        builder.show();
    }
}
