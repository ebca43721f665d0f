/*
 * Renders a three-card collection game from a JSON view tree and keeps the viewer's collected
 * cards in sync with a server. initView turns a locally stored card index into a bit, sends a
 * status GET and builds the views recursively through onJsonWindowView, which keeps references to
 * particular views by their _id. Server replies come back through getMessage. A status reply (800)
 * merges the local bit into the server bitmask and either posts the new mask, whose reply is 801,
 * or renders at once. Both paths end in showData, which reveals cards, sizes the progress bar,
 * sets the label and then picks which view gets focus. The bitmask mMark is the shared state that
 * every display step reads.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexDeviceUtil;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexMD5Util;
import cn.com.norvarex.common.utils.NorvarexMapUtil;
import cn.com.norvarex.common.utils.NorvarexPreferenceHelper;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.ott.ottutils.OTTLocationTypeUtil;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.UnixUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.RadiisCardImageView;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mTimeNode, mContext, mConnectUtil, mLocationModel and parent_width/parent_height from
 * OTTFitWindow; every view reference below stays null until onJsonWindowView meets a node whose
 * _id matches it.
 */
public class OTTCardGameWindow extends OTTFitWindow {
    private Attribute mAttribute;
    private Attribute mAttributeAd;
    private String mResourceId;
    protected String mFlowId;
    /**
     * Bitmask of collected cards: 1 is card 0, 2 is card 1 and 4 is card 2 of mCardJsonAry, so 7
     * means all three are collected.
     */
    private int mMark = 0;//成功点击收集后标记
    /**
     * Holds mMark OR mIndex, so updateWindow can tell whether the local card adds a new bit.
     */
    private int mTemp;//标记中间变量

    /**
     * Layout params last applied to the ad image; they are rebuilt on every focus change.
     */
    private FrameLayout.LayoutParams mImgParams;
    /**
     * Cover images (secondImg, fourthImg, sixthImg) that are hidden as cards are revealed in the
     * matching mCardImgView slot.
     */
    private RadiisCardImageView mCardBgImg1;
    private RadiisCardImageView mCardBgImg2;
    private RadiisCardImageView mCardBgImg3;
    /**
     * Slots that card images from mCardJsonAry are loaded into; slot 3 always shows the newest
     * single card.
     */
    private RadiisCardImageView mCardImgView1;
    private RadiisCardImageView mCardImgView2;
    private RadiisCardImageView mCardImgView3;
    /**
     * Badge whose drawable shows collection progress.
     */
    private RadiisCardImageView mCardCollectImg;
    private RadiisCardImageView mAdImg;
    /**
     * Tilted card frames; see setRotationViewLeft/Right.
     */
    private RadiisFrameLayout mCardView1;
    private RadiisFrameLayout mCardView2;
    private RadiisFrameLayout mBgCollectView;

    /**
     * Tree node of realImg1, reused as the image template for all three card slots in showData.
     */
    private TreeStruct mTreeStruct;
    private JSONArray mCardJsonAry;//卡片数据，按mark字段决定显示哪几张
    private int mIndex;//本地记录的点赞状态值：1、2、4
    /**
     * Listener, attribute and tree node of the cardbutton label, saved so its text and click can
     * be bound only after all cards are collected.
     */
    private OnVideoOsTagClickListener mTagClickListener;
    private TreeStruct mTreeStructLabel;
    private TextView mCollectLabel;
    private RadiisFrameLayout mAdBgView;
    /**
     * An empty value means the ad image has no link; this changes focus handling and tip text.
     */
    private String mUrl = "";//广告图外链
    private RadiisFrameLayout mTipView;
    private RadiisFrameLayout mTipViewFront;
    private TextView mTipLabel;
    private RadiisFrameLayout mBgCollectStatusView;
    /**
     * Real size of viewCollectStatus, the full-width basis for the progress bar in
     * setCollectImgBg.
     */
    private int mRealWidthBg = 0;
    private int mRealHeightBg = 0;

    public OTTCardGameWindow(Context context) {
        super(context);
    }

