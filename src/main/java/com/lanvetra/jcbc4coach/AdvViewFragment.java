/*
 * Shows one pager page: a background thread loads the bitmap for img through UIUtility.getbitmap
 * and posts it to handler, which sets it on the ImageView on the main thread. The root view is
 * built once per fragment instance; later onCreateView calls detach it from its old parent and
 * return it without loading the image again.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvedor.ui.indicator.UIUtility;

public class AdvViewFragment extends Fragment {
	private View rootView = null;
	private String img = "";
	private ImageView iv = null;
	/**
	 * Must be called before the view is created, because the loader thread reads img then. It is
	 * kept in the arguments too, which a fragment restored after a recreate gets back.
	 */
	public void setData(String img) {
		this.img = img;
		Bundle args = new Bundle();
		args.putString("image", img);
		setArguments(args);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 5 marks a loaded bitmap from the loader thread.
			case 5:
				Bitmap bitmap = (Bitmap) msg.obj;
				iv.setImageBitmap(bitmap);
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reused view: removing it from its old parent lets the new container add it again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.page_adv, null);
			iv = (ImageView) rootView.findViewById(R.id.pic);
			// Arguments, when present, take precedence over the img field.
			if (getArguments() != null) {
				img = getArguments().getString("image");
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Any failure is ignored, so the page stays blank.
						Bitmap bitmap = UIUtility.getbitmap(img);
						Message msg = new Message();
						msg.what = 5;
						msg.obj = bitmap;
						handler.sendMessage(msg);
					} catch (Exception e) {
					}
				}
			}).start();
		}
		return rootView;
	}
}
