/*
 * Assembles tracking events as key/value maps and hands each one to a newly created
 * VideoOsTrackHelper. setTrackParam copies project, video, channel and resolution from an
 * ILocationModel onto a TimeNode or Pushe, can give it a new session id, and stamps it with the
 * server-aligned time from UnixUtil. The TimeNode and Pushe overloads of track read those fields
 * back, measure the time since the stamp, store that interval on the object and delegate to the
 * string-based track. Session ids come from creatSsid.
 */
package cn.com.zalrivik.norvarex.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.norvarex.common.track.VideoOsTrackHelper;
import cn.com.norvarex.common.utils.NorvarexRandomUtils;
import cn.com.zalrivik.norvarex.constuct.PushData;
import cn.com.zalrivik.norvarex.constuct.Pushe;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;

import java.util.HashMap;

public class TrackUtil {
    /**
     * Short wire names for each tracked field; TRACK_UNIX puts the elapsed interval under the key
     * "ts".
     */
    private static final String TRACK_SSID = "ssid";
    private static final String TRACK_VID = "vid";
    private static final String TRACK_CH = "ch";
    private static final String TRACK_CAT = "cat";
    private static final String TRACK_TID = "tid";
    private static final String TRACK_CID = "cid";
    private static final String TRACK_PROJ = "proj";
    private static final String TRACK_UNIX = "ts";
    private static final String TRACK_PTID = "ptid";
    private static final String TRACK_PCID = "pcid";
    private static final String TRACK_RS = "rs";



    /**
     * 跟踪事件，按照指定数据结构发送事件，用于统计。
     *
     * @param ssid       Single session ID 单次会话的唯一标识。
     * @param vid        Video ID 视频的 ID 。
     * @param proj       Project UID 项目 ID 。
     * @param ch         Channel ID 渠道的 ID 。
     * @param cat        Click Category 事件类型。
     * @param tid        Tag Flow ID ，为空时传空字符串。
     * @param cid        Ad Content ID ，为空时传空字符串。
     * @param resolution 视频分辨率
     * @param ptId       ptId ，为空时传空字符串。
     * @param pcId       pcId ，为空时传空字符串。
     * @param unix       距上次记录时间的间隔，以毫秒为单位；仅在 cat 为 "20" 且不为 "-1" 时发送。
     * @param context    Context
     */
    public static void track(Context context, String cat, String ssid, String vid, String proj, String ch, String tid, String cid,
                             String resolution, String ptId, String pcId, String unix) {
        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(ssid)) {
            params.put(TRACK_SSID, ssid);
        }
        if (!TextUtils.isEmpty(vid)) {
            params.put(TRACK_VID, vid);
        }
        if (!TextUtils.isEmpty(ch)) {
            params.put(TRACK_CH, ch);
        }
        if (!TextUtils.isEmpty(cat)) {
            params.put(TRACK_CAT, cat);
        }
        // Unlike ssid, vid, ch, cat, proj and rs, which are left out when empty, these four keys
        // are always written, with an empty string for null or empty input.
        if (!TextUtils.isEmpty(tid)) {
            params.put(TRACK_TID, tid);
        } else {
            params.put(TRACK_TID, "");
        }
        if (!TextUtils.isEmpty(cid)) {
            params.put(TRACK_CID, cid);
        } else {
            params.put(TRACK_CID, "");
        }
        if (!TextUtils.isEmpty(proj)) {
            params.put(TRACK_PROJ, proj);
        }
        if (!TextUtils.isEmpty(resolution)) {
            params.put(TRACK_RS, resolution);
        }
        if (!TextUtils.isEmpty(ptId)) {
            params.put(TRACK_PTID, ptId);
        } else {
            params.put(TRACK_PTID, "");
        }
        if (!TextUtils.isEmpty(pcId)) {
            params.put(TRACK_PCID, pcId);
        } else {
            params.put(TRACK_PCID, "");
        }

