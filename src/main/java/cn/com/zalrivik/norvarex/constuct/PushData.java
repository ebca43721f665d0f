/*
 * A plain bean for the content of one push: id, title and content strings plus one PushBanner,
 * PushIcon, PushImage and PushLink. Each part is stored and returned by reference and stays null
 * until set, so readers must check it before use.
 */
package cn.com.zalrivik.norvarex.constuct;

public class PushData {

    private String id;
    private String title;
    private String content;
    /**
     * No copy is taken, so changes made to the returned banner, or to any other part, show up
     * here.
     */
    private PushBanner banner;
    private PushIcon icon;
    private PushImage image;
    private PushLink link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PushBanner getBanner() {
        return banner;
    }

    public void setBanner(PushBanner banner) {
        this.banner = banner;
    }

    public PushIcon getIcon() {
        return icon;
    }

    public void setIcon(PushIcon icon) {
        this.icon = icon;
    }

    public PushImage getImage() {
        return image;
    }

    public void setImage(PushImage image) {
        this.image = image;
    }

    public PushLink getLink() {
        return link;
    }

    public void setLink(PushLink link) {
        this.link = link;
    }

}
