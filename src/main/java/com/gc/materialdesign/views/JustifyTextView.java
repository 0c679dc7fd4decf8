package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text justified: every line that does not end a paragraph is stretched
 * to the full width by spreading its characters (Chinese text has no spaces to widen).
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		String text = getText().toString();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float left = getPaddingLeft();
		float top = getExtendedPaddingTop();

		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.substring(start, end);
			float baseline = top + layout.getLineBaseline(i);
			boolean paragraphEnd = i == layout.getLineCount() - 1 || line.endsWith("\n");
			// Trailing newlines and spaces take no part in the stretching.
			String trimmed = line.replaceAll("\\s+$", "");
			int count = trimmed.codePointCount(0, trimmed.length());
			if (paragraphEnd || count < 2) {
				canvas.drawText(trimmed, left, baseline, paint);
				continue;
			}
			float gap = (width - paint.measureText(trimmed)) / (count - 1);
			float x = left;
			for (int k = 0; k < trimmed.length(); ) {
				int next = k + Character.charCount(trimmed.codePointAt(k));
				String ch = trimmed.substring(k, next);
				canvas.drawText(ch, x, baseline, paint);
				x += paint.measureText(ch) + gap;
				k = next;
			}
		}
	}
}
