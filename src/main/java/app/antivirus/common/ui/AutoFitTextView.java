/*
 * Shrinks the font one pixel at a time at draw time until the text fits the view's inner width and
 * is no larger than the maximum size, with all sizes held in pixels. baseTextSize holds the size
 * the caller asked for. Each text change restores that size and clears fitting, so new text is
 * measured from it rather than from an already shrunken size.
 */
package app.antivirus.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.alterel.security.base.R;
import com.alterel.security.util.DisplayUtil;
import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AutoFitTextView extends TypefacedTextView {
	public interface Callback {

	}

	private float baseTextSize;
	private boolean dirty;

	private boolean fitting = false;

	private float maxTextSize;
	private float minTextSize;

	private boolean strictMode;

	private AutoFitTextView.Callback callback;

	public AutoFitTextView(final Context context, final int textSize, final int minTextSize, final boolean strictMode) {
		super(context);
		baseTextSize = -1.0F;
		this.strictMode = false;
		dirty = true;
		// The size is only stored here; onTextChanged applies baseTextSize to the view when text
		// is next set.
		baseTextSize = (DisplayUtil.dpToPx(textSize));
		this.minTextSize = (DisplayUtil.dpToPx(minTextSize));
		this.strictMode = strictMode;
		this.maxTextSize = (this.getDefaultMaxTextSizePx());
	}

	public AutoFitTextView(final Context context, final AttributeSet set) {
		super(context, set);
		baseTextSize = -1.0f;
		strictMode = false;
		dirty = true;
		baseTextSize = this.getTextSize();
		final TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(set, R.styleable.AutoFitTextView, 0, 0);
		try {
			// Unset attributes default to a 9dp minimum, a 100dp maximum and strict mode off.
			minTextSize = obtainStyledAttributes.getDimension(R.styleable.AutoFitTextView_minTextSize, DisplayUtil.dpToPx(9.0f));
			maxTextSize = obtainStyledAttributes.getDimension(R.styleable.AutoFitTextView_maxTextSize, this.getDefaultMaxTextSizePx());
			strictMode = obtainStyledAttributes.getBoolean(R.styleable.AutoFitTextView_strictMode, false);
		} finally {
			obtainStyledAttributes.recycle();
		}
	}

	@Override
	public void setTextSize(final float b) {
		super.setTextSize(b);
		// onDraw shrinks through super.setTextSize, which skips this override, so baseTextSize
		// keeps the caller's size.
		baseTextSize= this.getTextSize();
	}

	@Override
	public void setTextSize(final int n, final float n2) {
		super.setTextSize(n, n2);
		baseTextSize= this.getTextSize();
	}

	private float getDefaultMaxTextSizePx() {
		return DisplayUtil.dpToPx(100.0f);
	}

	public void setMinTextSize(final float n) {
		if (n <= 0.0f) {
			return;
		}
		minTextSize=(DisplayUtil.dpToPx(n));
	}

	public void setMaxTextSize(final float n) {
		if (n < 0.0f) {
			return;
		}
		maxTextSize=(DisplayUtil.dpToPx(n));
	}

	@Override
	public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
		fitting = false;
		dirty = true;
		if (baseTextSize > 0.0f) {
			super.setTextSize(0, baseTextSize);
		}
		super.onTextChanged(charSequence, n, n2, n3);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// fitting becomes true only after a shrink, so later draws skip measuring until the text
		// changes; text that already fits is measured again on every draw.
		if (!fitting) {
			final String string = this.getText().toString();
			final int width = this.getWidth();
			if (width > 0) {
				final Paint paint = new Paint();
				paint.set(this.getPaint());
				final int n = width - this.getPaddingLeft() - this.getPaddingRight();
				final float[] array = new float[string.length()];
				final Rect rect = new Rect();
				paint.getTextBounds(string, 0, string.length(), rect);
				int width2 = rect.width();
				++width2;
				float textSize = this.getTextSize();
				final float initialTextSize = textSize;
				// Shrink one pixel at a time until the text fits the width and the maximum size
				while (width2 >= n || textSize > maxTextSize) {
					fitting = true;
					// The check comes before the decrement. With minTextSize 27 and a start of 28,
					// the size goes 28, 27, 26 and then stops, so it can end one pixel under the
					// minimum.
					if (textSize < minTextSize) {
						break;
					}
					textSize -= 1.0f;
					paint.setTextSize(textSize);
					final int textWidths = paint.getTextWidths(string, array);
					width2 = 0;
					for (int i = 0; i < textWidths; ++i) {
						if (i < array.length) {
							width2 = (int) (width2 + array[i]);
						}
					}
				}
				if (this.strictMode && this.dirty) {
					this.dirty = false;
					// Strict mode takes one extra dp off once per text change, because only
					// onTextChanged sets dirty again.
					textSize -= DisplayUtil.dpToPx(1.0f);
				}
				// Unit 0 is pixels; changes under 0.1px are not applied, which avoids a needless
				// relayout from inside onDraw.
				if (!(Math.abs(initialTextSize - textSize) < 0.1)) {
					super.setTextSize(0, textSize);
				}
			}
		}
		try {
			super.onDraw(canvas);
		} catch (Error error) {
			if (Logger.isLoggable()) {
				ThrowableExtension.printStackTrace(error);
			}
		}
	}

	public void setCallback(final AutoFitTextView.Callback fitTextViewCallback) {
		callback = fitTextViewCallback;
		if (callback != null) {
			this.getTextSize();
		}
	}
}