        // The interval is sent only for cat "20" and is dropped when it is empty or "-1"; e.g. cat
        // "20" with unix "3500" adds ts=3500, while cat "10" with the same unix adds nothing.
        if (!TextUtils.isEmpty(unix) && !TextUtils.equals("-1", unix) && TextUtils.equals(cat, "20")) {
            params.put(TRACK_UNIX, unix);
        }
        // init runs before getAction on each new helper and sets it up with the static platform
        // value held by LocationPresenter.
        VideoOsTrackHelper helper = new VideoOsTrackHelper();
        helper.init(LocationPresenter.mPlatFrom);
        helper.getAction(params);

    }

    /**
     * Pulls every field from the node, with cid taken from its flow node's id, and reports the
     * time since setTrackParam stamped it; e.g. stamp 1000 and current aligned time 4500 give an
     * interval of 3500, which is also saved on the node.
     */
    public static void track(Context context, TimeNode node, String cat, String tid) {
        if (node == null) {
            return;
        }
        String ssid = node.getSsid();
        String vid = node.getVideoId();
        String ch = node.getChannelId();
        String cid = node.getNode().getFlowNode().get_id();
        String proj = node.getProjectId();
        String resolution = node.getResolution();
        String ptId = node.getPtId();
        String pcId = node.getPcId();
        node.setUnixInterval(UnixUtil.getUnix(context) - node.getUnix());
        track(context, cat, ssid, vid, proj, ch, tid, cid, resolution, ptId, pcId, String.valueOf(node.getUnixInterval()));
    }

    /**
     * Same flow for a Pushe, except cid comes from its PushData and stays an empty string when
     * there is no data.
     */
    public static void track(Context context, Pushe p, String cat, String tid) {
        if (p == null) {
            return;
        }
        String ssid = p.getSsid();
        String vid = p.getVideoId();
        String ch = p.getChannelId();
        PushData data = p.getData();
        String cid = "";
        if (data != null) {
            cid = data.getId();
        }
        String proj = p.getProjectId();
        String resolution = p.getResolution();
        String ptId = p.getPtId();
        String pcId = p.getPcId();
        p.setUnixInterval(UnixUtil.getUnix(context) - p.getUnix());
        track(context, cat, ssid, vid, proj, ch, tid, cid, resolution, ptId, pcId, String.valueOf(p.getUnixInterval()));
    }


    /**
     * Builds "<last 8 digits of aligned time>_<8 random digits>", with every 0 in the random part
     * turned into 1; e.g. time 123456789012 and random 40213007 give "56789012_41213117". The
     * substring relies on the time string having at least eight digits.
     */
    public static String creatSsid(Context context) {
        String unix = String.valueOf(UnixUtil.getUnix(context));
        int lens = unix.length();
        String unixTime = unix.substring(lens - 8, lens);
        String ssid = NorvarexRandomUtils.getRandomNumbers(8);

        String ssid2 = ssid.replaceAll("0", "1");
        ssid2 = unixTime + "_" + ssid2;
        return ssid2;
    }

    /**
     * Only TimeNode and Pushe are updated; any other parent, including null, is ignored. When
     * isContinuity is false the existing ssid is kept. The setUnix stamp taken here is the start
     * point for the interval that the track overloads report.
     */
    public static void setTrackParam(Context context, Object mParent, ILocationModel locationModel, boolean isContinuity) {

        if (mParent instanceof TimeNode) {
            if (isContinuity) {
                ((TimeNode) mParent).setSsid(creatSsid(context));
            }
            ((TimeNode) mParent).setProjectId(locationModel.getProjectId());
            ((TimeNode) mParent).setVideoId(locationModel.getVideoId());
            ((TimeNode) mParent).setChannelId(locationModel.getChannelId());
            ((TimeNode) mParent).setResolution(locationModel.getResolution());
            ((TimeNode) mParent).setUnix(UnixUtil.getUnix(context));
        } else if (mParent instanceof Pushe) {
            if (isContinuity) {
                ((Pushe) mParent).setSsid(creatSsid(context));
            }
            ((Pushe) mParent).setProjectId(locationModel.getProjectId());
            ((Pushe) mParent).setVideoId(locationModel.getVideoId());
            ((Pushe) mParent).setChannelId(locationModel.getChannelId());
            ((Pushe) mParent).setResolution(locationModel.getResolution());
            ((Pushe) mParent).setUnix(UnixUtil.getUnix(context));
        }
    }
}
