/*
 * Lets the user view and edit a care-settings profile. The profile has a main switch, three area
 * switches (et, lj, xb), a three-stop strength slider for each area, a care-time level and a
 * skin-type level. init reads the stored MemberDTO and turns its string codes into checkbox
 * states, slider stops (0/45/90), strength images and expanded or collapsed panels. Toggling an
 * area switch animates its panel open or shut, and releasing a slider snaps it to a stop and swaps
 * the image. save checks the switch combination and may show a warning dialog. updateInfo then
 * sends the codes, and on success it stores the returned member and finishes after one second
 * through mHandler.
 */
package com.lorlatix.skin.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.entity.NurseSchemeEntity;
import com.lorlatix.skin.net.AdapterCallBack;
import com.lorlatix.skin.net.MyHttpCilent;
import com.lorlatix.skin.net.dto.MemberDTO;
import com.lorlatix.skin.net.response.Response;
import com.lorlatix.skin.utils.DialogUtils;
import com.lorlatix.skin.utils.LoadUtils;
import com.lorlatix.skin.utils.SharePreferenceUser;
import com.lorlatix.skin.widget.ActionSheetDialog;
import com.lorlatix.skin.widget.TitleBar;

/**
 * <h1>护理设置</h1>
 */
public class NurseManagerActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Panel holding the et strength slider and image; startAnimation grows or shrinks its height
     * in place.
     */
    @ViewInject(R.id.qiangdu_etou_content)
    private LinearLayout qiangdu_etou_content;

    @ViewInject(R.id.ck_yu)
    private CheckBox ck_yu;

    @ViewInject(R.id.ck_et)
    private CheckBox ck_et;

    @ViewInject(R.id.iv_qiangdu_et)
    private ImageView iv_qiangdu_et;

    @ViewInject(R.id.seekbar_qd)
    private SeekBar seekbar_qd;

    @ViewInject(R.id.tvNurseTime)
    private TextView tvNurseTime;

    @ViewInject(R.id.tvSkinType)
    private TextView tvSkinType;

    /**
     * Last progress reported by seekbar_qd's listener; onStopTrackingTouch reads it to pick the
     * snap stop.
     */
    int progressEt;
    /**
     * Stored area codes, where "2" means off and 1, 3 and 4 are strength levels; the defaults of 1
     * put each slider at stop 0 when no member is stored.
     */
    int etValue = 1, ljValue = 1, xbValue = 1;

    @ViewInject(R.id.ck_Lj)
    private CheckBox ck_Lj;

    @ViewInject(R.id.iv_qiangdu_lj)
    private ImageView iv_qiangdu_lj;

    @ViewInject(R.id.qiangdu_lianjia_content)
    private LinearLayout qiangdu_lianjia_content;
    @ViewInject(R.id.seekbar_qd_lj)
    private SeekBar seekbar_qd_lj;
    /**
     * Last reported progress of seekbar_qd_lj, used the same way as progressEt.
     */
    int progressLj;

    @ViewInject(R.id.ck_xb)
    private CheckBox ck_xb;

    @ViewInject(R.id.iv_qiangdu_xb)
    private ImageView iv_qiangdu_xb;

    @ViewInject(R.id.qiangdu_xiaba_content)
    private LinearLayout qiangdu_xiaba_content;
    @ViewInject(R.id.seekbar_qd_xb)
    private SeekBar seekbar_qd_xb;
    @ViewInject(R.id.titlebar)
    private TitleBar mTitleBar;
    /**
     * Last reported progress of seekbar_qd_xb, used the same way as progressEt.
     */
    int progressXb;

    @ViewInject(R.id.rl_et)
    private RelativeLayout rl_et;
    @ViewInject(R.id.rl_lj)
    private RelativeLayout rl_lj;
    @ViewInject(R.id.rl_xb)
    private RelativeLayout rl_xb;

    /**
     * Loading dialog for the save request: created empty in init, filled by LoadUtils.createDialog
     * in onStart, and cancelled on success or failure; save() builds its own separate local
     * warning dialogs.
     */
    private AlertDialog alertDialog;

    // 是否显示强度
    private boolean isShow = false;
    /**
     * Expanded state of the lj and xb panels, with the same role as isShow; init sets them from
     * the checkboxes and onCheckedChanged updates them.
     */
    private boolean isShowLJ = false;
    private boolean isShowXB = false;

    /**
     * Care-time level 1 to 3 maps to the 15, 20 and 25 minute strings; skin-type level 1 to 5 maps
     * through getSkinTypeStr, so the default 5 is the mixed type.
     */
    private int nurseTimeLevel = 1;
    private int skinTypeLevel = 5;

    @Override
    protected void setLayoutId() {
        setLayout(R.layout.activity_nurse_manager, R.layout.activity_nurse_manager2);

    }

    @Override
    protected void init(Bundle savedInstanceState) {

        mTitleBar.setLeftBtnText(R.string.back);
        mTitleBar.setTitle(R.string.text_huli_manager);
        mTitleBar.setRightBtnText(R.string.save);
        // Created once here so the save callback always has a dialog instance for LoadUtils to
        // fill and cancel.
        alertDialog = new AlertDialog.Builder(this).create();

        MemberDTO user = SharePreferenceUser.readShareMember(this);
        if (user != null) {
            // The stored levels are strings; Integer.parseInt throws NumberFormatException if one
            // is not a decimal integer.
            nurseTimeLevel = Integer.parseInt(user.getNurseTime());
            skinTypeLevel = Integer.parseInt(user.getSkinType());
        }

        // 加载数据
        if (user != null) {
            // A code of "2" means switched off; any other code checks the box.
            ck_yu.setChecked(!user.getYww().equals("2"));
            ck_et.setChecked(!user.getEt().equals("2"));
            ck_Lj.setChecked(!user.getLj().equals("2"));
            ck_xb.setChecked(!user.getXb().equals("2"));

            tvSkinType.setText(getSkinTypeStr(Integer.parseInt(user.getSkinType())));

            setNurseTimeView(Integer.parseInt(user.getNurseTime()));


            // Raw codes are kept so the sliders and images below can be set from them.
            etValue = Integer.parseInt(user.getEt());
            ljValue = Integer.parseInt(user.getLj());
            xbValue = Integer.parseInt(user.getXb());

        }

        // 强度初始化
        if (etValue == 3) {
            // Code 3 maps to the middle stop 45, code 4 to 90, and anything else (1, or off as 2)
            // to 0; updateInfo reads these same three stops back into codes.
            seekbar_qd.setProgress(45);
        } else if (etValue == 4) {
            seekbar_qd.setProgress(90);
        } else {
            seekbar_qd.setProgress(0);
        }

        if (ljValue == 3) {
            seekbar_qd_lj.setProgress(45);
        } else if (ljValue == 4) {
            seekbar_qd_lj.setProgress(90);
        } else {
            seekbar_qd_lj.setProgress(0);
        }

        if (xbValue == 3) {
            seekbar_qd_xb.setProgress(45);
        } else if (xbValue == 4) {
            seekbar_qd_xb.setProgress(90);
        } else {
            seekbar_qd_xb.setProgress(0);
        }

        // Level 2 (off) matches no case in changeTouXiangLevel, so an off area keeps the image
        // from the layout.
        changeTouXiangLevel(iv_qiangdu_et, etValue);
        changeTouXiangLevel(iv_qiangdu_lj, ljValue);
        changeTouXiangLevel(iv_qiangdu_xb, xbValue);


        // Listeners are attached only after the setChecked calls above, so loading the saved state
        // does not fire onCheckedChanged and its expand animation.
        ck_et.setOnCheckedChangeListener(this);
        ck_Lj.setOnCheckedChangeListener(this);
        ck_xb.setOnCheckedChangeListener(this);

        // 第一次进入页面是否设置内容默认显示
        if (ck_et.isChecked()) {
            isShow = true;
        }
        if (ck_Lj.isChecked()) {
            isShowLJ = true;
        }
        if (ck_xb.isChecked()) {
            isShowXB = true;
        }
        // On first display the panels are shown or hidden directly, without animation.
        if (isShow) {
            qiangdu_etou_content.setVisibility(View.VISIBLE);
        } else {
            qiangdu_etou_content.setVisibility(View.GONE);
        }

        if (isShowLJ) {
            qiangdu_lianjia_content.setVisibility(View.VISIBLE);
        } else {
            qiangdu_lianjia_content.setVisibility(View.GONE);
        }

        if (isShowXB) {
            qiangdu_xiaba_content.setVisibility(View.VISIBLE);
        } else {
            qiangdu_xiaba_content.setVisibility(View.GONE);
        }

        seekbar_qd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // On release the bar snaps to the nearest stop: below 22 goes to 0, 22 to 77 goes to
            // 45, and above 77 goes to 90. For example, letting go at 60 snaps to 45 and shows the
            // level 3 image.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 离开的时候设置成有针祝那个代表的点
                if (progressEt < 22) {
                    seekbar_qd.setProgress(0);
                } else if (progressEt >= 22 && progressEt <= 77) {
                    seekbar_qd.setProgress(45);
                } else if (progressEt > 77) {
                    seekbar_qd.setProgress(90);
                }
                int level = 1;
                // Turns the snapped stop back into a strength code: 0 gives 1, 45 gives 3 and 90
                // gives 4.
                level = (seekbar_qd.getProgress() == 0 ? 1 : (seekbar_qd.getProgress() == 45 ? 3 : 4));
                changeTouXiangLevel(iv_qiangdu_et, level);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also called for programmatic setProgress from init, the snap above and the
                // expand handlers, so progressEt keeps tracking the bar's current value whoever
                // moved it.
                progressEt = progress;

            }
        });

        // Same snapping and image logic as seekbar_qd, for the lj area using progressLj.
        seekbar_qd_lj.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 离开的时候设置成有针祝那个代表的点
                if (progressLj < 22) {
                    seekbar_qd_lj.setProgress(0);
                } else if (progressLj >= 22 && progressLj <= 77) {
                    seekbar_qd_lj.setProgress(45);
                } else if (progressLj > 77) {
                    seekbar_qd_lj.setProgress(90);
                }
                int level = 1;
                level = (seekbar_qd_lj.getProgress() == 0 ? 1 : (seekbar_qd_lj.getProgress() == 45 ? 3 : 4));
                changeTouXiangLevel(iv_qiangdu_lj, level);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressLj = progress;
            }
        });
        // Same snapping and image logic as seekbar_qd, for the xb area using progressXb.
        seekbar_qd_xb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 离开的时候设置成有针祝那个代表的点
                if (progressXb < 22) {
                    seekbar_qd_xb.setProgress(0);
                } else if (progressXb >= 22 && progressXb <= 77) {
                    seekbar_qd_xb.setProgress(45);
                } else if (progressXb > 77) {
                    seekbar_qd_xb.setProgress(90);
                }
                int level = 1;
                level = (seekbar_qd_xb.getProgress() == 0 ? 1 : (seekbar_qd_xb.getProgress() == 45 ? 3 : 4));
                changeTouXiangLevel(iv_qiangdu_xb, level);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressXb = progress;
            }
        });

        Intent intent = new Intent();
        // Optional "value" extra naming a care scheme. Any other name, or no extra, leaves the
        // rows as set up above.
        NurseSchemeEntity entity = (NurseSchemeEntity) this.getIntent().getSerializableExtra("value");
        if (entity != null) {
            String test = entity.getName();
            Log.e("ju", "test" + test);
            // For 净痘 and 淡斑 all three area rows are shown.
            if ("净痘".equals(test) || "淡斑".equals(test)) {
                rl_et.setVisibility(View.VISIBLE);
                rl_lj.setVisibility(View.VISIBLE);
                rl_xb.setVisibility(View.VISIBLE);
            } else if ("消纹".equals(test) || "亮肤".equals(test)) {
                // For 消纹 and 亮肤 the rows are hidden, and so are their strength panels, because the
                // panels may have been made visible above from the checkboxes.
                qiangdu_etou_content.setVisibility(View.GONE);
                rl_et.setVisibility(View.GONE);
                qiangdu_lianjia_content.setVisibility(View.GONE);
                rl_lj.setVisibility(View.GONE);
                qiangdu_xiaba_content.setVisibility(View.GONE);
                rl_xb.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only ck_et, ck_Lj and ck_xb register this listener; ck_yu is read only at save time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView == ck_et) {
            // The flag is set before the helper runs, because the helper reads it to choose
            // between expanding and collapsing.
            isShow = isChecked;
            isShowQiangduUI(qiangdu_etou_content);

        } else if (buttonView == ck_Lj) {
            isShowLJ = isChecked;
            isShowQiangduLJUI(qiangdu_lianjia_content);

        } else if (buttonView == ck_xb) {
            isShowXB = isChecked;
            isShowQiangduXBUI(qiangdu_xiaba_content);
        }

    }

    /**
     * <h1>更改头像的强度图片</h1>
     *
     * @param level
     */
    protected void changeTouXiangLevel(ImageView iv, int level) {
        // Chooses the _01, _02 or _04 drawable for levels 1, 3 and 4. It matches the view by
        // identity against the three strength image fields; any other level or view leaves the
        // image unchanged.
        if (level == 1) {
            if (iv == iv_qiangdu_et) {
                iv.setImageResource(R.drawable.qd_etou_01);
            } else if (iv == iv_qiangdu_lj) {
                iv.setImageResource(R.drawable.qd_lj_01);
            } else if (iv == iv_qiangdu_xb) {
                iv.setImageResource(R.drawable.qd_xb_01);
            }
        } else if (level == 3) {
            if (iv == iv_qiangdu_et) {
                iv.setImageResource(R.drawable.qd_etou_02);
            } else if (iv == iv_qiangdu_lj) {
                iv.setImageResource(R.drawable.qd_lj_02);
            } else if (iv == iv_qiangdu_xb) {
                iv.setImageResource(R.drawable.qd_xb_02);
            }
        } else if (level == 4) {
            if (iv == iv_qiangdu_et) {
                iv.setImageResource(R.drawable.qd_etou_04);
            } else if (iv == iv_qiangdu_lj) {
                iv.setImageResource(R.drawable.qd_lj_04);
            } else if (iv == iv_qiangdu_xb) {
                iv.setImageResource(R.drawable.qd_xb_04);
            }
        }

    }

    /**
     * When expanding, the slider is reset to the middle stop and the panel animates from 0 to its
     * measured height after being made visible. When collapsing, it animates from the measured
     * height down to 0 and stays VISIBLE, hidden by its zero height.
     */
    private void isShowQiangduUI(LinearLayout layout) {
        int startValue = 0;
        int endValue = 0;
        if (!isShow) {
            endValue = 0;
            startValue = getETContentHeight(layout);
            isShow = false;
        } else {
            // Reopening always resets this area to stop 45, which is code 3, so any strength
            // picked before closing is replaced.
            seekbar_qd.setProgress(45);
            startValue = 0;
            endValue = getETContentHeight(layout);
            layout.setVisibility(View.VISIBLE);
            isShow = true;
        }
        startAnimation(layout, startValue, endValue);

    }

    /**
     * <h1>切换当前列表显示状态</h1>
     *
     * @param layout 要展开或收起的内容
     */
    private void isShowQiangduLJUI(LinearLayout layout) {
        // Same expand and collapse logic as isShowQiangduUI, driven by isShowLJ and seekbar_qd_lj.
        int startValue = 0;
        int endValue = 0;
        if (!isShowLJ) {
            endValue = 0;
            startValue = getETContentHeight(layout);
            isShowLJ = false;
        } else {
            seekbar_qd_lj.setProgress(45);
            startValue = 0;
            endValue = getETContentHeight(layout);
            layout.setVisibility(View.VISIBLE);
            isShowLJ = true;
        }
        startAnimation(layout, startValue, endValue);

    }

    /**
     * <h1>切换当前列表显示状态</h1>
     */
    private void isShowQiangduXBUI(LinearLayout layout) {
        // Same expand and collapse logic as isShowQiangduUI, driven by isShowXB and seekbar_qd_xb.
        int startValue = 0;
        int endValue = 0;
        if (!isShowXB) {
            endValue = 0;
            startValue = getETContentHeight(layout);
            isShowXB = false;
        } else {
            seekbar_qd_xb.setProgress(45);
            startValue = 0;
            endValue = getETContentHeight(layout);
            layout.setVisibility(View.VISIBLE);
            isShowXB = true;
        }
        startAnimation(layout, startValue, endValue);

    }

    /**
     * <h1>获取展开的内容的高度</h1>
     */
    public int getETContentHeight(LinearLayout layout) {
        // Both measure specs are 0, which is MeasureSpec.UNSPECIFIED with size 0, so the result is
        // the content's natural height even when its current layout height is 0 after a collapse.
        layout.measure(0, 0);
        return layout.getMeasuredHeight();
    }

    /**
     * <h1>开启动画</h1>
     *
     * @param startValue : 开始动画的值
     * @param endValue   : 结束执行动画的值
     */
    @SuppressLint("NewApi")
    protected void startAnimation(final LinearLayout layout, int startValue, int endValue) {
        // ofInt yields whole-pixel heights from startValue to endValue over the 600 ms set below.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue, endValue);// 产生这两个值之间的缓动

        // The cast needs the layout's params to be LinearLayout.LayoutParams; any other type
        // throws ClassCastException.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                layoutParams.height = value;// 为这个选项框设置height
                // Setting the params again after changing height is what requests a new layout, so
                // each animation frame becomes visible.
                layout.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(600);//  缓动的时长
        valueAnimator.start();
    }

    /**
     * Levels outside 1 to 3 match no case and leave the time text unchanged.
     */
    private void setNurseTimeView(int level) {
        switch (level) {
            case 1:
                tvNurseTime.setText(R.string.text_min15);
                break;
            case 2:
                tvNurseTime.setText(R.string.text_min20);
                break;
            case 3:
                tvNurseTime.setText(R.string.text_min25);
                break;
        }
    }

    @OnClick(R.id.back)
    private void back(View view) {
        finish();
    }

    /**
     * There are three outcomes. If all four switches are off, dialog type 1 only informs. If the
     * three area switches are off and the time level is not 1, dialog type 2 offers to reset the
     * time and save. Otherwise the settings are saved directly. For example, with the main switch
     * on, all areas off and time level 2, dialog type 2 appears.
     */
    @OnClick(R.id.mRight)
    private void save(View view) {
        // 全部关闭
        if (!ck_yu.isChecked() && !ck_et.isChecked() && !ck_Lj.isChecked() && !ck_xb.isChecked()) {
            AlertDialog alertDialog = DialogUtils.createDiaLog(this, R.layout.dailog_accountsrecharge, 0.75f, 0.26f);
            initDialog(alertDialog, 1);

        } else if ((!ck_et.isChecked() && !ck_Lj.isChecked() && !ck_xb.isChecked()) && nurseTimeLevel != 1) {
            AlertDialog alertDialog = DialogUtils.createDiaLog(this, R.layout.dailog_accountsrecharge, 0.75f, 0.26f);
            initDialog(alertDialog, 2);
        } else {
            updateInfo();
        }
    }

    /**
     * <h1>更新数据</h1>
     */
    private void updateInfo() {
        // The member is read again for its token; with no stored member or token, nothing is sent
        // and nothing is shown.
        MemberDTO ModelDto = SharePreferenceUser.readShareMember(this);
        if (ModelDto != null && ModelDto.getTokenKey() != null) {
            // The main switch is sent as "1" when on and "2" when off.
            String nurseMode = String.valueOf(1);
            String stop = String.valueOf(2);

            String yww = ck_yu.isChecked() ? nurseMode : stop;

            int etProgress = seekbar_qd.getProgress();
            int ljProgress = seekbar_qd_lj.getProgress();
            int xbProgress = seekbar_qd_xb.getProgress();

            // A checked area sends the code of its slider stop (0 as "1", 45 as "3", anything else
            // as "4"), and an unchecked area sends "2". For example, et checked at 90 sends "4".
            String et = ck_et.isChecked() ? (etProgress == 0 ? "1" : (etProgress == 45) ? "3" : "4") : stop;
            String lj = ck_Lj.isChecked() ? (ljProgress == 0 ? "1" : (ljProgress == 45) ? "3" : "4") : stop;
            String xb = ck_xb.isChecked() ? (xbProgress == 0 ? "1" : (xbProgress == 45) ? "3" : "4") : stop;
            String nurseTime = String.valueOf(nurseTimeLevel);
            String skinType = String.valueOf(skinTypeLevel);

            // The TypeToken gives the JSON parser the full generic type, so the body is read as
            // Response<MemberDTO>.
            MyApp.getHttp().updateNurseSetting(ModelDto.getTokenKey(), yww, et, lj, xb, nurseTime, skinType, new AdapterCallBack<MemberDTO>() {
                @Override
                public void onStart() {
                    LoadUtils.createDialog(alertDialog, NurseManagerActivity.this, R.string.load_submit_text, true);
                }

                @Override
                public void onSuccess(Response<MemberDTO> response) {
                    alertDialog.cancel();
                    // When the status is not SUCCESS, the loading dialog is cancelled with no
                    // message and the activity stays open.
                    if (response.getStatus() == MyHttpCilent.SUCCESS) {
                        if (nurseTimeLevel == 1) {
                            tvNurseTime.setText(getResources().getString(R.string.text_min15));
                        }
                        showToast(R.string.msg_save_success);
                        // MSG_FINISH closes the activity after 1000 ms, and the returned member is
                        // stored right away, so the next init loads the server's values.
                        mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                        SharePreferenceUser.saveShareMember(NurseManagerActivity.this, response.getResponse());
                    }

                }

                @Override
                public void onFailure(Object response) {
                    showToast(R.string.net_position_text);
                    alertDialog.cancel();
                }
            }, new TypeToken<Response<MemberDTO>>() {
            }.getType());
        }
    }

    /**
     * Levels 1 to 5 map to the skin-type strings; any other level returns an empty string.
     */
    private String getSkinTypeStr(int skinLevel) {
        String skinStr = "";
        switch (skinLevel) {
            case 1:
                skinStr = getResources().getString(R.string.text_skin_dry);
                break;
            case 2:
                skinStr = getResources().getString(R.string.text_skin_middle);
                break;
            case 3:
                skinStr = getResources().getString(R.string.text_skin_oil);
                break;
            case 4:
                skinStr = getResources().getString(R.string.text_skin_sensitive);
                break;
            case 5:
                skinStr = getResources().getString(R.string.text_skin_mix);
                break;
        }

        return skinStr;
    }


    @OnClick(R.id.rl_selectSkin)
    private void selectSkin(View view) {
        // The value passed as which is stored as skinTypeLevel and looked up in getSkinTypeStr, so
        // the item order below must match cases 1 to 5 there.
        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Only local state changes here; the level is sent when the user saves.
                skinTypeLevel = which;
                tvSkinType.setText(getSkinTypeStr(which));
            }
        };
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getResources().getString(R.string.text_skin_dry), ActionSheetDialog.SheetItemColor.Black,
                        listener)
                .addSheetItem(getResources().getString(R.string.text_skin_middle),
                        ActionSheetDialog.SheetItemColor.Black, listener)
                .addSheetItem(getResources().getString(R.string.text_skin_oil),
                        ActionSheetDialog.SheetItemColor.Black, listener)
                .addSheetItem(getResources().getString(R.string.text_skin_sensitive),
                        ActionSheetDialog.SheetItemColor.Black, listener)
                .addSheetItem(getResources().getString(R.string.text_skin_mix),
                        ActionSheetDialog.SheetItemColor.Black, listener);
        dialog.show();
    }

    @OnClick(R.id.rl_selectNurseTime)
    private void selectNurseTime(View view) {
        // Works like selectSkin for care time: which becomes nurseTimeLevel and picks one of the
        // three time strings, so the item order must match cases 1 to 3.
        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                nurseTimeLevel = which;
                int timeTextId = 0;
                switch (which) {
                    case 1:
                        timeTextId = R.string.text_min15;
                        break;
                    case 2:
                        timeTextId = R.string.text_min20;
                        break;
                    case 3:
                        timeTextId = R.string.text_min25;
                        break;
                }
                tvNurseTime.setText(timeTextId);
            }
        };
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getResources().getString(R.string.text_min15), ActionSheetDialog.SheetItemColor.Black,
                        listener)
                .addSheetItem(getResources().getString(R.string.text_min20),
                        ActionSheetDialog.SheetItemColor.Black, listener)
                .addSheetItem(getResources().getString(R.string.text_min25),
                        ActionSheetDialog.SheetItemColor.Black, listener);
        dialog.show();
    }

    /**
     * <h1>初始化Dialog</h1>
     *
     * @param alertdialog : dialog对象
     * @param top         : 1：代表全部关闭的状态；其他：表示时间选择的不是15分钟，这时候，三个强度开关都不点才有提示
     */
    private void initDialog(final AlertDialog alertdialog, int top) {
        // Views are looked up in the dialog window's decor view. Type 1 hides the llfoot footer,
        // shows the single tvCancel and states that all switches are closed. Other types keep the
        // confirm and cancel pair, with confirm highlighted as neutral and cancel in orange.
        View view = alertdialog.getWindow().getDecorView();
        alertdialog.setCancelable(true);
        TextView desView = (TextView) view.findViewById(R.id.dialog_accounts_title);
        TextView tvCancel;
        if (top == 1) { // 全部关闭
            LinearLayout llfoot = (LinearLayout) view.findViewById(R.id.llfoot);
            llfoot.setVisibility(View.GONE);
            tvCancel = (TextView) view.findViewById(R.id.tvCancel);
            tvCancel.setVisibility(View.VISIBLE);
            desView.setText(R.string.text_all_switch_closed);

        } else {  // 三个全部关闭
            TextView tvConfig = (TextView) view.findViewById(R.id.dialog_accounts_config);
            tvConfig.setTextColor(getResources().getColor(R.color.black_two_color));
            desView.setText(R.string.text_three_swich_closed);
            tvCancel = (TextView) view.findViewById(R.id.dialog_accounts_cancel);
            tvCancel.setTextColor(Color.parseColor("#FF8B00"));

            tvConfig.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertdialog.dismiss();
                    // Confirming forces the 15-minute level, so the request sends nurseTime "1"
                    // and the rest of the form as it stands.
                    nurseTimeLevel = 1;
                    updateInfo();

                }
            });
        }
        alertdialog.show();

        // In both layouts the cancel button only closes the dialog, and nothing is saved.
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
    }

    /**
     * Message code that mHandler turns into finish().
     */
    private final int MSG_FINISH = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    finish();
                    break;
            }

        }
    };
}
