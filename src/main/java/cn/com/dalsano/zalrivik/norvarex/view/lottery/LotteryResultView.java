/*
 * Shows a lottery result card, centred over a transparent full-size layer and built inside one
 * fixed-size frame. The card stacks a ribbon image, a close button, a list background image, a
 * scrollable winner list and a title image. The constructor builds every piece, and bindData then
 * fills the list from the bean's winners with one row per winner. Each row puts the winner's name
 * between a congratulation and a closing phrase. Tapping the close image only calls the listener
 * passed to setOnCloseListener, if one is set.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class LotteryResultView extends FrameLayout implements IBindData<LotteryMsgBean> {
    private FrameLayout contentView;
    private ScrollView scrollView;
    private NorvarexImageView closeView;
    private NorvarexImageView caidaibgView;
    private NorvarexImageView listBgView;
    private NorvarexImageView titleImgView;

    private Context context;
    private OnCloseListener closeListener;
    private LinearLayout listView;
    /**
     * Stored so addItemView can read the winners after the null check in bindData.
     */
    private LotteryMsgBean lotteryData;

    public LotteryResultView(Context context) {
        super(context);
        this.context = context;
        setParams();
        initContentView();
        addView(contentView);
    }

    @Override
    public void bindData(final LotteryMsgBean data) {
        this.lotteryData = data;
        if (data == null) {
            // A null bean is logged and returns early, leaving any rows from an earlier bind on
            // screen.
            NorvarexLog.e("抽奖名单为null");
            return;
        }
        addItemView();
    }

    private void addItemView() {
        // Earlier rows are cleared first, so each bind lists only the winners it was given.
        listView.removeAllViews();
        // Expects a non-null list, because size() is called on it directly; an empty list leaves
        // the list area with no rows.
        final List<LotteryWinnerBean> winners = lotteryData.getWinners();
        final int size = winners.size();
        for (int i = 0; i < size; i++) {
            final LotteryWinnerBean bean = winners.get(i);
            listView.addView(createItemView(bean));
        }
    }

    /**
     * Each row is a horizontal line of three single-line texts in one shared colour: a prefix, the
     * winner's name and a suffix.
     */
    private LinearLayout createItemView(LotteryWinnerBean bean) {
        LinearLayout itemView = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        itemView.setWeightSum(3);
        itemView.setLayoutParams(layoutParams);
        TextView textView1 = new TextView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.weight = 0;
        textView1.setTextSize(13);
        textView1.setSingleLine(true);
        final int parseColor = Color.parseColor("#C36901");
        textView1.setTextColor(parseColor);
        textView1.setText("恭喜 ");
        itemView.addView(textView1, params1);

        TextView textView2 = new TextView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The name carries the row's whole weight of 3, so it takes all leftover width: a short
        // name pushes the suffix to the row's right edge, and a long one is cut with an ellipsis.
        params2.weight = 3;
        textView2.setTextSize(13);
        textView2.setSingleLine(true);
        textView2.setTextColor(parseColor);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setText(bean.getUserName());
        itemView.addView(textView2, params2);

        TextView textView3 = new TextView(context);
        textView3.setTextSize(13);
        textView3.setSingleLine(true);
        textView3.setTextColor(parseColor);
        textView3.setText(" 用户中奖！");
        // params1 is reused, so the suffix also wraps its text with weight 0 and is never squeezed
        // by the name.
        itemView.addView(textView3, params1);
        return itemView;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.closeListener = onCloseListener;
    }

    private void setParams() {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundColor(Color.parseColor("#00000000"));
        setLayoutParams(layoutParams);
    }

    private void initContentView() {
        contentView = new FrameLayout(context);
        // The 225 dp height matches the list background, which starts 36 dp down and is 189 dp
        // tall, so it ends exactly at the container's bottom.
        final int containerHeight = NorvarexUIUtil.dip2px(context, 225);
        final int padding = NorvarexUIUtil.dip2px(context, 49);
        // list background keeps its 753:567 aspect ratio, plus side padding
        int containerWidth = (753 * NorvarexUIUtil.dip2px(context, 189)) / 567 + padding * 2;
        LayoutParams layoutParams = new LayoutParams(containerWidth, containerHeight);
        layoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(layoutParams);

        // Children are created first and then added in the order below, so later ones draw on top:
        // ribbon at the back, then close button, list background, scrolling list, and the title in
        // front.
        initCloseView();
        initScrollView();
        initBgView();
        initTitleImgView();
        initListBgView();
        contentView.addView(caidaibgView);
        contentView.addView(closeView);
        contentView.addView(listBgView);
        contentView.addView(scrollView);
        contentView.addView(titleImgView);
    }

    private void initTitleImgView() {
        titleImgView = new NorvarexImageView(context);
        final String url = "http://sdkcdn.example/images/android/norvarex_live_lottery_list_names.png";
        titleImgView.loadImage(url);
        int imgWidth = NorvarexUIUtil.dip2px(context, 71);
        int imgHeight = NorvarexUIUtil.dip2px(context, 20);
        LayoutParams params = new LayoutParams(imgWidth, imgHeight);
        // The title sits 26 to 46 dp from the top, so it overlaps the top of the list background
        // (from 36 dp) and draws over it.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = NorvarexUIUtil.dip2px(context, 26);
        titleImgView.setLayoutParams(params);
    }

    private void initScrollView() {
        scrollView = new ScrollView(context);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        // The scroll area has the list background's width and left offset but starts 20 dp lower
        // (56 vs 36 dp). At 160 dp tall it ends at 216 dp, 9 dp above the background's bottom.
        final int height = NorvarexUIUtil.dip2px(context, 160);
        final int width = (753 * NorvarexUIUtil.dip2px(context, 189)) / 567;
        LayoutParams params = new LayoutParams(width, height);
        params.topMargin = NorvarexUIUtil.dip2px(context, 56);
        final int padding = NorvarexUIUtil.dip2px(context, 49);
        params.leftMargin = params.rightMargin = padding;
        scrollView.setLayoutParams(params);
        initListView();
        scrollView.addView(listView);
    }

    private void initListBgView() {
        listBgView = new NorvarexImageView(context);
        final String listBgId = "norvarex_live_lottery_list_bg";
        NorvarexResourceUtil.getDrawableOrmipmapId(context, listBgId);
        listBgView.loadImage("http://sdkcdn.example/images/android/norvarex_live_lottery_list_bg.png");
        int height = NorvarexUIUtil.dip2px(context, 189);
        // The width follows the background image's 753:567 ratio from its 189 dp height, and the
        // scroll area uses the same expression so the two line up.
        int width = 753 * height / 567;
        LayoutParams params = new LayoutParams(width, height);
        params.topMargin = NorvarexUIUtil.dip2px(context, 36);
        final int padding = NorvarexUIUtil.dip2px(context, 49);
        params.leftMargin = params.rightMargin = padding;
        listBgView.setLayoutParams(params);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        // ScrollView is a FrameLayout, so these params fit it. The wrap-content height lets the
        // list grow past the 160 dp viewport and scroll.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int padding = NorvarexUIUtil.dip2px(context, 15);
        // The 15 dp side padding keeps the rows in from the edges of the background art.
        listView.setPadding(padding, 0, padding, 0);
        listView.setLayoutParams(params);
    }

    private void initBgView() {
        caidaibgView = new NorvarexImageView(context);
        caidaibgView.loadImage("http://sdkcdn.example/images/android/norvarex_live_lottery_caidai_bg.png");
        int height = NorvarexUIUtil.dip2px(context, 124);
        // The ribbon spans the container's width minus 18 dp on each side and is 124 dp tall,
        // pinned to the top.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP | Gravity.START;
        int margin = NorvarexUIUtil.dip2px(context, 18);
        params.leftMargin = params.rightMargin = margin;
        caidaibgView.setLayoutParams(params);
    }

    private void initCloseView() {
        closeView = new NorvarexImageView(context);
        closeView.setClickable(true);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        final String closeImgUrl = "http://sdkcdn.example/images/android/norvarex_live_lottery_close.png";
        closeView.loadImage(closeImgUrl);
        int size = NorvarexUIUtil.dip2px(context, 28);
        LayoutParams params = new LayoutParams(size, size);
        // Pinned to the top-right corner, 9 dp down and 25 dp in from the right.
        params.gravity = Gravity.END | Gravity.TOP;
        params.topMargin = NorvarexUIUtil.dip2px(context, 9);
        params.rightMargin = NorvarexUIUtil.dip2px(context, 25);
        closeView.setLayoutParams(params);
    }

    private void close() {
        // With no listener set, tapping the close image does nothing.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

}
