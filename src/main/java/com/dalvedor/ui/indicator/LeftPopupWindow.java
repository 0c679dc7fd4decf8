package com.dalvedor.ui.indicator;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvetra.jcbc4coach.R;

/**
 * PopupWindow that slides in from the left and closes on a touch outside it.
 */
public class LeftPopupWindow extends PopupWindow {

	public LeftPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		setAnimationStyle(R.style.LeftWindowAnimation);
		// Outside touches dismiss the window only when it has a background.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}
}
