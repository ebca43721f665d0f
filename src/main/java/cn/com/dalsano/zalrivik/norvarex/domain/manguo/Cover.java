package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

/**
 * A cover (picture or video) of a side bar.
 */
public class Cover {
    /**
     * fileType is kept as a plain string; nothing here checks its value.
     */
    private String fileType;
    private String src;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
