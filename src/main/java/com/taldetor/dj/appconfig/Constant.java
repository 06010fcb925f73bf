/*
 * String constants that SpConfig reuses both as SharedPreferences file names and as the keys
 * stored inside those files.
 */
package com.taldetor.dj.appconfig;

public class Constant {
	public static final String USER_INFO = "dangjian";//用户信息
	public static final String USER = "user";// 用户键值
	public static final String PHONE ="phone";
	public static final String IS_FIRST_ENTER ="is_first_enter";//是否第一次打开APP
	public static final String UP_USER_INFO = "up_dangjian";
}
