/*
 * Holds an employee entry (eId, username, aId, ap5) with its search count, position, department
 * and source module, plus the operator id, the operation time and the creation time. It extends
 * BaseEntity, whose id or tenantKey two of its constructors set, and it can also be filled by
 * copying from a SimpleEmployee. When written as JSON, fields still at their initial value are
 * left out.
 */
package com.zalmevel.common.hrm.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

import org.springframework.beans.BeanUtils;

/**
 * 功能描述: HrmResourceMemory
 */

@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class SimpleEmpMemory extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long eId;
    private String username;
    private Long aId;
    private Long ap5;
    private Long optId; // 操作人
    private Date optTime; // 操作时间
    private Date createTime; // 创建时间
    /**
     * 搜索频率，即次数.
     */
    private int frequency;

    /**
     * 岗位
     */
    private SimplePosition position;

    /**
     * 部门
     */
    private SimpleDepartment department;

    /**
     * 来源模块
     */
    private EntityType module;

    public SimpleEmpMemory() {
    }

    /**
     * Sets only the inherited tenantKey, which BaseEntity lets subclasses assign directly; every
     * other field stays null or 0.
     */
    public SimpleEmpMemory(String tenantKey) {
        this.tenantKey = tenantKey;

    }

    /**
     * Spring's BeanUtils.copyProperties copies each readable property of the user into a writable
     * property of this object that has the same name and a compatible type. Properties with no
     * counterpart keep their defaults, and a null user makes Spring reject the call with an
     * exception.
     */
    public SimpleEmpMemory(SimpleEmployee user) {
        BeanUtils.copyProperties(user, this);
    }

    /**
     * Passes the id to the BaseEntity constructor and leaves every other field unset.
     */
    public SimpleEmpMemory(Long id) {
        super(id);
    }


    public Long geteId() {
        return eId;
    }

    public void seteId(Long eId) {
        this.eId = eId;
    }

    public Long getaId() {
        return aId;
    }

    public void setaId(Long aId) {
        this.aId = aId;
    }

    public Long getAp5() {
        return ap5;
    }

    public void setAp5(Long ap5) {
        this.ap5 = ap5;
    }

    public Long getOptId() {
        return optId;
    }

    public void setOptId(Long optId) {
        this.optId = optId;
    }

    public Date getOptTime() {
        return optTime;
    }

    public void setOptTime(Date optTime) {
        this.optTime = optTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * A frequency of 0 is dropped from the JSON because of the class-level NON_DEFAULT rule, so
     * readers must treat a missing value as 0.
     */
    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public SimplePosition getPosition() {
        return position;
    }

    public void setPosition(SimplePosition position) {
        this.position = position;
    }

    public SimpleDepartment getDepartment() {
        return department;
    }

    public void setDepartment(SimpleDepartment department) {
        this.department = department;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public EntityType getModule() {
        return module;
    }

    public void setModule(EntityType module) {
        this.module = module;
    }
}
