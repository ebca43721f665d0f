/*
 * Adds to the common item-click listener a shop click carrying picture URL, title and target URL,
 * plus doStat taking any object.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.norvarex.common.interf.OnItemClickListener;

public interface OnShopListItemClickListener extends OnItemClickListener {
    void onItemClick(String pictureUrl, String title, String url);

    void doStat(Object obj);
}
