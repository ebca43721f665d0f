/*
 * Holds the text, image and color values shown around a QR code, a custom-code flag, two integer
 * options and a string array, all as plain get/set properties. Only toString adds behavior,
 * producing a one-line text summary of part of the state.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class QrCodeBean {

    private String slogan;
    private String background;
    private boolean isCustomQrcode;
    private String qrCode;
    private int autoOpen;
    private String minIcon;
    private String narrowBtnColor;
    private int descOption;
    private String descriptionImg;
    private String descriptionText;
    /**
     * Passed by reference: the setter stores, and the getter returns, the very array object the
     * caller supplied.
     */
    private String[] array;

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isCustomQrcode() {
        return isCustomQrcode;
    }

    public void setCustomQrcode(boolean customQrcode) {
        isCustomQrcode = customQrcode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(int autoOpen) {
        this.autoOpen = autoOpen;
    }

    public String getMinIcon() {
        return minIcon;
    }

    public void setMinIcon(String minIcon) {
        this.minIcon = minIcon;
    }

    public String getNarrowBtnColor() {
        return narrowBtnColor;
    }

    public void setNarrowBtnColor(String narrowBtnColor) {
        this.narrowBtnColor = narrowBtnColor;
    }


    public int getDescOption() {
        return descOption;
    }

    public void setDescOption(int descOption) {
        this.descOption = descOption;
    }

    public String getDescriptionImg() {
        return descriptionImg;
    }

    public void setDescriptionImg(String descriptionImg) {
        this.descriptionImg = descriptionImg;
    }

    public String[] getArray() {
        return array;
    }

    public void setArray(String[] array) {
        this.array = array;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    @Override
    public String toString() {
        // Only slogan, background, minIcon, narrowBtnColor, descriptionImg and descriptionText are
        // listed, after a fixed label. The flag, qrCode, autoOpen, descOption and array are left
        // out. A null field appears as the text null: with only slogan set to Hi, the output reads
        // slogan : Hi , background : null and so on.
        StringBuilder builder = new StringBuilder();
        builder.append("wallet");
        builder.append(" Style1:{");
        builder.append("slogan : ");
        builder.append(slogan);
        builder.append(" ");
        builder.append(", background : ");
        builder.append(background);
        builder.append(" ");
        builder.append(", minIcon : ");
        builder.append(minIcon);
        builder.append(" ");
        builder.append(", narrowBtnColor : ");
        builder.append(narrowBtnColor);
        builder.append(" ");
        builder.append(", descriptionImg : ");
        builder.append(descriptionImg);
        builder.append(" ");
        builder.append(", descriptionText : ");
        builder.append(descriptionText);
        builder.append(" }");

        return builder.toString();
    }
}
