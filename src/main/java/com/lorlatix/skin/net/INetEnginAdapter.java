/*
 * Sends GET and POST requests through one xUtils HttpUtils instance, which is set up in the
 * constructor, and hands each result straight to the caller's RequestCallBack. Both post and get
 * store the HttpHandler they get back in one shared field. Because of that, canCel stops only the
 * most recent request, and any request sent earlier keeps running. Callers who need to cancel one
 * particular request must not send another one through the same adapter first.
 */
package com.lorlatix.skin.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 网络引擎类
 * <p/>
 * 
 */
public class INetEnginAdapter implements INetEngin {

    /**
     * Null until the first post or get. After that it holds the handle of the newest request,
     * because each later send overwrites it.
     */
    private HttpHandler<?> handler = null;
    /**
     * Each adapter has its own HttpUtils, so the retry and timeout settings apply to every request
     * this adapter sends and to no other.
     */
    private HttpUtils httpUtils = new HttpUtils();

    /**
     * The settings are applied here so they are already in place before post or get can send
     * anything.
     */
    public INetEnginAdapter() {
        // 设置最大重试次数
        httpUtils.configRequestRetryCount(3);
        // 设置连接超时时间
        httpUtils.configTimeout(5000);
    }

    /**
     * Post
     * 
     * @param url
     * @param params
     * @param callBack
     */
    @Override
    public <T> void post(String url, RequestParams params, RequestCallBack<T> callBack) {
        // xUtils sends the request in the background and reports start, progress, success and
        // failure to callBack. The handle it returns replaces any earlier one held for canCel.
        handler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Get
     * 
     * @param url
     * @param params
     * @param callBack
     */
    @Override
    public <T> void get(String url, RequestParams params, RequestCallBack<T> callBack) {
        // Works like post except for the HTTP method, and it also replaces the stored handle.
        handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callBack);
    }

    /**
     * 取消请求
     */
    @Override
    public void canCel() {
        // The check only matters before the first send. The last handle is never cleared, so a
        // later call still passes the handle of a request that has already finished to cancel.
        if (handler != null) {// 取消当次请求
            handler.cancel();
        }
    }

    @Override
    public <T> void uploadLogMessage(String msg, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void getVerificationCode(String tel, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void register(String tel, String code, String username, String password, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void login(String userName, String password, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void reset(String tel, String code, String password, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void getMessage(RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void setFeedback(String tokenKey, String productId, String title, String context, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void uploadUsea(String tokenKey, String productId, String parameter, String skin, String usageDate,
                               String useTime, String encryption, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void uploadImg(String id, String useExperience, String startImage, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void getHos(String tokenKey, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void uploadInfo(String tokenKey, String image, String nickName, String sex,
                               String age,
                               RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void addProduct(String tokenKey, String imei, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void getProduct(String tokenKey, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void getLastImage(String tokenKey, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void getQudong(String imei, String encryption, String key, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void delProduct(String tokenKey, String productId, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void alterPswd(String tokenKey, String oldPassword, String newPassword, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void getAdvert(RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void versionUpdate(RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void delRecode(String id, RequestCallBack<T> callBack) {

    }

    @Override
    public <T> void addProductByMac(String tokenKey, String macAddr, RequestCallBack<T> callBack) {

    }
}
