/*
 * Holds one node of a tree: its id and parent id, shown text, icon, type, link and rank, flags for
 * leaf, expandable and disabled check, and a list of child nodes. A tree is built by setting each
 * node's children list, and parentId lets a node point back by id. The class can be serialized,
 * and its setters return void.
 */
package com.zalmevel.common.hrm.dto.result;

import java.io.Serializable;
import java.util.List;

/**
 * A node of a browser tree: its id, parent, shown content and title, icon, kind, order, whether it
 * is a leaf or can be expanded or checked, and its children.
 */
public class AbstractTreeNode implements Serializable {

    /**
     * Fixed so that serialized nodes stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Ids are Strings, so parentId must match a parent's id exactly, character for character, to
     * link them.
     */
    private String id;
    private String parentId;
    private String content;
    private String title;
    private String icon;
    private String type;
    private String url;
    /**
     * A boxed Integer, so a node without a rank holds null; callers that sort by it must handle
     * that.
     */
    private Integer rank;
    /**
     * Starts false, but as a Boolean it can still be set to null through setIsLeaf.
     */
    private Boolean isLeaf = false;
    /**
     * Both primitive, so a new node reads false for each until set.
     */
    private boolean expandable;
    private boolean disabledCheck;
    /**
     * The wildcard lets a list of any subclass be stored; code reading through getChildren can
     * take out nodes but cannot add to that list except null.
     */
    private List<? extends AbstractTreeNode> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Named getIsLeaf, not isLeaf, because the field is a boxed Boolean, which JavaBeans reads
     * through a "get" method.
     */
    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean isDisabledCheck() {
        return disabledCheck;
    }

    public void setDisabledCheck(boolean disabledCheck) {
        this.disabledCheck = disabledCheck;
    }

    /**
     * Returns the stored list itself, or null if none was set, so a leaf and a node with no
     * children set look the same here.
     */
    public List<? extends AbstractTreeNode> getChildren() {
        return children;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setChildren(List<? extends AbstractTreeNode> children) {
        this.children = children;
    }
}
