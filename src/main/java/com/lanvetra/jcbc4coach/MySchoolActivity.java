/*
 * Shows a school profile fetched once when the screen is created, with links to a notification
 * screen and to a direct call. The request carries the id stored under "jlid" and the shared
 * handler. Its reply, a JSON string in msg.obj, is parsed into a School and written into the views
 * by upDateView. That step also keeps the phone number, which the call button needs before it will
 * dial.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.School;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.JustifyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MySchoolActivity extends FragmentActivity implements
        View.OnClickListener {

    private TextView title;
    private ImageView back;
    private TextView mSchoolName;
    private TextView mSchoolPhone;
    private TextView mSchoolAddr;
    private JustifyTextView mSchoolIntro;
    private ImageView mSchoolAvatar;
    /**
     * Null until a reply has been shown; the call button checks it before dialing.
     */
    private String schoolPhone;
    private String avartar;
    private RelativeLayout schoolNotif;
    private RelativeLayout callSchool;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_school);
        initView();
        addListener();
        // Views and listeners must be set up first because the handler writes into them.
        // String.valueOf turns the stored id into the text the request takes.
        new NetWorkRequest().jl_jxinfo(handler, Constants.JL_JXINFO,
                String.valueOf(SharedPreferencesUtils.getParam(this, "jlid", 0)));
    }


    private void initView() {
        title = (TextView) findViewById(R.id.tile);
        title.setText("我的驾校");

        back = (ImageView) findViewById(R.id.title_back);
        mSchoolName = (TextView) findViewById(R.id.tv_school_name);
        mSchoolPhone = (TextView) findViewById(R.id.tv_school_phone);
        mSchoolAddr = (TextView) findViewById(R.id.tv_school_address);
        mSchoolIntro = (JustifyTextView) findViewById(R.id.tv_school_introduce);
        mSchoolAvatar = (ImageView) findViewById(R.id.img_school_avatar);
        schoolNotif = (RelativeLayout) findViewById(R.id.rl_school_notification);
        callSchool = (RelativeLayout) findViewById(R.id.rl_school_call);
    }

    private void addListener() {
        back.setOnClickListener(this);
        schoolNotif.setOnClickListener(this);
        callSchool.setOnClickListener(this);
    }


    /**
     * Switches on msg.arg1, the request code given to jl_jxinfo; every other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            int requestCode = msg.arg1;

            switch (requestCode) {
                // School details response
                case Constants.JL_JXINFO:

                    try {
                        // An empty or malformed reply leaves the views unchanged and says so.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            JSONObject obj = new JSONObject((String) msg.obj);
                            School school = new School();
                            school.fromJson(obj);
                            upDateView(school);
                        } else {
                            Toast.makeText(MySchoolActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MySchoolActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Besides filling the views, stores the phone and image address in fields. The intro gets a
     * fixed label in front, and the image is shown through the shared ImageLoader instance.
     */
    protected void upDateView(School school) {
        mSchoolName.setText(school.getSchoolname());
        schoolPhone = school.getPhone();
        mSchoolPhone.setText(schoolPhone);
        mSchoolAddr.setText(school.getAddr());
        mSchoolIntro.setText("简介：" + school.getIntro());
        avartar = school.getImg();
        ImageLoader.getInstance().displayImage(avartar, mSchoolAvatar);
    }


    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_school_notification:
                // Opens the notification screen with no extras, so that screen has to find its
                // data on its own.
                Intent intent = new Intent(MySchoolActivity.this, SchoolNotificationActivity.class);
                startActivity(intent);

                break;

            case R.id.rl_school_call:
                // ACTION_CALL starts the call directly without the dialer asking first, and it
                // requires the CALL_PHONE permission. No call is placed before the phone arrived.
                if (!TextUtils.isEmpty(schoolPhone)) {
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + schoolPhone));
                    startActivity(call);
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }

    }

}
