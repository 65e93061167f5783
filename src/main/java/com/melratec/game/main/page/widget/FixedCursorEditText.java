/*
 * An edit text that draws its own hint at the right edge while the field is empty. The hint is
 * captured and then cleared from the widget so the base class draws none. The drawing step picks
 * the hint colour for the current state and centres the text vertically.
 */
package com.melratec.game.main.page.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import org.cocos2dx.lib.R;

/**
 * Draws the hint itself, right-aligned, instead of letting the EditText draw it.
 */
public class FixedCursorEditText extends AppCompatEditText {
  /**
   * Field initialisers run after the superclass constructor has applied the XML attributes but
   * before the setHint("") below, so this keeps the declared hint.
   */
  private CharSequence hint = getHint();
  private Paint hintPaint;
  private int lastHintColor;

  public FixedCursorEditText(Context context) {
    this(context, null);
  }

  public FixedCursorEditText(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.editTextStyle);
  }

  public FixedCursorEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setHint("");
    hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    hintPaint.setTextSize(getTextSize());
    hintPaint.setTextAlign(Paint.Align.RIGHT);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The hint is drawn only when one exists and the user has typed nothing.
    if (TextUtils.isEmpty(hint) || !TextUtils.isEmpty(getText())) {
      return;
    }
    canvas.save();
    final ColorStateList textColor = getHintTextColors();
    if (textColor != null) {
      final int curHintColor = textColor.getColorForState(getDrawableState(), 0);
      // The paint is recoloured only when the drawable state gives a different colour, for example
      // on a change of focus.
      if (curHintColor != lastHintColor) {
        lastHintColor = curHintColor;
        hintPaint.setColor(curHintColor);
      }
    }
    final Paint.FontMetricsInt fontMetricsInt = hintPaint.getFontMetricsInt();
    // The font's top is negative, so this centres the text box. With height 100, top -30 and
    // bottom 8: (100-8-30)/2 = 31, and 31+30 = 61 is the baseline.
    int hintY = ((getHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top);
    // The right-aligned text ends at the inner right edge, and adding scrollX keeps it there when
    // the content is scrolled sideways.
    canvas.drawText(hint, 0, hint.length(), getWidth() - getPaddingRight() + getScrollX(), hintY, hintPaint);
    canvas.restore();
  }
}
