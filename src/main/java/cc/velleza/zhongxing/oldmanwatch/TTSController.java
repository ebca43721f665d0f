/*
 * Drives spoken output through the iFlytek speech synthesizer and doubles as an AMap navigation
 * listener, so navigation events become spoken Chinese phrases. Callers get the shared instance
 * with getInstance and must call init before playText, because the synthesizer is only created
 * there. Every spoken request goes through playText, which reads the isfinish flag. The
 * synthesizer's onSpeakBegin clears that flag and onCompleted sets it again, so a new phrase that
 * arrives while another is playing is dropped, not queued. Only the arrival, emulator-end,
 * navigation-text and route-calculation callbacks produce speech; the other listener methods are
 * empty.
 */
package cc.velleza.zhongxing.oldmanwatch;

import android.content.Context;
import android.os.Bundle;

import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class TTSController implements SynthesizerListener, AMapNaviListener {

    private Context mContext;
    private SpeechSynthesizer mSpeechSynthesizer;


    /**
     * Created on the first getInstance call and reused after that, so the context passed on later
     * calls is ignored.
     */
    public static TTSController ttsManager;
    /**
     * True while nothing is being spoken. It is cleared by onSpeakBegin and set by onCompleted and
     * startSpeaking; playText only speaks while it is true.
     */
    boolean isfinish = true;

    TTSController(Context context){
        mContext = context;
    }

    public static TTSController getInstance(Context context){
        if(ttsManager == null){
            ttsManager = new TTSController(context);
        }
        return ttsManager;
    }

    /**
     * The app id is registered with SpeechUtility before the synthesizer is created, and the
     * voice, speed, volume and pitch are applied afterwards. Until this runs, mSpeechSynthesizer
     * is null, and playText does not check for that.
     */
    public void init() {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(mContext, "appid=" + "YOUR_IFLYTEK_APPID");	//通过这个设置appid
        // 初始化语音合成监听
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, new InitListener() {
            @Override
            public void onInit(int code) {
                // Only a failed initialisation is reported, as a centred toast; success is silent.
                if (code != ErrorCode.SUCCESS) {
                    ToastUtil.showToastCenter(mContext,"语音合成初始化失败!");
                }
            }
        });
        // 初始化参数
        initSpeechSynthesizer();
    }

    /**
     * Passing this as the listener is what routes onSpeakBegin and onCompleted back here to toggle
     * isfinish. Text that arrives mid-utterance is discarded.
     */
    public void playText(String playText) {
        //避免重叠播报
        if (!isfinish)
            return;
        mSpeechSynthesizer.startSpeaking(playText, this);
    }

    /**
     * The null check lets this be called before init without failing.
     */
    public void stopSpeaking() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }

    /**
     * Starts no speech; it only marks the synthesizer as free, so the next playText goes through
     * even if onCompleted has not arrived yet.
     */
    public void startSpeaking(){
        isfinish = true;
    }
    /**
     * 参数设置
     */
    private void initSpeechSynthesizer() {
        // 设置在线合成发音人
        mSpeechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, mContext.getString(R.string.preference_default_tts_role));

        // 设置合成语速
        mSpeechSynthesizer.setParameter(SpeechConstant.SPEED, "" + mContext
                .getString(R.string.preference_key_tts_speed));

        // 设置合成音量
        mSpeechSynthesizer.setParameter(SpeechConstant.VOLUME, "" +  mContext
                .getString(R.string.preference_key_tts_volume));

        // 设置合成音调
        mSpeechSynthesizer.setParameter(SpeechConstant.PITCH, "" + mContext
                .getString(R.string.preference_key_tts_pitch));
    }


    // 播放回调
    @Override
    public void onCompleted(SpeechError speechError) {
        // Set whether or not speechError is present, so a failed utterance does not block later
        // ones.
        isfinish = true;
    }

    @Override
    public void onSpeakBegin() {
        isfinish = false;
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakProgress(int arg0, int arg1, int arg2) {
    }

    @Override
    public void onSpeakResumed() {
    }


    /**
     * Only stops the current utterance; the synthesizer and the shared instance stay in place for
     * reuse.
     */
    public void destroy() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }


    /**
     * 语音播报到达目的地
     */
    @Override
    public void onArriveDestination() {
        // Fixed phrases go through playText like any other text, so they are skipped while another
        // phrase is still playing.
        playText("到达目的地");
    }

    /**
     * 语音播报 导航模拟结束
     */
    @Override
    public void onEndEmulatorNavi() {
        playText("导航结束");
    }

    /**
     * 语音播报 导航播报信息回调
     */

    @Override
    public void onGetNavigationText(String s) {
        // The navigation SDK's own prompt text is spoken unchanged.
        playText(s);
    }

    /**
     * 导航重新规划路线 播报
     */

    @Override
    public void onReCalculateRouteForTrafficJam() {
        playText("前方路线拥堵，路线重新规划");
    }

    /**
     * 偏航 导航重新规划路线 播报
     */

    @Override
    public void onReCalculateRouteForYaw() {
        playText("您已偏航");
    }

    /**
     * 导航 路线规划成功回调
     */

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        playText("路径计算就绪");
    }

    /**
     * 导航 路线规划失败
     */

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        playText("路径计算失败，请检查网络或输入参数");
    }

    /**
     * 导航 路线规划失败
     */
    @Override
    public void onCalculateRouteFailure(int i) {
        // The int-based overloads speak the same phrases as the AMapCalcRouteResult ones.
        playText("路径计算失败，请检查网络或输入参数");
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        playText("路径计算就绪");
    }



    //    AMapNavi的回调，实现该接口的方法
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    /**
     * From here the callbacks are empty, except onGetNavigationText(int, String).
     */
    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    /**
     * The broadcast type in i is ignored; only the text is spoken.
     */
    @Override
    public void onGetNavigationText(int i, String s) {
//        播报类型和播报文字回调
        playText(s);
    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfo) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }
}
