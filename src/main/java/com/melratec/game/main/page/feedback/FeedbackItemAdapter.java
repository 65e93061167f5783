/*
 * Shows FeedbackItem options as rows, each with a label and a checkbox icon, and keeps a single
 * choice in the items' own selected flags. The owner assigns items before attaching the adapter to
 * a list. A click on a row or its icon unchecks the icons of the rows currently on screen, checks
 * the clicked one, flags only that item as selected and calls notifyDataSetChanged.
 * getSelectedItem then reports the choice.
 */
package com.melratec.game.main.page.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melratec.game.music.pianotiles.R;

import java.util.List;

public final class FeedbackItemAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	int selectedPosition = 0;
	/**
	 * The owner assigns this directly; while it is null the list shows no rows.
	 */
	List<FeedbackItem> items;
	
    static final class ViewHolder {
        TextView label;
    }
	
	public FeedbackItemAdapter(Context context) {
		this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.resources = this.context.getResources();
	}
	
    @Override
    public int getCount() {
        if (items != null) {
        	return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	FeedbackItem item = items.get(position);
        ViewHolder holder = null;
        View view = null;
       
        // Recycled rows reuse the TextView kept in the ViewHolder tag instead of searching for it
        // again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.feedback_list_view, parent, false);
            holder.label = (TextView) convertView
                    .findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The resource string is used whenever titleRes is non-negative, so text shows only for a
        // negative titleRes with non-empty text. A titleRes left at 0 with no matching string
        // renders as "".
        if (item.titleRes >= 0 || TextUtils.isEmpty(item.text)) {
        	holder.label.setText(getResourceString(item.titleRes));
        } else {
        	holder.label.setText(item.text);
        }
        
        view = convertView;
        final ImageView checkImage = (ImageView) convertView.findViewById(R.id.iv);
		
        checkImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Resets icons through the parent's children, covering only the rows that are
				// currently laid out.
				for (int i = 0; i < parent.getChildCount(); i++) {
					ImageView imageView = (ImageView) ((ViewGroup) parent.getChildAt(i)).findViewById(R.id.iv);
					imageView.setImageResource(R.drawable.ic_melratec_icon_checkbox_uncheck);
				}
				selectedPosition = position;
        		checkImage.setImageResource(R.drawable.ic_melratec_icon_checkbox_round_checked);
        		selectPosition(position);
        		notifyDataSetChanged();
			}
		});
        
        // Tapping anywhere on the row does the same as tapping its icon.
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
        		for (int i = 0; i < parent.getChildCount(); i++) {
        			ImageView imageView = (ImageView) ((ViewGroup) parent.getChildAt(i)).findViewById(R.id.iv);
        			imageView.setImageResource(R.drawable.ic_melratec_icon_checkbox_uncheck);
        		}
        		selectedPosition = position;
        		checkImage.setImageResource(R.drawable.ic_melratec_icon_checkbox_round_checked);
        		selectPosition(position);
        		notifyDataSetChanged();
			}
		});
        
		return view;
    }
    
    /**
     * Every other item is cleared, so at most one stays selected. An out-of-range line clears them
     * all.
     */
    public void selectPosition (int line) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (i == line) {
	    			items.get(i).selected = true;
	    		} else {
	    			items.get(i).selected = false;
	    		}
			}
		}
    }
    
    /**
     * Returns the first flagged item, or null when none is flagged or items is null.
     */
    public FeedbackItem getSelectedItem () {
    	if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).selected) {
					return items.get(i);
	    		}
			}
		}
    	return null;
    }
    
    /**
     * Any lookup failure, such as an unknown id, yields an empty string instead of an exception.
     */
    private String getResourceString(int id) {
        String str = "";
        try {
            str = context.getResources().getString(id);
        } catch (Exception e) {
        }
        return str;
    }
   
}
