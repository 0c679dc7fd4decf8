/*
 * Wraps a Dialog holding a message and two buttons, and dims the host Activity window while it is
 * shown. createDialog must run first, because it assigns every field the other methods use.
 * showDialog lowers the window alpha to 0.7. Each button, hideDialog and the dismiss listener set
 * it back to 1. Button callbacks are posted through a new Handler, so they run after the click
 * handling has returned.
 */
package com.gc.materialdesign.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvetra.jcbc4coach.R;

public class CustomDialog {

	// 每个dialog不一样的内容
	private TextView tvMsg = null;
	private Button btnYes = null;
	private Button btnNo = null;
	// 需要背景透明的Context
	private Activity context = null;
	// 自定义的dialog
	private Dialog dlg = null;

	/**
	 * Builds the dialog from the layout, caches its views and wires both buttons. Calling it again
	 * replaces the dialog and listeners held by this object.
	 */
	public void createDialog(final Activity context, final Runnable okCallback, final Runnable cancelCallback ) {
		this.context = context;

		dlg = new Dialog(context, R.style.dialog);
		dlg.setContentView(R.layout.activity_dialog);
		tvMsg = (TextView) dlg.findViewById(R.id.tvMsg);
		// 默认确定按钮
		btnYes = (Button) dlg.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.hide();
				// 透明度还原为１
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
				
				// A null callback is allowed; the button then only hides the dialog.
				if(okCallback != null)
					new Handler().post(okCallback);
			}
		});
		// 默认取消按钮
		btnNo = (Button) dlg.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.hide();
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
				
				if(cancelCallback != null)
					new Handler().post(cancelCallback);
			}
		});
		// Covers dismiss() and the back key, which do not pass through the button listeners, so
		// the window is not left dimmed.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});
	}

	// 设置提示内容
	public void setMsg(String msg) {
		tvMsg.setText(msg);
	}

	// 设置按钮文本
	public void setButtonText(String strYes, String strNo) {
		btnYes.setText(strYes);
		btnNo.setText(strNo);
	}

	// 透明度为0.7
	public void showDialog() {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.7f;
		context.getWindow().setAttributes(lp);
		dlg.show();
	}

	public void hideDialog() {
		// hide() fires no dismiss listener, so the alpha is restored here.
		dlg.hide();
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 1f;
		context.getWindow().setAttributes(lp);
	}

	/**
	 * The alpha reset comes from the dismiss listener set in createDialog.
	 */
	public void dismissDialog() {
		dlg.dismiss();
	}

}
