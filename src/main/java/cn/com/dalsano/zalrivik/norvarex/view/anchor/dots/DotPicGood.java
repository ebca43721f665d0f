/*
 * A product bubble at a stored screen position, with a square picture on the left and a dark panel
 * on the right. The panel holds a short title and one or two buttons. setRootParams fixes the
 * height at 60dp and leaves the width open. initView then builds the children, and resetLocation
 * computes the real width from the height and clamps the stored margins to the screen. fillData
 * loads the first picture, sets the title truncated to 20 characters, and adds buttons from the
 * first two button entries.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.DescBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.view.FButton;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

/**
 * 带图片的四方形的商品气泡布局
 */
public class DotPicGood extends DotBaseView {
    /**
     * Bubble height in dp. The picture is a square of this height and the panel is this tall.
     */
    private final int HEIGHT = 60;
    private FrameLayout mContentLayout;
    private FrameLayout.LayoutParams mContentParams;
    private TextView mTitleView;
    private NorvarexImageView mAdvertiseView;
    private FrameLayout.LayoutParams mAdvertiseParams;
    private List<BtnBean> btnList;

    public DotPicGood(Context context) {
        super(context);
    }

    @Override
    protected void setRootParams() {
        // The width is left as wrap-content here because resetLocation sets it once the children
        // exist.
        height = NorvarexUIUtil.dip2px(context, HEIGHT);
        rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        setLayoutParams(rootParams);
    }

    @Override
    protected void initView() {
        initAdvertiseView();
        initContentView();
        addView(mAdvertiseView);
        addView(mContentLayout);
        // resetLocation relies on the height and rootParams that setRootParams already set.
        resetLocation();
    }

    private void resetLocation() {
        // Picture square + 5dp gap + 140dp panel. At 3x density: 180 + 15 + 420 = 615 px.
        width = height + NorvarexUIUtil.dip2px(context, 140) + NorvarexUIUtil.dip2px(context, 5);
        // The stored margins are pulled back and written into the shared fields, so the whole
        // bubble stays inside the screen's right and bottom edges.
        if (lastLeftMargin + width > screenWidth) {
            lastLeftMargin = screenWidth - width;
        }
        if (lastTopMargin + height > screenHeight) {
            lastTopMargin = screenHeight - height;
        }
        rootParams.width = width;
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        setLayoutParams(rootParams);
    }

    private void initContentView() {
        mContentLayout = new FrameLayout(context);
        mContentLayout.setBackgroundColor(Color.parseColor("#e0000000"));
        mContentParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 140), height);
        // The panel starts just past the picture square plus the 5dp gap.
        mContentParams.leftMargin = height + NorvarexUIUtil.dip2px(context, 5);
        mContentLayout.setLayoutParams(mContentParams);
        initTitleView();
        mContentLayout.addView(mTitleView);
    }

    private void initTitleView() {
        mTitleView = new TextView(context);
        mTitleView.setMaxEms(10);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setMaxLines(2);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setLineSpacing(NorvarexUIUtil.dip2px(context, 1), 1.0F);
        mTitleView.setTextSize(11F);
        int padding = NorvarexUIUtil.dip2px(context, 10);
        // Equal 10dp side padding keeps the title inside the 140dp panel; the top padding is 3dp.
        mTitleView.setPadding(padding, NorvarexUIUtil.dip2px(context, 3), padding, 0);
    }

    private void initAdvertiseView() {
        mAdvertiseView = new NorvarexImageView(context);
        mAdvertiseView.setReport(LiveOsManager.sLivePlatform.getReport());
        mAdvertiseView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdvertiseParams = new FrameLayout.LayoutParams(height, height);
        mAdvertiseView.setLayoutParams(mAdvertiseParams);
    }

    @Override
    public void fillData() {
        showImg();
        showTitle();
        showBtns();
        requestLayout();
    }

    private void showImg() {
        String[] pics = anchorResultBean.getPics();
        // With no pictures, the image view stays empty.
        if (pics == null || pics.length == 0) {
            return;
        }
        String url = pics[0];
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder()
                .setUrl(url)
                .build();
        mAdvertiseView.loadImageWithGif(norvarexImageInfo);
    }

    private void showTitle() {
        int size = anchorResultBean.getDescList().size();
        if (size <= 0) {
            return;
        }

        DescBean descBean = anchorResultBean.getDescList().get(0);
        String desc = descBean.getContent();
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        // Text longer than 20 characters is cut to its first 20 before the two-line ellipsis
        // applies. A 25-character text keeps characters 0 to 19.
        if (desc.length() > 20) {
            desc = desc.substring(0, 20);
        }
        mTitleView.setText(desc);

    }

    private void showBtns() {
        List<BtnBean> beanBtnList = anchorResultBean.getBtnBeanList();
        btnList = beanBtnList;
        // With no button entries, no button is added.
        if (btnList == null || btnList.isEmpty()) {
            return;
        }
        int btnSize;
        // Only the first two entries are used, however many there are.
        if (btnList.size() > 2) {
            btnSize = 2;
        } else {
            btnSize = btnList.size();
        }
        switch (btnSize) {
            case 0:
                addOneBtn(btnSize);
                break;
            case 1:
                addOneBtn(btnSize);
                break;
            case 2:
                addTwoBtn(btnSize);
                break;
            default:

                break;
        }
    }

    private void addOneBtn(int btnSize) {
        FButton button = createButton("");
        button.setBackgroundColor(Color.parseColor("#EF5B30"));
        // A zero count gets a fixed default label; otherwise the first entry's label is shown.
        if (btnSize == 0) {

            button.setText("立即购买");
        } else {
            button.setText(btnList.get(0).getLabel());
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 70),
                NorvarexUIUtil.dip2px(context, 20));
        // A single 70 by 20 dp button sits at the bottom end of the panel.
        params.gravity = Gravity.BOTTOM | Gravity.END;

        button.setLayoutParams(params);
        mContentLayout.addView(button);
    }

    private void addTwoBtn(int btnSize) {

        for (int i = 0; i < btnSize; i++) {
            FButton button = createButton(btnList.get(i).getLabel());
            // The first button is orange at the bottom start and the second is grey at the bottom
            // end. Two 70dp buttons exactly span the 140dp panel.
            if (i == 0) {
                button.setBackgroundColor(Color.parseColor("#EF5B30"));
            } else {
                button.setBackgroundColor(Color.parseColor("#8F8F8F"));
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 70),
                    NorvarexUIUtil.dip2px(context, 20));
            if (i == 0) {
                params.gravity = Gravity.BOTTOM | Gravity.START;
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.END;
            }
            button.setLayoutParams(params);
            mContentLayout.addView(button);
        }
    }

    private FButton createButton(String s) {
        FButton mButton = new FButton(context);
        mButton.setPadding(0, 0, 0, 0);
        mButton.setTextSize(9.0F);
        mButton.setText(s);
        mButton.setSingleLine();
        mButton.setTextColor(Color.WHITE);
        mButton.setGravity(Gravity.CENTER);
        return mButton;
    }


}
