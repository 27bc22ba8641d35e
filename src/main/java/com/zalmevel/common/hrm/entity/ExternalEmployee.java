/*
 * Describes an external contact account on top of BaseEntity. It holds a WeChat open id, a display
 * name with its pinyin forms, an avatar, the authorization time, a status, the contact number, a
 * kind, the inviter and the latest message id. Beyond plain accessors it has no logic. The three
 * constructors pass nothing, an id or a tenant key to the matching BaseEntity constructor.
 */
package com.zalmevel.common.hrm.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

public class ExternalEmployee extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public ExternalEmployee() {
    }

    public ExternalEmployee(Long id) {
        super(id);
    }

    /**
     * The constructors overload on Long versus String, so a bare null argument is ambiguous and
     * needs a cast.
     */
    public ExternalEmployee(String tenantKey) {
        super(tenantKey);
    }

    //微信openid
    private String openId;

    //用户昵称
    private String username;

    //头像
    private String avatar;

    //授权时间
    private Date authTime;

    //昵称拼音
    private String pinyin;

    //用户汉字拼音首字母
    private String logogram;

    //当前状态 true- 正常 false- 已删除
    private boolean status;

    //企业号
    @JsonSerialize(using = ToStringSerializer.class)
    private Long contact;

    //外部联系人类型
    private ExternalEmployeeType type;

    //邀请人
    private SimpleEmployee inviter;

    //最新消息id
    private String sendMsgId;

    //首拼
    private String index;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Date getAuthTime() {
        return authTime;
    }

    public void setAuthTime(Date authTime) {
        this.authTime = authTime;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLogogram() {
        return logogram;
    }

    public void setLogogram(String logogram) {
        this.logogram = logogram;
    }

    /**
     * status is a primitive, so a fresh object reads false, which the field comment maps to
     * deleted, until setStatus(true) is called. The getter is named getStatus rather than
     * isStatus.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * The field annotation writes contact to JSON as a string, so 42 appears as "42".
     */
    public Long getContact() {
        return contact;
    }

    public void setContact(Long contact) {
        this.contact = contact;
    }

    public ExternalEmployeeType getType() {
        return type;
    }

    public void setType(ExternalEmployeeType type) {
        this.type = type;
    }

    public SimpleEmployee getInviter() {
        return inviter;
    }

    public void setInviter(SimpleEmployee inviter) {
        this.inviter = inviter;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSendMsgId() {
        return sendMsgId;
    }

    public void setSendMsgId(String sendMsgId) {
        this.sendMsgId = sendMsgId;
    }
}
