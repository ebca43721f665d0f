/*
 * Shows one circular button, centred in a square, that steps a dot through start, pause and delete
 * states. Three stacked image views share the square. The start image is visible at first. A click
 * on it swaps to the pause image and calls the create listener the first time and the resume
 * listener after that. A click on the pause image swaps back and calls the pause listener. The
 * status field and the isAlreadyCreated flag are the shared state: setBtnClickable(true) clicks
 * whichever image matches the status, disables all three and reports the new status, while
 * deleteDotView switches to the delete image and reports the delete state.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 *  Dot头部状态View
 */
public class DotStatusView extends FrameLayout {
    /**
     * 开始状态
     */
    public static final int STATUS_START = 0;
    /**
     * 暂停状态
     */
    public static final int STATUS_PAUSE = 1;
    /**
     * 删除状态
     */
    public static final int STATUS_DELETE = 2;

    /**
     * Called with the parent of the start image on the first start click, while isAlreadyCreated
     * is false.
     */
    private View.OnClickListener creatDotListener;
    /**
     * 状态变化监听
     */
    private StatusChanageListener statusChanageListener;
    /**
     * 当前状态
     */
    private int status = STATUS_START;

    /**
     * All three share one centred imgSize square, so only their visibility decides which one the
     * user sees.
     */
    private NorvarexImageView startImgView;
    private NorvarexImageView pauseImgView;
    private NorvarexImageView deleteImgView;

    /**
     * Side of the button square, set by initRootLayout before any child is built; it also sets the
     * corner radius and the hit-test bounds.
     */
    private int imgSize = 0;
    private View.OnClickListener pauseDotListener;
    private Context context;
    /**
     * Chooses between the create and the resume listener on a start click; set true by that first
     * click or by isCreated.
     */
    private boolean isAlreadyCreated = false;

    public DotStatusView(Context context) {
        super(context);
        this.context = context;
        // initRootLayout must run first because the children take their size and corner radius
        // from imgSize, which would still be 0 otherwise; initClickable comes last because it
        // needs the views that initView creates.
        initRootLayout();
        initView();
        initClickable();
    }

    private void initRootLayout() {
        this.imgSize = NorvarexUIUtil.dip2px(context, 40);
    }

    /**
     * Hit test against the centred imgSize square of a width by height area. A point passes only
     * if both its row and its column fall inside the square. Example: width 200, height 100,
     * imgSize 40 gives l=80 and t=30.
     */
    public boolean isContain(int x, int y, int width, int height) {
        int l = (width - imgSize) / 2;
        int t = (height - imgSize) / 2;
        boolean result;
        // Both bounds are inclusive: with l=80 and imgSize 40, x=120 passes and x=121 fails.
        if (y >= t && y <= t + imgSize) {//如果点击Y坐标在图标内
            result = x >= l && x <= l + imgSize;
        } else result = false;
        return result;
    }

    protected void setStatusChanageListener(StatusChanageListener statusChanageListener) {
        this.statusChanageListener = statusChanageListener;
    }

    private void initClickable() {
        startImgView.setClickable(true);
        pauseImgView.setClickable(true);
        deleteImgView.setClickable(true);
    }

    public void setBtnClickable(boolean clickable) {
        startImgView.setClickable(clickable);
        pauseImgView.setClickable(clickable);
        deleteImgView.setClickable(clickable);
        // Passing true does not leave the buttons clickable, because preformBtnClick clicks the
        // image matching status and then disables all three, so each true call drives one
        // transition; passing false only disables them.
        if (clickable) {
            preformBtnClick();
        }
    }

    private void preformBtnClick() {
        // performClick runs the listener set on that image, so the start case also goes through
        // onPauseStatus and the create or resume listener, and the pause case goes through
        // onStartStatus and the pause listener. Example: status START becomes PAUSE with the pause
        // image shown, and a second call turns it back to START.
        switch (status) {
            case STATUS_START:
                status = STATUS_PAUSE;
                startImgView.performClick();
                //开始状态点击时
                break;
            case STATUS_PAUSE:
                status = STATUS_START;
                pauseImgView.performClick();
                //暂停时 点击时
                break;
            // Status stays DELETE; the click goes to whatever listener setDeleteListener installed
            // on the delete image.
            case STATUS_DELETE:
                deleteImgView.performClick();
                //删除时点击
                break;
        }
        //在进行切换状态时要修改Dot的可点击性
        startImgView.setClickable(false);
        pauseImgView.setClickable(false);
        deleteImgView.setClickable(false);


        // The listener hears the status after the switch, for example PAUSE when the start image
        // was the one clicked.
        if (statusChanageListener != null) {
            statusChanageListener.onStatusChanage(status);
        }
    }

    /**
     * 状态变化监听
     */
    public interface StatusChanageListener {
        /**
         * start,pause,delete 状态变换
         */
        void onStatusChanage(int status);
    }

    /**
     * Only the delete image gets the caller's listener directly; the start and pause images keep
     * their own listeners and forward to the stored ones.
     */
    public void setDeleteListener(View.OnClickListener deleteListener) {
        deleteImgView.setOnClickListener(deleteListener);
    }

    public void createDotListener(View.OnClickListener listener) {
        this.creatDotListener = listener;
    }

