package com.zalmevel.common.hrm.dto.result;

import java.util.List;

public class JobPostTreeNode {

    private List<JobPostTreeNode> children;
    private String content;
    private String icon;
    private String id;
    private Boolean isLeaf;
    private String parentId;
    private Integer rank;
    private String title;
    private String type;
    private String url;

    public List<JobPostTreeNode> getChildren() {
        return children;
    }

    public JobPostTreeNode setChildren(List<JobPostTreeNode> children) {
        this.children = children;
        return this;
    }

    public String getContent() {
        return content;
    }

    public JobPostTreeNode setContent(String content) {
        this.content = content;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public JobPostTreeNode setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getId() {
        return id;
    }

    public JobPostTreeNode setId(String id) {
        this.id = id;
        return this;
    }

    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public JobPostTreeNode setIsLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public JobPostTreeNode setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public Integer getRank() {
        return rank;
    }

    public JobPostTreeNode setRank(Integer rank) {
        this.rank = rank;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public JobPostTreeNode setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getType() {
        return type;
    }

    public JobPostTreeNode setType(String type) {
        this.type = type;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public JobPostTreeNode setUrl(String url) {
        this.url = url;
        return this;
    }
}
