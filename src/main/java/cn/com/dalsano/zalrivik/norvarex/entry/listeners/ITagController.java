package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

import java.util.List;

import cn.com.dalsano.zalrivik.norvarex.entry.bean.VoteBean;

/**
 * Host callback: a tag was deleted, or a vote tag ended with its final counts.
 */
public interface ITagController {
    void deleteTag(String id, String type);

    /**
     * result carries the ended vote's final counts; deleteTag gets none.
     */
    void invalidTag(String id, String type, List<VoteBean.VoteItem> result);
}
