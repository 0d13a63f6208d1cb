/*
 * Shows a splash layout, then after one second opens MainActivity and closes itself. A delayed
 * handler message with what 1 carries the timing, and onDestroy removes it.
 */
package com.zendalia.magiclockscreenmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.deb.jump.R;
import com.zendalia.magiclockscreenmaster.home.MainActivity;
import com.soundcloud.android.a_2;

public class HjSplashActivity extends Activity {
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1, the message posted in onCreate, starts MainActivity; any other code is
            // ignored.
            switch (msg.what) {
                case 1:
                    startMain();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_2.a(this,getResources().getColor(R.color.foreground_material_light), 50);
        setContentView(com.qipai.bananak9qipai.R.layout.hj_splash_activity);
        // The delay is 1000 ms, and handleMessage runs on the main thread that created the
        // handler.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends drops the pending message, so MainActivity does not start.
        handler.removeMessages(1);
        super.onDestroy();
    }


    public void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
