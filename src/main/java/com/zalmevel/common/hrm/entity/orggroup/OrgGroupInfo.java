/*
 * Describes one organisation group as a plain value holder: its id, name, head image, a private
 * marker and a total count. Setters return this for chaining and store values unchecked. isPrivate
 * is an Integer rather than a boolean, so it can hold any number or null.
 */
package com.zalmevel.common.hrm.entity.orggroup;

public class OrgGroupInfo {

    private String groupName;
    private String headImg;
    private Long id;
    private Integer isPrivate;
    private Integer totalNum;

    public String getGroupName() {
        return groupName;
    }

    public OrgGroupInfo setGroupName(String groupName) {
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

    public Integer getIsPrivate() {
        return isPrivate;
    }

    public OrgGroupInfo setIsPrivate(Integer isPrivate) {
        this.isPrivate = isPrivate;
        return this;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public OrgGroupInfo setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
        return this;
    }
}
