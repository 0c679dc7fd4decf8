/*
 * Same dim-and-restore dialog pattern as the two-button dialog, but with a layout that adds a
 * checkbox, a spinner and a second text view. Those views, the buttons and the Dialog itself are
 * public fields, so callers can read their state or change them directly. All of these are null
 * until createDialog has run, and setMsg, setButtonText and the show, hide and dismiss methods
 * rely on it too. Callbacks for the two buttons are posted to a Handler, and the host window's
 * alpha goes back to 1 on every path that closes the dialog.
 */
package com.gc.materialdesign.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvetra.jcbc4coach.R;

public class OkCancelDialog {

	// 每个dialog不一样的内容
	private TextView tvMsg = null;
	public Button btnYes = null;
	public Button btnNo = null;
	public TextView tv_cancle=null;
	public Spinner spinner;
	public   CheckBox checked;
	
	
	
	// 需要背景透明的Context
	private Activity context = null;
	// 自定义的dialog
	public   Dialog dlg = null;

	public void createDialog(final Activity context, final Runnable okCallback, final Runnable cancelCallback ) {
		this.context = context;

		dlg = new Dialog(context, R.style.dialog);
		dlg.setContentView(R.layout.dialog_ok_cancel);
		tvMsg = (TextView) dlg.findViewById(R.id.tvMsg);
		// Looked up but given no listener here; callers reach it through the public field.
		tv_cancle=(TextView) dlg.findViewById(R.id.tv_cancle);
		
		// 默认确定按钮
		btnYes = (Button) dlg.findViewById(R.id.btnYes);
		
		
		// Exposed so callers can read the checked state after a button press.
		checked=(CheckBox) dlg.findViewById(R.id.img_notify);
		
		
		// The spinner's adapter is not set here; callers fill it through the public field.
		spinner=(Spinner) dlg.findViewById(R.id.spinner);
		
		

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.hide();
				// 透明度还原为１
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
				
				// With a null okCallback, the button only hides the dialog and restores the alpha.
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
		// Restores the alpha when the dialog is dismissed rather than hidden, for example by
		// dismissDialog() or the back key.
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
		// The host window is dimmed before showing; the buttons, dismissDialog() and hideDialog()
		// restore it.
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

	public void dismissDialog() {
		dlg.dismiss();
	}


}
