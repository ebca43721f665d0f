/*
 * Bundles four references for one node into one object that can be passed around: its FlowNode
 * data, its FlowMapNode entry, a Tree and a TagView.
 */
package cn.com.zalrivik.norvarex.constuct;

import cn.com.zalrivik.norvarex.base.TagView;
import cn.com.zalrivik.norvarex.views.Tree;

/**
 * All four fields start null and are set one by one. Nothing here checks that they describe the
 * same node.
 */
public class NewFlowNode {
    private FlowNode flowNode;
    private FlowMapNode flowMapNode;
    private Tree tree;
    private TagView tagView;

    public TagView getTagView() {
        return tagView;
    }

    public void setTagView(TagView tagView) {
        this.tagView = tagView;
    }

    public Tree getTree() {
        return tree;
    }

    public void setTree(Tree tree) {
        this.tree = tree;
    }

    public FlowMapNode getFlowMapNode() {
        return flowMapNode;
    }

    public void setFlowMapNode(FlowMapNode flowMapNode) {
        this.flowMapNode = flowMapNode;
    }

    public FlowNode getFlowNode() {
        return flowNode;
    }

    public void setFlowNode(FlowNode flowNode) {
        this.flowNode = flowNode;
    }
}
