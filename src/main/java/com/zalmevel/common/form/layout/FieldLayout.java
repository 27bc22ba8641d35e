/*
 * Represents one node of a form's field layout: it ties a field to a layout and optionally to a
 * parent table field, tags the node with a type string, and keeps the node's JSON detail, the
 * operator, timestamps and a hidden flag. The full constructor fills the identifying fields and
 * copies the tenant key from the operator when one is available.
 */
package com.zalmevel.common.form.layout;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

/**
 * <p>
 * 表单字段布局表
 * </p>
 *
 */
public class FieldLayout extends BaseEntity {

    private static final long serialVersionUID = -6613645162135503934L;

    /**
     * These constants are the values meant for fieldType; setFieldType and the constructor accept
     * any string, so nothing here checks that a stored type is one of them.
     */
    public static final String TYPE_SUBFORM = "subform";// 类型为子表
    public static final String TYPE_FIELD = "field";// 字段
    public static final String TYPE_PANEL = "panel";// 面板
    public static final String TYPE_COMPLEX = "complex";// 复合组件

    /**
     * 字段ID
     */
    private Long fieldId;

    /**
     * 布局 ID，用于分租布局
     */
    private Long layoutId;

    /**
     * 所属的表格字段ID，可用于嵌套的表单布局
     */
    private Long parentId;

    /**
     * 布局节点的类型，field 字段，panel 面板，subform 子表
     */
    private String fieldType;

    /**
     * 字段布局的详情，json格式
     */
    private String layoutDetail;

    /**
     * 操作者
     */
    private SimpleEmployee operator;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 是否被隐藏：true-隐藏  false-不隐藏
     */
    private boolean status;

    public FieldLayout() {
    }

    /**
     * Does not set createTime, updateTime or status, so a node built here has null timestamps and
     * status false, meaning not hidden.
     */
    public FieldLayout(Long layoutId, Long parentId, Long fieldId, String layoutDetail, String fieldType, SimpleEmployee user) {
        this.layoutId = layoutId;
        this.parentId = parentId;
        this.fieldId = fieldId;
        this.layoutDetail = layoutDetail;
        this.fieldType = fieldType;
        this.operator = user;
        // The tenant key is copied only when both the user and its tenant key are non-null;
        // otherwise setTenantKey is not called and the key keeps whatever value BaseEntity starts
        // with.
        if (user != null && user.getTenantKey() != null) {
            this.setTenantKey(user.getTenantKey());
        }
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public void setLayoutDetail(String layoutDetail) {
        this.layoutDetail = layoutDetail;
    }

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Returns true when the node is hidden; the primitive field defaults to false.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
