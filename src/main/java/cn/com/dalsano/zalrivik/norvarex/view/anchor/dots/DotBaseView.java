/*
 * Abstract base for anchor dot overlays: a FrameLayout that intercepts all touches, lets the user
 * drag itself within the screen, and forwards click, long-click and status actions to a
 * DotStatusView child. bindData builds the view in a fixed order: root layout params, the subclass
 * content, the status view, a mask on top, then the subclass data load. Everything that reads
 * dotStatusView or rootParams needs bindData to have run with a non-null bean first. When the
 * status view's create or resume button fires, the current position and size are posted as
 * fractions of the screen size.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.DotPostController;
import cn.com.dalsano.zalrivik.norvarex.controller.DotResumeController;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.domain.BallBean;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 * Position and size live in lastLeftMargin, lastTopMargin, width and height, which the subclass
 * and the drag code both update and the posting listeners read.
 */
public abstract class DotBaseView extends FrameLayout implements IBindData<AnchorResultBean> {

    private DotStatusView dotStatusView;
    FrameLayout maskView;
    /**
     * Optional callback run, with a null view, just before a create request is posted.
     */
    View.OnClickListener startDotClickListener;

    public DotBaseView(Context context) {
        super(context);
        this.context = context;
        // Click and long-click listeners are installed here; super.onTouchEvent at the end of
        // onTouchEvent turns taps and long presses into calls to them.
        setClickable(true);
        setOnClickListener();
        setOnLongClickListener();
    }

    public boolean isContain() {
        // Tests the last ACTION_DOWN position, in view coordinates, against the status view's hit
        // area for the current size.
        return dotStatusView.isContain(clickX, clickY, width, height);
    }

    public void deleDotView() {

        dotStatusView.deleteDotView();
    }

