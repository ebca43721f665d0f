/*
 * Handles vote update messages that arrive as JSON text. ParseVoteItemList turns the msg object's
 * qoptions into VoteItems and also reads the vote id. bindData passes the list, the id and a JSON
 * array string built by toListJson to UpdateVoteListener. Without a listener the message is not
 * parsed at all.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.dalsano.zalrivik.norvarex.entry.bean.VoteBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.UpdateVoteListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.IParseJson;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PandaVoteMqttController implements IBindData<String> {
    private UpdateVoteListener updateVoteListener;

    public void setUpdateVoteListener(UpdateVoteListener updateVoteListener) {
        this.updateVoteListener = updateVoteListener;
    }

    private ParseVoteItemList parseVoteItem = new ParseVoteItemList();

    @Override
    public void bindData(String s) {
        if (updateVoteListener == null) return;
        VoteUpdate voteUpdate = parseVoteItem.parseData(s);
        // The listener is called even when parsing hit a JSONException, possibly with an empty
        // list and a null vote id.
        updateVoteListener.update(voteUpdate.getResult(), voteUpdate.getVoteId(), toListJson(voteUpdate.getResult()));
    }

    /**
     * Joins each item's toString with commas inside a voteList array, so items a and b give
     * {"voteList":[a,b]} and an empty list gives {"voteList":[]}; the element text depends
     * entirely on VoteItem.toString.
     */
    public String toListJson(List<VoteBean.VoteItem> voteItems) {
        StringBuilder builder = new StringBuilder(16);
        int i = 0;
        int size = voteItems.size();
        builder.append("{\"voteList\":[");
        for (; i < size; i++) {
            builder.append(voteItems.get(i).toString());
            if (i != size - 1) {
                builder.append(",");
            }
        }
        builder.append("]}");
        return builder.toString();
    }

    /**
     * Holder pairing the parsed items with the vote id they belong to.
     */
    public static class VoteUpdate {
        List<VoteBean.VoteItem> result;
        String voteId;

        public VoteUpdate(List<VoteBean.VoteItem> result, String voteId) {
            this.result = result;
            this.voteId = voteId;
        }

        public List<VoteBean.VoteItem> getResult() {
            return result;
        }

        public String getVoteId() {
            return voteId;
        }
    }

    public static class ParseVoteItemList implements IParseJson<VoteUpdate, String> {
        @Override
        public VoteUpdate parseData(String s) {
            // Defaults survive a failure: items added before an exception are kept, and voteId
            // stays null if the root cannot be parsed.
            List<VoteBean.VoteItem> result = new ArrayList<>();
            String voteId = null;
            try {
                JSONObject rootObject = new JSONObject(s);
                JSONObject msgObject = rootObject.optJSONObject("msg");
                // optJSONObject returns null when msg is missing, and then these calls throw a
                // NullPointerException, which the JSONException catch does not handle, so it
                // reaches bindData's caller.
                voteId = msgObject.optString("_id");
                JSONArray qoptions = msgObject.optJSONArray("qoptions");
                int length = qoptions.length();
                for (int i = 0; i < length; i++) {
                    VoteBean.VoteItem.VoteItemParamsBuilder builder = new VoteBean.VoteItem.VoteItemParamsBuilder();
                    JSONObject itemObject = qoptions.optJSONObject(i);
                    builder.setItemId(itemObject.optString("_id"))
                            .setItemTitle(itemObject.optString("title"))
                            .setCount(itemObject.optInt("count"))
                            .setPic(itemObject.optString("pic"))
                            .setIndex(i);
                    result.add(builder.build());
                }
            } catch (JSONException e) {
                NorvarexLog.e("解析出错");
                e.printStackTrace();
                LiveOsManager.sLivePlatform.getReport().report(e);
            }
            return new VoteUpdate(result, voteId);
        }
    }

}
