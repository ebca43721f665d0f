/*
 * Converts a label's fractional position and size from an XyAndSizeBean into pixel coordinates and
 * dimensions inside the video area reported by a LocationHelper. Callers first set the bean, the
 * direction and the vertical-full-screen flag, then call one of the two compute methods, then read
 * the results through the getters. The getters return zero until a compute call has run, and after
 * that they return the latest result. Each compute call refreshes the video size, picks a helper
 * from the bean's screen type and the direction, and clamps the result to the video area.
 */
package cn.com.dalsano.zalrivik.norvarex.helper;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.XyAndSizeBean;

public class XyAndSizeHelper {

    private MsgBean data;
    /**
     * Compute methods treat 0 as vertical and any other value as landscape.
     */
    private int direction;
    /**
     * Overwritten by each compute call. Used only in the right-edge clamp.
     */
    private int xOffset;
    private int yOffset;
    private int locationX = 0;//标签在屏幕中的X位置 px
    private int locationY = 0;//标签在屏幕中的Y位置 px
    private int width = 0;//标签宽带，根据百分比切割，每个标签都不同
    private int height = 0;//标签高度，根据百分比切割，每个标签都不同
    /**
     * Refreshed from LocationHelper on every compute call, together with videoHeight.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Only computeLocationInWindow reads this. The wedge variant always passes true to
     * LocationHelper.
     */
    private boolean isVerticalFullScreen = false;

    private LocationHelper mLocationModel;

    /**
     * 计算位置
     */
    public XyAndSizeHelper(LocationHelper locationModel) {
        mLocationModel = locationModel;
    }

    public void setVerticalFullScreen(boolean verticalFullScreen) {
        isVerticalFullScreen = verticalFullScreen;
    }

    /**
     * Must be set, through setXyAndSizeBean or setData, before any compute call, or getScreenType
     * throws a NullPointerException.
     */
    private XyAndSizeBean xyAndSizeBean;

    @Deprecated
    public void setData(MsgBean data) {
        this.data = data;
        // data must be non-null. The bean taken from it replaces any bean set earlier through
        // setXyAndSizeBean.
        this.xyAndSizeBean = data.getXyAndSizeBean();
    }

