/*
 * Fetches a user record for the configured platform id and platform user id. On a successful
 * response it parses the record and copies the user id, mobile platform and web-view flag into the
 * shared LocationHelper. It then starts a tag load, an inventory load or both, depending on which
 * resource names the record lists. setUserInfo and the listener setters must run before loadData,
 * because the request and the child controllers read those fields only at that point. An empty or
 * unparsable response is signalled through the widget-empty listener, and any exception in the
 * callback is caught and sent to the platform report as a warning.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.UserInfoBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUserInfoUtil;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.IWidgetEmptyListener;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.norvarex.common.report.Report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLoginController extends BaseLoadController {

    private static String reportTag = TagsController.class.getSimpleName();

    /**
     * Sent as the platformUserId and platformId query parameters by loadData; both stay null until
     * setUserInfo is called.
     */
    private String mUserId, mPlatFormId;
    /**
     * Supplied by the caller and shared with it; the response handler writes the parsed user id,
     * mobile platform and web-view flag into this object.
     */
    private LocationHelper mLocationModel;
    private LoadSuccessListener<List<String>> userLoginSuccessListener;


    /**
     * Used only to construct the InventoryController.
     */
    private Context context;

    /**
     * Handed to a new child controller each time a response lists that resource, so a listener set
     * after the response has arrived does not reach that load.
     */
    private LoadSuccessListener<String> loadInventorySuccessListener;

    private LoadSuccessListener<String> loadTagSuccessListener;
    private IWidgetEmptyListener mWidgetEmptyListener;

    public UserLoginController(Context context, LocationHelper locationHelper) {
        this.context = context;
        mLocationModel = locationHelper;
    }

    public void setWidgetEmptyListener(IWidgetEmptyListener widgetEmptyListener) {
        this.mWidgetEmptyListener = widgetEmptyListener;
    }

    public void setUserInfo(String userId, String platFormId) {
        this.mUserId = userId;
        this.mPlatFormId = platFormId;
    }

    public void setUserLoginSuccessListener(LoadSuccessListener<List<String>> userLoginSuccessListener) {
        this.userLoginSuccessListener = userLoginSuccessListener;
    }

    public void setLoadTagSuccessListener(LoadSuccessListener<String> loadTagSuccessListener) {
        this.loadTagSuccessListener = loadTagSuccessListener;
    }

    public void setLoadInventorySuccessListener(LoadSuccessListener<String> loadInventorySuccessListener) {
        this.loadInventorySuccessListener = loadInventorySuccessListener;
    }



    @Override
    public void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("platformId", mPlatFormId);
        map.put("platformUserId", mUserId);
        HttpRequest request = HttpRequest.get("http://api.live-service.example/api/v1/getUser", map);
        // The request URL is logged through the manual reporter before the request is sent.
        LiveOsManager.sLivePlatform.getManualReport().report(reportTag
                , "getUser request url = " + request.url);
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // A failed response returns silently and does not fire the empty callback.
                if ( !response.isSuccess() ) {
                    return;
                }
                try {
                    String responseString = response.getString();

                    if (TextUtils.isEmpty(responseString)) {
                        if(mWidgetEmptyListener != null){
                            mWidgetEmptyListener.onEmpty();
                        }
                        return;
                    }
                    ParseUserInfoUtil userInfoUtil = new ParseUserInfoUtil();
                    UserInfoBean data = userInfoUtil.parseData(responseString);
                    if(data == null){
                        if(mWidgetEmptyListener != null){
                            mWidgetEmptyListener.onEmpty();
                        }
                        return;
                    }
                    List<String> resource = data.getResource();
                    // For an empty list, onEmpty fires but the method carries on: the helper still
                    // gets the user data and the login listener receives the empty list. Only a
                    // null list stops the method here.
                    if(resource == null || resource.isEmpty()){
                        if(mWidgetEmptyListener != null){
                            mWidgetEmptyListener.onEmpty();
                        }
                        if (resource == null) {
                            return;
                        }
                    }
                    String userId = data.get_id();
                    // A null helper throws at this line, and the exception lands in the catch
                    // below.
                    mLocationModel.setUserId(userId);
                    mLocationModel.mobilePlat = data.getMobilePlat();
                    UserInfoBean.MobileConfBean mobileConf = data.getMobileConf();
                    // Without a mobile config, the web-view flag keeps its previous value.
                    if(mobileConf != null){
                        mLocationModel.liveOSWebView = mobileConf.isLiveOSWebView();
                    }
                    // Both checks are independent, so a resource list of ["tag","inventory"]
                    // starts two separate loads with the same user id.
                    if ( resource.contains("tag")) {
                        TagsController tagsController = new TagsController(userId);
                        tagsController.setLoadTagSuccessListener(loadTagSuccessListener);
                        tagsController.loadData();
                    }
                    if ( resource.contains("inventory") ) {
                        InventoryController inventoryController = new InventoryController(context, userId);
                        inventoryController.setLoadSuccessListener(loadInventorySuccessListener);
                        inventoryController.loadData();
                    }
                    // This fires right after the child loads are started, not after they complete.
                    if (userLoginSuccessListener != null ) {
                        userLoginSuccessListener.loadSuccess(resource);
                    }
                    LiveOsManager.getStatUtil().cat4("");
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, reportTag
                            , e.getMessage() + "");
                }
            }
        });
    }
}
