/*
 * Copies a QR code page JSON object onto a QrCodeBean: slogan, background, QR image and its custom
 * flag, auto-open setting, description, icon and button color.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.QrCodeBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseQrCodePageUtil implements IParseJson<QrCodeBean, JSONObject> {
    @Override
    public QrCodeBean parseData(JSONObject content) {
        // There is no try block, so content must be non-null; absent keys give "", 0 or false.
        QrCodeBean qrCodeBean = new QrCodeBean();
        qrCodeBean.setSlogan(content.optString("slogan"));
        qrCodeBean.setBackground(content.optString("background"));
        // The key is "customQrCode", with a capital C.
        qrCodeBean.setCustomQrcode(content.optBoolean("customQrCode"));
        qrCodeBean.setQrCode(content.optString("qrCode"));
        qrCodeBean.setAutoOpen(content.optInt("autoOpen"));
        qrCodeBean.setDescriptionImg(content.optString("descriptionImg"));
        qrCodeBean.setDescriptionText(content.optString("descriptionText"));
        qrCodeBean.setMinIcon(content.optString("minIcon"));
        qrCodeBean.setNarrowBtnColor(content.optString("narrowBtnColor"));
        return qrCodeBean;
    }
}
