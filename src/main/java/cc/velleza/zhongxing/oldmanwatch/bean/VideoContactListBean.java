/*
 * Wraps a list of video contacts that is created on first access, so getContactList never returns
 * null and callers fill the list in place.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoContactListBean implements Serializable {
    private List<VideoContactBean> contactList;

    public VideoContactListBean() {
    }

    public List<VideoContactBean> getContactList() {
        if (null == contactList) {
            contactList = new ArrayList<>();
        }
        return contactList;
    }
}
