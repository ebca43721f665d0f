package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * Told when a kind of ads (by type) has been loaded and added.
 */
public interface IAddToNorvarexViewListener {
    /**
     * adsType names the kind of ads that finished loading and was added.
     */
    void addFinish(String adsType);
}
