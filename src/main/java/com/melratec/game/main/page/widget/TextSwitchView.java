/*
 * A text switcher whose two children are single-line, vertically centred TextViews made by
 * makeView, coloured and sized from the android:textColor and android:textSize given in XML.
 * setFactory builds both children right away, so the constructor reads those attributes before
 * calling it.
 */
package com.melratec.game.main.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * A TextSwitcher that makes its own two TextViews, styled from this view's text colour and size
 * attributes (android:textColor, android:textSize).
 */
public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public final Context context;
    /**
     * Opaque white, kept when no attribute set or no textColor is given.
     */
    private int textColor = 0xFFFFFFFF;
    /**
     * In pixels; 0 means no size was given, and the TextView keeps its own default.
     */
    private float textSize;

    public TextSwitchView(Context context) {
        this(context, null);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.textSize, android.R.attr.textColor});
            // Indices 0 and 1 follow the order of the int array above; getDimension converts to
            // pixels and returns 0 when textSize is absent.
            textSize = a.getDimension(0, 0);
            textColor = a.getColor(1, textColor);
            a.recycle();
        }
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        view.setTextColor(textColor);
        if (textSize > 0) {
            // COMPLEX_UNIT_PX because textSize is already in pixels, so it is not scaled a second
            // time.
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return view;
    }
}
