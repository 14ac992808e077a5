/*
 * Builds form-encoded requests for each server endpoint and sends them asynchronously through one
 * xUtils HttpUtils instance. Most API methods fill a RequestParams body, often with the session
 * token read from the stored member. They then call a post helper with a MyRequestCallBack. That
 * callback wraps the caller's Callback and the Gson Type the reply body is parsed into. Some
 * methods take that Type from the caller, and others build it with a TypeToken. Every send
 * overwrites one shared handler field, so canCel can abort only the most recently started request.
 */
package com.lorlatix.skin.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.net.dto.DriveValueDto;
import com.lorlatix.skin.net.dto.GetPTypeDTO;
import com.lorlatix.skin.net.dto.GetThisAndLastRecordDTO;
import com.lorlatix.skin.net.dto.HelpCenterDTO;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.net.dto.UsageRecordDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.SharePreferenceUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/**
 * The URL_* endpoint constants used below, and the TOKENIS status read by MyRequestCallBack
 * through this class, are inherited from NewURLContent.
 */
public class MyHttpCilent extends NewURLContent {

	/**
	 * Used to read the saved member in getToken and passed to every MyRequestCallBack, which needs
	 * it to clear that member and send a broadcast.
	 */
	private Context mContext;
	private Gson mGson = new Gson();
	/**
	 * Holds only the handler of the latest send, because each helper overwrites it. Earlier
	 * in-flight requests are no longer reachable from here.
	 */
	private HttpHandler<?> handler = null;
	/**
	 * One HttpUtils is shared by every request this client sends, so all calls go through the same
	 * xUtils configuration.
	 */
	private HttpUtils mHttpUtils = new HttpUtils();

	public MyHttpCilent(Context cx) {
		this.mContext = cx;
	}

	/**
	 * Sends a POST with no body parameters. It is the only helper that accepts any RequestCallBack
	 * rather than a MyRequestCallBack. setLunBo, updateVersion and getPTypeList use it.
	 */
	public <T> HttpHandler<?> post(String url, RequestCallBack<T> callBack) {
		handler = mHttpUtils.send(HttpMethod.POST, url, callBack);
		return handler;
	}

	/**
	 * T is not used here. Parsing of the reply is left to the MyRequestCallBack, which carries its
	 * own Type.
	 */
	public <T> HttpHandler<?> post(String url, RequestParams params,
			MyRequestCallBack callBack) {
		handler = mHttpUtils.send(HttpMethod.POST, url, params, callBack);
		return handler;
	}

	/**
	 * GET counterpart of the parameterised post helper, with the same handler bookkeeping.
	 */
	public <T> HttpHandler<?> get(String url, RequestParams params,
			MyRequestCallBack callBack) {
		handler = mHttpUtils.send(HttpMethod.GET, url, params, callBack);
		return handler;
	}

	/**
	 * GET without parameters. Like the others, it replaces the stored handler.
	 */
	public <T> HttpHandler<?> get(String url, MyRequestCallBack callBack) {
		handler = mHttpUtils.send(HttpMethod.GET, url, callBack);
		return handler;
	}


	/**
	 * Does nothing before the first send. Otherwise it cancels only the handler saved by the last
	 * send, and the field is not cleared afterwards.
	 */
	public void canCel() {
		if (handler != null) {
			handler.cancel();
		}
	}

	/**
	 * With no saved member this returns an empty string. Requests that include a token then still
	 * send the field, but with an empty value.
	 */
	protected String getToken() {
		MemberDTO member = SharePreferenceUser.readShareMember(mContext);
		return member != null ? member.getTokenKey() : "";
	}