    /**
     * Stored listener for start clicks after the first one; see isAlreadyCreated.
     */
    public void reuemeDotListener(View.OnClickListener listener) {
        this.resumeDotClickListener = listener;
    }

    public void setPauseDotListener(View.OnClickListener listener) {
        this.pauseDotListener = listener;
    }

    private void initView() {
        initStartImg();
        initPauseImg();
        initDeleteImg();
        // Added in this order, so the delete image is drawn on top when more than one is visible.
        addView(startImgView);
        addView(pauseImgView);
        addView(deleteImgView);
    }

    private void initStartImg() {
        startImgView = new NorvarexImageView(context);
        startImgView.setReport(LiveOsManager.sLivePlatform.getReport());
        startImgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The start image hands over to the pause image, and status becomes PAUSE, before
                // any stored listener runs.
                onPauseStatus();
                if (!isAlreadyCreated) {
                    isAlreadyCreated = true;
                    if (creatDotListener != null) {
                        // The listeners receive the DotStatusView itself, the parent of the
                        // clicked image, rather than the image.
                        creatDotListener.onClick((View) view.getParent());
                    }
                } else {
                    if (resumeDotClickListener != null) {
                        resumeDotClickListener.onClick((View) view.getParent());
                    }
                }
            }
        });
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(imgSize,
                imgSize);
        imgParams.gravity = Gravity.CENTER;
        startImgView.setLayoutParams(imgParams);
        // Circular background from createGradientDrawable; the icon is then loaded over it from a
        // fixed address.
        startImgView.setBackgroundDrawable(createGradientDrawable(Color.parseColor("#50E3C2")));
        NorvarexImageInfo imageInfo = new NorvarexImageInfo
                .Builder()
                .setUrl("http://sdkcdn.example/images/android/anchor_dot_post.png")
                .build();
        startImgView.loadImageWithGif(imageInfo);
    }

    private View.OnClickListener resumeDotClickListener;

    /**
     * Swaps the images only; unlike onPauseStatus it leaves status unchanged, so preformBtnClick
     * sets START itself before clicking the pause image.
     */
    protected void onStartStatus() {
        startImgView.setVisibility(View.VISIBLE);
        pauseImgView.setVisibility(View.INVISIBLE);
    }

    private void initPauseImg() {
        pauseImgView = new NorvarexImageView(context);
        pauseImgView.setReport(LiveOsManager.sLivePlatform.getReport());
        // Hidden until the start image is clicked.
        pauseImgView.setVisibility(INVISIBLE);
        pauseImgView.setBackgroundDrawable(createGradientDrawable(Color.parseColor("#7257F0")));
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(imgSize,
                imgSize);
        imgParams.gravity = Gravity.CENTER;
        pauseImgView.setLayoutParams(imgParams);
        pauseImgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows the start image again, then forwards to the pause listener with this view
                // as the argument.
                onStartStatus();
                if (pauseDotListener != null) {
                    pauseDotListener.onClick((View) view.getParent());
                }
            }
        });
        NorvarexImageInfo imageInfo = new NorvarexImageInfo
                .Builder()
                .setUrl("http://sdkcdn.example/images/android/anchor_dot_pause.png")
                .build();
        pauseImgView.loadImageWithGif(imageInfo);
    }

    private void initDeleteImg() {
        deleteImgView = new NorvarexImageView(context);
        deleteImgView.setReport(LiveOsManager.sLivePlatform.getReport());
        deleteImgView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(imgSize,
                imgSize);
        imgParams.gravity = Gravity.CENTER;
        deleteImgView.setBackgroundColor(Color.RED);
        deleteImgView.setLayoutParams(imgParams);
        deleteImgView.setBackgroundDrawable(createGradientDrawable(Color.RED));
        NorvarexImageInfo imageInfo = new NorvarexImageInfo
                .Builder()
                .setUrl("http://sdkcdn.example/images/android/anchor_dot_close.png")
                .build();
        deleteImgView.loadImageWithGif(imageInfo);
    }

    public void onPauseStatus() {
        status = STATUS_PAUSE;
        startImgView.setVisibility(View.INVISIBLE);
        pauseImgView.setVisibility(View.VISIBLE);
    }

    /**
     * A corner radius of half the side turns the imgSize square into a circle; imgSize 40 gives
     * radius 20.
     */
    private GradientDrawable createGradientDrawable(int color){
        GradientDrawable pauseBg = new GradientDrawable();
        pauseBg.setCornerRadius(imgSize / 2);
        pauseBg.setColor(color);
        return pauseBg;
    }

    /**
     * Shows only the delete image; the status change is left to deleteDotView.
     */
    protected void onDeleteStatus() {
        deleteImgView.setVisibility(View.VISIBLE);
        startImgView.setVisibility(View.INVISIBLE);
        pauseImgView.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves to the delete state and notifies the status listener; unlike preformBtnClick it clicks
     * no image and leaves clickability as it was.
     */
    protected void deleteDotView() {
        //修改View的状态
        onDeleteStatus();
        status = STATUS_DELETE;
        if (statusChanageListener != null) {
            statusChanageListener.onStatusChanage(STATUS_DELETE);
        }
    }

    /**
     * Lets a caller mark the dot as already created, so the next start click calls the resume
     * listener instead of the create listener.
     */
    public void isCreated(boolean b) {
        isAlreadyCreated=b;
    }

    public int getStatus() {
        return status;
    }


}
