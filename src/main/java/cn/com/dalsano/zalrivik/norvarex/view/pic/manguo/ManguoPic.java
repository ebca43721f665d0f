/*
 * Contract for floating picture tags over a video. Callers supply the message data, title and
 * logo, then the position relative to the video, plus close and tag click callbacks.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;

public interface ManguoPic {

    void setData(MsgBean liveHotDataMsg);

    void setLocation(int direction, LocationHelper locationHelper);

    void setLogo();

    void setTitle(String title);

    void setOnCloseListener(OnCloseListener onCloseListener);

    void setTagClickListener(OnItemClickListener onItemClickListener);

}