	// ======================================================================================================获取验证码
	public <T> void getVerificationCode(String tel, Callback<T> callBack,
			Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		// The caller's type decides what class the JSON reply is parsed into. The phone number is
		// the only body field.
		post(URL_GETVERIFICATIONCOD, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ========================================================================================================注册
	public <T> void register(String code,String nickName, String tel,
			String userName, String password, String addr,String isSendMsg,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", code);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", password);
		params.addBodyParameter("addr", addr);
		params.addBodyParameter("isSendMsg", isSendMsg);
		// The seven fields are sent by name, so their order in the body has no effect. No token is
		// sent, because registration happens before any member is saved.
		post(URL_REGISTER, params, new MyRequestCallBack(mContext, callBack, type));
	}
	
	
	public <T> void getAuthCodeEn(String email,Callback<T> callBack) {
		// The reply type is fixed here as Response<String>. The caller's T is not checked against
		// it, so the Callback must expect a String payload.
		Type type = new TypeToken<Response<String>>() {}.getType();
		RequestParams params = new RequestParams();
		params.addBodyParameter("email", email);
		post(URL_GET_AUTHCODE_EN, params,new MyRequestCallBack(mContext, callBack, type));
	}
	
	public <T> void registerEn(String email, String password, String authCode,String isSendMessage,
			Callback<T> callback) {
		// The authCode argument is sent under the field name "code", and the reply is parsed as a
		// Response carrying a MemberDTO.
		Type type = new TypeToken<Response<MemberDTO>>() {}.getType();
		RequestParams params = new RequestParams();
		params.addBodyParameter("email", email);
		params.addBodyParameter("password", password);
		params.addBodyParameter("code", authCode);
		params.addBodyParameter("isSendMessage", isSendMessage);
		post(URL_REGISTER_EN,params, new MyRequestCallBack(mContext, callback, type));
	}
	
	public <T> void resetPasswordEn(String email, String newpassword, String code,
			Callback<T> callback) {
		// Also parsed as Response<MemberDTO>. The new password is sent under "newpassword" and the
		// code under "code".
		Type type = new TypeToken<Response<MemberDTO>>() {}.getType();
		RequestParams params = new RequestParams();
		params.addBodyParameter("email", email);
		params.addBodyParameter("newpassword", newpassword);
		params.addBodyParameter("code", code);
		post(URL_RESET_PWD_EN,params, new MyRequestCallBack(mContext, callback, type));
	}

	// =====================================================================================================登陆
	public <T> void login(String userName, String password, Callback<T> callBack,
			Type type) {
		// Sends only the credentials and no token. The caller's type decides how the reply, which
		// presumably carries the member data, is parsed.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("password", password);
		post(URL_LOGIN, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ================================================================================================找回密码
	public <T> void reset(String tel, String code, String password,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("code", code);
		// The password argument is posted under the field name "newpassword", the same name
		// resetPasswordEn uses.
		params.addBodyParameter("newpassword", password);
		post(URL_RESET, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ======================================================================================================完善个人信息
	public <T> void fullInfo(String sex, String birthDate,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		// The token comes from the saved member rather than from a parameter, so this needs a
		// logged-in member to carry a non-empty token.
		params.addBodyParameter("token", this.getToken());
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("birthDate", birthDate);
		post(URL_FULL_INFO, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ================================================================================================轮播图
	public <T> void setLunBo(String token, String productImei,
			Callback<T> callBack, Type type) {
		// Sends an empty POST through the parameterless helper.
		post(URL_LUN_BO, new MyRequestCallBack(mContext, callBack, type));
	}

	// ==============================================================================================更新用户信息
	public <T> void updateUserInfo(String token, String image, String nickName,
			String signature, String sex, String birthDate,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("image", image);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("signature", signature);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("birthDate", birthDate);
		// Unlike fullInfo, the token here is supplied by the caller instead of being read from
		// storage.
		post(URL_UPDATE_INFO, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// =======================================================================================================更新护理设置
	public <T> void updateNurseSetting(String token, String yww, String et,String lj,
			String xb, String nurseTime, String skinType,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("yww", yww);
		params.addBodyParameter("et", et);
		params.addBodyParameter("lj", lj);
		params.addBodyParameter("xb", xb);
		params.addBodyParameter("nurseTime", nurseTime);
		params.addBodyParameter("skinType", skinType);
		// Posts the nursing fields to the same URL_UPDATE_INFO endpoint that updateUserInfo uses,
		// with the caller-supplied token.
		post(URL_UPDATE_INFO, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ======================================================================================================上传使用记录
	public <T> void uploadUsageRecode(String parameter, String skinId,
			String address, Callback<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// Device fields come from the static BluStaValue state, so this must run while that state
		// still describes the device just used. selectType is turned into a string by
		// concatenating it with an empty string.
		params.addBodyParameter("useType", BluStaValue.selectType + "");
		params.addBodyParameter("parameter", parameter);
		params.addBodyParameter("macAddr", BluStaValue.deviceAddress);
		params.addBodyParameter("productImei", BluStaValue.id);
		params.addBodyParameter("skinId", skinId);
		// usageDate is the device clock in epoch milliseconds, taken at the moment the request is
		// built.
		params.addBodyParameter("usageDate", new Date().getTime() + "");
		// total_time is divided by 60 and followed by the 分钟 unit text before it is sent as a
		// string.
		params.addBodyParameter("useTime", (BluStaValue.total_time) / 60
				+ "分钟");
		params.addBodyParameter("encryption", BluStaValue.random);// 加密
		params.addBodyParameter("address", address);
		// The reply is parsed as a Response carrying a UsageRecordDTO, whatever T the caller
		// declared.
		Type type = new TypeToken<Response<UsageRecordDTO>>() {
		}.getType();
		post(URL_UPLOAD_USAGE, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// =============================================================================================二次使用设置
	public <T> void secondUploadUsageRecode(String thisId, String useImg,
			String lastId, String lastImg, String useExperience,
			Callback<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		params.addBodyParameter("thisId", thisId);

		// The image fields are added only when non-null, so the server receives them as absent
		// rather than as the text "null".
		if (useImg != null) {
			params.addBodyParameter("useImg", useImg);
		}

		if (lastImg != null) {
			params.addBodyParameter("lastImg", lastImg);
		}

		// "-1" marks that there is no previous record, and then lastId is left out. lastId itself
		// must not be null, because equals is called on it.
		if (!lastId.equals("-1")) {
			params.addBodyParameter("lastId", lastId);
		}

		params.addBodyParameter("useExperience", useExperience);
		// A single GetThisAndLastRecordDTO is expected here, whereas getThisAndLastRecord expects
		// a list of them.
		Type type = new TypeToken<Response<GetThisAndLastRecordDTO>>() {
		}.getType();
		post(URL_SECOND_UPLOAD_USAGE, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// =======================================================================================================用户获取所有使用记录
	public <T> void getAllUsageRecode(Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		post(URL_GET_HOS, params, new MyRequestCallBack(mContext, callBack, type));
	}
	
	// 年月获取使用记录
	public <T> void getMonthUsageRecord(int year, int month,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// Year and month go through String.valueOf under the short keys "y" and "m". For example,
		// month 3 is sent as "3".
		params.addBodyParameter("y", String.valueOf(year));
		params.addBodyParameter("m", String.valueOf(month));
		post(URL_GET_USAGE_RECORD, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// 日获取使用记录
	public <T> void getDialyRecord(String date, Callback<T> callBack,
			Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// The date string is forwarded unchanged, so its format is whatever the caller and server
		// agree on.
		params.addBodyParameter("date", date);
		post(URL_GET_DIALY_RECORD, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ====================================按指定字段获取使用记录统计
	public <T> void getTotalRecord(String fild, String param,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// The caller chooses the field name as well as the value. Only one extra key is sent, to
		// the same endpoint as getMonthUsageRecord.
		params.addBodyParameter(fild, param);
		post(URL_GET_USAGE_RECORD, params, new MyRequestCallBack(mContext, callBack, type));

	}

	// ======================================================================================================使用记录列表
	public <T> void getUsageRecode(String token, String productImei,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		// Both the token and the device IMEI come from the caller. Nothing here is read from
		// storage.
		params.addBodyParameter("token", token);
		params.addBodyParameter("productImei", productImei);
		post(URL_PRODUCT_USAGE_LIST, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ==================================================================================================添加肌肤
	public <T> void addSkin(String skinName, String water, String senstive,
			String pigment, String senility, Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		params.addBodyParameter("skinName", skinName);

		// Skin metric fields are keyed by name, including the key spelled "senstive". The server
		// matches them by key, so their order does not matter.
		params.addBodyParameter("water", water);
		params.addBodyParameter("pigment", pigment);
		params.addBodyParameter("senstive", senstive);
		params.addBodyParameter("senility", senility);

		post(URL_ADD_SKIN, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ============================================================================================更新肌肤
	public <T> void updateSkin(String skinId, String skinName, String water,
			String senstive, String pigment, String senility,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// skinId selects the skin to update. The remaining fields carry the same keys as in
		// addSkin.
		params.addBodyParameter("skinId", skinId);
		params.addBodyParameter("skinName", skinName);

		params.addBodyParameter("water", water);
		params.addBodyParameter("pigment", pigment);
		params.addBodyParameter("senstive", senstive);
		params.addBodyParameter("senility", senility);
		post(URL_UPDATE_SKIN, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ==================================================================================================删除肌肤
	public <T> void deleteSkin(String token, String skinId,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		// Token and skinId are both caller-supplied. The caller's type decides how the reply is
		// parsed.
		params.addBodyParameter("token", token);
		params.addBodyParameter("skinId", skinId);
		post(URL_DELETE_SKIN, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ===================================================================================================设置默认肌肤
	public <T> void setDefaultSkin(String token, String skinId,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("skinId", skinId);
		// Same body shape as deleteSkin, sent to the default-skin endpoint.
		post(URL_DEFAULT_SKIN, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ====================================================================================================查询肌肤列表
	public <T> void getSkins(Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// Only the stored token is sent, so the server decides which skins belong to the member.
		post(URL_SKIN_LIST, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ======================================================================================================添加设备
	public <T> void addDevice(String token, String imei, Callback<T> callBack,
			Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("imei", imei);
		// The device is identified by the key "imei" here, whereas the delete and default calls
		// use "productImei".
		post(URL_ADD_PRODUCT, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ===============================删除产品
	public <T> void deleteProducts(String token, String productImei,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("productImei", productImei);
		// Removes the product identified by productImei for the given token.
		post(URL_DEL_PRODUCT, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ====================================================================================================设置默认设备
	public <T> void setDefaultDevice(String token, String productImei,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("productImei", productImei);
		// Same body as deleteProducts, sent to the default-product endpoint.
		post(URL_PRODUCT_DEFAULT, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// =====================================================================================================查询设备列表
	public <T> void getDevicesInfo(Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// Like getSkins, this sends only the stored token.
		post(URL_PRODUCT_LIST, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// =================================================================================================设置评分
	public <T> void setScore(String token, String score, Callback<T> callBack,
			Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// The score string is posted as given, with the token read from storage.
		params.addBodyParameter("score", score);
		post(URL_SCORE, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// =======================================================================================================反馈
	public <T> void feedback(String token, String content, String title,
			Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// Title and content are posted as given, with the token read from storage.
		params.addBodyParameter("content", content);
		params.addBodyParameter("title", title);
		post(URL_FEEDBACK, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ========================================================================================================版本更新
	public <T> void updateVersion(Callback<T> callBack, Type type) {
		// Sends an empty POST. The caller's type decides how the version reply is parsed.
		post(URL_APK_VERSION, new MyRequestCallBack(mContext, callBack, type));
	}

	// ========================================================================================================前端信息查询
	public <T> void frontInfo(Callback<T> callBack, Type type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// The "en" language field is added only when MyApp.getLanguage() returns true. Otherwise
		// the field is absent and the server's default language applies.
		if (MyApp.getLanguage()) {
			params.addBodyParameter("language", "en");
		}
		post(URL_FRONT_INFO, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// =========================================================================================================获取驱动值
	public <T> void getDriveValue(int useType, String brithDate,
			String encryption, String et, String imei, String lj,
			String macAddr, String skinId, String xb, String yww,
			String useTime, Callback<T> callBack) {

		// Logs the device identifiers and the encryption value at error level before sending.
		LogUtils.e(imei + "," + macAddr + "," + encryption);

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// useType is an int here and is turned into a string by concatenating it with an empty
		// string.
		params.addBodyParameter("useType", useType + "");
		params.addBodyParameter("brithDate", brithDate);
		params.addBodyParameter("encryption", encryption);
		params.addBodyParameter("et", et);
		params.addBodyParameter("imei", imei);
		params.addBodyParameter("lj", lj);
		params.addBodyParameter("macAddr", macAddr);
		// skinId
		params.addBodyParameter("skinId", skinId);
		params.addBodyParameter("xb", xb);
		params.addBodyParameter("yww", yww);
		// 使用时间
		params.addBodyParameter("useTime", useTime);
		// The reply is parsed as a Response carrying a DriveValueDto.
		Type type = new TypeToken<Response<DriveValueDto>>() {
		}.getType();
		post(URL_GET_DRIVEVALUE, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ========================================================统计使用的次数
	public <T> void addUseNum(String imei, String macAddr, String encryption,
			Callback<T> callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		params.addBodyParameter("imei", imei);
		params.addBodyParameter("macAddr", macAddr);
		params.addBodyParameter("encryption", encryption);
		// Parsed as a Response carrying a ProductDTO.
		Type type = new TypeToken<Response<ProductDTO>>() {
		}.getType();
		post(URL_ADD_USE, params, new MyRequestCallBack(mContext, callback, type));
	}

	// ================================================减少一次使用的次数
	public <T> void reduceUseNum(String imei, String macAddr,
			String encryption, Callback<T> callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		params.addBodyParameter("imei", imei);
		params.addBodyParameter("macAddr", macAddr);
		params.addBodyParameter("encryption", encryption);
		Type type = new TypeToken<Response<ProductDTO>>() {
		}.getType();
		// The body is identical to addUseNum's; only the endpoint differs.
		post(URL_REDUCE_USE, params, new MyRequestCallBack(mContext, callback, type));
	}

	// ===============================================================获取helpcenter
	public <T> void getHelpCenter(Callback<T> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		// Uses the same language rule as frontInfo.
		if (MyApp.getLanguage()) {
			params.addBodyParameter("language", "en");
		}
		// Parsed as a Response holding an ArrayList of HelpCenterDTO.
		Type type = new TypeToken<Response<ArrayList<HelpCenterDTO>>>() {
		}.getType();
		post(URL_HELP_CENTER, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ========================================================根据蓝牙mac地址去绑定
	public <T> void addProductByMac(String macAddr, Callback<T> callBack) {
		RequestParams params = new RequestParams();
		// This endpoint receives the token under the key "tokenKey" instead of "token".
		params.addBodyParameter("tokenKey", getToken());
		params.addBodyParameter("macAddr", macAddr);
		Type type = new TypeToken<Response<ProductDTO>>() {
		}.getType();
		post(URL_ADD_PRODUCT_MAC, params, new MyRequestCallBack(mContext, callBack, type));
	}

	// ========================================================获取产品类型列表
	public <T> void getPTypeList(Callback<T> callBack) {
		Type type = new TypeToken<Response<ArrayList<GetPTypeDTO>>>() {
		}.getType();
		// No body is sent. The reply is parsed as a list of GetPTypeDTO.
		post(URL_GETPTYPE_LIST, new MyRequestCallBack(mContext, callBack, type));
	}

	// ======================================================获取最近一次和上一次使用记录
	public <T> void getThisAndLastRecord(Callback<T> callBack) {
		
		// The reply is parsed as a list, unlike the single record returned by
		// secondUploadUsageRecode.
		Type type = new TypeToken<Response<ArrayList<GetThisAndLastRecordDTO>>>() {
		}.getType();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getToken());
		post(URL_GET_THISANDLAST_RECORD, params, new MyRequestCallBack(mContext, callBack, type));
	}
	
	// ======================================================第三方登录
	public <T> void thirdLogin(String userId, String nickName, String img, String sex,Callback<T> callBack,Type type){
		// Sends the profile data from the external account. No token is included, because this
		// call takes the place of login.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("img", img);
		params.addBodyParameter("sex", sex);
		post(URL_THIRD_LOGIN, params, new MyRequestCallBack(mContext, callBack, type));
	}
	
	/**
	 * 修改设备昵称
	 * @param token
	 * @param macAddr
	 * @param deviceNick
	 * @param callBack
	 */
	public <T> void updateDeviceNick(String token,String macAddr,String deviceNick,Callback<T> callBack){
		// Parsed as Response<String>, the same reply type as getAuthCodeEn.
		Type type = new TypeToken<Response<String>>() {}.getType();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("macAddr", macAddr);
		params.addBodyParameter("deviceNick", deviceNick);
		post(URL_UPDATE_DEVICE_NICK, params, new MyRequestCallBack(mContext, callBack, type));
	}
	
	
	public <T> void getSingleDeviceInfo(String token,String macAddr,Callback<T> callBack){
		// The device is looked up by Bluetooth MAC address with the caller's token, and the reply
		// is parsed as a ProductDTO.
		Type type = new TypeToken<Response<ProductDTO>>() {}.getType();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("macAddr", macAddr);
		post(URL_GET_SINGLE_DEVICE_INFO, params, new MyRequestCallBack(mContext, callBack, type));
	}

}
