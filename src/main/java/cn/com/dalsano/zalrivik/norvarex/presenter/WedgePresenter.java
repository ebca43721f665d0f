/*
 * Plays a sequence of inserted videos in a draggable overlay. bindData loads the data, builds the
 * VideoDragFrameLayout and reads the video list, then starts playback only when the message is
 * marked done. Any failure in that path is logged and reported. Playback configures the overlay
 * and registers it with the manager under tagId. Completion, or an outside call to delete, removes
 * the overlay and marks the presenter deleted, so later playback attempts return early. The two
 * listener setters must be called before playback, because they are read when the overlay is set
 * up.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.media.MediaPlayer;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WedgeListener;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;
import cn.com.dalsano.zalrivik.norvarex.view.wedge.VideoDragFrameLayout;
import cn.com.norvarex.common.interf.IWidgetClickListener;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.List;

public class WedgePresenter extends BasePresenter{
    private static final String reportTag = WedgePresenter.class.getSimpleName();

    public WedgePresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    // 中插视频数目
    private int wedgeCout = 0;

    private boolean isDeleted = false;

    private List<Wedge> wedges;

    private String type;

    private WedgeListener mWedgeListener; // 生命周期监听

    private VideoDragFrameLayout videoView;

    private IWidgetClickListener mOnViewClickListener;

    /**
     * A new overlay is created on every call. If getVideos returns null, size() throws, and
     * bindData catches and reports it.
     */
    private void initData() {
        videoView = new VideoDragFrameLayout(context,locationModel);
        type = String.valueOf(liveHotDataMsg.getType());
        wedges = ads.getVideos();
        wedgeCout = wedges.size();
    }

    @Override
    public void bindData(MsgBean dataBean){
        super.bindData(dataBean);
        try {
            initData();
            if (dataBean.isDone()){
                handleDone();
            }
        }catch (Exception e){
            NorvarexLog.e("中插出错");
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(this.getClass().getName(),e);
        }
    }

    private void handleDone(){
        preparePlay();
        // Display statistics are recorded right after playback starts, even when preparePlay
        // returned early because the presenter was deleted.
        norvarexStatUtil.cat10(tagId,dgId,"", type,"","");
        norvarexStatUtil.cat12(tagId,dgId,"", type,"","");
    }

    private void preparePlay() {
        if (isDeleted) {
            return;
        }
        startPlay();
    }

    private void startPlay() {
        int duration = 0;
        for (Wedge temp : wedges) {
            duration += temp.getDuration();
        }
        videoView.setAllowClose(ads.isAllowClose());
        videoView.setWedgeListener(mWedgeListener);
        videoView.setOnViewClickListener(mOnViewClickListener);
        // Per-video durations are summed in milliseconds and truncated to whole seconds. For
        // example, 15000 + 14500 = 29500 gives 29.
        videoView.setTotalDuration(duration / 1000);
        videoView.setLiveHotDataMsg(liveHotDataMsg);
        videoView.setCloseTime(ads.getCloseTime());
        videoView.isPip(ads.isPiP());
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                NorvarexLog.i("=========视频播放完成====");
                delete(true);
            }
        });
        videoView.setParentView(liveOsManager.getRootView());
        videoView.setVideoSource(wedges);
        videoView.play();
        // The overlay is registered under tagId after play starts, and setZorder runs once it is
        // attached.
        liveOsManager.addVideoView(tagId, videoView);
        videoView.setZorder();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setWedgeListener(WedgeListener mWedgeListener) {
        this.mWedgeListener = mWedgeListener;
    }

    public void setOnViewClickListener(IWidgetClickListener mOnViewClickListener) {
        this.mOnViewClickListener = mOnViewClickListener;
    }

    // 删除播放器
    public void delete(boolean isComplete) {
        // The flag is set before removal, so playback stays blocked even if removal throws. The
        // lifecycle listener is cleared only when removal succeeds.
        isDeleted = true;
        try {
            liveOsManager.removeVideoView(tagId);
            mWedgeListener = null;
            NorvarexLog.i("===========删除播放器执行完成====" + tagId);
        } catch (Exception ignored) {

        }
    }

    public String getTagId() {
        return tagId;
    }

}
