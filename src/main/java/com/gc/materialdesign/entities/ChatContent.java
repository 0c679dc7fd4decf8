/*
 * Plain value object for one chat message: sender, receiver, time, text and a layout resource id.
 * getItem and setItem read and write the same text field as getContext and setContext.
 */
package com.gc.materialdesign.entities;

public class ChatContent {
	private String fromUser;
	private String toUser;
	private String time;
	private String context;
	private int LayoutID;

	public ChatContent() {

	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContext(String context) {
		this.context = context;
	}


	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public void setLayoutID(int layoutID) {
		LayoutID = layoutID;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getTime() {
		return time;
	}

	public String getContext() {
		return context;
	}



	public String getToUser() {
		return toUser;
	}

	public int getLayoutID() {
		return LayoutID;
	}
	
	 public String getItem() {
         return context;
 }
     public void setItem(String text) {
        context = text;
}
	
	private final static String TAG = ChatContent.class.getSimpleName();

	public ChatContent(String fromUser, String toUser, String time,
			String context, int layoutID) {
		super();
		this.fromUser = fromUser;
		this.toUser = toUser;
		this.time = time;
		this.context = context;
		LayoutID = layoutID;
	}
	
	// The message holds the sender and the text separated by "@#@"
	public ChatContent(String s, String toUser, String time, int layoutID) {
		super();
		// split takes a regular expression, but @#@ contains no special characters, so it splits
		// on that literal text; for example, "u1@#@hello" gives fromUser u1 and context hello. A
		// string without the separator throws ArrayIndexOutOfBoundsException at split[1], and any
		// text after a second separator is dropped.
		String[] split = s.split("@#@");
		this.fromUser = split[0];
		this.context = split[1];
		this.toUser = toUser;
		this.time = time;
		LayoutID = layoutID;
	}

}
