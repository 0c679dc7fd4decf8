/*
 * Holds the server address and the integer request codes shared across the app. The address comes
 * from the system property jcb.server.url when it is set; otherwise the built-in default is used.
 * The codes fall into 1xx, 2xx and 3xx groups, and no two of them share a value, so anything that
 * tells them apart by value sees each one uniquely.
 */
package com.gc.materialdesign.constant;

public class Constants {
// 版本检查
 public static final int QUERY_VERSION=123;
 

	
//服务器地址（系统属性 jcb.server.url 可改）
	public static final String SERVER_URL = System.getProperty("jcb.server.url", "http://server.example/csapi/");
    /**
     * Fixed query suffix starting with a key parameter. It ends with an ampersand so that further
     * parameters can follow directly.
     */
    public static final String  SERVER_URL_L = ".ashx?key=YOUR_API_KEY&";
	

	
	/**
	 * When adding a code, pick a value not yet used in this class, such as 120 or 304, so that all
	 * codes stay distinct.
	 */
	public static final int AdSHOW = 131; //广告信息
	public static final int GE_VERSION = 124; //更新版本
	public static final int  GET_USER_JL = 108; //选了教练更新
	public static final int  JL_ADD_USER = 109;
	public static final int  JL_DBYY = 110;     //修改教练约单笔请求
	public static final int  JL_USERLYLIST = 111;     //用户留言请求
	public static final int  JL_JSNOTYY = 112;     //解锁不可预约的时间点
	public static final int JL_JXINFO=113;
	public static final int JL_BWLLIST=114;
	public static final int JL_BWLADD=115;
	public static final int JL_BWLDEL=116;
	public static final int JL_JXTZLB=117;
	public static final int JL_JXTZDEL=118;
	public static final int JL_XIUXIGET=119;
	public static final int JL_XIUXIDEL=121;
	public static final int JL_XIUXIADD=122;
	
	
		
	//日程管理
	public static final int SCHEDULEITEM = 201;  //查看单课约车记录
	public static final int YYID = 200;  //教练留言用id
	public static final int YYID1 = 202;  //用户留言用id
	
	//用户请求
    public static final int  JL_MYRC = 100;
    public static final int  JL_YYONE=101;    //教练预约请求
    public static final int  JL_SHTG = 102; //审核通过
    public static final int  JL_SHBTG = 103; 
    public static final int  JL_YYQX = 104;
    public static final int  JL_YYADD = 105;
    public static final int  JL_MYRC7 = 106;
    public static final int  JL_SETNOTYY = 107;
    public static final int JL_USERLYONE=125;
    public static final int JL_USERLYADD=126;
    public static final int JL_YIJIAN=127;
    public static final int JL_YIJIAN_ADD = 128;
    public static final int JL_DELETESTU=129;
    public static final int JL_MODIFYINFOR=130;
    
    
	public static final int FIND_REQUEST = 301;//预约
	public static final int APPOINTACTIVITY = 302;//已约课
	public static final int SCHOOLNOTIF = 303;//驾校通知
	public static final int USERAPPOINTMENT = 305;//学员已预约
	public static final int APPOINTCHECK = 306;//学员已预约检查
	public static final int NOTIFACTIVITY=307;
	
}
