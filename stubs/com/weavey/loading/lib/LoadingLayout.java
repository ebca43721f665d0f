// Stand-in for LoadingLayout (com.weavey:loadinglayout, JitPack only): not served on Maven Central.
// Replaces com.weavey.loading.lib.LoadingLayout: a FrameLayout that shows its own children on Success, a spinner on Loading, and
// a message on Empty / Error / No_Network (tapping the Error or No_Network message calls the reload listener).
// Values other than the five statuses are ignored.
package com.weavey.loading.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingLayout extends FrameLayout {
    public static final int Success = 0;
    public static final int Empty = 1;
    public static final int Error = 2;
    public static final int No_Network = 3;
    public static final int Loading = 4;

    @IntDef({Success, Empty, Error, No_Network, Loading})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flavour {
    }

    public interface OnReloadListener {
        void onReload(View v);
    }

    private int status = Success;
    private OnReloadListener listener;
    private ProgressBar loadingView;
    private TextView messageView;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(@Flavour int status) {
        if (status < Success || status > Loading) return;
        this.status = status;
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            messageView = new TextView(getContext());
            messageView.setGravity(Gravity.CENTER);
            messageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && (LoadingLayout.this.status == Error || LoadingLayout.this.status == No_Network)) {
                        listener.onReload(v);
                    }
                }
            });
            addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != messageView) child.setVisibility(status == Success ? VISIBLE : GONE);
        }
        loadingView.setVisibility(status == Loading ? VISIBLE : GONE);
        messageView.setVisibility(status == Empty || status == Error || status == No_Network ? VISIBLE : GONE);
        messageView.setText(status == Empty ? "暂无数据" : status == Error ? "加载失败，点击重试" : "无网络连接，点击重试");
    }
}
