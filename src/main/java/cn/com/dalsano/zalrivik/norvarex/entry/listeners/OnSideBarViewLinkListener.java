/*
 * Callback that receives a clicked link's URL along with its side bar parameters.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;

public interface OnSideBarViewLinkListener {
	public void linkClick(SideBarParams params,String url);
}
