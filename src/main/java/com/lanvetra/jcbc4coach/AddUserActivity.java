/*
 * Collects a new trainee's details and submits them with NetWorkRequest.jl_add_user; the reply
 * comes back on handler, which shows the server's message and either restarts the screen or
 * re-enables the submit button. The avatar goes through several steps: the picker dialog starts
 * the camera or the gallery, doPhoto sends the image to a crop activity, and getImageToView
 * decodes the cropped file, shows it and keeps it Base64-encoded in mPhoto for the next submit.
 * photoUri is shared by these steps and is reassigned along the way, so they must run in this
 * order. Sex, subject and birthday live in fields set by picker dialogs, not read from views at
 * submit time.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

// 添加学员
public class AddUserActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView title_back;
	
	private RelativeLayout rl_set_avatar;
	private CircleImageView  avatar;
	private EditText edt_name;
	private EditText edt_phone;
	private EditText edt_identify;
	private EditText edt_addr;
	private EditText edt_all_time;
	
	private TextView tv_sex;
	private TextView tv_birthday;
	private TextView tv_subject;
	
	/**
	 * Coach id read from SharedPreferences in onCreate, 0 when the key is absent; sent as a
	 * decimal string with each add request.
	 */
	private int jlid;
	private LinearLayout linear_sex;
	private LinearLayout linear_birthday;
	private LinearLayout linear_subject;
	private LinearLayout linear_all_time;
	private LinearLayout linear_rest_time;
	
	private EditText edt_rest_time;
	
	private Button btn_add;
	
	/**
	 * Starts as the layout's initial birthday text, so a submit without using the picker sends
	 * that text; the picker replaces it with a year-month-day string.
	 */
	private String birthday;
	
	/**
	 * Zero-based index of the chosen subject entry; it starts at 1, so a form submitted without a
	 * choice sends "1".
	 */
	private int subject = 1;

	/**
	 * 0 for the first sex entry and 1 for the second; 0 when nothing was chosen.
	 */
	private int sex = 0;
	
	/**
	 * Rebuilt on every showPhotoPicker call; the dialog's button listeners dismiss it through this
	 * field.
	 */
	Dialog PhotoPickerDialog;
	
	private NetWorkRequest request;	
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the camera, gallery
	 * and crop (RESULT_REQUEST_CODE) results apart by them.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	
	/**
	 * Holds the camera's target row, then the picked gallery image, then the crop output file, in
	 * that order; getImageToView reads whatever it holds last.
	 */
	private Uri photoUri;					
	private final static int RESULT_REQUEST_CODE = 3;
	
	/**
	 * Base64 JPEG of the cropped avatar, null until one is chosen; passed unchanged to
	 * jl_add_user.
	 */
	private String mPhoto;
	
	/**
	 * Replies to the add request come back here with arg1 109. Status "y" opens a new instance of
	 * this screen and closes this one, which leaves an empty form. Any other reply, an empty or
	 * malformed one too, turns the submit button back on in its normal blue.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int event_id=msg.arg1; 
			switch(event_id){
			case Constants.JL_ADD_USER:
				try {
					if (!TextUtils.isEmpty((String)msg.obj)) {
						JSONObject obj = new JSONObject((String)msg.obj);
						SHBTG shbtg = new SHBTG();
						shbtg.fromJson(obj);
						String information = shbtg.getStatus();
						Toast.makeText(AddUserActivity.this, shbtg.getInfo(), Toast.LENGTH_SHORT).show();
						// The toast above shows the server's info text for every parsed reply,
						// whatever its status.
						if ("y".equals(information))
						{
							setResult(RESULT_OK);
							startActivity(new Intent(AddUserActivity.this,AddUserActivity.class));
							finish();
						}
					} else {
						Toast.makeText(AddUserActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}				
				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AddUserActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
				}
				// Also runs after a success, while the activity is already finishing.
				btn_add.setClickable(true);
				btn_add.setBackgroundColor(Color.rgb(53,120,205));
				break;				
			}
		}
	};

	private String filename = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_user);
		// getParam returns an Object, so the Integer cast relies on the stored value and the
		// default 0 both being integers.
		jlid = (Integer) SharedPreferencesUtils.getParam(this, "jlid", 0);
		request = new NetWorkRequest();
		initView();
	}

	@SuppressLint("CutPasteId") private void initView()
	{
		title = (TextView) findViewById(R.id.tile);
		title_back = (ImageView) findViewById(R.id.title_back);
		title.setText("添加学员");
		title_back.setOnClickListener(this);
		
		rl_set_avatar = (RelativeLayout) findViewById(R.id.rl_set_head);
		rl_set_avatar.setOnClickListener(this);
		avatar = (CircleImageView) findViewById(R.id.img_student_avatar);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_identify = (EditText) findViewById(R.id.edt_identify);
		edt_addr = (EditText) findViewById(R.id.edt_address);
		linear_sex = (LinearLayout) findViewById(R.id.linear_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		linear_sex.setOnClickListener(this);
		linear_birthday = (LinearLayout) findViewById(R.id.linear_birthday);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		birthday = tv_birthday.getText().toString();
		linear_birthday.setOnClickListener(this);
		linear_subject = (LinearLayout) findViewById(R.id.linear_subject);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		linear_subject.setOnClickListener(this);
		linear_all_time = (LinearLayout) findViewById(R.id.linear_all_time);
		
		edt_all_time = (EditText) findViewById(R.id.edt_all_time);
		linear_rest_time = (LinearLayout) findViewById(R.id.linear_all_time);
		edt_rest_time = (EditText) findViewById(R.id.edt_rest_time);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_add:
			String name = edt_name.getText().toString();
			String phone = edt_phone.getText().toString();
			String idcard = edt_identify.getText().toString();
			String time = edt_all_time.getText().toString();
			String rest = edt_rest_time.getText().toString();
			
			// All five fields must be non-empty; the address field is not part of this check.
			if(!"".equals(name) && !"".equals(phone) && !"".equals(idcard)
					 && !"".equals(time) && !"".equals(rest)) {
				if (!idcard.equals("")) {
					// Arguments go in this order: coach id, photo, name, sex, birthday, phone, ID
					// number, subject, then the two hour fields, with numbers turned into strings.
					request.jl_add_user(handler, Constants.JL_ADD_USER, jlid+"", mPhoto, name, sex+"", birthday, phone, idcard, subject+"", time, rest);
					// The button stays disabled and grey until the handler gets a reply, which
					// blocks a second submit while the first is pending.
					btn_add.setClickable(false);
					btn_add.setBackgroundColor(Color.GRAY);
				}
			} else {
				Toast.makeText(this, "填写的信息不完整", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_set_head:  
			showPhotoPicker();
			break;
		case R.id.linear_sex:
			selectSex();
			break;
		case R.id.linear_birthday:
			selectBirthday();
			break;
		case R.id.linear_subject:
			selectSubject();
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}
	private void selectSubject() {
		// The tapped index maps straight to subject 0 to 3, and its label is shown in tv_subject.
		final String[] sbj = {"科目一", "科目二", "科目三", "科目四"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(sbj, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tv_subject.setText(sbj[which]);
                switch (which) {
				case 0:
					subject = 0;
					break;
				case 1:					
					subject = 1;
					break;
				case 2:
					subject = 2;
					break;
				case 3:
					subject = 3;
					break;
				}


            }
        });
        builder.show();
	}
	private void selectSex() {
		// Index 0 sets sex 0; any other index falls to the default branch and sets 1.
		final String[] s = {"女", "男"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(s, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tv_sex.setText(s[which]);
                switch (which) {
				case 0:
					sex = 0;
					break;
				case 1:					
				default:
					sex = 1;
					break;
				}


            }
        });
        builder.show();
	}
	@SuppressLint("InflateParams") private void selectBirthday()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout dateForm = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_date,null);
		final DatePicker datePicker = (DatePicker) dateForm.findViewById(R.id.date_picker);
		datePicker.setCalendarViewShown(false);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Starts at today's date; no change listener is set, so the value is read only when the
		// dialog is confirmed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),null);
		builder.setView(dateForm);
		
		builder.setPositiveButton("完成",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				StringBuffer sb = new StringBuffer();
				// DatePicker months are zero-based, hence the +1; for 5 March 1990 getMonth() is 2
				// and the string is "1990-03-05".
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				tv_birthday.setText(sb.toString());						
				birthday = sb.toString();
				// Only this button writes birthday; closing the dialog any other way leaves it
				// unchanged.
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	@SuppressLint("InflateParams") private void showPhotoPicker() {
		View view = LayoutInflater.from(this).inflate(R.layout.photo_layout, null);
		Button btnTakePhoto = (Button) view.findViewById(R.id.btnTakePhoto);
		btnTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍照
				takePhoto();
				// The camera starts before the dismiss; its result arrives later in
				// onActivityResult.
				PhotoPickerDialog.dismiss();
			}
		});
		
		Button btnSelectPhoto = (Button) view.findViewById(R.id.btnSelectPhoto);
		btnSelectPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 从相册选择
				pickPhoto();
				PhotoPickerDialog.dismiss();
			}
		});
		Button btn_sure = (Button) view.findViewById(R.id.btnSure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确定
				PhotoPickerDialog.dismiss();
			}
		});
		// Not closed by a touch outside; the key listener returns false, so the back key keeps its
		// normal behaviour.
		PhotoPickerDialog = CreateNoTitleDialog(R.style.MyDialogStyleBottom,view,false,false);
		
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams lp = PhotoPickerDialog.getWindow().getAttributes(); 
		// Stretches the bottom-styled dialog to the full display width.
		lp.width = d.getWidth(); 
		PhotoPickerDialog.getWindow().setAttributes(lp);
		PhotoPickerDialog.show();
	}


	/**
	 * 分支来处理不同的请求
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 for request 301 is passed on to this activity's caller; a cancel does
		// nothing.
		if (requestCode == 301) {
			if (resultCode == RESULT_CANCELED) {
				// 执行了取消
			} else if (resultCode == 1) {
				setResult(resultCode);
			}
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			// Both the gallery and the camera results go to doPhoto, which leads to the crop step.
			if (resultCode != RESULT_CANCELED) {
				// 处理获取到的图片
				doPhoto(requestCode, data);
			}
		} else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			if (resultCode != RESULT_CANCELED) {
				// 处理拍照后的图片
				doPhoto(requestCode, data);
			}
		} else if (requestCode == RESULT_REQUEST_CODE) {
			// Crop result; getImageToView reads the file the crop wrote.
			if (resultCode != RESULT_CANCELED) {
				getImageToView(data);
			}
		}
	}

	/**
	 * 使用照相机拍摄照片
	 */
	private void takePhoto() {
		// 必须确保外部存储可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// Inserts an empty MediaStore image row so the camera has a URI to write the full
			// photo into.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			
			// Because the photo is written to photoUri, doPhoto uses that field for camera results
			// instead of anything carried in the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册获取图片
	 */
	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	/**
	 * 对拍照或相册返回的内容进行处理
	 * 
	 * @param requestCode
	 * @param data
	 */
	private void doPhoto(int requestCode, Intent data) {
		// Gallery results carry the chosen image URI in the intent; camera results already have it
		// in photoUri from takePhoto.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 相册
		{
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
		}
		startPhotoZoom(photoUri);
	}
	
	/**
	 * 处理修剪后的图片
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// The crop result must carry extras, but the image itself is read from photoUri, the crop
		// output file.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = null;
			try {
				InputStream in = getContentResolver().openInputStream(photoUri);
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If decoding fails, the avatar and mPhoto keep their earlier values.
			if (photo != null) {
				avatar.setImageBitmap(photo);
				// Base64.DEFAULT breaks the output into lines, so mPhoto contains newlines.
				mPhoto = Base64.encodeToString(Bitmap2Bytes(photo),Base64.DEFAULT);
			}
		}
	}

	 public byte[] Bitmap2Bytes(Bitmap bm) {  
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	        // Full quality JPEG; with the 160 by 160 crop output the encoded photo stays small.
	        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	        return baos.toByteArray();  
	    }

	 public void startPhotoZoom(Uri uri) { 
	        // Asks for a square crop scaled to 160 by 160 pixels and saved as JPEG.
	        Intent intent = new Intent("com.android.camera.action.CROP"); 
	        intent.setDataAndType(uri, "image/*"); 
	        // crop为true是设置在开启的intent中设置显示的view可以剪裁 
	        intent.putExtra("crop", "true"); 

	        // aspectX aspectY 是宽高的比例 
	        intent.putExtra("aspectX", 1); 
	        intent.putExtra("aspectY", 1); 

	        // outputX,outputY 是剪裁图片的宽高 
	        intent.putExtra("outputX", 160); 
	        intent.putExtra("outputY", 160); 
	        intent.putExtra("scale", true); 
	        intent.putExtra("noFaceDetection", false); 

	        // 将图片保存在Uri中，调用时将Uri转换为Bitmap 
	        photoUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); 
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 

	        startActivityForResult(intent, RESULT_REQUEST_CODE); 
	    } 

	 private void uploadImg(Bitmap bitmap){ 
	        FileOutputStream b = null;  
	        // Turns the files directory path into a sibling images directory, e.g.
	        // /data/data/pkg/files becomes /data/data/pkg/images; every "files" in the path is
	        // replaced.
	        String imgBase = getFilesDir().getAbsolutePath().replace("files", "images");
	        File file = new File(imgBase );
	        if (!file.exists()) {  
	                file.mkdirs();  
	        }  
	        String str = imgBase + "/head.jpg"; 
	        file = new File(str); 
	        // 如果已经存在，则删除 
	        if (file.exists()) file.delete(); 
	        try {  
	            b = new FileOutputStream(str);  
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, b); 
	            // 把数据存进去  
	            b.flush();  
	            // 关闭 
	            b.close();  
	            Bitmap bmp = BitmapFactory.decodeFile(Uri.parse(str).toString()); 
	            avatar.setImageBitmap(bmp); 
	            InputStream is = new FileInputStream(str); 
	            // Buffer size comes from the written file's length, read with a single read call.
	            int size = (int) file.length(); 
	            byte[] buffer = new byte[size]; 
	            is.read(buffer, 0, size); 
	            is.close();
	        } catch (Exception e){  
	            e.printStackTrace();  
	        }  
	}

	/**
	 * Returns the dialog without showing it; onKey returns the flag for every key, so true
	 * swallows all keys including back and false leaves the default handling.
	 */
	public Dialog CreateNoTitleDialog(int styleResourceId, View view,
			final boolean isCanceledOnTouchOutside,
			final boolean isSetOnKeyListenerTrue) {
		final Dialog noTitleDialog = new Dialog(this, styleResourceId);
		if (view != null) {
			noTitleDialog.setContentView(view);
		}

		noTitleDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		noTitleDialog.setOnKeyListener(new Dialog.OnKeyListener() 
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				return isSetOnKeyListenerTrue;
			}
		});

		return noTitleDialog;
	}
	
}
