/*
 * Persists a few user values in SharedPreferences through one process-wide instance: a phone
 * string, the logged-in user as Gson JSON, and a first-launch flag. Each value lives in its own
 * preferences file whose name equals its key from Constant. Every getter reopens that file rather
 * than reusing whatever an earlier call opened.
 */
package com.taldetor.dj.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldetor.dj.entity.LoginInfo;

import java.lang.reflect.Type;

/**
 * SharedPreferences数据存取类
 */
public class SpConfig {
	private static SpConfig instance;
	private final Context context;;
	/**
	 * Each method overwrites this with the file it just opened, so no method depends on what
	 * another method left here.
	 */
	private SharedPreferences sp;
	
	private SpConfig(Context context){
		this.context = context;
	}
	
	/**
	 * Only the context from the first call is kept for the life of the process; contexts passed on
	 * later calls are ignored.
	 */
	public static SpConfig getInstance(Context context){
		if(instance == null){
			synchronized (SpConfig.class) {
				if(instance == null){
					synchronized (SpConfig.class) {
						instance = new SpConfig(context);
					}
				}
			}
		}
		return instance;
	}
	
	public  void savePhone(String phone) {
		sp = context.getSharedPreferences(Constant.PHONE, Context.MODE_PRIVATE);
		sp.edit()
				.putString(Constant.PHONE, phone)
				.commit();
	}
	
	/**
	 * Returns an empty string when no phone has been saved.
	 */
	public String getPhone(){
		sp = context.getSharedPreferences(Constant.PHONE, Context.MODE_PRIVATE);
		return sp.getString(Constant.PHONE, "");
	}
	
	/**
	 * 以JSON形式保存用户信息
	 */
	public  void saveUserInfo(LoginInfo.LoginData user) {
		Type type = new TypeToken<LoginInfo.LoginData>() {
		}.getType();
		String userInfo = new Gson().toJson(user,
				type);
		sp = context.getSharedPreferences(Constant.USER_INFO, Context.MODE_PRIVATE);
		sp.edit()
				.putString(Constant.USER_INFO, userInfo)
				.commit();
	}

	/**
	 * @return 已保存的用户信息，未保存时为null
	 */
	public  LoginInfo.LoginData getUserInfo() {
		LoginInfo.LoginData user = null;
		sp = context.getSharedPreferences(Constant.USER_INFO, Context.MODE_PRIVATE);
		Type type = new TypeToken<LoginInfo.LoginData>() {
		}.getType();
		Gson gson = new Gson();
		String userObj = sp.getString(Constant.USER_INFO, "");
		// An empty stored string is also the default when nothing was saved, and in that case user
		// stays null and nothing is parsed.
		if (!"".equals(userObj))
			user = gson.fromJson(userObj, type);
		return user;
	}
	
	public void saveEnterAPP(boolean isFirst){
		sp = context.getSharedPreferences(Constant.IS_FIRST_ENTER, Context.MODE_PRIVATE);
		sp.edit()
				.putBoolean(Constant.IS_FIRST_ENTER, isFirst)
				.commit();
	}
	
	public boolean isFirstEnterAPP(){
		sp = context.getSharedPreferences(Constant.IS_FIRST_ENTER, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first entry until saveEnterAPP(false)
		// is committed.
		return sp.getBoolean(Constant.IS_FIRST_ENTER, true);
	}

}
