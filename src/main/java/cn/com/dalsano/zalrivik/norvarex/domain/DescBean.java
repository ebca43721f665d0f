/*
 * Pairs a description's text with an optional link; both strings start null and are accessed only
 * through the accessors.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * A description line of a goods ball.
 */
public class DescBean {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
