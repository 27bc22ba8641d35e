package com.zalmevel.common.hrm.dto.result;

public class AbstractTreeNode {

    private List<? extends AbstractTreeNode> children;
    private boolean disabledCheck;
    private Long id;

    public List<? extends AbstractTreeNode> getChildren() {
        return children;
    }

    public AbstractTreeNode setChildren(List<? extends AbstractTreeNode> children) {
        this.children = children;
        return this;
    }

    public boolean getDisabledCheck() {
        return disabledCheck;
    }

    public AbstractTreeNode setDisabledCheck(boolean disabledCheck) {
        this.disabledCheck = disabledCheck;
        return this;
    }

    public Long getId() {
        return id;
    }

    public AbstractTreeNode setId(Long id) {
        this.id = id;
        return this;
    }
}
