/*
 * Tests for the coach's message threads: LeaveMsgListActivity lists one thread per student,
 * LeaveMsgActivity shows one thread and sends replies, and DataProvider caches both in its tables.
 * The tests check what is shown, what reaches server.messages, and what the provider holds
 * afterwards. Holding the server's lock delays its answers, which lets a test see that a later
 * start first shows the cached rows. The helpers cached and readOne read provider rows back
 * through the app's ContentResolver.
 */
package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import backend.BackendServer;
import com.gc.materialdesign.entities.UserList;
import com.gc.materialdesign.entities.UserlyList;
import com.gc.materialdesign.entities.UserlyOne;
import com.gc.materialdesign.provider.DataProvider;
import com.gc.materialdesign.provider.DatabaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagesTest extends AppTest {

	@Test
	public void threadsAndReplyAreShownAndCached() {
		LeaveMsgListActivity threads = start(LeaveMsgListActivity.class, new Intent().putExtra("jlid", 1));
		AbsListView list = (AbsListView) threads.findViewById(R.id.list_view);
		untilRows(list, 2);
		// The first load shows 张华 in row 1 and 李明 in row 2.
		assertEquals("张华", rowText(list, 1, R.id.tv_name));
		assertEquals("这周末有空吗？", rowText(list, 1, R.id.tv_message));
		assertEquals("李明", rowText(list, 2, R.id.tv_name));
		pull(list);
		// Row 0 is the XListView header. Its hint reads 正在刷新... while the refresh runs and goes
		// back to 下拉刷新 once the refresh ends.
		assertEquals("正在刷新...", rowText(list, 0, R.id.xlistview_header_hint_textview));
		until(() -> "下拉刷新".equals(rowText(list, 0, R.id.xlistview_header_hint_textview)));
		// the reload replaces the cached rows, one a student
		assertEquals("[李明, 张华]", cached(DatabaseUser.DatabaseUserMSG.CONTENT_URI, "username"));
		tapRow(list, 2);
		LeaveMsgActivity thread = next(threads, LeaveMsgActivity.class);
		// The thread's title is built from the tapped row's name, here 李明 followed by 的留言.
		assertEquals("李明的留言", text(thread, R.id.tile));
		AbsListView chat = (AbsListView) thread.findViewById(R.id.list_view);
		untilRows(chat, 2);
		assertEquals("可以，九点到训练场。", rowText(chat, 1, R.id.coach_content));
		// Row 2's message has no reply yet, so its coach block is GONE.
		assertEquals(View.GONE, row(chat, 2).findViewById(R.id.rl_coach).getVisibility());
		((EditText) thread.findViewById(R.id.edt)).setText("好的，明天九点和十点都可以。");
		click(thread, R.id.btn_send);
		until(() -> "好的，明天九点和十点都可以。".equals(rowText(chat, 2, R.id.coach_content)));
		// messages[1] is the message in row 2 of this thread. The sent text is stored as its
		// reply, and its question stays as it was.
		BackendServer.Message asked = server.messages.get(1);
		assertEquals("我约了明天九点和十点，麻烦教练审核一下。", asked.userly);
		assertEquals("好的，明天九点和十点都可以。", asked.reply);
		// The thread table now caches both replies in row order.
		assertEquals("[可以，九点到训练场。, 好的，明天九点和十点都可以。]", cached(DatabaseUser.DatabasePersonalMsg.CONTENT_URI, "reply"));
	}

	@Test
	public void laterStartShowsCachedRowsBeforeTheServerAnswers() {
		// These three starts fill the cache: the thread list, then 李明's thread, then 张华's thread.
		BackendServer.Student li = server.students.get(0);
		Intent threadIntent = new Intent().putExtra("userid", li.userid).putExtra("username", li.realname);
		untilRows((AbsListView) start(LeaveMsgListActivity.class, new Intent().putExtra("jlid", 1))
				.findViewById(R.id.list_view), 2);
		untilRows((AbsListView) start(LeaveMsgActivity.class, threadIntent).findViewById(R.id.list_view), 2);
		// 张华's cached thread stays out of 李明's
		BackendServer.Student zhang = server.students.get(1);
		untilRows((AbsListView) start(LeaveMsgActivity.class, new Intent().putExtra("userid", zhang.userid)
				.putExtra("username", zhang.realname)).findViewById(R.id.list_view), 2);
		AbsListView list, chat;
		// the server answers only once the lock is released
		synchronized (server) {
			// A new thread from students[3] (lyid 999) and a reply to messages[1] are set up while
			// the server cannot answer.
			BackendServer.Message m = new BackendServer.Message();
			m.lyid = 999;
			m.userid = server.students.get(3).userid;
			m.jlid = 1;
			m.userly = "教练，下周可以约车吗？";
			m.lytime = "2024-01-01 08:00";
			server.messages.add(m);
			server.messages.get(1).reply = "可以。";
			list = (AbsListView) start(LeaveMsgListActivity.class, new Intent().putExtra("jlid", 1))
					.findViewById(R.id.list_view);
			chat = (AbsListView) start(LeaveMsgActivity.class, threadIntent).findViewById(R.id.list_view);
			// The screens still show only the cached state. The list starts with 李明, in the order
			// of the cache rather than the first load's order.
			assertEquals(2, rows(list));
			assertEquals("李明", rowText(list, 1, R.id.tv_name));
			assertEquals(2, rows(chat));
			assertEquals(View.GONE, row(chat, 2).findViewById(R.id.rl_coach).getVisibility());
		}
		// Once the server answers, 赵强's new thread appears as row 1 and the reply fills row 2 of
		// the chat.
		untilRows(list, 3);
		assertEquals("赵强", rowText(list, 1, R.id.tv_name));
		until(() -> "可以。".equals(rowText(chat, 2, R.id.coach_content)));
	}

	@Test
	public void emptyOrBrokenRepliesEndTheRefresh() throws Exception {
		LeaveMsgListActivity threads = start(LeaveMsgListActivity.class, new Intent().putExtra("jlid", 1));
		AbsListView list = (AbsListView) threads.findViewById(R.id.list_view);
		untilRows(list, 2);
		// An empty reply ends the refresh with 网络连接存在问题, and the two shown rows are kept.
		pullAgainst(list, "jl_userlylist", "", "网络连接存在问题");
		assertEquals(2, rows(list));
		pullAgainst(list, "jl_userlylist", "<html>服务器错误</html>", "网络连接存在问题");
		BackendServer.Student li = server.students.get(0);
		LeaveMsgActivity thread = start(LeaveMsgActivity.class,
				new Intent().putExtra("userid", li.userid).putExtra("username", li.realname));
		AbsListView chat = (AbsListView) thread.findViewById(R.id.list_view);
		untilRows(chat, 2);
		// A broken reply to the single-thread call ends that screen's refresh the same way.
		pullAgainst(chat, "jl_userlyone", "<html>服务器错误</html>", "网络连接存在问题");
	}

	@Test
	public void providerInsertsAndQueriesEachTable() throws Exception {
		ContentResolver r = app().getContentResolver();
		UserList u = new UserList();
		// org.json accepts unquoted keys and single-quoted strings, so these literals parse into
		// each entity's fromJson.
		u.fromJson(new JSONObject("{userid:7,realname:'陈晨',phone:'13900000009',photo:'p.png',dkkm:'科目三',hasyy:1,hasly:0}"));
		UserlyList t = new UserlyList();
		t.fromJson(new JSONObject("{lyid:5,userphoto:'u.png',userid:7,username:'陈晨',time:'2024-01-01 08:00',lastly:'在吗'}"));
		UserlyOne o = new UserlyOne();
		o.fromJson(new JSONObject("{lyid:5,userphoto:'u.png',userid:7,userly:'在吗',lytime:'2024-01-01 08:00',jlid:1,"
				+ "jlphoto:'c.png',reply:'在',replytime:'2024-01-01 09:00'}"));
		// Each table takes its entity's prepareValues and returns a non-null row Uri.
		assertNotNull(r.insert(DatabaseUser.DatabaseUserManager.CONTENT_URI, u.prepareValues()));
		assertNotNull(r.insert(DatabaseUser.DatabaseUserMSG.CONTENT_URI, t.prepareValues()));
		assertNotNull(r.insert(DatabaseUser.DatabasePersonalMsg.CONTENT_URI, o.prepareValues()));
		UserList u2 = new UserList();
		UserlyList t2 = new UserlyList();
		UserlyOne o2 = new UserlyOne();
		// readOne asserts that each table holds exactly one row, then parses it back into a fresh
		// entity.
		readOne(DatabaseUser.DatabaseUserManager.CONTENT_URI, c -> u2.parseCursor(c));
		readOne(DatabaseUser.DatabaseUserMSG.CONTENT_URI, c -> t2.parseCursor(c));
		readOne(DatabaseUser.DatabasePersonalMsg.CONTENT_URI, c -> o2.parseCursor(c));
		// Every field must survive the round trip; the joined strings show them in getter order.
		assertEquals("7 陈晨 13900000009 p.png 科目三 1 0", u2.getUserid() + " " + u2.getRealname() + " " + u2.getPhone()
				+ " " + u2.getPhoto() + " " + u2.getDkkm() + " " + u2.getHasyy() + " " + u2.getHasly());
		assertEquals("5 u.png 7 陈晨 2024-01-01 08:00 在吗", t2.getLyid() + " " + t2.getUserphoto() + " "
				+ t2.getUserid() + " " + t2.getUsername() + " " + t2.getTime() + " " + t2.getLastly());
		assertEquals("5 u.png 7 在吗 2024-01-01 08:00 1 c.png 在 2024-01-01 09:00", o2.getLyid() + " "
				+ o2.getUserphoto() + " " + o2.getUserid() + " " + o2.getUserly() + " " + o2.getLytime() + " "
				+ o2.getJlid() + " " + o2.getJlphoto() + " " + o2.getReply() + " " + o2.getReplytime());
		// a cursor that the provider handed out still reads after a row went in
		DataProvider provider = Robolectric.setupContentProvider(DataProvider.class);
		// setupContentProvider gives a provider instance of its own. The cursor opened on it keeps
		// its count of 1 after an insert into another table.
		Cursor open = provider.query(DatabaseUser.DatabaseUserMSG.CONTENT_URI, null, null, null, null);
		assertNotNull(provider.insert(DatabaseUser.DatabasePersonalMsg.CONTENT_URI, o.prepareValues()));
		assertEquals(1, open.getCount());
		open.close();
		// The unknown path d_other makes both insert and query return null, and so does an insert
		// of empty ContentValues into a known table.
		Uri other = Uri.parse("content://" + DatabaseUser.BASE_AUTHORITY + "/d_other");
		assertNull(r.insert(other, t.prepareValues()));
		assertNull(r.query(other, null, null, null, null));
		assertNull(r.insert(DatabaseUser.DatabaseUserMSG.CONTENT_URI, new ContentValues()));
	}

	/** The column's values in the provider's rows, in order. */
	private static String cached(Uri uri, String column) {
		List<String> out = new ArrayList<String>();
		try (Cursor c = app().getContentResolver().query(uri, null, null, null, null)) {
			while (c.moveToNext()) {
				// getColumnIndexOrThrow throws if the column is missing, so a wrong column name
				// fails the test.
				out.add(c.getString(c.getColumnIndexOrThrow(column)));
			}
		}
		// List.toString gives the "[a, b]" form that the assertions compare against.
		return out.toString();
	}

	/** Hands the table's only row to read. */
	private static void readOne(Uri uri, Consumer<Cursor> read) {
		try (Cursor c = app().getContentResolver().query(uri, null, null, null, null)) {
			// With more or fewer than one row, the assertion fails before read is called.
			assertEquals(1, c.getCount());
			c.moveToFirst();
			read.accept(c);
		}
	}
}
