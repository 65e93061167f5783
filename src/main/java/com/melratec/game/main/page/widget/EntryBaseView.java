/*
 * A RelativeLayout subclass that adds no behaviour of its own; its constructors only pass their
 * arguments to the matching RelativeLayout constructors.
 */
package com.melratec.game.main.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EntryBaseView extends RelativeLayout {

  public EntryBaseView(Context context) {
    super(context);
  }

  public EntryBaseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EntryBaseView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
