package cn.com.norvarex.common.interf;

/**
 * Click on an item that carries a link or id.
 */
public interface OnItemClickListener {

    void onClick(String url);
}
