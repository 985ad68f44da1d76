package com.cydadex.inspec.subject.cord.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the code dictionary tree: name is the entry's name, count its code. hasChild marks a
 * node whose children can be loaded before any is in the tree.
 */
public class Node<T> {
    private T id;
    private T pId;
    private String name;
    public String count;
    private boolean hasChild;
    private int icon = -1;
    private boolean isExpand;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node(T id, T pId, String name, String count, boolean hasChild) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.count = count;
        this.hasChild = hasChild;
    }

    public T getId() {
        return id;
    }

    public T getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node collapses all its descendants too.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        if (!expand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty() && !hasChild;
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