    public void setXyAndSizeBean(XyAndSizeBean xyAndSizeBean) {
        this.xyAndSizeBean = xyAndSizeBean;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * 计算标签的位置
     */
    public void computeLocationInWindow(int xOffset, int yOffset) {
        this.videoWidth = mLocationModel.getVideoWidth(direction,isVerticalFullScreen);
        this.videoHeight = mLocationModel.getVideoHeight(direction,isVerticalFullScreen);
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        // A screen type other than 0 or 1 matches no case. Location and size then keep the
        // previous call's values, or 0 on the first call, and the clamp below still runs.
        switch (xyAndSizeBean.getScreenType()) {
            case 0://竖屏坐标
                if (direction == 0) {
                    computeVScreenType0();
                } else {
                    computeLScreenType0();
                }
                break;
            case 1://横屏坐标
                if (direction == 0) {
                    computeVScreenType1();
                } else {
                    computeLScreenType1();
                }
                break;

        }
        // Keeps the label inside the video area without resizing it. For example, with videoWidth
        // 1000, width 300, xOffset 20 and locationX 800, the sum 1120 exceeds 1000, so locationX
        // becomes 680.
        if (locationX < 0) {
            locationX = 0;
        } else if ((locationX + width + xOffset) > videoWidth) {
            locationX = videoWidth - width - xOffset;
        }
        if (locationY < 0) {
            locationY = 0;
        }else if ((locationY + height+ yOffset) > videoHeight) {
            locationY = videoHeight - height- yOffset;
        }

    }
    /**
     * Same flow as computeLocationInWindow, except that the video size is always queried as full
     * screen. Vertical type 0 and landscape type 1 use the wedge helpers, which swap which
     * fraction feeds width and height.
     */
    public void computeWedgeLocationInWindow(int xOffset, int yOffset){
        this.videoWidth = mLocationModel.getVideoWidth(direction,true);
        this.videoHeight = mLocationModel.getVideoHeight(direction,true);
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        switch (xyAndSizeBean.getScreenType()) {
            case 0://竖屏坐标
                if (direction == 0) {
                    computeWedgeVScreenType0();
                } else {
                    computeLScreenType0();
                }
                break;
            case 1://横屏坐标
                if (direction == 0) {
                    computeVScreenType1();
                } else {
                    computeWedgeLScreenType1();
                }
                break;

        }
        if (locationX < 0) {
            locationX = 0;
        } else if ((locationX + width + xOffset) > videoWidth) {
            locationX = videoWidth - width - xOffset;
        }
        if (locationY < 0) {
            locationY = 0;
        }else if ((locationY + height+ yOffset) > videoHeight) {
            locationY = videoHeight - height- yOffset;
        }

    }

    /**
     * 竖屏处理方法
     */
    private void computeVScreenType0() {
        float x = xyAndSizeBean.getX();
        float y = xyAndSizeBean.getY();
        // The cast truncates toward zero. For example, videoWidth 1080 with x 0.5 gives 540.
        locationX = (int) (videoWidth * x);
        locationY = (int) (videoHeight * y);
        double w = xyAndSizeBean.getWidth();
        double h = xyAndSizeBean.getHeight();
        // Scales the width fraction by the longer side when the video is wider than tall, and by
        // videoHeight otherwise. For example, a 720x1280 video with w 0.2 gives width 256 and,
        // with h 0.1, height 72.
        if (videoWidth > videoHeight) {
            width = (int) (w * videoWidth);
            height = (int) (h * videoHeight);
        } else {
            width = (int) (w * videoHeight);
            height = (int) (h * videoWidth);
        }
    }
    /**
     * 竖屏处理方法
     */
    private void computeWedgeVScreenType0() {
        float x = xyAndSizeBean.getX();
        float y = xyAndSizeBean.getY();
        locationX = (int) (videoWidth * x);
        locationY = (int) (videoHeight * y);
        double w = xyAndSizeBean.getWidth();
        double h = xyAndSizeBean.getHeight();
        // Unlike the non-wedge helper, the height fraction drives the pixel width and the width
        // fraction drives the pixel height, with no orientation check.
        width = (int) (videoWidth * h);
        height = (int) (videoHeight * w);
    }


    /**
     * 竖屏处理方法
     */
    private void computeVScreenType1() {
        float x = xyAndSizeBean.getX();
        float y = xyAndSizeBean.getY();
        locationX = (int) (x * videoWidth);
        locationY = (int) (y * videoHeight);
        double w = xyAndSizeBean.getWidth();
        double h = xyAndSizeBean.getHeight();
        // The reverse pairing of computeVScreenType0: a wider-than-tall video scales width by
        // videoHeight and height by videoWidth.
        if (videoWidth > videoHeight) {
            width = (int) (w * videoHeight);
            height = (int) (h * videoWidth);
        } else {
            width = (int) (w * videoWidth);
            height = (int) (h * videoHeight);
        }
    }

    /**
     * 横屏处理处理方法
     */
    private void computeLScreenType0() {
        float x = xyAndSizeBean.getX();
        float y = xyAndSizeBean.getY();
        locationX = (int) (x * videoWidth);
        locationY = (int) (y * videoHeight);
        double w = xyAndSizeBean.getWidth();
        double h = xyAndSizeBean.getHeight();
        // Fractions map straight onto their own axes, with no swap.
        width = (int) (w * videoWidth);
        height = (int) (h * videoHeight);
    }

  private void computeLScreenType1() {
        float x = xyAndSizeBean.getX();
        float y = xyAndSizeBean.getY();
        locationX = (int) (x * videoWidth);
        locationY = (int) (y * videoHeight);
        double w = xyAndSizeBean.getWidth();
        double h = xyAndSizeBean.getHeight();
        // Width is taken from videoHeight and height from videoWidth. For example, a 1920x1080
        // video with w 0.1 gives width 108.
        width = (int) (w * videoHeight);
        height = (int) (h * videoWidth);
    }
    private void computeWedgeLScreenType1() {
        float x = xyAndSizeBean.getX();
        float y = xyAndSizeBean.getY();
        locationX = (int) (x * videoWidth);
        locationY = (int) (y * videoHeight);
        double w = xyAndSizeBean.getWidth();
        double h = xyAndSizeBean.getHeight();
        // Keeps each axis but swaps the fractions, so h sets the width and w sets the height.
        width = (int) (h * videoWidth);
        height = (int) (w * videoHeight);
    }

    //返回x坐标
    public int getX() {
        return locationX;
    }

    //返回Y坐标
    public int getY() {
        return locationY;
    }

    //返回x,y坐标
    public int[] getLocation() {
        // A new array is built on each call, so changing it does not affect the stored location.
        return new int[]{locationX, locationY};
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getSize() {
        return new int[]{width, height};
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public String toString() {
        return "位置大小信息{ " +
                " x : " + locationX +
                ", y : " + locationY +
                ", width : " + width +
                ", height : " + height + " }";
    }
}
