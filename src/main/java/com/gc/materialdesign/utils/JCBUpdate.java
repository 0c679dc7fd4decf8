package com.gc.materialdesign.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.gc.materialdesign.constant.Constants;

import java.io.File;

/**
 * Asks whether to update, downloads the new package from the server into the app's own storage
 * and hands it to the package installer.
 */
public class JCBUpdate {
	/** Where the server keeps the newest package, under Constants.SERVER_URL. */
	private static final String APK_PATH = "download/coach.apk";
	private static final String APK_NAME = "coach.apk";

	private Context context;

	public JCBUpdate(Context context) {
		this.context = context;
	}

	// arg1: 1 downloaded (obj is the file), 0 failed
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				install((File) msg.obj);
				break;
			default:
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("发现新版本，是否更新？");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downLoad();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void downLoad() {
		// External app storage when there is one, else internal; neither needs a permission.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		final File file = new File(dir, APK_NAME);
		new Thread(new Runnable() {
			public void run() {
				boolean ok = HttpUtil.downLoad(Constants.SERVER_URL + APK_PATH, file.getAbsolutePath());
				Message msg = handler.obtainMessage();
				msg.arg1 = ok ? 1 : 0;
				msg.obj = file;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
