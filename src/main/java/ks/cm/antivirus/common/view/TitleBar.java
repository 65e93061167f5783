/*
 * A relative-layout title bar that inflates common_title_bar into itself and configures it from
 * TitleBar XML attributes. These set the back icon text, the left and center titles, a text
 * action, two icon actions and an optional custom layout placed in the center frame. The three
 * right-hand action items start as ViewStubs. inflateActionItem inflates each one on first use and
 * caches the result, so later calls reuse the same view. The title setters hide their view when
 * given null or empty text.
 */
package ks.cm.antivirus.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.common.R;

public class TitleBar extends RelativeLayout {
	// center area
    private FrameLayout centerView;

	private TextView centerTitleView;
	private TextView titleView;
	private LinearLayout backActionView;
    private View firstActionView;
    private View secondActionView;
    private View thirdActionView;
    
    private ViewStub firstActionStub;
    private ViewStub secondActionStub;
    private ViewStub thirdActionStub;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout, so layoutRoot is this view and the
        // lookups below search the inflated children.
        View layoutRoot = inflater.inflate(R.layout.common_title_bar, this);

        this.centerTitleView = (TextView)layoutRoot.findViewById(R.id.common_title_bar_center_title);
        this.titleView = (TextView) layoutRoot.findViewById(R.id.common_title_bar_left_title);
        this.backActionView = (LinearLayout) layoutRoot.findViewById(R.id.common_title_bar_left_action);
        this.centerView = (FrameLayout) layoutRoot.findViewById(R.id.common_title_bar_center_root);

        this.firstActionStub = (ViewStub) layoutRoot.findViewById(R.id.common_title_bar_right_first_action_item);
        this.secondActionStub = (ViewStub) layoutRoot.findViewById(R.id.common_title_bar_right_second_action_item);
        this.thirdActionStub = (ViewStub) layoutRoot.findViewById(R.id.common_title_bar_right_text_action_item);

        // Styled attributes must be recycled, and the finally block does so even if a setter
        // throws.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        try {
            String bt = attrsArray.getString(R.styleable.TitleBar_backIcon);
            // The back icon text replaces the layout's default only when the attribute is
            // non-empty.
            if(!TextUtils.isEmpty(bt)) {
                TextView tv = (TextView)layoutRoot.findViewById(R.id.common_title_bar_left_back);
                tv.setText(bt);
            }
            // These run even when the attribute is absent, so a missing title leaves its view
            // GONE.
            setTitleText(attrsArray.getString(R.styleable.TitleBar_titleText));
            setCenterTitleText(attrsArray.getString(R.styleable.TitleBar_centerTitleText));
            String ft = attrsArray.getString(R.styleable.TitleBar_actionItemText);
            // Action items are inflated only when their attribute has text, so unused stubs stay
            // uninflated.
            if(!TextUtils.isEmpty(ft)) {
            	setActionText(ft);
            }
            String fbt = attrsArray.getString(R.styleable.TitleBar_actionItemIconFirst);
            if(!TextUtils.isEmpty(fbt)) {
            	setActionItemIcon(1, fbt);
            }
            String sbt = attrsArray.getString(R.styleable.TitleBar_actionItemIconSecond);
            if(!TextUtils.isEmpty(sbt)) {
            	setActionItemIcon(2, sbt);
            }
            
