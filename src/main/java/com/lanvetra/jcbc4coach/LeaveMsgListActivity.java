/*
 * Lists the users who left messages for a coach and opens a user's thread on tap. onCreate reads
 * the coach id jlid from the Intent, shows every row cached in the message-list provider, then
 * requests the list for that jlid. The handler replaces the list with the server result, saves it
 * back to the provider and refreshes the adapter, and pull-to-refresh reissues the same request.
 * Tapping a row starts LeaveMsgActivity with that row's user id and name. pushHandler is the push
 * receiver's notifHandler while the activity lives and is released in onDestroy.
 */
package com.lanvetra.jcbc4coach;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.ui.indicator.XListView;
import com.gc.materialdesign.adapter.LeaveMsgListAdapter;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.UserlyList;
import com.gc.materialdesign.provider.DatabaseUser;
import com.gc.materialdesign.push.MyPushMessageReceiver;
import com.gc.materialdesign.utils.MyLog;
import com.gc.materialdesign.utils.NetWorkRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMsgListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private ImageView title_back;
    private TextView title;
    private ArrayList<UserlyList> list;
    private XListView listView;

    private LeaveMsgListAdapter adapter;
    private NetWorkRequest request;
    /**
     * Coach id from the launching Intent, 0 when absent; sent as a string with every list request.
     */
    private int jlid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_list);
        MyPushMessageReceiver.notifHandler = pushHandler;
        list = new ArrayList<UserlyList>();
        jlid = getIntent().getIntExtra("jlid", 0);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyPushMessageReceiver.release(pushHandler);
    }

    private void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tile);
        title.setText("留言列表");
        listView = (XListView) findViewById(R.id.list_view);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // The adapter holds this same list instance, so the handler changes list in place and then
        // calls notifyDataSetChanged instead of building a new adapter.
        adapter = new LeaveMsgListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.title_back:
            finish();
            break;
        default:
            break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a header view, so positions are shifted by one
        int pos = position - 1;
        Intent intent = new Intent(LeaveMsgListActivity.this, LeaveMsgActivity.class);
        // Only userid and username are passed; LeaveMsgActivity uses the user id to filter its
        // cache and fetch the thread. For a tap at position 3, pos is 2 and the third entry of
        // list is opened.
        intent.putExtra("userid", list.get(pos).getUserid());
        intent.putExtra("username", list.get(pos).getUsername());
        startActivity(intent);
    }

    private void initData() {
        ContentResolver resolver = getContentResolver();
        // No selection is given, so every cached row is shown until the server reply replaces
        // them.
        Cursor cursor = resolver.query(DatabaseUser.DatabaseUserMSG.CONTENT_URI, null, null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                UserlyList userList = new UserlyList();
                userList.parseCursor(cursor);
                list.add(userList);
            }
            cursor.close();
        }
        request = new NetWorkRequest();
        request.jl_userlylist(handler, Constants.JL_USERLYLIST, jlid + "");
    }

    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            int arg1 = msg.arg1;
            switch (arg1) {
            case Constants.JL_USERLYLIST: {
                try {
                    // An empty response keeps the cached rows and shows a network error toast. A
                    // non-empty one clears the list first, so a JSON error partway through leaves
                    // only the entries parsed before it, unsaved, and shows the same toast.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        // The raw server response is logged before parsing.
                        MyLog.d("UserLiw", (String) msg.obj);
                        list.clear();
                        JSONArray arr = new JSONArray((String) msg.obj);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            UserlyList l = new UserlyList();
                            l.fromJson(obj);
                            list.add(l);
                        }
                        saveDatas(list);
                    } else {
                        Toast.makeText(LeaveMsgListActivity.this, "网络连接存在问题", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LeaveMsgListActivity.this, "网络连接存在问题", Toast.LENGTH_LONG).show();
                }
                // Called on every branch so the refresh header stops whether the request succeeded
                // or not.
                listView.stopRefresh();
                adapter.notifyDataSetChanged();
            }
                break;
            default:
                break;
            }
        }
    };

    private void saveDatas(List<UserlyList> userList) {
        if (userList != null && this != null) {
            ContentResolver resolver = getContentResolver();
            for (UserlyList user : userList) {
                try {
                    // Per-row try/catch: a failed insert is printed and skipped while the
                    // remaining rows are still written.
                    resolver.insert(DatabaseUser.DatabaseUserMSG.CONTENT_URI, user.prepareValues());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        request.jl_userlylist(handler, Constants.JL_USERLYLIST, jlid + "");
    }

    @Override
    public void onLoadMore() {

    }

    private Handler pushHandler = new Handler() {
        public void handleMessage(Message msg) {
            int arg1 = msg.arg1;
        }
    };
}
