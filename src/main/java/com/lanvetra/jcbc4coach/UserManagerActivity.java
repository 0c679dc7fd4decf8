/*
 * Manages the coach's students: a searchable, pull-to-refresh list with an add button, a detail
 * screen per row and an appointment-check button on rows that have one. The coach id comes from
 * SharedPreferences, and getData sends the first GET_USER_JL request. The handler then rebuilds
 * datalist from the JSON reply and notifies the inner ManagerAdapter, which renders the same list.
 * ManagerAdapter is a non-static inner class and uses the activity's jlid, listView and
 * startActivityForResult. The add screen, the detail screen and the appointment check are started
 * for results 1, 2 and 3. Any RESULT_OK coming back reloads the whole list, whatever the request
 * code.
 */
package com.lanvetra.jcbc4coach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.application.MyAppliction;
import com.gc.materialdesign.constant.Constants;
import com.gc.materialdesign.entities.UserList;
import com.gc.materialdesign.utils.NetWorkRequest;
import com.gc.materialdesign.utils.SharedPreferencesUtils;
import com.gc.materialdesign.views.CircleImageView;
import com.gc.materialdesign.views.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学员管理
 * 
 */
public class UserManagerActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, CustomListView.IXListViewListener {
	private TextView title;
	private ImageView title_back, title_more;
	private EditText edtSearch;
	private CustomListView listView;
	/**
	 * Shared by reference with ManagerAdapter, so clearing and refilling it in the handler is what
	 * the adapter shows after notifyDataSetChanged.
	 */
	private ArrayList<UserList> datalist;
	private ManagerAdapter adapter;
	/**
	 * jlid is read from SharedPreferences with default 0, userid from the launching Intent's
	 * "userid" extra, also default 0.
	 */
	private int jlid, userid;
	private NetWorkRequest request;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int requestCode = msg.arg1;
			switch (requestCode) {
			case Constants.GET_USER_JL:
				try {
					// A null or empty reply only toasts and keeps the old rows; a non-empty one
					// clears datalist first, so it replaces the rows, and a parse failure keeps
					// whatever was added before it.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						datalist.clear();
						JSONArray arr = new JSONArray((String) msg.obj);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							UserList list = new UserList();
							list.fromJson(obj);
							datalist.add(list);
						}
					} else {
						Toast.makeText(UserManagerActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserManagerActivity.this, "网络连接存在问题", Toast.LENGTH_SHORT).show();
				}
				// Only stopRefresh is called here; initView turns pull loading off with
				// setPullLoadEnable(false).
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView, so this line has to stay
		// above the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);
		datalist = new ArrayList<UserList>();
		Intent intent = getIntent();
		// The cast unboxes the stored value as an Integer, matching the Integer default 0 passed
		// in.
		jlid = (Integer) SharedPreferencesUtils.getParam(this, "jlid", 0);
		userid = intent.getIntExtra("userid", 0);
		initView();
		getData();
		beginSearch();
	}

	private void initView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		// Turns the title's extra icon into the add-student button handled in onClick.
		title_more.setVisibility(View.VISIBLE);
		title_more.setImageResource(R.drawable.ico_title_add);
		title_more.setOnClickListener(this);

		title = (TextView) findViewById(R.id.tile);
		title.setText("学员管理");

		listView = (CustomListView) findViewById(R.id.list_view);
		listView.setCacheColorHint(0);
		adapter = new ManagerAdapter(this, datalist);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setXListViewListener(this);

		edtSearch = (EditText) findViewById(R.id.edt_search);
	}

	private void getData() {
		request = new NetWorkRequest();
		request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.title_more:
			Intent intent = new Intent(this, AddUserActivity.class);
			intent.putExtra("jlid", jlid);
			// Request code 1; onActivityResult does not check codes, so a RESULT_OK from the add
			// screen reloads the list.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are one higher than datalist indices because of the list's header row.
		int pos = position - 1;
		// When listView.canClick() is false, the tap opens nothing and only sets listView.isShow
		// to false.
		if (listView.canClick()) {
			Intent intent = new Intent(this, StudentDetailActivity.class);
			intent.putExtra("userid", datalist.get(pos).getUserid());
			intent.putExtra("hasappoint", datalist.get(pos).getHasyy());
			// Request code 2; the hasappoint extra carries the row's getHasyy() value to the
			// detail screen.
			startActivityForResult(intent, 2);
		} else {
			listView.isShow = false;
		}
	}

	@Override
	public void onRefresh() {
		request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid);
	}

	/**
	 * Adapter over the activity's datalist, inflating list_item_user_manager rows with avatar,
	 * name, subject and an optional appointment button.
	 */
	class ManagerAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<UserList> list;

		public ManagerAdapter(Context context, ArrayList<UserList> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list yields 0 rows instead of a NullPointerException.
			int ret = 0;
			if (list != null) {
				ret = list.size();
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View ret = null;
			final int pos = position;
			// Reuses a recycled row when given one; the ViewHolder stored in the view's tag means
			// the findViewById lookups run once per inflated row.
			if (convertView != null) {
				ret = convertView;
			} else {
				ret = LayoutInflater.from(context).inflate(R.layout.list_item_user_manager, parent, false);
			}
			ViewHolder holder = (ViewHolder) ret.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.avatar = (CircleImageView) ret.findViewById(R.id.img_head);
				holder.name = (TextView) ret.findViewById(R.id.tv_name);
				holder.subject = (TextView) ret.findViewById(R.id.tv_subject);
				holder.appoint = (ImageView) ret.findViewById(R.id.img_appoint);
				holder.hide = (LinearLayout) ret.findViewById(R.id.linear_hide);
				holder.tvAppoint = (TextView) ret.findViewById(R.id.tv_appoint);
				ret.setTag(holder);
			}

			holder.name.setText(list.get(position).getRealname());
			holder.subject.setText(list.get(position).getDkkm());
			String url = list.get(position).getPhoto();
			holder.avatar.setBorderColor(Color.WHITE);
			// A non-null, non-empty photo URL is loaded through ImageLoader with
			// MyAppliction.options2; otherwise the default head image is set. The avatar's tag
			// holds the URL or the position.
			if (url != null && !url.equals("")) {
				holder.avatar.setTag(url);
				ImageLoader.getInstance().displayImage(url, holder.avatar, MyAppliction.options2);
			} else {
				holder.avatar.setTag(position);
				holder.avatar.setImageResource(R.drawable.ico_default_head);
			}
			int hasappoint = list.get(position).getHasyy();

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.hide.getLayoutParams();
			// Rows are recycled, so both branches set the panel width and both views' visibility;
			// a row with getHasyy() 0 gets a 0-wide panel, and any other value gets width 200 with
			// the check button shown.
			if (hasappoint == 0) {
				params.width = 0;
				holder.hide.setLayoutParams(params);
				holder.tvAppoint.setVisibility(View.GONE);
				holder.appoint.setVisibility(View.GONE);
			} else {
				params.width = 200;
				holder.hide.setLayoutParams(params);
				holder.tvAppoint.setVisibility(View.VISIBLE);
				holder.appoint.setVisibility(View.VISIBLE);
				holder.tvAppoint.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener reads list.get(pos) when it is clicked, using the position
						// captured when the row was bound.
						Intent intent = new Intent(context, AppointCheckActivity.class);
						intent.putExtra("jlid", jlid);
						intent.putExtra("userid", list.get(pos).getUserid());
						intent.putExtra("username", list.get(pos).getRealname());
						intent.putExtra("subject", list.get(pos).getDkkm());
						// Request code 3; the list is then returned to its normal state and
						// redrawn.
						startActivityForResult(intent, 3);
						listView.returnNormal();
						notifyDataSetChanged();
					}
				});
			}
			return ret;
		}

		private final class ViewHolder {
			TextView name, subject, tvAppoint;
			LinearLayout hide;
			ImageView appoint;
			CircleImageView avatar;
		}
	}

	private void beginSearch() {
		edtSearch.setFocusable(true);
		edtSearch.setFocusableInTouchMode(true);
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text is sent as a filter argument; an empty field requests the
				// unfiltered list.
				if (s.length() > 0) {
					request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid, s.toString());
				} else {
					request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onLoadMore() {
		// Sends the same full-list request as refresh, so its reply also replaces the rows.
		request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent datas) {
		super.onActivityResult(requestCode, resultCode, datas);
		// requestCode is not checked, so a RESULT_OK from any of the screens started for codes 1,
		// 2 or 3 reloads the list.
		if (resultCode == RESULT_OK) {
			request.get_user_jl(handler, Constants.GET_USER_JL, "" + jlid);
		}
	}
}
