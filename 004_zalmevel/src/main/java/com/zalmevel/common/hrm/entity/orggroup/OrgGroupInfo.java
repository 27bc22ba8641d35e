package com.zalmevel.common.hrm.entity.orggroup;

public class OrgGroupInfo {

    private Object groupName;
    private String headImg;
    private Long id;
    private Object isPrivate;
    private Object totalNum;

    public Object getGroupName() {
        return groupName;
    }

    public OrgGroupInfo setGroupName(Object groupName) {
        this.groupName = groupName;
        return this;
    }

    public String getHeadImg() {
        return headImg;
    }

    public OrgGroupInfo setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public Long getId() {
        return id;
    }

    public OrgGroupInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public Object getIsPrivate() {
        return isPrivate;
    }

    public OrgGroupInfo setIsPrivate(Object isPrivate) {
        this.isPrivate = isPrivate;
        return this;
    }

    public Object getTotalNum() {
        return totalNum;
    }

    public OrgGroupInfo setTotalNum(Object totalNum) {
        this.totalNum = totalNum;
        return this;
    }
}
