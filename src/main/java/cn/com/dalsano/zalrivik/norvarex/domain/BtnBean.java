/*
 * Holds one button's id, label, picture and link as plain strings, each null until its setter
 * runs. The id can be written, but no getter for it is declared.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * A button of a goods ball.
 */
public class BtnBean {
    private String id;
    private String label;
    private String pic;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
