/*
 * One node of an element tree. It keeps its attribute twice: as raw text and, once someone has
 * parsed it, as an Attribute object. It links to its child nodes to form the tree.
 */
package cn.com.zalrivik.norvarex.views;

import java.util.List;
import cn.com.zalrivik.norvarex.constuct.Attribute;

/**
 * One element of a framework file: its kind (constructor), attribute and children.
 */
public class TreeStruct {

    private String constructor;
    /**
     * The raw attribute text; PushWindow.build parses it again each time it builds the element.
     */
    private String attribute_str;
    /**
     * Null until a parser sets it; LoopContent skips elements whose attribute is still null.
     */
    private Attribute attribute;
    /**
     * Null for leaves; every walker in these views checks for null before looping.
     */
    private List<TreeStruct> children;

    public String getConstructor() {
        return constructor;
    }

    public void setConstructor(String constructor) {
        this.constructor = constructor;
    }

    public String getAttribute_str() {
        return attribute_str;
    }

    public void setAttribute_str(String attribute_str) {
        this.attribute_str = attribute_str;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public List<TreeStruct> getChildren() {
        return children;
    }

    public void setChildren(List<TreeStruct> children) {
        this.children = children;
    }

}