    @Override
    public void initView(TimeNode timeNode, OnVideoOsTagClickListener listener) {
        mTimeNode = timeNode;
        mResourceId = mTimeNode.getOrderFlowData().getResourceId();
        mFlowId = mTimeNode.getOrderFlowData().getId();
        // Turns the stored preference value for this resource into a single bit: stored 0 gives 1,
        // 1 gives 2, 2 gives 4.
        mIndex = 1 << NorvarexPreferenceHelper.getInt(mContext, "video++_os", mResourceId);
        // Asynchronous; the reply arrives in getMessage as message 800, which drives all later
        // display.
        getCardStatus();//GET方式

        FrameLayout rootView = new FrameLayout(mContext);
        FrameLayout.LayoutParams rootViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        NorvarexLog.i("========类型=====1111==");
        // Applies hot-spot sizing to the tree against the parent size before the views are built
        // from it.
        onJsonHotSize(mTimeNode, mTimeNode.getNode().getTree().getTreeStruct(), parent_width, parent_height);
        NorvarexLog.i("========类型=====2222==");
        onJsonWindowView(mTimeNode.getNode().getTree().getTreeStruct(), rootView, listener);
        NorvarexLog.i("========类型=====3333==");
        addView(rootView, rootViewParam);
    }

    @Override
    public void onJsonWindowView(TreeStruct treeStruct, FrameLayout parentFrameLayout, OnVideoOsTagClickListener listener) {
        String constructor = treeStruct.getConstructor();
        Attribute attribute = treeStruct.getAttribute();
        List<TreeStruct> children = treeStruct.getChildren();
        int childCount = children != null ? children.size() : 0;
        // Switch on a String is case-sensitive, so "imageview" and "imageView" are separate
        // constructors with different view classes.
        switch (constructor) {
            case "view": {
                // The itemView node names the key in the flow node data whose array holds the
                // three card entries.
                if (TextUtils.equals("itemView", attribute.get_id())) {
                    String key = attribute.getCardGameKey();
                    mCardJsonAry = mTimeNode.getNode().getFlowNode().getNodeData().optJSONArray(key);
                }
                RadiisFrameLayout childFrameLayout = LocationTypeUtil.createView(mContext, attribute);
                // If no frame is created, the whole subtree under this node is skipped.
                if (childFrameLayout != null) {
                    parentFrameLayout.addView(childFrameLayout);
                    OTTLocationTypeUtil.setClick(mContext, childFrameLayout, mTimeNode, treeStruct, listener);
                    if (TextUtils.equals("itemView1", attribute.get_id())) {
                        mCardView1 = childFrameLayout;
                        setRotationViewLeft(attribute);
                        setRotationViewLeft(attribute);
                    } else if (TextUtils.equals("itemView2", attribute.get_id())) {
                        mCardView2 = childFrameLayout;
                        setRotationViewRight(attribute);
                    } else if (TextUtils.equals("viewCollectStatus", attribute.get_id())) {
                        mBgCollectStatusView = childFrameLayout;
                        // The attribute sizes are strings; a non-numeric value throws
                        // NumberFormatException here.
                        mRealWidthBg = Integer.valueOf(attribute.getRealWidth());
                        mRealHeightBg = Integer.valueOf(attribute.getRealHight());
                    } else if (TextUtils.equals("viewCollect", attribute.get_id())) {
                        mBgCollectView = childFrameLayout;
                        // Hidden at first; setCollectFocus shows it only while the collect label
                        // has focus.
                        mBgCollectView.setVisibility(View.GONE);
                    } else if (TextUtils.equals("adBg", attribute.get_id())) {
                        mAdBgView = childFrameLayout;
                    } else if (TextUtils.equals("tipImage", attribute.get_id())) {
                        mTipView = childFrameLayout;
                    } else if (TextUtils.equals("tipImage1", attribute.get_id())) {
                        mTipViewFront = childFrameLayout;
                    }
                    // Recurses depth-first, so nested children are added to this frame in tree
                    // order.
                    int index = 0;
                    for (; index < childCount; index++) {
                        TreeStruct cardGameTreeStruct = children.get(index);
                        onJsonWindowView(cardGameTreeStruct, childFrameLayout, listener);
                    }
                }
                break;
            }
            case "imageview": {
                RadiisCardImageView childImageView = LocationTypeUtil.createCardImageView(mContext, attribute);

                // Odd-numbered images get the default card face and even-numbered ones get the
                // card back; only the backs are kept, so showData can hide them.
                if (TextUtils.equals("firstImg", attribute.get_id())) {
                    childImageView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_card_default"));
                } else if (TextUtils.equals("secondImg", attribute.get_id())) {
                    childImageView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_card_bg"));
                    mCardBgImg1 = childImageView;
                } else if (TextUtils.equals("thirdImg", attribute.get_id())) {
                    childImageView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_card_default"));
                } else if (TextUtils.equals("fourthImg", attribute.get_id())) {
                    childImageView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_card_bg"));
                    mCardBgImg2 = childImageView;
                } else if (TextUtils.equals("fifthImg", attribute.get_id())) {
                    childImageView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_card_default"));
                } else if (TextUtils.equals("sixthImg", attribute.get_id())) {
                    childImageView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_card_bg"));
                    mCardBgImg3 = childImageView;
                } else if (TextUtils.equals("realImg1", attribute.get_id())) {
                    // This node is kept as the shared template for loading card images.
                    mCardImgView1 = childImageView;
                    mTreeStruct = treeStruct;
                } else if (TextUtils.equals("realImg2", attribute.get_id())) {
                    mCardImgView2 = childImageView;
                } else if (TextUtils.equals("realImg3", attribute.get_id())) {
                    mCardImgView3 = childImageView;
                } else if (TextUtils.equals("collectImg", attribute.get_id())) {
                    mCardCollectImg = childImageView;
                } else if (TextUtils.equals("adImg", attribute.get_id())) {
                    // The ad attribute is kept for its real size, which setFocusForAd uses as the
                    // unfocused size.
                    mAdImg = childImageView;
                    mAttributeAd = attribute;
                } else if (TextUtils.equals("viewCollectImg", attribute.get_id())) {
                    childImageView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_card_btn_bg"));
                } else if (TextUtils.equals("tipImage", attribute.get_id())) {
                }
                // Loads the image, binds the click and only then attaches the view to its parent
                // frame.
                OTTLocationTypeUtil.setImage(mContext, childImageView, mTimeNode, treeStruct);
                OTTLocationTypeUtil.setClick(mContext, childImageView, mTimeNode, treeStruct, listener);
                parentFrameLayout.addView(childImageView);
                break;
            }
            case "label": {
                TextView childTextView = LocationTypeUtil.createTextView(mContext, attribute, false);
                if (TextUtils.equals("tipText", attribute.get_id())) {
                    mTipLabel = childTextView;
                } else if (TextUtils.equals("tvDesc", attribute.get_id())) {
                    childTextView.setLineSpacing(0, 1.3f);
                }
                LocationTypeUtil.setText(mContext, childTextView, mTimeNode, attribute);
                OTTLocationTypeUtil.setClick(mContext, childTextView, mTimeNode, treeStruct, listener);
                parentFrameLayout.addView(childTextView);
                break;
            }
            case "imageView": {
                RadiisImageView childImageView = LocationTypeUtil.createImageView(mContext, attribute);

                LocationTypeUtil.setImage(mContext, childImageView, mTimeNode, treeStruct);
                OTTLocationTypeUtil.setClick(mContext, childImageView, mTimeNode, treeStruct, listener);
                parentFrameLayout.addView(childImageView);
                break;
            }
            // The label is created empty and gets no click here; setCollectImgBg sets its text,
            // and only when all three cards are collected does it set the attribute text and bind
            // the stored listener.
            case "cardbutton": {
                TextView childTextView = LocationTypeUtil.createTextView(mContext, attribute, true);
                mCollectLabel = childTextView;
                mTagClickListener = listener;
                mAttribute = attribute;
                mTreeStructLabel = treeStruct;
                parentFrameLayout.addView(childTextView);
                break;
            }
        }
    }

