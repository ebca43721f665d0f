/*
 * Serves as an image-load callback that, on a successful load, sends the cat12 statistic once per
 * tag id and, if enabled, cat34 as well. It records each reported tag id in a preference store
 * under "cacheCat12", so later successes for the same tag id return early. deleteByKey removes one
 * tag id's record so it can be reported again, and destroy clears every record. loadSuccess and
 * destroy read the context from LiveOsManager.sLivePlatform, so that must be set before they run.
 */
package cn.com.dalsano.zalrivik.norvarex.drawable;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.IImageLoaderResult;
import cn.com.norvarex.common.image.NorvarexBitmapInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexPreferenceHelper;

/**
 * 发送统计曝光的回调，在图片请求回调下的实现类
 */
public class LiveImageDownloadResultImpl implements IImageLoaderResult {
    /**
     * Only the two-argument constructor sets this to true; with the no-argument constructor,
     * loadSuccess returns at once and sends nothing.
     */
    private boolean needCat = false;
    private boolean needCat34 = false;
    public LiveImageDownloadResultImpl(){
        this.needCat = false;
    }
    private String mTagId = "";
    private String mDgId = "";
    public LiveImageDownloadResultImpl(String tagId,String dgId) {
        this.needCat = true;
        this.mTagId = tagId;
        this.mDgId = dgId;
    }

    /**
     * Must be called before loadSuccess runs for cat34 to be sent after cat12.
     */
    public void needCat34(){
        this.needCat34 = true;
    }

    @Override
    public void loadSuccess(NorvarexImageView imageView, String originUrl, NorvarexBitmapInfo bitmapInfo) {
        if(!needCat){
            return;
        }
        Context context = LiveOsManager.sLivePlatform.getContext();
        //保存到prelife

        if(NorvarexPreferenceHelper.contains(context,CACHE_CAT12_BY_TAGID,mTagId)){
            NorvarexLog.i(mTagId + "小白点 has already stat cat12");
            return;
        }

        // The record is written before the statistic is sent, so a later success for the same tag
        // id hits the contains check and returns. For example, two images with tag id "a" send
        // cat12 only once.
        NorvarexPreferenceHelper.put(context,CACHE_CAT12_BY_TAGID,mTagId,mDgId);
        NorvarexLog.i(mTagId + " expore stat cat12");
        LiveOsManager.getStatUtil().cat12(mTagId,mDgId,"","","","");
        if(needCat34){
            LiveOsManager.getStatUtil().cat34(mTagId,mDgId,"ffffffffffffffffffffffff","","");
        }
    }

    @Override
    public void loadFailure(NorvarexImageView imageView, String originUrl, Exception error) {

    }

    private static final String CACHE_CAT12_BY_TAGID = "cacheCat12";
    /**
     * A null context or empty key is ignored; otherwise the key's record is removed, so the next
     * success for that tag id reports again.
     */
    public static void deleteByKey(Context context,String key){
        if(context == null){
            return;
        }
        if(TextUtils.isEmpty(key)){
            return;
        }
        if(NorvarexPreferenceHelper.contains(context,CACHE_CAT12_BY_TAGID,key)){
            NorvarexPreferenceHelper.remove(context,CACHE_CAT12_BY_TAGID,key);
        }
    }

    /**
     * Clears every tag id recorded under "cacheCat12", so every tag id reports again.
     */
    public static void destroy(){
        NorvarexPreferenceHelper.clearData(LiveOsManager.sLivePlatform.getContext(),CACHE_CAT12_BY_TAGID);
    }
}
