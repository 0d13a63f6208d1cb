/*
 * Inflates a load-more footer layout from the application context as soon as the object is
 * constructed, and keeps its text view in a package-private field.
 */
package com.zendalia.magiclockscreenmaster.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.deb.jump.R;
import com.zendalia.magiclockscreenmaster.HjApplication;

public class LoadMoreFooter {

    private final View footerView = LayoutInflater.from(HjApplication.getMyContext()).inflate(R.layout.notification_action,null);
    TextView loadMoreText = footerView.findViewById(com.qipai.bananak9qipai.R.id.tv_loadmore);

}