    /**
     * Tilts the left card 20 degrees counter-clockwise around a pivot at half the width and three
     * quarters of the width down: a width of 200 gives the pivot (100, 150).
     */
    protected void setRotationViewLeft(Attribute attribute) {
        if (null != mCardView1) {
            mCardView1.setRotation(-20);
            mCardView1.setPivotX((float) (Float.valueOf(attribute.getRealWidth()) * 0.5));
            mCardView1.setPivotY((float) (Float.valueOf(attribute.getRealWidth()) * 0.75));
        }
    }

    /**
     * Mirror of the left tilt: rotates 20 degrees clockwise around the same pivot.
     */
    protected void setRotationViewRight(Attribute attribute) {
        if (null != mCardView2) {
            mCardView2.setRotation(20);
            mCardView2.setPivotX((float) (Float.valueOf(attribute.getRealWidth()) * 0.5));
            mCardView2.setPivotY((float) (Float.valueOf(attribute.getRealWidth()) * 0.75));
        }
    }

    @Override
    public void getMessage(Message message) throws Exception {
        super.getMessage(message);
        // The superclass handles the message first; a null message is then ignored.
        if (message == null) {
            return;
        }
        switch (message.what) {
            //获取状态的返回
            case 800: {
                NorvarexLog.i("====从服务端返回的值=====" + message);
                setmMarkValue((String) message.obj);
                updateWindow();
            }
            break;
            //post之后的返回
            case 801: {
                NorvarexLog.i("====POST到服务端的返回数据=====" + message);
                setmMarkValue((String) message.obj);
                showData();
            }
            break;
            default: {
                break;
            }
        }
    }

