/*
 * Lets the user write a caption, attach before and after photos of a skin-care device session, and
 * share a link to that session to QQ, WeChat, Sina Weibo or WeChat Moments. Each time the screen
 * resumes it fetches the latest one or two usage records. It fills in the time, use type and
 * previous photo, and keeps the record ids in fields. Picked photos come back through
 * onActivityResult as camera, gallery and crop results, and picFlag, set by the tapped image,
 * decides which slot they fill. A share tap uploads the caption and photos against the latest
 * record; on success the link is built from that record id and sent to the platform of the tapped
 * icon. A Baidu location client runs from init until onDestroy and keeps the location label
 * updated.
 */
package com.lorlatix.skin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.Config;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.entity.ShareEntity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.NewURLContent;
import com.lorlatix.skin.net.dto.GetThisAndLastRecordDTO;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.DateUtils;
import com.lorlatix.skin.utils.DownLoadImageView;
import com.lorlatix.skin.utils.ImageUpload;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.utils.ThirdPartyLoginUtils;
import com.lorlatix.skin.utils.ToastTool;
import com.lorlatix.skin.utils.UtilsTools;
import com.lorlatix.skin.widget.CircleImageView;
import com.lorlatix.skin.widget.TitleBar;

import java.util.ArrayList;

/**
 * 分享到第三方  且有关联导入图片
 */
public class ShareToPlatformActivity extends BaseActivity
{

    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;

    @ViewInject(R.id.share_img_logo)
    private CircleImageView imgLogo;

    @ViewInject(R.id.share_nick_name_title_tv)
    private TextView nickName;

    @ViewInject(R.id.share_time_tv)
    private TextView shareTime;

    @ViewInject(R.id.location_msg_tv)
    private TextView locationMsg;

    @ViewInject(R.id.share_content_et)
    private EditText shareContentEt;

    @ViewInject(R.id.share_type_tv)
    private TextView share_type_tv;

    @ViewInject(R.id.share_type_iv)
    private ImageView share_type_iv;

    @ViewInject(R.id.show_my_nurse_ll)
    private LinearLayout show_my_nurse_ll;

    @ViewInject(R.id.used_before_iv)
    private ImageView usedBeforeIv;

    @ViewInject(R.id.used_after_iv)
    private ImageView usedAfterIv;

    private AlertDialog alertDialog;

    private BDLocation myLocation;

    private int type;

    /**
     * Ids of the usage records from getLastImg: secondId is the latest (list index 0), firstId the
     * one before it (index 1). -1 means no record was found, and sharing is refused while secondId
     * is still -1.
     */
    private int firstId = -1, secondId = -1;

    /**
     * firstImg and secondImg hold whatever ImageUpload.setPicToView returned for the before and
     * after slots; they stay null until a crop result for that slot arrives. shareUrl is only set
     * after a successful upload.
     */
    private String shareUrl, secondImg, firstImg;

    /**
     * Selects the photo slot for the next crop result: false is the before image, true the after
     * image. It is set by the tap before the picker dialog opens and read back in
     * onActivityResult.
     */
    private boolean picFlag = false;

    MemberDTO dto;

    String token;