    public void setOnLongClickListener() {

        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-press acts only when the touch has not moved past the slop; it shows the
                // mask and asks the status view to delete the dot.
                if (isClickable) {
                    maskView.setVisibility(VISIBLE);
                    deleDotView();
                    return true;
                }
                return false;
            }
        });
    }

    public void doClick() {
        dotStatusView.setBtnClickable(isClickable);
    }

    public void setOnClickListener() {

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps outside the status view's hit area do nothing; inside, the status view
                // learns whether the tap counted as a click and the mask is hidden.
                if (isContain()) {
                    doClick();
                    maskView.setVisibility(GONE);
                }
            }
        });

    }

    public int getStatus() {
        return dotStatusView.getStatus();
    }

    public void isCreated(boolean created) {
        // Also read by subclasses; DotAdsPicView uses it to keep its restored size instead of the
        // bitmap size.
        isAlreadyCreated = created;
        dotStatusView.isCreated(created);
    }


    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void onStartStatus() {
        dotStatusView.onStartStatus();
    }

    public void onPauseStatus() {
        dotStatusView.onPauseStatus();
    }

    public void setStatusChanageListener(DotStatusView.StatusChanageListener statusChanageListener) {
        dotStatusView.setStatusChanageListener(statusChanageListener);
    }

    public void onDeleteStatus() {
        dotStatusView.onDeleteStatus();
    }


    /**
     * Direction 1 means landscape, where width is the longer side: a 1080x2340 screen gives
     * screenWidth 2340 and screenHeight 1080, and portrait gives the reverse.
     */
    public void setDirection(int direction) {
        int screenWidth = NorvarexUIUtil.getScreenWidth(context);
        int screenHeight = NorvarexUIUtil.getScreenHeight(context);

        if (1 == direction) {//横屏状态，宽高是反的
            this.screenWidth = Math.max(screenWidth, screenHeight);
            this.screenHeight = Math.min(screenWidth, screenHeight);
        } else {
            this.screenWidth = Math.min(screenWidth, screenHeight);
            this.screenHeight = Math.max(screenWidth, screenHeight);
        }

    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        dotStatusView.setDeleteListener(deleteListener);
    }

    protected abstract void setRootParams();

    /**
     * Raw screen coordinates of the previous drag point, used to compute each move's delta.
     */
    private int lastX = 0;
    private int lastY = 0;
    protected int lastLeftMargin = 0;
    protected int lastTopMargin = 0;
    protected int width;
    protected int height;
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    private int screenType = 0;


    private boolean isMove;
    protected Context context;
    protected AnchorResultBean anchorResultBean;
    protected FrameLayout.LayoutParams rootParams;
    protected String type;

    protected boolean isAlreadyCreated = false;
    protected boolean isClickable = false;

    /**
     * Down position relative to this view, used for the touch-slop test and for isContain.
     */
    private int clickX;
    private int clickY;

    public void setLocation(int x, int y) {
        lastLeftMargin = x;
        lastTopMargin = y;
    }

    public void setLocation(XyAndSizeHelper xyAndSizeHelper) {
        // Only the position is taken here; subclasses that also restore a size override this
        // method.
        this.lastLeftMargin = xyAndSizeHelper.getX();
        this.lastTopMargin = xyAndSizeHelper.getY();

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch away from the image, status and mask children, so this
        // view's handlers decide clicks and drags.
        return true;
    }

    protected boolean isDragAble() {

        // A dot can be dragged only while the status view reports status 0.
        return getStatus() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isDragAble()) {
                    lastX = (int) event.getRawX();// 触摸点的横向坐标
                    lastY = (int) event.getRawY(); // 触摸点的纵向坐标
                }
                // Recorded even when dragging is disabled, because click hit-testing needs it.
                clickX = (int) event.getX();
                clickY = (int) event.getY();
                isMove = false;

                // Set on every down; a move beyond the touch slop clears it and up sets it only if
                // no such move occurred, so a tap stays a click and a drag does not.
                isClickable = true;
                break;

            case MotionEvent.ACTION_MOVE:// 触屏的移动事件
                int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                // Moves that stay within the system touch slop of the down point, before any real
                // move, are ignored so small jitter does not cancel a tap.
                if (!isMove && Math.abs(event.getX() - clickX) < touchSlop && Math.abs(event.getY() - clickY) < touchSlop) {
                    break;
                }
                isMove = true;
                isClickable = false;
                if (isDragAble()) {// 拖动按钮的移动距离
                    int dx =(int) event.getRawX() - lastX;
                    int dy =(int) event.getRawY() - lastY;
                    // Each move shifts the current bounds by the raw delta since the last event,
                    // then clamps them to the screen. For example, with a width of 200 and a right
                    // edge of 1100 on a 1080-wide screen, right becomes 1080 and left becomes 880.
                    int left = dx + getLeft();
                    int top = dy + getTop();
                    int right = dx + getRight();
                    int bottom = dy + getBottom();
                    if (left < 0) {// 向左滑动的边界处理
                        left = 0;
                        right = left + getWidth();
                    }
                    // These locals shadow the fields set by setDirection, so dragging clamps to
                    // the size reported by NorvarexUIUtil for the current context.
                    int screenWidth = NorvarexUIUtil.getScreenWidth(context);
                    int screenHeight = NorvarexUIUtil.getScreenHeight(context);

                    if (right > screenWidth) {//向右滑动的边界处理
                        right = screenWidth;
                        left = right - getWidth();
                    }
                    if (top < 0) {// 向上滑动的边界处理
                        top = 0;
                        bottom = top + getHeight();
                    }
                    if (bottom > screenHeight) {//向下滑动的边界处理
                        bottom = screenHeight;
                        top = bottom - getHeight();
                    }
                    // layout moves the view at once, and the margins copied into rootParams
                    // afterwards keep that position when the parent lays out again.
                    layout(left, top, right, bottom);

                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    lastLeftMargin = getLeft();
                    lastTopMargin = getTop();
                    rootParams.leftMargin = lastLeftMargin;
                    rootParams.topMargin = lastTopMargin;
                    setLayoutParams(rootParams);
                }
                break;

            case MotionEvent.ACTION_UP:// 触屏抬起事件
                if (isDragAble()) {
                    // The final position is stored again on release so the posting listeners read
                    // where the drag ended.
                    lastLeftMargin = getLeft();
                    lastTopMargin = getTop();
                    rootParams.leftMargin = lastLeftMargin;
                    rootParams.topMargin = lastTopMargin;
                    setLayoutParams(rootParams);
                }
                // A gesture counts as a click only if it never went past the touch slop.
                isClickable = !isMove;
                isMove = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    protected abstract void initView();


    public abstract void fillData();

    @Override
    public void bindData(AnchorResultBean bean) {
        // A null bean is ignored, leaving the view without children or status view.
        if (bean == null) {
            return;
        }
        anchorResultBean = bean;
        type = bean.getType();
        // rootParams must exist before any touch or size update writes to it, and fillData runs
        // last because it uses the views built by initView.
        setRootParams();
        initView();
        initStatusView();
        initMaskView();
        fillData();

    }

    void initMaskView() {
        maskView = new FrameLayout(context);
       FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(params);
        // Hidden until a long-press shows it; a qualifying click hides it again.
        maskView.setVisibility(INVISIBLE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setAlpha(200);
        // The drawable's alpha of 200 is applied on top of this color string.
        gradientDrawable.setColor(Color.parseColor("#772C343D"));
        maskView.setBackgroundDrawable(gradientDrawable);
        addView(maskView);
        // Added after the status view and brought to front so it draws over every other child.
        maskView.bringToFront();
    }

    public void createDotListener(View.OnClickListener startDotListener) {
        this.startDotClickListener = startDotListener;
    }

    private void initStatusView() {
        dotStatusView = new DotStatusView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dotStatusView.setLayoutParams(params);
        addView(dotStatusView);
        dotStatusView.createDotListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                BallBean ballBean = new BallBean();
                ballBean.setBallId(anchorResultBean.getId());
                ballBean.setType(type);

                int screenWidth = NorvarexUIUtil.getScreenWidth(context);
                int screenHeight = NorvarexUIUtil.getScreenHeight(context);
                // Values are sent as fractions of the current screen size: a left margin of 270 on
                // a 1080-wide screen gives x 0.25, and width 540 gives 0.5.
                ballBean.setX(lastLeftMargin / (screenWidth * 1.0f));
                ballBean.setY(lastTopMargin / (screenHeight * 1.0f));
                ballBean.setWidth(width / (screenWidth * 1.0f));
                ballBean.setHeight(height / (screenHeight * 1.0f));
                ballBean.setToken(anchorResultBean.getToken());
                ballBean.setScreenType(screenType);
                DotPostController naViewPresenter = new DotPostController();

                // The optional callback runs before the request is posted.
                if (startDotClickListener != null) {
                    startDotClickListener.onClick(null);
                }
                naViewPresenter.postData(ballBean);

            }
        });

        // Posts the same fields as the create listener through DotResumeController and does not
        // call startDotClickListener.
        dotStatusView.reuemeDotListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                BallBean ballBean = new BallBean();
                ballBean.setBallId(anchorResultBean.getId());
                ballBean.setType(type);

                int screenWidth = NorvarexUIUtil.getScreenWidth(context);
                int screenHeight = NorvarexUIUtil.getScreenHeight(context);
                ballBean.setX(lastLeftMargin / (screenWidth * 1.0f));
                ballBean.setY(lastTopMargin / (screenHeight * 1.0f));
                ballBean.setWidth(width / (screenWidth * 1.0f));
                ballBean.setHeight(height / (screenHeight * 1.0f));
                ballBean.setToken(anchorResultBean.getToken());
                ballBean.setScreenType(screenType);
                DotResumeController naViewPresenter = new DotResumeController();
                naViewPresenter.postData(ballBean);

            }
        });
    }

    public void setPauseDotListener(View.OnClickListener pauseDotListener) {
        dotStatusView.setPauseDotListener(pauseDotListener);

    }


}
