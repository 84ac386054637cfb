package com.mellaren.yihubang.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mellaren.yihubang.main.listener.UnReadMessageListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SharedPreferencesUtil {
	private static final String SP_NAME = "chat";
	private static Context mContext;
	public static void initSharedPreferences(Context context){
	        mContext = context;
	        initCreditsCount();
	 }
	public static void saveToken(String token,String expiresTimeString){
	    SharedPreferences sp =  mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor=sp.edit();
	    editor.putString("accesstoken", token);
	    editor.putString("expirestime", expiresTimeString);
	    editor.commit();
	}
	
	public static String getToken() {
	    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	    String time = sp.getString("expirestime", "2016-04-20T01:51:02.000Z");
	    String[] str = time.split("");
	    return sp.getString("accesstoken", "");
	}

	public static void saveUserInfo(RegisterUserEntity userEntity){
		SharedPreferences sp =  mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor=sp.edit();
	    editor.putString("phonenumber", userEntity.getPhone_number());
	    // The password is not kept in the preferences file.
	    editor.remove("password");
	    editor.putString("nickname", userEntity.getNickname());
	    editor.putString("username",  userEntity.getUsername());
	    editor.putInt("sex", userEntity.getSex());
	    editor.putString("iconurl",  userEntity.getUrl());
	    editor.putInt("userid",  userEntity.getId());
	    editor.putString("token",  userEntity.getAccess_token());
	    editor.putString("hospital",  userEntity.getHospital());
	    editor.putString("department",  userEntity.getDepartment());
	    editor.putString("introduce",  userEntity.getIntroduce());
        editor.putString("position", userEntity.getPosition());
        editor.putString("occupation", userEntity.getOccupation());
	    editor.commit();
	    
	}
	
	public static RegisterUserEntity getUserInfo() {
		RegisterUserEntity userEntity = new RegisterUserEntity();
	    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        userEntity.setPhone_number(sp.getString("phonenumber", ""));
        userEntity.setPassword(sp.getString("password", ""));
        userEntity.setNickname(sp.getString("nickname", ""));
        userEntity.setUsername(sp.getString("username", ""));
        userEntity.setUrl(sp.getString("iconurl", ""));
        userEntity.setId(sp.getInt("userid", 0));
        userEntity.setAccess_token(sp.getString("token", ""));
        userEntity.setHospital(sp.getString("hospital", ""));
        userEntity.setDepartment(sp.getString("department", ""));
        userEntity.setPosition(sp.getString("position", ""));
        userEntity.setIntroduce(sp.getString("introduce", ""));
        userEntity.setOccupation(sp.getString("occupation", ""));
        userEntity.setSex(sp.getInt("sex", 0));
       return userEntity;
	}
	
	public static void cleaeUserInfo(){
		SharedPreferences sp =  mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		cleaeGroupBlockState();
	}
	
	public static String getUserToken(){
		String Token = "";
		if(!isTokenTimeOut()){
			Token = getUserInfo().getAccess_token();
		}
		return Token;
	}
	
	public static String getUserPhoneNumber(){
		String phoneNumber = "";
		if(!isTokenTimeOut()){
            phoneNumber = getUserInfo().getPhone_number();
		}
		return phoneNumber;
	}
	public static String getUserIconUrl(){
		String url = "";
		if(!isTokenTimeOut()){
            url = getUserInfo().getUrl();
		}
		return url;
	}
	public static int getUserSex(){
		int sex = 0;
		try {
			if(!isTokenTimeOut()){
	            sex = getUserInfo().getSex();
			}
		} catch (Exception e) {
		}
		return sex;
	}
	
	public static int getUserID(){
		int user_id = -1;
		if(!isTokenTimeOut()){
            user_id = getUserInfo().getId();
		}
		return user_id;
	}
	
	public static String getUserName(){
		String userName = "";
		if(!isTokenTimeOut()){
            userName = getUserInfo().getUsername();
		}
		return userName;
	}
	
	public static String getPassWord(){
		String passWord = "";
		if(!isTokenTimeOut()){
            passWord = getUserInfo().getPassword();
		}
		return passWord;
	}
	
	private static boolean isTokenTimeOut() {
	        return false;
	    }
	
	public static void saveLastRefreshTime(String refreshTimeType,String lastRefeshTime){
		SharedPreferences sp =  mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        String mRefreshType = "refreshTime"+refreshTimeType;
        editor.putString(mRefreshType, lastRefeshTime);
        editor.commit();
	}
	
	public static String getLatsRefreshTime(String refreshTimeType){
		String lastRefreshTime = "";
		if (!isTokenTimeOut()) {
			SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			String mRefreshType = "refreshTime"+refreshTimeType;
		    lastRefreshTime	= sp.getString(mRefreshType, "");
		}
		return lastRefreshTime;
	}
	
	public static void saveNightMode(boolean isNight){
		SharedPreferences sp =  mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();        
        editor.putBoolean("isNightOn", isNight);
        editor.commit();
	}
	
	//获取夜间模式
	public static boolean getNightMode(){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		boolean isNightOn = sp.getBoolean("isNightOn", false);
		return isNightOn;
	}
	
	public static void saveShakeMode(boolean isShake){
		SharedPreferences sp =  mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();        
        editor.putBoolean("isShake", isShake);
        editor.commit();
	}
	
	//获取振动模式
	public static boolean getShakeMode(){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		boolean isShake = sp.getBoolean("isShake", false);
		return isShake;
	}
	
	public static void saveVoiceMode(boolean isVoice){
		SharedPreferences sp =  mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();        
        editor.putBoolean("isVoice", isVoice);
        editor.commit();
	}
	
	public static boolean getVoiceMode(){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		boolean isVoice = sp.getBoolean("isVoice", false);
		return isVoice;
	}
	
	public static int getScheduleVersion(){
		int version = -1;
		if(!isTokenTimeOut()){
			SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			version = sp.getInt("scheduleVersion", -1);
		}
		return version;
	}
	
	public static void saveScheduleVersion(int version){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt("scheduleVersion", version).commit();
	}
	
	public static void saveMessageNumber(){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		int currentNumber = getMessageNumber();
        currentNumber++;
        sp.edit().putInt("messageNumber", currentNumber).commit();

        UnReadMessageListener.getInstance().updateUnReadNumber();
	}
	
	public static int getMessageNumber(){		
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		int currentNumber = sp.getInt("messageNumber", 0);
		return currentNumber;
	}
	
	public static void clearMessageNumber(){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt("messageNumber", 0).commit();

		UnReadMessageListener.getInstance().updateUnReadNumber();
	}
	
	public static final String MESSAGE_LIKE = "like";
	public static final String MESSAGE_AWARD = "award";
	private static final String MESSAGE_REPLY = "reply";
	public static final String MESSAGE_TOTAL = "totalmessage";
	
	public static void saveReciverMessageNumber(String messageType){	
		
		if(messageType.equals(MESSAGE_LIKE) || messageType.equals(MESSAGE_REPLY)){
			saveReciverMessage(MESSAGE_LIKE );
		}else if(messageType.equals(MESSAGE_AWARD)){
			saveReciverMessage(MESSAGE_AWARD);
			saveReciverAwardMessage();
		}		
	}
	
	private static void saveReciverAwardMessage(){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt("awardmessage", 1).commit();
	}
	
	public static int getReciverAwardMessage(){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getInt("awardmessage", 0);
	}
	
	private static void saveReciverMessage(String type){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		int preNumbers = sp.getInt(type, 0);		
		sp.edit().putInt(type, ++preNumbers).commit();
		
		int preTotal = sp.getInt(MESSAGE_TOTAL, 0);
		sp.edit().putInt(MESSAGE_TOTAL, ++preTotal).commit();
		
		UnReadMessageListener.getInstance().updateUnReadNumber();
	}
	
	public static void clearReciverMessageType(String type){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		int preTypeMessage = sp.getInt(type, 0);
		int preTotalMessage = sp.getInt(MESSAGE_TOTAL, 0); 
		sp.edit().putInt(type, 0).commit();
		sp.edit().putInt(MESSAGE_TOTAL, preTotalMessage-preTypeMessage).commit();
		UnReadMessageListener.getInstance().updateUnReadNumber();
	}
	
	public static int getReciverMessageNumber(String type){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getInt(type, 0);
	}
	
	/* 保存最近5个联系人 */
	private static final String CREDITS_NAME = "CREDITS";
	private static final String CREDITS_TITL = "credits";
	private static final int    MAX_USER_CREDITS = 5;
	public static HashMap<String, String> mHashMapCredits = new LinkedHashMap<String, String>();
	private static  void initCreditsCount(){
		SharedPreferences sp = mContext.getSharedPreferences(CREDITS_NAME, Context.MODE_PRIVATE);		
		for(int i = 0;i<MAX_USER_CREDITS;i++){
			String name = sp.getString(CREDITS_TITL+i, "");
			if(!TextUtils.isEmpty(name)){
                String content = sp.getString(name,"");
                mHashMapCredits.put(name, content);
			}
		}
	}
	//resturn count is not exceed MAX_USER_CREDITS 
	public static void addCreditsInfo(String name, String content){
		if(mHashMapCredits.containsKey(name)){
			mHashMapCredits.remove(name);
			mHashMapCredits.put(name, content);
		}else {
			if(mHashMapCredits.size()>(MAX_USER_CREDITS-1)){
				String currentName = mHashMapCredits.keySet().iterator().next();
				mHashMapCredits.remove(currentName);
			}
			mHashMapCredits.put(name, content);
		}
		saveCreditsInfo();
	}
	
	private static void saveCreditsInfo(){
		SharedPreferences sp = mContext.getSharedPreferences(CREDITS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.clear();
		int i = 0;
		for(String name : mHashMapCredits.keySet()){
			 editor.putString(CREDITS_TITL+i, name);
			 editor.putString(name, mHashMapCredits.get(name));
			 i++;
		}
		editor.commit();
	}
	public static void removeCreditsInfo(String name){
		if(mHashMapCredits.containsKey(name)){
			mHashMapCredits.remove(name);
			saveCreditsInfo();
		}
	}	
	/**
	 * 群屏蔽相关
	 */
	private static final String GROUP_BLOCK_NAME = "group_block";
	public static boolean getGroupBlockInfo(String groupId){
		SharedPreferences sp = mContext.getSharedPreferences(GROUP_BLOCK_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(groupId, false);
	}
	
	public static void saveGroupBlockState(String groupId,boolean needBlock){
		SharedPreferences sp = mContext.getSharedPreferences(GROUP_BLOCK_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(groupId, needBlock).commit();
	}
	
	public static void cleaeGroupBlockState(){
		SharedPreferences sp = mContext.getSharedPreferences(GROUP_BLOCK_NAME, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
}