    @Override
    protected void setLayoutId()
    {
        setLayout(R.layout.activity_share, R.layout.activity_share2);
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        mTitleBar.setLeftBtnText(R.string.back);
        mTitleBar.setTitle(R.string.share);

        // A single dialog instance serves as the loading indicator for both network calls, so each
        // callback dismisses the same object it showed.
        alertDialog = new AlertDialog.Builder(this).create();

        // Location starts before the member data is read, so a failure in the try block below
        // cannot stop the location label from updating.
        initLocation();// 启动定位

        try
        {
            // If readShareMember yields null, the getImage call throws a NullPointerException that
            // the catch swallows, and the avatar and nickname keep their layout defaults.
            dto = SharePreferenceUser.readShareMember(this);
            if (dto.getImage() != null)
            {
                String mImageUrl = dto.getImage();
                DownLoadImageView.showImageView(this, imgLogo,
                        R.drawable.ico_head_defalt, Config.IMAGE_URL + mImageUrl);
            }
            if (dto.getNickName() != null)
            {
                nickName.setText(dto.getNickName());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the return from the camera, gallery and crop screens, so
        // the record data is refetched after each photo pick; see the firstImg check in onSuccess.
        getLastImg();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 退出时停止定位
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
    }

    @OnClick(R.id.left_btn_layout)
    private void backClick(View v)
    {
        this.finish();
    }

    /** 图片上传 上次使用护肤仪图片 */
    @OnClick(R.id.used_before_iv)
    private void beforeClick(View v)
    {
        // Marks the before slot so the crop result in request 3 fills usedBeforeIv.
        picFlag = false;
        ImageUpload.showDialog(this).show();
    }

    /** 图片上传 本次使用护肤仪图片 */
    @OnClick(R.id.used_after_iv)
    private void afterClick(View v)
    {
        // Marks the after slot so the crop result fills usedAfterIv.
        picFlag = true;
        ImageUpload.showDialog(this).show();
    }

    /** 点击分享 二次上传照片并获取分享url */
    @OnClick({R.id.weixin_text_image, R.id.sina_text_image, R.id.qq_text_image, R.id.circle_friends_text_image})
    private void shareClick(View v)
    {
        // All four share icons go through one upload, and the clicked view is passed along so its
        // id later selects the platform.
        scondUploadGetShareUrl(v);
    }

    /**
     * 启动定位
     */
    private void initLocation()
    {
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        // Asks for Baidu's bd09ll coordinates and a fix every 5000 ms, so the listener fires
        // repeatedly for as long as the client runs.
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setOpenGps(true);

        // An address type of "all" requests address fields, which the listener needs for the city
        // and district.
        option.setAddrType("all");

        mLocationClient.setLocOption(option);
        mLocationClient.start();// 启动
        // Only if the client did not report itself started right after start() is a single
        // location explicitly requested.
        if (mLocationClient != null && !mLocationClient.isStarted())
        {
            mLocationClient.requestLocation();
        }
    }

    private LocationClient mLocationClient = null;
    public BDLocationListener myListener = new BDLocationListener()
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {

            // Each fix overwrites myLocation. The label shows city followed by district only when
            // both are present; otherwise it is cleared, so a fix without an address blanks a
            // previous one.
            myLocation = location;
            String city = myLocation.getCity();
            String district = myLocation.getDistrict();
            if (city != null && district != null)
            {
                locationMsg.setText(city + district);
            } else
            {
                locationMsg.setText("");
            }

            int code = location.getLocType();

            getErrorString(code);
        }
    };

    /**
     * 返回定位结果码对应的说明
     * 
     * @param errorCode
     */
    public static String getErrorString(int errorCode)
    {
        String errorString = "";

        // Maps a Baidu location type code to a Chinese description by exact match. Codes 162 to
        // 167 give the server failure text, and any other unmatched code gives the "other error"
        // text. For example, 64 is below 162, so it falls into "other", while 165 reaches the last
        // branch.
        if (errorCode == 61)
        {
            errorString = "GPS定位结果";
        } else if (errorCode == 62)
        {
            errorString = "扫描整合定位依据失败。此时定位结果无效。";
        } else if (errorCode == 63)
        {
            errorString = "网络异常，没有成功向服务器发起请求。此时定位结果无效。";
        } else if (errorCode == 65)
        {
            errorString = "定位缓存的结果。";
        } else if (errorCode == 66)
        {
            errorString = "离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果";
        } else if (errorCode == 67)
        {
            errorString = "离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果";
        } else if (errorCode == 68)
        {
            errorString = "网络连接失败时，查找本地离线定位时对应的返回结果";
        } else if (errorCode == 161)
        {
            errorString = "表示网络定位结果";
        } else if (errorCode < 162 || errorCode > 167)
        {
            errorString = "其它错误";
        } else
        {
            errorString = "服务端定位失败。";
        }

        return errorString;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Request 1 is the camera: the photo was written to ImageUpload.tempFile, and that
            // file is handed to the crop step.
            case 1 :

                // A cancelled camera leaves no photo to crop.
                if (resultCode == RESULT_OK)
                {
                    ImageUpload.startPhotoZoom(Uri.fromFile(ImageUpload.tempFile), 300, this);
                }
                break;
            // Request 2 is the gallery: the picked image's Uri arrives in data, and a cancelled
            // pick gives null data, so nothing is cropped.
            case 2 :

                if (data != null)
                {
                    ImageUpload.startPhotoZoom(data.getData(), 300, this);
                }
                break;
            // Request 3 is the crop result: the cropped bitmap arrives in the "data" extra.
            case 3 :

                if (data != null)
                {
                    Bundle extras = data.getExtras();
                    if (extras != null)
                    {
                    // Both branches make the before and after row visible, show the bitmap at
                    // once, and store the value returned by setPicToView in the slot chosen by
                    // picFlag.
                    if(!picFlag)
                    {
                        show_my_nurse_ll.setVisibility(View.VISIBLE);
                        Bitmap bitmap = extras.getParcelable("data");
                        usedBeforeIv.setImageDrawable(new BitmapDrawable(bitmap));
                        firstImg = ImageUpload.setPicToView(usedBeforeIv, data);
                    }
                    else
                    {
                        show_my_nurse_ll.setVisibility(View.VISIBLE);
                        Bitmap bitmap = extras.getParcelable("data");
                        usedAfterIv.setImageDrawable(new BitmapDrawable(bitmap));
                        secondImg = ImageUpload.setPicToView(usedAfterIv, data);
                    }
                }
            }
        }
        // Called after every branch, including unknown request codes, so the base class still sees
        // each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取本次及上次使用记录
     */
    private void getLastImg()
    {
        // The response list is expected newest first: index 0 is the current use and index 1 the
        // previous one. An empty list or one with more than two entries changes nothing on screen.
        MyApp.getHttp().getThisAndLastRecord(
                new AdapterCallBack<ArrayList<GetThisAndLastRecordDTO>>()
        {
            @Override
            public void onStart()
            {

                LoadUtils
                        .createDialog(alertDialog, ShareToPlatformActivity.this, R.string.load_text, true);
            }

            @Override
            public void onSuccess(
                    Response<ArrayList<GetThisAndLastRecordDTO>> response)
            {
                alertDialog.dismiss();

                if (response.getStatus() == MyHttpCilent.SUCCESS)
                {
                    ArrayList<GetThisAndLastRecordDTO> thisAndLastRecordDTOs = response
                            .getResponse();

                    // With only one record there is no previous use, so firstId stays at whatever
                    // it held before and no before image is loaded.
                    if (thisAndLastRecordDTOs.size() == 1)
                    {
                        secondId = thisAndLastRecordDTOs.get(0).getId();
                        type = thisAndLastRecordDTOs.get(0).getUseType();
                        // The usage date of the newest record is formatted by DateUtils with
                        // format selector 3 and shown as the share time.
                        shareTime.setText(DateUtils.TimeInMillsTrasToDateOne(
                                thisAndLastRecordDTOs.get(0).getUsageDate(),
                                3));

                        UtilsTools.setNurseType(type, share_type_iv,
                                share_type_tv);

                    } else if (thisAndLastRecordDTOs.size() == 2)
                    {
                        secondId = thisAndLastRecordDTOs.get(0).getId();
                        firstId = thisAndLastRecordDTOs.get(1).getId();
                        type = thisAndLastRecordDTOs.get(0).getUseType();
                        shareTime.setText(DateUtils.TimeInMillsTrasToDateOne(
                                thisAndLastRecordDTOs.get(0).getUsageDate(),
                                3));

                        UtilsTools.setNurseType(type, share_type_iv,
                                share_type_tv);

                        // A before photo picked on this screen stays in place of the server's.
                        if (firstImg == null)
                        {
                            DownLoadImageView.showImageView(
                                    ShareToPlatformActivity.this,
                                    usedBeforeIv,
                                    R.drawable.ico_head_defalt,
                                    Config.IMAGE_URL + thisAndLastRecordDTOs.get(1)
                                            .getUseImg());
                        }

                    }

                }

            }

            @Override
            public void onFailure(Object o)
            {
                ToastTool.showNormalLong(getString(R.string.net_position_text));
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 二次上传图片 成功后拿共享URL 根据传过去的平台类型弹出界面
     */
    private void scondUploadGetShareUrl(final View v)
    {

        // The caption is trimmed, so text that is only spaces counts as empty and blocks the
        // upload.
        String content = shareContentEt.getText().toString().trim();

        if (TextUtils.isEmpty(content))
        {
            showToast(R.string.text_share_content_empty);

            return;
        } else
        {

            String mfirstId;
            // The previous record id is sent only when a before photo was picked; otherwise "-1"
            // goes instead. For example, with firstId 12 and firstImg null, mfirstId is "-1".
            if (firstImg != null)
            {
                mfirstId = String.valueOf(firstId);
            }
            else
            {
                mfirstId = String.valueOf(-1);
            }
            if (secondId == -1)
            {// 没找到使用记录的id 则不给提交
                showToast(R.string.text_data_error_contact_someone);
                return;
            }

            // Sends the latest record id with the after photo, the previous id with the before
            // photo, and the caption, in that order.
            MyApp.getHttp().secondUploadUsageRecode(String.valueOf(secondId),
                    secondImg, mfirstId, firstImg, content,
                    new AdapterCallBack<GetThisAndLastRecordDTO>()
            {

                @Override
                public void onStart()
                {
                    LoadUtils.createDialog(alertDialog,
                            ShareToPlatformActivity.this, R.string.load_text,
                            true);
                }

                @Override
                public void onSuccess(Response<GetThisAndLastRecordDTO> response)
                {
                    alertDialog.dismiss();

                    if (response.getStatus() == MyHttpCilent.SUCCESS)
                    {
                        // An exception while building or starting the share is reported as a
                        // failed upload rather than ending the activity.
                        try
                        {
                            // The link is the share base URL with the latest record id appended;
                            // for a secondId of 42 it ends in "42".
                            shareUrl = NewURLContent.URL_SHARE_RUL + secondId;
                            setShareType(v);

                        } 
                        catch (Exception e)
                        {
                            showToast(R.string.text_upload_failed_try_again);
                            e.printStackTrace();
                        }


                    } else
                    {
                        showToast(R.string.text_upload_failed_try_again);
                    }
                }

                @Override
                public void onFailure(Object o)
                {
                    alertDialog.dismiss();
                    ToastTool.showNormalLong(getString(R.string.net_position_text));
                }

            });
        }

    }

    /** 分享 */
    private void setShareType(final View v)
    {

        // shareUrl is set just before this call, so this branch only catches an empty base URL
        // constant.
        if (TextUtils.isEmpty(shareUrl))
        {
            LogUtils.e("-----" + shareUrl);

            ToastTool.showNormalShort(getString(R.string.net_position_text));
            return;
        }
        // The same link is used as the share text, the title link and the target URL.
        ShareEntity entity = new ShareEntity();
        entity.setText(shareUrl);
        entity.setTitleUrl(shareUrl);
        entity.setUrl(shareUrl);

        // 初始化sharesdk
        ShareSDK.initSDK(this);
        // ShareSDK is initialised on every share, before any platform is looked up.
        switch (v.getId())
        {
            case R.id.qq_text_image :
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                new ThirdPartyLoginUtils(this).shared(qq, entity);
                break;
            case R.id.weixin_text_image :
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                new ThirdPartyLoginUtils(this).shared(wechat, entity);
                break;
            case R.id.sina_text_image :
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                new ThirdPartyLoginUtils(this).shared(weibo, entity);
                break;
            case R.id.circle_friends_text_image :
            	// WeChat Moments goes through oneKeyShare with the platform name, while the other
            	// three get a Platform object passed to shared.
            	new ThirdPartyLoginUtils(this).oneKeyShare(WechatMoments.NAME, entity);
                break;
        }
    }

}
