/*
 * Sends a single tracking GET request for a monitor URL, optionally extending the URL with the
 * device's IMEI and Android ID. One connection object, built for the OkHttp plugin from
 * LiveOsManager.sLivePlatform, is shared by every call.
 */
package cn.com.dalsano.zalrivik.norvarex.util.monitorutil;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.utils.NorvarexDeviceUtil;
import cn.com.norvarex.common.utils.NorvarexLog;

public class SendMonitorUtil {
    /**
     * Created once when the class is first loaded, so LiveOsManager.sLivePlatform must already be
     * set by then; every later request reuses this connection.
     */
    private static IRequestConnect iRequestConnect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);

    protected static void sendMonitor(Context context, String address, boolean ifGenuine) {
        if (TextUtils.isEmpty(address)) {
            NorvarexLog.i("检测链接为null");
            return;
        }
        Request request;
        StringBuilder builder = new StringBuilder(address);
        if (ifGenuine) {//使用二次监测链接，拼接IMEI和AndroidId
            String mIMEI = NorvarexDeviceUtil.getIMEI(context);//IMEI
            String mAndroidId = NorvarexDeviceUtil.getAndroidID(context);//AndroidId
            builder.append("0a0,0c");
            builder.append(mIMEI);
            builder.append(",0d");
            builder.append(mAndroidId);
        }
        request = HttpRequest.get(builder.toString());
        request.setPriority(Priority.LOW);
        // The outcome is only logged in the handler; the caller gets no result and no retry is
        // made here.
        iRequestConnect.connect(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse iResponse) {
                NorvarexLog.i("监测成功");
            }

            @Override
            public void requestError(Request request, Exception e) {
                NorvarexLog.e("监测失败" + e.toString());
            }
        });

    }
}
