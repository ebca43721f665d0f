/*
 * Vote data is filled in through nested builders: VoteParamsBuilder sets every VoteBean field, and
 * VoteItemParamsBuilder sets every VoteItem field, since neither class has setters. Both toString
 * methods render the data as JSON-like text, with the item list under the key "voteList".
 */
package cn.com.dalsano.zalrivik.norvarex.entry.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票Bean类
 */
public class VoteBean {


    private String voteId;
    private String title;
    private List<VoteItem> items;
    private boolean isEnd;
    private int voteTime;

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder();
        json.append("{");
        json.append("\"voteId\":\"").append(voteId).append("\",");
        json.append("\"title\":\"").append(title).append("\",");
        json.append("\"isEnd\":").append(isEnd).append(",");
        json.append("\"voteTime\":").append(voteTime).append(",");
        json.append("\"voteList\":").append("[");
        int size = items.size();
        for (int i = 0; i < size; i++) {
            VoteItem item = items.get(i);
            json.append(item.toString());
            if (i != size - 1) {
                json.append(",");
            }
        }
        json.append("]}");
        return json.toString();
    }

    public String getVoteId() {
        return voteId;
    }


    public String getTitle() {
        return title;
    }


    /**
     * Returns a new ArrayList each call, so changing the returned list leaves the bean unchanged.
     * A null items list makes addAll throw a NullPointerException.
     */
    public List<VoteItem> getItems() {
        List<VoteItem> items1 = new ArrayList<>();
        items1.addAll(items);
        return items1;
    }

    public boolean isEnd() {
        return isEnd;
    }


    /**
     * voteTime is stored as an int and widened to long here.
     */
    public long getVoteTime() {
        return voteTime;
    }


    public static class VoteItem {
        private String itemId;
        private String itemTitle;
        private String pic;
        private int count;
        private int index;


        public int getIndex() {
            return index;
        }

        public String getItemId() {
            return itemId;
        }


        public String getItemTitle() {
            return itemTitle;
        }

        public String getPic() {
            return pic;
        }

        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            StringBuilder json = new StringBuilder();
            json.append("{");
            json.append(" \"itemId\" : ").append("\"").append(itemId).append("\",");
            json.append(" \"itemTitle\" : ").append("\"").append(itemTitle).append("\",");
            json.append(" \"pic\" : ").append("\"").append(pic).append("\",");
            json.append(" \"count\" : ").append(count).append(",");
            json.append(" \"index\" : ").append(index);
            json.append(" } ");
            return json.toString();
        }

        /**
         * Fields not set keep their defaults (0 or null), and build carries them into the item as
         * they are.
         */
        public static class VoteItemParamsBuilder {
            private int count;
            private int index;
            private String itemId;
            private String itemTitle;
            private String pic;

            public VoteItemParamsBuilder setIndex(int index) {
                this.index = index;
                return this;
            }

            public VoteItemParamsBuilder setItemId(String itemId) {
                this.itemId = itemId;
                return this;
            }

            public VoteItemParamsBuilder setItemTitle(String itemTitle) {
                this.itemTitle = itemTitle;
                return this;
            }

            public VoteItemParamsBuilder setPic(String pic) {
                this.pic = pic;
                return this;
            }

            public VoteItemParamsBuilder setCount(int count) {
                this.count = count;
                return this;
            }

            public VoteItem build() {
                // Each call creates a new VoteItem, so one builder can produce several items, with
                // later setter calls changing only later items.
                VoteItem item = new VoteItem();
                item.itemId = this.itemId;
                item.itemTitle = this.itemTitle;
                item.count = this.count;
                item.pic = this.pic;
                item.index = this.index;
                return item;
            }
        }
    }

    public static class VoteParamsBuilder {
        private String voteId;
        private String title;
        private List<VoteItem> items;
        private boolean isEnd;
        private int voteTime;

        /**
         * 投票Id
         */
        public VoteParamsBuilder setVoteId(String voteId) {
            this.voteId = voteId;
            return this;
        }

        /**
         * 投票标题
         */
        public VoteParamsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 是否结束
         */
        public VoteParamsBuilder setEnd(boolean isEnd) {
            this.isEnd = isEnd;
            return this;
        }

        /**
         * 投票时间
         */
        public VoteParamsBuilder setVoteTime(int voteTime) {
            this.voteTime = voteTime;
            return this;
        }

        /**
         * 投票选项
         */
        public VoteParamsBuilder setItems(List<VoteItem> items) {
            // Only the list reference is stored and passed to the bean, so later changes to the
            // caller's list show up in the bean's toString and in the next getItems copy.
            this.items = items;
            return this;
        }

        public VoteBean build() {
            VoteBean voteBean = new VoteBean();
            voteBean.voteId = this.voteId;
            voteBean.title = this.title;
            voteBean.isEnd = this.isEnd;
            voteBean.voteTime = this.voteTime;
            // If setItems was never called, items stays null and toString and getItems then throw.
            voteBean.items = this.items;
            return voteBean;
        }
    }
}
