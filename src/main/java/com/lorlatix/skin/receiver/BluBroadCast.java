/*
 * Reacts to device broadcasts by updating shared session state in BluStaValue and the mode start
 * states driven through InitEffectStateUtils. Disconnect, finish and cancel all set timePermission
 * to 7 and reset every mode to 0. Pause and continue flip the first paused or running mode, and a
 * run-success broadcast restores the countdown. A finish also plays a sound, rate-limited through
 * a static timestamp, and a data error shows a toast.
 */
package com.lorlatix.skin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.R;
import com.lorlatix.skin.utils.InitEffectStateUtils;

public class BluBroadCast extends BroadcastReceiver {

    /**
     * Static so the last play time outlives any one receiver instance; both start at 0, so the
     * first finish always passes the 30-second check.
     */
    private static long lastPlayTime, currentPlayTime;

    @Override
    public void onReceive(Context context, Intent intent) {

        // An action that matches none of the branches below is ignored.
        String actionString = intent.getAction();

        if (actionString.equals("com.example.bluetooth.DISCONNECT")) {
            BluStaValue.timePermission = 7;
            InitEffectStateUtils.initState(0, 0, 0, 0);
        } else if (actionString.equals("com.example.bluetooth.FINISH")) {
            BluStaValue.timePermission = 7;
            InitEffectStateUtils.initState(0, 0, 0, 0);            

            currentPlayTime = System.currentTimeMillis();

            // play the reminder sound at most once every 30 seconds
            if ((currentPlayTime - lastPlayTime) >= 30 * 1000) {
                lastPlayTime = currentPlayTime;
                
                // Each accepted finish creates its own player, and the completion listener
                // releases it once its single non-looping play ends.
                MediaPlayer mp = MediaPlayer.create(context, R.raw.sound);
                mp.setLooping(false);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            }

        } else if (actionString.equals("com.example.bluetooth.ACTION_CANCEL")) {
            BluStaValue.timePermission = 7;
            InitEffectStateUtils.initState(0, 0, 0, 0);            
        } else if (actionString.equals("com.example.bluetooth.ACTION_PAUSE")) {

            // Modes are checked in a fixed order (compact, acne, bever, white), and only the first
            // one whose state is 2 is moved to 1; continue below does the reverse, 1 to 2.
            if (Constant.compactStartState == 2) {
                InitEffectStateUtils.initState(1, 0, 0, 0);
            } else if (Constant.acneStartState == 2) {
                InitEffectStateUtils.initState(0, 1, 0, 0);
            } else if (Constant.beverStartState == 2) {
                InitEffectStateUtils.initState(0, 0, 1, 0);
            } else if (Constant.whiteStartState == 2) {
                InitEffectStateUtils.initState(0, 0, 0, 1);
            }

        } else if (actionString.equals("com.example.bluetooth.ACTION_CONTINUE")) {

            if (Constant.compactStartState == 1) {
                InitEffectStateUtils.initState(2, 0, 0, 0);
            } else if (Constant.acneStartState == 1) {
                InitEffectStateUtils.initState(0, 2, 0, 0);
            } else if (Constant.beverStartState == 1) {
                InitEffectStateUtils.initState(0, 0, 2, 0);
            } else if (Constant.whiteStartState == 1) {
                InitEffectStateUtils.initState(0, 0, 0, 2);
            }
        } else if (actionString.equals("com.example.bluetooth.ACTION_RUN_SUCCESS")) {
            // 开始接收数据
            Log.e("rssi", "开始接收数据了");
            
            // Both values are copied from fields set elsewhere, so a new run starts with the full
            // total time and with timePermission set to the selected type instead of 7.
            BluStaValue.remaining_time = BluStaValue.total_time;// 恢复剩余时间
            BluStaValue.timePermission = BluStaValue.selectType;
        } else if (actionString.equals("com.example.bluetooth.ACTION_DATA_REEOR")) {
            Toast.makeText(context, R.string.msg_data_sync_error, Toast.LENGTH_SHORT).show();
        }

    };
}
