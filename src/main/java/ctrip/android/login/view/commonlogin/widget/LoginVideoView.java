/*
 * Plays a video sized to whatever its parent gives, ignoring the video's own aspect ratio, and
 * logs each pause.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import ctrip.foundation.util.LogUtil;

/**
 * 功能：登录后台视频播放
 */
public class LoginVideoView extends VideoView {

    public LoginVideoView(Context context) {
        super(context);
    }

    public LoginVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 直接使用父布局给定的尺寸，不按视频比例测量
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public void pause() {
        super.pause();
        LogUtil.e("vvLoginBG", "onPause");
    }
}
