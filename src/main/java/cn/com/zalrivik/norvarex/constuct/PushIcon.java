/*
 * A plain bean of a src string and a type_ string; unlike PushBanner and PushImage, it has no type
 * field.
 */
package cn.com.zalrivik.norvarex.constuct;

public class PushIcon {

    private String src;
    private String type_;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getType_() {
        return type_;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }

}