            // Zero means no customLayout attribute. Otherwise the layout is added into the center
            // frame, and any inflation error is caught so construction continues.
            int viewId = attrsArray.getResourceId(R.styleable.TitleBar_customLayout, 0);
            if(viewId!=0) {
            	try {
            		inflater.inflate(viewId, centerView);
                }
                catch (Exception e) {
                	new StringBuilder().append("init: ").append(e.getMessage());
                }
            }
        } finally {
            attrsArray.recycle();
        }

    }

    /**
     * Finds the inner action view inside an inflated item; a null item gives null.
     */
    private static View findActionItemView(View item) {
    	if(item==null) {
    		return null;
    	}

		return item.findViewById(R.id.common_title_bar_action_item);
	}
    
    /**
     * Inflates the stub for the index if needed, so a getter has the side effect of inflating it.
     * Unknown indexes give null.
     */
    private View getActionItemView(int id) {
    	return findActionItemView(inflateActionItem(id));
    }

    public void setActionText(String text) {
    	// Index 3 is the text action stub. Both the item container and its inner TextView are made
    	// visible.
    	View item = inflateActionItem(3);
    	if(item!=null) {
    		item.setVisibility(View.VISIBLE);
			TextView tv = (TextView)findActionItemView(item);
			if(tv!=null) {
				tv.setText(text);
	    		tv.setVisibility(View.VISIBLE);
			}
    	}
    }

    private void setActionItemIcon(int index, String icon) {
    	View item = inflateActionItem(index);
    	if(item!=null) {
    		item.setVisibility(View.VISIBLE);
    		item.setOnClickListener(null);

    		TextView tv = (TextView)findActionItemView(item);
    		if(tv!=null) {
				tv.setText(icon);
				tv.setVisibility(View.VISIBLE);
    		}
    	}

	}

	public TextView getCenterTitleView() {
		return centerTitleView;
	}

	public void setCenterTitleText(String text) {
    	if(centerTitleView!=null) {
    		centerTitleView.setText(text);
    		centerTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    	}
    }

	public View getTitleView() {
		return titleView;
	}

	public void setTitleText(String text) {
    	if(titleView!=null) {
    		titleView.setText(text);
    		titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    	}
    }

	public void setTitleColor(String color){
		if(titleView != null){
			// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
			// for an unrecognised string.
			titleView.setTextColor(Color.parseColor(color));
		}
	}
	
	public void setTitleTextSize(int size){
		if(titleView != null){
			titleView.setTextSize(size);
		}
	}

	public void setTitleText(int res) {
		// Resolves the string resource and then follows the same rule that empty text hides the
		// view.
		setTitleText(getContext().getResources().getString(res));
	}

	@Deprecated
    public View getFirstActionView() {
		// Returns the inner action view rather than the item container, inflating the first icon
		// stub on the first call.
		return getActionItemView(1);
    }
    
	@Deprecated
    public View getSecondActionView() {
		return getActionItemView(2);
    }

	@Deprecated
	public TextView getActionView() {
		// The cast assumes the text action's inner view is a TextView.
		return (TextView) getActionItemView(3);
	}

	public View getBackActionView() {
		return backActionView;
	}

	public FrameLayout getCenterView() {
		return centerView;
	}

	public void setBackIconVisibility(int visibility) {
		// Affects only the back icon, not the whole back action area.
		findViewById(R.id.common_title_bar_left_back).setVisibility(visibility);
	}

	public void setBackIconFont(int res){
		((TextView) findViewById(R.id.common_title_bar_left_back)).setText(res);
	}

    // 0: back action, 1: first icon, 2: second icon, 3: text action
    private View inflateActionItem(int id) {
    	View ret = null;
    	switch (id) {
		case 0:
			ret = getBackActionView();
			break;
		case 1:
			// A ViewStub can be inflated only once because it leaves the hierarchy, so the
			// inflated view is cached and returned on later calls.
			if(firstActionView==null) {
				firstActionView = firstActionStub.inflate();
			}
			ret = firstActionView;
			break;
		case 2:
    		if(secondActionView==null) {
    			secondActionView = secondActionStub.inflate();
    		}
    		ret = secondActionView;
			break;
		case 3:
    		if(thirdActionView==null) {
    			thirdActionView = thirdActionStub.inflate();
    		}
    		ret = thirdActionView;
			break;
		default:
			break;
		}
		return ret;
	}

	public void setFirstActionItemVisibility(int visibility) {
		// Calling this inflates the first icon stub, even when the aim is to hide it.
		View item = inflateActionItem(1);
		item.setVisibility(visibility);
	}

    public void setActionRedPointVisibility(int visibility){
        // no-op
    }
}
