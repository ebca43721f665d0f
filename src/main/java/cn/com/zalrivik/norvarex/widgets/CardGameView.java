/*
 * Builds a card-collecting game view from a TreeStruct tree: one image per card of a card array
 * taken from the time node's flow data, and a button that unlocks once every card is collected.
 * The cardgameview node must be built first on the same instance, because it stores the card array
 * in mCardJsonAry, which the cardlistview and cardbutton branches read later in the recursion.
 * Cards are matched to children and columns by index. Collection state is read from stored boolean
 * preferences keyed by the order flow id plus the card index.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexPreferenceHelper;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardGameView extends FrameLayout {
    private Context mContext;
    /**
     * The card array for the whole game, set by the cardgameview branch; it is null until then, or
     * when the key is missing.
     */
    private JSONArray mCardJsonAry;

    public CardGameView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Builds the view for one tree node into rootView. cardJsonObj and i are the card and index
     * handed down by the parent, and view nodes pass them on unchanged.
     */
    public void onJsonTreeCardListView(final TimeNode node, TreeStruct mTreeStruct, FrameLayout rootView, final OnVideoOsTagClickListener listener, JSONObject cardJsonObj, int i) {

        String name = mTreeStruct.getConstructor();
        Attribute attribute = mTreeStruct.getAttribute();
        List<TreeStruct> children = mTreeStruct.getChildren();

        int childNum = 0;
        if (children != null)
            childNum = children.size();

        switch (name) {
            case "cardgameview":
                LocationTypeUtil.createParams(mContext, this, attribute);
                LocationTypeUtil.setClick(mContext, this, node, mTreeStruct, listener);
                JSONObject cardNodeData = node.getNode().getFlowNode().getNodeData();
                // mCardJsonAry is kept in a field because the cardlistview and cardbutton branches
                // read it later in the recursion. A missing key leaves it null, and the
                // cards passed down are then null.
                mCardJsonAry = cardNodeData.optJSONArray(attribute.getCardGameKey());
                for (int j = 0; j < childNum; j++) {
                    onJsonTreeCardListView(node, children.get(j), this, listener, mCardJsonAry != null ? mCardJsonAry.optJSONObject(j) : null, j);
                }
                break;

            case "cardlistview":
                RadiisFrameLayout cardListView = LocationTypeUtil.createView(mContext, attribute);
                LocationTypeUtil.setClick(mContext, this, node, mTreeStruct, listener);
                rootView.addView(cardListView);
                String countStr = attribute.getCount();
                // The count is parsed as a whole number and sets how many columns are built, each
                // holding every child of the list.
                int count = Integer.valueOf(countStr);
                for (int j = 0; j < count; j++) {
                    for (int k = 0; k < childNum; k++) {
                        TreeStruct treeStruct = children.get(k);
                        Attribute cardListAttribute = treeStruct.getAttribute();
                        // Each column writes its X into the shared child attribute just before the
                        // recursive call, so each build sees its own column's value; for example,
                        // a width of "90" places column 2 at 180.
                        int x = Integer.valueOf(cardListAttribute.getRealWidth()) * j;
                        String cardListX = String.valueOf(x);
                        cardListAttribute.setX(cardListX);
                        treeStruct.setAttribute(cardListAttribute);
                        // Column j takes card j of the game's array, not the card passed to this
                        // call.
                        onJsonTreeCardListView(node, children.get(k), cardListView, listener, mCardJsonAry != null ? mCardJsonAry.optJSONObject(j) : null, j);
                    }
                }
                break;

            case "cardbutton":
                final TextView cardTextView = LocationTypeUtil.createTextView(mContext, attribute, true);

                // With no card array the button is added with no text set and no click handler.
                JSONArray cardAry = mCardJsonAry;
                if (cardAry != null) {
                    int length = cardAry.length();
                    String id = node.getOrderFlowData().getId();
                    int count2 = 0;
                    // count the cards already collected
                    for (int j = 0; j < length; j++) {
                        // A card counts as collected when the boolean stored under the order flow
                        // id followed by its index is true; for example, id "a" and card 3 read
                        // the key "a3".
                        if (NorvarexPreferenceHelper.getBoolean(mContext, "video++_os", id + j)) {
                            count2++;
                        }
                    }
                    // All collected, which includes an empty array, shows the configured text and
                    // click; otherwise the text shows how many cards are still missing.
                    if (count2 == length) {
                        LocationTypeUtil.setText(mContext, cardTextView, node, attribute);
                        LocationTypeUtil.setClick(mContext, cardTextView, node, mTreeStruct, listener);
                    } else {
                        cardTextView.setText("还差" + (length - count2) + "张哦");

                        // The locked button gets a transparent fill with a 1 dp white outline and
                        // a corner radius of 5 pixels, and no click handler.
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(Color.TRANSPARENT);
                        drawable.setStroke(NorvarexUIUtil.dip2px(mContext, 1), Color.WHITE);
                        float[] radiis = LocationTypeUtil.setRadiis(attribute, Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
                        drawable.setCornerRadius(5);
                        cardTextView.setBackgroundDrawable(drawable);
                    }
                }
                rootView.addView(cardTextView);
                break;

            case "imageview":
                RadiisCardImageView cardImageView = LocationTypeUtil.createCardImageView(mContext, attribute);

                // The card image is filled from the card JSON and index handed down by the parent.
                LocationTypeUtil.setImageCardWithJson(mContext, cardImageView, node, mTreeStruct, cardJsonObj, i);
                LocationTypeUtil.setClick(mContext, cardImageView, node, mTreeStruct, listener);
                rootView.addView(cardImageView);
                break;

            case "view":
                RadiisFrameLayout cardView1 = LocationTypeUtil.createView(mContext, attribute);
                // A null view is skipped together with all its children.
                if (cardView1 != null) {
                    rootView.addView(cardView1);
                    LocationTypeUtil.setClick(mContext, cardView1, node, mTreeStruct, listener);
                    for (int j = 0; j < childNum; j++) {
                        onJsonTreeCardListView(node, children.get(j), cardView1, listener, cardJsonObj, i);
                    }
                }
                break;
        }
    }

}
