package com.lorlatix.skin.net;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 所有接口方法
 * <p/>
 * 
 */
public interface INetEngin {

	/**
	 * Post
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public <T> void post(String url, RequestParams params, RequestCallBack<T> callBack);

	/**
	 * Get
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public <T> void get(String url, RequestParams params, RequestCallBack<T> callBack);

	/**
	 * 取消请求
	 */
	public void canCel();

	/**
	 * 上传日志
	 *
	 */
	public <T> void uploadLogMessage(String msg, RequestCallBack<T> callBack);

	/**
	 * 获取验证码
	 *
	 */
	public <T> void getVerificationCode(String tel, RequestCallBack<T> callBack);

	/**
	 * 注册
	 *
	 */
	public <T> void register(String tel, String code, String username, String password, RequestCallBack<T> callBack);

	/**
	 * 登录
	 *
	 */
	public <T> void login(String userName, String password, RequestCallBack<T> callBack);

	/**
	 * 重置密码
	 *
	 */
	public <T> void reset(String tel, String code, String password, RequestCallBack<T> callBack);

	/**
	 * 获取消息
	 *
	 */
	public <T> void getMessage(RequestCallBack<T> callBack);

	/**
	 * 提交反馈
	 *
	 */
	public <T> void setFeedback(String tokenKey, String productId,String title, String context, RequestCallBack<T> callBack);

	/**
	 * 上传使用记录
	 *
	 */
	public <T> void uploadUsea(String tokenKey, String productId, String parameter,String skin,
							   String usageDate, String useTime, String encryption, RequestCallBack<T> callBack);

	/**
	 * 上传图像
	 *
	 */
	public <T> void uploadImg(String id, String useExperience, String startImage, RequestCallBack<T> callBack);

	/**
	 * Like every request method here, T is the type the caller's RequestCallBack is declared with,
	 * and the result is delivered through that callback.
	 */
	public <T> void getHos(String tokenKey, RequestCallBack<T> callBack);

	/**
	 * 编辑用户信息
	 * 
	 * @param tokenKey
	 * @param image
	 * @param nickName
	 * @param sex
	 * @param age
	 * @param callBack
	 */
	public <T> void uploadInfo(String tokenKey, String image, String nickName, String sex,
			String age, RequestCallBack<T> callBack);

	/**
	 * 添加产品的imei
	 *
	 * @param tokenKey
	 * @param imei
	 * @param callBack
	 */
	public <T> void addProduct(String tokenKey, String imei, RequestCallBack<T> callBack);

	/**
	 * 添加产品的macAddr
	 *
	 * @param tokenKey
	 * @param macAddr
	 * @param callBack
	 */
	public <T> void addProductByMac(String tokenKey, String macAddr, RequestCallBack<T> callBack);

	/**
	 * 获取当前用户绑定的设备
	 * 
	 * @param tokenKey
	 * @param callBack
	 */
	public <T> void getProduct(String tokenKey, RequestCallBack<T> callBack);

	/**
	 * 获取最后图像
	 * 
	 * @param tokenKey
	 * @param callBack
	 */
	public <T> void getLastImage(String tokenKey, RequestCallBack<T> callBack);

	/**
	 * 获取驱动
	 * 
	 * @param imei
	 * @param encryption
	 * @param key
	 * @param callBack
	 */
	public <T> void getQudong(String imei, String encryption, String key, RequestCallBack<T> callBack);

	/**
	 * 删除产品
	 * @param tokenKey
	 * @param productId
	 * @param callBack
	 */
	public <T> void delProduct(String tokenKey,String productId, RequestCallBack<T> callBack);

	/**
	 * 修改密码
	 * @param tokenKey
	 * @param oldPassword
	 * @param newPassword
	 * @param callBack
	 */
	public <T> void alterPswd(String tokenKey,String oldPassword,String newPassword, RequestCallBack<T> callBack);

	/**
	 * 获取广告
	 * @param callBack
	 */
	public <T> void getAdvert(RequestCallBack<T> callBack);

	/**
	 * 版本更新
	 * @param callBack
	 */
	public <T> void versionUpdate(RequestCallBack<T> callBack);

	/**
	 * 删除记录
	 * @param id
	 * @param callBack
	 */
	public <T> void delRecode(String id,RequestCallBack<T> callBack);
}
