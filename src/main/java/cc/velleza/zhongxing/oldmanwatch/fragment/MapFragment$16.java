/*
 * Sends the phone number given at construction as MONITOR, with the current device's serial
 * number, through the fragment's network helper; request returns the helper's String result for
 * the given request id, and response shows the returned result as a toast.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class MapFragment$16 extends ApiAction<String> {

    private final MapFragment fragment;
    final String phoneNumber;

    MapFragment$16(MapFragment fragment, String phoneNumber) {
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String request(int requestId) {
        // When no device is current, Serialnumber is still sent, as an empty string, and MONITOR
        // carries the same phone number in both branches.
        Map params = new HashMap();
        if (VellezaConfig.getCurDeviceSerialnumber() != null) {
            params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
            params.put("MONITOR", this.phoneNumber);
        } else {
            params.put("Serialnumber", "");
            params.put("MONITOR", this.phoneNumber);
        }

        return this.fragment.mNetHelper
                .invoke(requestId, params, String.class, this.fragment.context);
    }

    @Override
    public void response(ReturnValue retVal) {
        ToastUtil.show(this.fragment.context, retVal.result.toString());
    }
}
