/*
 * Builds the network action that sends a MONITOR request carrying a phone number for the currently
 * selected device, then shows the server's result as a toast. It reads the network helper and
 * context from the GoogleMapFragment it holds.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the MONITOR request with the given phone number for the current device.
 */
class GoogleMapFragment$13 extends ApiAction<String> {
    final GoogleMapFragment this$0;
    final String val$phoneNumber;

    GoogleMapFragment$13(final GoogleMapFragment this$0, final String val$phoneNumber) {
        this.this$0 = this$0;
        this.val$phoneNumber = val$phoneNumber;
    }

    @Override
    public String request(final int api_id) {
        final Map<String, Object> params = new HashMap<>();
        // Serialnumber is always present; without a current device it is sent as an empty string,
        // so the phone number still goes out.
        if (VellezaConfig.getCurDeviceSerialnumber() != null) {
            params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
            params.put("MONITOR", this.val$phoneNumber);
        } else {
            params.put("Serialnumber", "");
            params.put("MONITOR", this.val$phoneNumber);
        }
        // The endpoint is whatever api_id the executor passes in, not a fixed Api constant.
        return this.this$0.mNetHelper.invoke(api_id, params, String.class, this.this$0.context);
    }

    @Override
    public void response(final ReturnValue rv) {
        // The result text is shown whether or not the call succeeded; rv.result must not be null,
        // or toString throws.
        ToastUtil.show(this.this$0.context, rv.result.toString());
    }
}
