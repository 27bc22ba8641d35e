// Stands in for the suite platform's channel (group of employees) record as modules hand it around.
package com.zalmevel.teams.domain.channel;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

public class SimpleChannel extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String content;
    private String headImg;
    private String flag;
    private Integer isPrivate;
    private Date createTime;
    private List<SimpleEmployee> member;
    private Integer userCount;
    private boolean exist;
    /** 1 for a chat group of the messenger, 0 for a plain channel. */
    private Integer isChat;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Integer getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(Integer isPrivate) {
        this.isPrivate = isPrivate;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<SimpleEmployee> getMember() {
        return member;
    }

    public void setMember(List<SimpleEmployee> member) {
        this.member = member;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public Integer getIsChat() {
        return isChat;
    }

    public void setIsChat(Integer isChat) {
        this.isChat = isChat;
    }
}