    /**
     * 获取当前卡片的点赞、收集状态
     */
    private void getCardStatus() {
        // LinkedHashMap keeps insertion order, so the JSON that is signed has a fixed key order.
        Map<String, String> params = new LinkedHashMap<>();
        // The same utc value goes into both the signed params and the query string, so the two
        // match.
        String utc = String.valueOf(UnixUtil.getUnix(mContext));
        params.put("utctime", utc);
        // Token built from the location key, the JSON of the params and the package name, sent
        // with the request.
        String packageTime = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(params), mLocationModel.getPackageName());
        String url = UrlConfig.NDK_URL_VOTE_STATUS + NorvarexDeviceUtil.getClient() + "/"
                + mResourceId
                + "?utctime=" + utc;
        // With no connection helper no request is sent, and no 800 reply comes from here.
        if (mConnectUtil != null) {
            mConnectUtil.getHttpConnect(url, 800, "", mLocationModel.getKeyBase64(), packageTime,
                    mLocationModel.getIdentity(), mFlowId);
        }
    }

    /**
     * Reads the "data" field of the reply as the new mask; an empty field leaves mMark as it was,
     * and a JSON error is logged and also leaves it.
     */
    private void setmMarkValue(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String jsData = jsonObject.optString("data");
            if (!TextUtils.isEmpty(jsData)) {
                // A non-numeric value throws NumberFormatException, which is not caught here and
                // leaves getMessage.
                mMark = Integer.valueOf(jsData);
                NorvarexLog.i("======获取到的mark字段====", "mMark=====" + mMark);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            NorvarexLog.e("=======解析mark字段出错====", e);
        }
    }

    /**
     * 向服务端提交卡片收集标记
     */
    private void postCardMarkToServer() {
        Map<String, String> params = new LinkedHashMap<>();
        // Sends the merged mask first and the timestamp second; this order fixes the JSON that is
        // signed.
        params.put("mark", String.valueOf(mMark));
        String utc = String.valueOf(UnixUtil.getUnix(mContext));
        params.put("utctime", utc);
        String packageTime = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(params), mLocationModel.getPackageName());
        String url = UrlConfig.NDK_URL_VOTE_STATUS + NorvarexDeviceUtil.getClient() + "/"
                + mResourceId
                + "?utctime=" + utc;
        if (mConnectUtil != null) {
            // A failed post is only printed, so no 801 reply follows and showData is not called on
            // this path.
            try {
                mConnectUtil.postHttpConnect(url, 801, params, "", mLocationModel.getKeyBase64(), packageTime,
                        mLocationModel.getIdentity(), mFlowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跟新服务端返回的值点赞或收集状态。让用户达到点赞、收集此功能
     */
    private void updateWindow() {
        // Example: server mask 1 and local bit 2 give 3, which differs from 1, so mMark becomes 3
        // and is posted; a local bit already in the mask renders at once.
        mTemp = mMark | mIndex;
        if (mTemp != mMark) {
            mMark = mTemp;
            postCardMarkToServer();
        } else {
            showData();
        }
    }

    /**
     * 如果是用户刚刚点赞就显示那一个卡片，如果是用户刚刚收集就显示那两个卡片。。。。
     */
    private void showData() {

        // One card (1, 2, 4) fills slot 3 with card 0, 1 or 2. Two cards fill slots 1 and 3 with
        // the lower and higher index. All three fill every slot. Any other value, such as 0,
        // changes no card but still updates the badge below.
        if (mMark == 1) {
            mCardBgImg3.setVisibility(View.GONE);
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView3, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(0));
        } else if (mMark == 2) {
            mCardBgImg3.setVisibility(View.GONE);
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView3, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(1));
        } else if (mMark == 4) {
            mCardBgImg3.setVisibility(View.GONE);
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView3, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(2));
        } else if (mMark == 3) {
            mCardBgImg1.setVisibility(View.GONE);
            mCardBgImg3.setVisibility(View.GONE);
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView1, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(0));
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView3, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(1));
        } else if (mMark == 5) {
            mCardBgImg1.setVisibility(View.GONE);
            mCardBgImg3.setVisibility(View.GONE);
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView1, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(0));
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView3, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(2));
        } else if (mMark == 6) {
            mCardBgImg1.setVisibility(View.GONE);
            mCardBgImg3.setVisibility(View.GONE);
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView1, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(1));
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView3, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(2));
        } else if (mMark == 7) {
            mCardBgImg1.setVisibility(View.GONE);
            mCardBgImg2.setVisibility(View.GONE);
            mCardBgImg3.setVisibility(View.GONE);
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView1, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(0));
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView2, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(1));
            OTTLocationTypeUtil.setImageWithJson(mContext, mCardImgView3, mTimeNode, mTreeStruct, mCardJsonAry.optJSONObject(2));
        }
        // Runs for every mask value, so badge, label and focus are set even when no card was
        // shown.
        setCollectImgBg();
    }

    private void setCollectImgBg() {

        // Progress bar width: with a real width of 400, one card gives 140 px and two cards give
        // 280 px; with all three the layout keeps its original size.
        if (mMark == 1 || mMark == 2 || mMark == 4) {//剩余两张
            mCardCollectImg.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_collection_super"));
            mCollectLabel.setText("还差两张就成功啦!继续收集");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (mRealWidthBg * 0.35f), mRealHeightBg);
            mBgCollectStatusView.setLayoutParams(layoutParams);
        } else if (mMark == 3 || mMark == 5 || mMark == 6) {//剩余1张
            mCardCollectImg.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_collection_nice"));
            mCollectLabel.setText("还差一张就成功啦!继续收集");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (mRealWidthBg * 0.7f), mRealHeightBg);
            mBgCollectStatusView.setLayoutParams(layoutParams);
        } else if (mMark == 7) {//全部收集完
            mCardCollectImg.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_collection_great"));
            // At 7 the label gets a solid blue background, its tree-defined text replaces the
            // progress text, and the stored click listener is bound to it.
            mCollectLabel.setBackgroundColor(Color.parseColor("#00A0EB"));
            LocationTypeUtil.setText(mContext, mCollectLabel, mTimeNode, mAttribute);
            OTTLocationTypeUtil.setClick(mContext, mCollectLabel, mTimeNode, mTreeStructLabel, mTagClickListener);
        }

        setCollectFocus();

    }

    private void setCollectFocus() {
        // Must run first, because mUrl, read by both branches below, is only set there.
        checkNodeData();
        // When all cards are collected, focus goes to the collect label; otherwise setFocusForAd
        // asks the ad image for focus.
        if (mMark == 7) {
            setFocusForAd(false);

            mCollectLabel.setFocusable(true);
            mCollectLabel.requestFocus();
            mCollectLabel.setOnKeyListener(newOnKeyListener());
            // Syncs the highlight frame with the current focus now, since the listener below only
            // fires on later focus changes.
            if (mCollectLabel.isFocused()) {
                mBgCollectView.setVisibility(View.VISIBLE);
            } else {
                mBgCollectView.setVisibility(View.GONE);
            }
            mCollectLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mBgCollectView.setVisibility(View.VISIBLE);
                    } else {
                        mBgCollectView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            setFocusForAd(true);
        }
        //有外链
        if (!TextUtils.isEmpty(mUrl)) {
            setTipViewBackground(true);
        } else {
            if (mMark == 7) {
                setTipViewBackground(true);
            } else {
                setTipViewBackground(false);
            }
        }
    }

    /**
     * Rounded 4 dp frame whose 2 px stroke is white when focused and transparent (colour 0) when
     * not.
     */
    private Drawable getImgRoundConer(boolean hasFocus) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(NorvarexUIUtil.dip2px(mContext, 4));
        if (hasFocus) {
            drawable.setStroke(2, Color.WHITE);
        } else {
            drawable.setStroke(2, 0);
        }
        return drawable;
    }

    /**
     * Enlarges the ad image by 1.2 and centres it: 200 x 100 becomes 240 x 120.
     */
    private void focusView(final int width, final int height) {
        mImgParams = new FrameLayout.LayoutParams((int) (width * 1.2f), (int) (height * 1.2f));
        mImgParams.gravity = Gravity.CENTER;
        mAdImg.setLayoutParams(mImgParams);
    }

    /**
     * Restores the ad image to its real size, centred.
     */
    private void unFocusView(final int width, final int height) {
        mImgParams = new FrameLayout.LayoutParams(width, height);
        mImgParams.gravity = Gravity.CENTER;
        mAdImg.setLayoutParams(mImgParams);
    }

    /**
     * Each null step returns early and leaves mUrl unchanged, initially empty.
     */
    private void checkNodeData() {
        if (mTimeNode == null) return;
        if (mTimeNode.getNode() == null) return;
        if (mTimeNode.getNode().getFlowNode() == null) return;
        JSONObject imageJson = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject("image");
        if (imageJson == null) return;
        // The "link" field is itself a JSON string; its "url" field is the link, and a parse error
        // is logged and leaves mUrl unchanged.
        String nodeDate = imageJson.optString("link");
        try {
            mUrl = new JSONObject(nodeDate).optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            NorvarexLog.e("====解析卡牌信息层广告图外链URL===Exception==" + e.toString());
        }
    }

    /**
     * Only when a link exists does focus on the ad enlarge it and outline its frame; without a
     * link it just takes focus and key handling.
     */
    private void setFocusForAd(boolean isFocus) {
        //有外链
        if (!TextUtils.isEmpty(mUrl)) {
            final int width = Integer.valueOf(mAttributeAd.getRealWidth());
            final int height = Integer.valueOf(mAttributeAd.getRealHight());
            mAdImg.setFocusable(true);
            // Focus is only requested when asked; the enlarged or plain state then follows
            // whatever focus the view actually has.
            if (isFocus) {
                mAdImg.requestFocus();
            }
            if (mAdImg.isFocused()) {
                focusView(width, height);
                mAdBgView.setBackgroundDrawable(getImgRoundConer(true));
            } else {
                unFocusView(width, height);
                mAdBgView.setBackgroundDrawable(getImgRoundConer(false));
            }
            mAdImg.setOnKeyListener(newOnKeyListener());
            // Keeps the size and frame in step with every later focus change, using the real size
            // saved in the attribute.
            mAdImg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mAdBgView.setBackgroundDrawable(getImgRoundConer(hasFocus));
                    if (hasFocus) {
                        focusView(width, height);
                    } else {
                        unFocusView(width, height);
                    }
                }
            });
        } else {
            //没有外链
            mAdImg.setFocusable(true);
            mAdImg.setOnKeyListener(newOnKeyListener());
            // Without a link the ad takes focus unless all cards are collected, leaving focus to
            // the collect label in that case.
            if (mMark != 7) {
                mAdImg.requestFocus();
            }
        }
    }

    /**
     * The background is reset on every call; only the tip text depends on the flag.
     */
    private void setTipViewBackground(boolean isFinishCard) {
        mTipView.setBackgroundDrawable(createBackColor());
        if (isFinishCard) {
            mTipLabel.setText("按确认查看,按返回关闭");
        } else {
            mTipLabel.setText("按返回继续收集");
        }
    }

    private GradientDrawable createBackColor() {
        // Eight values are the x and y radii of the four corners, giving 50 px rounding on each.
        float[] mRadii = new float[]{50, 50, 50, 50, 50, 50, 50, 50};
        GradientDrawable defaultGradientDrawable = new GradientDrawable();
        defaultGradientDrawable.setColor(Color.parseColor("#ffffff"));
        defaultGradientDrawable.setCornerRadii(mRadii);
        return defaultGradientDrawable;
    }

}
