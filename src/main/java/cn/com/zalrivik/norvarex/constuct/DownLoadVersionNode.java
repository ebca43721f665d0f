/*
 * A plain bean of three strings, nodeName, version and cdnurl, each stored and returned unchanged
 * with no checks.
 */
package cn.com.zalrivik.norvarex.constuct;

public class DownLoadVersionNode {

    private String nodeName;
    /**
     * Kept as given, even when null or empty; nothing here compares versions.
     */
    private String version;
    private String cdnurl;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCdnurl() {
        return cdnurl;
    }

    public void setCdnurl(String cdnurl) {
        this.cdnurl = cdnurl;
    }

}
