/*
 * A plain bean of a url string and a type_ string, stored and returned exactly as given.
 */
package cn.com.zalrivik.norvarex.constuct;

public class PushLink {

    private String url;
    private String type_;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType_() {
        return type_;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }

}
