/*
 * Shows one student's appointments that are still waiting for review and lets the coach approve or
 * reject the selected ones. Every server reply comes back through the handler, which switches on
 * msg.arg1. A JL_YYONE reply rebuilds the lists and the pending count. A JL_SHTG or JL_SHBTG reply
 * shows the server's message and asks for the list again. The selection lives in yyid, which YYID
 * messages replace. Both actions join yyid into a comma-separated id string before sending it.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.adapter.AppointCheckAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.AppointmentDetail;
import com.gc.materialdesign.entities.AppointmentList;
import com.gc.materialdesign.entities.SHBTG;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CircleImageView;
import com.gc.materialdesign.views.CustomDialog;
import com.gc.materialdesign.views.OkCancelDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointCheckActivity extends Activity implements OnClickListener, XListView.IXListViewListener, OnItemClickListener {

    private ImageView back;

    private TextView title, name;
    private CircleImageView avatar;

    private LinearLayout pass, fail;

    private TextView subject;

    private XListView lv;

    private AppointCheckAdapter adapter;

    /**
     * This holds only the type-1 entries and is the same object handed to the adapter, so it is
     * cleared and refilled in place and never reassigned.
     */
    private ArrayList<AppointmentDetail> detailList;

    private NetWorkRequest request;

    /**
     * Taken from each parsed item in turn, so the last item in the reply wins; updateView loads it
     * into the avatar.
     */
    private String avartarUri;
    /**
     * Set only by the rejection dialog's spinner and sent as the rejection reason; it stays null
     * until the spinner reports a selection.
     */
    private String mreason;
    //学员的userid
    private int userid;
    /**
     * Overwritten for every parsed item, so only the last item's phone is kept.
     */
    private String phone;

    /**
     * This is the flat list of entries from all items in the reply, before filtering: two items
     * with 3 and 2 entries give 5 here.
     */
    private ArrayList<AppointmentDetail> details;
    /**
     * These are the currently selected appointments whose getYyid values are sent for approval or
     * rejection; it is emptied on every list reload and after each send.
     */
    private LinkedList<AppointmentDetail> yyid;

    /**
     * The handler belongs to the thread that builds the activity; msg.obj is a String reply body
     * for the network codes and a LinkedList for YYID.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            int requestCode = msg.arg1;
            switch (requestCode) {
                case Constants.YYID:
                    // Clearing then copying keeps the same yyid object that other code reads, with
                    // its contents fully replaced rather than merged.
                    yyid.clear();
                    yyid.addAll((LinkedList<AppointmentDetail>) msg.obj);
                    break;
                //用户的预约列表
                case Constants.JL_YYONE:
                    try {
                        // TextUtils.isEmpty is also true for null, so a missing body and an empty
                        // one both count as a connection problem.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            // All three lists are reset before parsing so a reload never
                            // duplicates rows; the old selection is dropped because those entries
                            // may be gone.
                            details.clear();
                            detailList.clear();
                            yyid.clear();
                            adapter.setData(true);
                            JSONArray arr = new JSONArray((String) msg.obj);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                AppointmentList item = new AppointmentList();
                                item.fromJson(obj);
                                phone = item.getPhone();
                                avartarUri = item.getUserphoto();
                                details.addAll(item.getList());
                            }

                            for (int i = 0; i < details.size(); i++) {

                                // Only these rows are shown: entries of types 1, 2, 1 give two
                                // rows.
                                if (details.get(i).getType() == 1) {
                                    //表示还未审核
                                    detailList.add(details.get(i));
                                }
                            }

                            // The pending count is stored under "count", and RESULT_OK is set with
                            // an intent aimed at UserManagerActivity, before the avatar is
                            // updated.
                            SharedPreferencesUtils.setParam(AppointCheckActivity.this, "count", detailList.size());
                            Intent it = new Intent(AppointCheckActivity.this, UserManagerActivity.class);
                            setResult(RESULT_OK, it);

                            updateView();
                        } else {
                            Toast.makeText(AppointCheckActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A parse error can land after the lists were cleared, leaving only the
                        // entries parsed before the bad element.
                        e.printStackTrace();
                        Toast.makeText(AppointCheckActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
                    }
                    // These run on success, on an empty body and on a parse error alike, so the
                    // pull-to-refresh indicator always stops.
                    lv.stopRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                //审核通过
                case Constants.JL_SHTG:
                    try {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            JSONObject obj = new JSONObject((String) msg.obj);
                            SHBTG shbtg = new SHBTG();
                            shbtg.fromJson(obj);

                            Toast.makeText(AppointCheckActivity.this, shbtg.getInfo(), Toast.LENGTH_SHORT).show();
                            // After the server answers an approval, the list is fetched again so
                            // approved entries drop out of the pending rows.
                            request.jl_yyone(handler, Constants.JL_YYONE, userid + "");
                        } else {

                            Toast.makeText(AppointCheckActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Here a JSON error only prints the trace, with no toast and no reload.
                        e.printStackTrace();
                    }
                    break;

                // This follows the same path as the approval reply: toast the server info, then
                // reload the list.
                case Constants.JL_SHBTG:
                    //审核不通过
                    try {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            JSONObject obj = new JSONObject((String) msg.obj);
                            SHBTG shbtg = new SHBTG();
                            shbtg.fromJson(obj);

                            Toast.makeText(AppointCheckActivity.this, shbtg.getInfo(), Toast.LENGTH_SHORT).show();
                            //刷新数据
                            request.jl_yyone(handler, Constants.JL_YYONE, userid + "");
                        } else {

                            Toast.makeText(AppointCheckActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;


            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView; Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appoint_check);
        // The lists exist before initView because it passes detailList to the adapter and starts a
        // request whose reply uses all three.
        detailList = new ArrayList<>();
        details = new ArrayList<>();
        yyid = new LinkedList<>();
        initView();

    }

    private void initView() {

        back = (ImageView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.tile);

        title.setText("预约审核");
        back.setOnClickListener(this);

        Intent it = getIntent();
        // If the extra is missing it defaults to 0, and that value is still sent as "0".
        userid = it.getIntExtra("userid", 0);
        String subject = it.getStringExtra("subject");
        request = new NetWorkRequest();
        // The reply is handled in handleMessage, which touches adapter and lv; both are assigned
        // further down in this method.
        request.jl_yyone(handler, Constants.JL_YYONE, userid + "");
        avatar = (CircleImageView) findViewById(R.id.img_avatar);
        avatar.setBorderColor(Color.WHITE);
        TextView name = (TextView) findViewById(R.id.tv_name);
        name.setText(it.getStringExtra("username"));
        TextView sbj = (TextView) findViewById(R.id.tv_subject);
        sbj.setText(subject + "");

        lv = (XListView) findViewById(R.id.list_view);
        lv.setCacheColorHint(0);
        // The adapter gets this handler, so it can post messages that handleMessage receives.
        adapter = new AppointCheckAdapter(this, detailList, handler);
        lv.setAdapter(adapter);

        lv.setFocusable(false);
        // Load-more is turned off, so in practice only pull-to-refresh calls back into this
        // activity.
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(this);

        pass = (LinearLayout) findViewById(R.id.linear_pass);
        fail = (LinearLayout) findViewById(R.id.linear_fail);

        pass.setOnClickListener(this);
        fail.setOnClickListener(this);

    }

    protected void updateView() {

        // If the reply had no items, avartarUri is still whatever it held before, possibly null.
        ImageLoader.getInstance().displayImage(avartarUri, avatar);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.linear_pass:
                // Checking first means an empty selection only shows a toast, without building a
                // dialog.
                if (yyid != null && yyid.size() > 0) {
                    final CustomDialog dl = new CustomDialog();
                    dl.createDialog(this, new Runnable() {

                        @Override
                        public void run() {
                            // The check is repeated when the dialog is confirmed because yyid can
                            // change while it is open, through a YYID message or a reload clearing
                            // it.
                            if (yyid != null && yyid.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < yyid.size(); i++) {
                                    // Ids 12 and 15 give "12,15,", and the trailing comma removal
                                    // below leaves "12,15"; the list is non-empty here, so there
                                    // is always a comma to delete.
                                    sb.append(yyid.get(i).getYyid()).append(",");
                                }
                                sb.deleteCharAt(sb.length() - 1);
                                request.jl_shtg(handler, Constants.JL_SHTG, sb.toString());
                                adapter.setData(true);
                                yyid.clear();
                                dl.dismissDialog();
                            } else {
                                Toast.makeText(AppointCheckActivity.this, "请先选择要审核的时间", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, new Runnable() {

                        @Override
                        public void run() {
                            // Cancelling reloads the list, which also clears the current
                            // selection.
                            request.jl_yyone(handler, Constants.JL_YYONE, userid + "");
                            dl.dismissDialog();
                        }

                    });
                    dl.showDialog();

                } else {

                    Toast.makeText(AppointCheckActivity.this, "请先选择要审核的时间", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.linear_fail:

                if (yyid != null && yyid.size() > 0) {
                    // Unlike approval, no confirmation step comes first; the rejection dialog
                    // opened here is where the request is sent.
                    shbtg();
                } else {
                    Toast.makeText(AppointCheckActivity.this, "请先选择要审核的时间", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    private void shbtg() {
        // Spinner positions index straight into this array, so the order here decides which reason
        // each position sends.
        final String[] reason = new String[]{"临时调动", "请假", "休息", "其他"};
        final OkCancelDialog dl = new OkCancelDialog();

        // Only a cancel action is passed; it reloads the list, and the confirm button is wired
        // separately below.
        dl.createDialog(AppointCheckActivity.this, null, new Runnable() {

            @Override
            public void run() {
                request.jl_yyone(handler, Constants.JL_YYONE, userid + "");
                dl.dismissDialog();

            }

        });
        // The cancel control's text is replaced after the dialog is created.
        dl.tv_cancle.setText("审核不通过");

        ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(AppointCheckActivity.this, android.R.layout.simple_spinner_item, reason);
        arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dl.spinner.setSelection(0);
        // The adapter's items are the reason array in order, so position 0 is the first reason.
        dl.spinner.setAdapter(arrayadapter);

        dl.spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // With simple_spinner_item, the selected view is a TextView, so this cast holds
                // for rows made by this adapter.
                TextView text = (TextView) view;
                text.setText(reason[position]);
                mreason = reason[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        dl.btnYes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox becomes the notify flag, sent as "1" when checked and "0"
                // otherwise.
                boolean isChecked = dl.checked.isChecked();
                int notify;
                if (isChecked) {
                    notify = 1;
                } else {
                    notify = 0;
                }

                if (yyid != null && yyid.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < yyid.size(); i++) {
                        sb.append(yyid.get(i).getYyid()).append(",");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    // The reason is whatever the spinner last reported, and the id string is built
                    // the same way as for approval.
                    request.jl_shbtg(handler, Constants.JL_SHBTG, sb.toString(), mreason, notify + "");
                    yyid.clear();
                    adapter.setData(true);
                    dl.dismissDialog();
                } else {
                    Toast.makeText(AppointCheckActivity.this, "请先选择要审核的时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Once a rejection was sent, the dialog closes and the screen finishes. This means
                // the 103 reply and its reload arrive after finish.
                dl.dismissDialog();
                finish();
            }
        });

        dl.showDialog();

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the whole pending list again for the same user id.
        request.jl_yyone(handler, Constants.JL_YYONE, userid + "");
    }

    @Override
    public void onLoadMore() {
        // This sends the same full-list request as a refresh, since the list is never paged.
        request.jl_yyone(handler, Constants.JL_YYONE, userid + "");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = position - 1;

    }

}
