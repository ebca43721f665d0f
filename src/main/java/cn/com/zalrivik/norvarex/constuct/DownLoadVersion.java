/*
 * A plain bean around one list of DownLoadVersionNode entries; getNodes returns the stored list
 * itself, not a copy.
 */
package cn.com.zalrivik.norvarex.constuct;

import java.util.List;

public class DownLoadVersion {

    private List<DownLoadVersionNode> nodes;

    public List<DownLoadVersionNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<DownLoadVersionNode> nodes) {
        this.nodes = nodes;
    }

}
