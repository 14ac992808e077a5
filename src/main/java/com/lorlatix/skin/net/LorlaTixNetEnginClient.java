/*
 * Implements the INetEnginAdapter request methods. Each method builds a fresh xUtils RequestParams
 * and adds one form body field per argument under a fixed key string. Nothing is kept in fields,
 * so calls share no state and may run in any order. The key strings, not the Java argument names,
 * decide what each field is called in the body: renaming an argument changes nothing, while
 * editing a key string changes the request. A tokenKey field appears in ten of the twenty methods,
 * and getMessage, getAdvert and versionUpdate add no fields at all.
 */
package com.lorlatix.skin.net;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * The generic T only types the callback argument; no method here reads or converts a response
 * value.
 */
public class LorlaTixNetEnginClient extends INetEnginAdapter {

    @Override
    public <T> void getVerificationCode(String tel, RequestCallBack<T> callBack) {

        RequestParams params = new RequestParams();

        // The phone number is the single field, under tel; register and reset pair the same tel
        // key with a code field.
        params.addBodyParameter("tel", tel);
    }

    @Override
    public <T> void register(String tel, String code, String userName, String password, RequestCallBack<T> callBack) {

    	RequestParams params = new RequestParams();

        // The field keys match the parameter list given for URL_REGISTER in NewURLContent: tel,
        // code, userName and password.
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("code", code);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
    }

    @Override
    public <T> void login(String userName, String password, RequestCallBack<T> callBack) {

        RequestParams params = new RequestParams();

        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
    }

    @Override
    public <T> void reset(String tel, String code, String password, RequestCallBack<T> callBack) {

        RequestParams params = new RequestParams();

        // Uses the same tel and code keys as register, with the new password under password;
        // alterPswd instead takes oldPassword and newPassword together with a tokenKey.
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("code", code);
        params.addBodyParameter("password", password);
    }

    @Override
    public <T> void getMessage(RequestCallBack<T> callBack) {

        // This request has no body fields, so the RequestParams is created empty.
        new RequestParams();
    }

    @Override
    public <T> void setFeedback(String tokenKey, String productId, String title, String context, RequestCallBack<T> callBack) {

        RequestParams params = new RequestParams();

        params.addBodyParameter("tokenKey", tokenKey);
        params.addBodyParameter("productId", productId);
        params.addBodyParameter("title", title);
        // The key is context, matching the URL_FEEDBACK parameter list, and productId keeps its
        // own name here.
        params.addBodyParameter("context", context);
    }

    @Override
    public <T> void uploadUsea(String tokenKey, String productId, String parameter, String skin, String usageDate, String useTime, String encryption, RequestCallBack<T> callBack) {


        RequestParams params = new RequestParams();

        params.addBodyParameter("tokenKey", tokenKey);
        // The productId argument goes under the key productImei, unlike setFeedback and
        // delProduct, which use productId; URL_UPLOAD_USAGE lists productImei as well.
        params.addBodyParameter("productImei", productId);
        params.addBodyParameter("parameter", parameter);
        params.addBodyParameter("skin", skin);
        params.addBodyParameter("usageDate", usageDate);
        params.addBodyParameter("useTime", useTime);
        params.addBodyParameter("encryption", encryption);
    }

    @Override
    public <T> void uploadImg(String id, String useExperience, String startImage, RequestCallBack<T> callBack) {
    	RequestParams params = new RequestParams();

        // There is no tokenKey here: the id field identifies the target, and delRecode uses the
        // same id key.
        params.addBodyParameter("id", id);
        params.addBodyParameter("useExperience", useExperience);
        params.addBodyParameter("startImage", startImage);
    }

    @Override
    public <T> void getHos(String tokenKey, RequestCallBack<T> callBack) {
    	RequestParams params = new RequestParams();

        params.addBodyParameter("tokenKey", tokenKey);
    }

    @Override
    public <T> void uploadInfo(String tokenKey, String image, String nickName, String sex, String age, RequestCallBack<T> callBack) {

    	RequestParams params = new RequestParams();

        params.addBodyParameter("tokenKey", tokenKey);
        params.addBodyParameter("image", image);
        params.addBodyParameter("nickName", nickName);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("age", age);
    }

    @Override
    public <T> void addProduct(String tokenKey, String imei, RequestCallBack<T> callBack) {
    	RequestParams params = new RequestParams();

        // The device is given by IMEI here, while addProductByMac gives it by macAddr; both pair
        // it with tokenKey.
        params.addBodyParameter("imei", imei);
        params.addBodyParameter("tokenKey", tokenKey);
    }

    @Override
    public <T> void getProduct(String tokenKey, RequestCallBack<T> callBack) {
    	RequestParams params = new RequestParams();

        params.addBodyParameter("tokenKey", tokenKey);
    }

    @Override
    public <T> void getLastImage(String tokenKey, RequestCallBack<T> callBack) {
    	RequestParams params = new RequestParams();

        params.addBodyParameter("tokenKey", tokenKey);
    }

    @Override
    public <T> void getQudong(String imei, String encryption, String key, RequestCallBack<T> callBack) {
    	RequestParams params = new RequestParams();

        // Keyed by the device imei with its encryption value and a key field, instead of a
        // tokenKey.
        params.addBodyParameter("imei", imei);
        params.addBodyParameter("encryption", encryption);
        params.addBodyParameter("key", key);
    }

    @Override
    public <T> void delProduct(String tokenKey, String productId, RequestCallBack<T> callBack) {
    	RequestParams params = new RequestParams();

        params.addBodyParameter("tokenKey", tokenKey);
        params.addBodyParameter("productId", productId);
    }

    @Override
    public <T> void alterPswd(String tokenKey, String oldPassword, String newPassword, RequestCallBack<T> callBack) {
    	RequestParams params = new RequestParams();

        params.addBodyParameter("tokenKey", tokenKey);
        params.addBodyParameter("oldPassword", oldPassword);
        params.addBodyParameter("newPassword", newPassword);
    }

    @Override
    public <T> void getAdvert(RequestCallBack<T> callBack) {
    	// Like getMessage and versionUpdate, this request has no body fields.
    	new RequestParams();
    }

    @Override
    public <T> void versionUpdate(RequestCallBack<T> callBack) {
    	new RequestParams();
    }

    @Override
    public <T> void delRecode(String id, RequestCallBack<T> callBack) {
    	RequestParams params = new RequestParams();

    	  params.addBodyParameter("id", id);
    }

    @Override
    public <T> void addProductByMac(String tokenKey, String macAddr, RequestCallBack<T> callBack) {
        RequestParams params = new RequestParams();
        
        params.addBodyParameter("tokenKey", tokenKey);
        params.addBodyParameter("macAddr", macAddr);
    }
}
