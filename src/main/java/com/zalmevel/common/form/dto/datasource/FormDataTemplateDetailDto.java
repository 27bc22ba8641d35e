/*
 * Describes one entry of a form data template as a serializable tree node that holds tenant,
 * template, ordering, audit data and a list of child nodes of the same type. Ids are kept as
 * strings. Equality and hashing look only at id. transDtoToDetails reads only its argument, not
 * the receiver, and maps a subset of its fields onto a FormdataTemplateDetails, parsing the string
 * ids into longs on the way.
 */
package com.zalmevel.common.form.dto.datasource;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class FormDataTemplateDetailDto implements Serializable {

    private static final long serialVersionUID = 902478235941091437L;

    /**
     * The only field that equals and hashCode compare. transDtoToDetails passes it to
     * Long.parseLong, so it must be a decimal long string such as "123"; a null or non-numeric id
     * makes that call throw NumberFormatException.
     */
    private String id;

    private String originalId;

    /**
     * Held here but never copied by transDtoToDetails.
     */
    private String tenantKey;

    /**
     * 模板ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long templateId;

    /**
     * 排序
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long order;

    /**
     * Copied as-is to FormdataTemplateDetails by transDtoToDetails.
     */
    private String name;

    /**
     * 父id
     */
    private String parentId;

    /**
     * 是否删除
     */
    private Boolean isDelete;

    /**
     * 创建人
     */
    private SimpleEmployee creator;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新人
     */
    private SimpleEmployee updateUser;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * Nested nodes that form the tree below this entry; transDtoToDetails does not carry them
     * over, so each child must be converted separately.
     */
    private List<FormDataTemplateDetailDto> children;

    /**
     * 数据层级
     */
    private String detailsLevel;

    /**
     * Wrapper type, so null means no score; it is copied unchanged by transDtoToDetails.
     */
    private Double score;

    /**
     * 是否有子节点
     */
    private boolean hasSubs = false;

    private String styleConfig;

    /**
     * Primitive, so it reads 0 until set.
     */
    private int count;

    /**
     * Not copied by transDtoToDetails.
     */
    private boolean archive = false;

    /**
     * The only boolean that transDtoToDetails carries over, read through isDefOption.
     */
    private boolean defOption = false;

    private String extra;

    private String valueKey;

    private Long labelId;

    private boolean other = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * The field is isDelete, but the accessor pair is getDelete/setDelete, so bean-based
     * serializers see the property as "delete".
     */
    public Boolean getDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public SimpleEmployee getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(SimpleEmployee updateUser) {
        this.updateUser = updateUser;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public List<FormDataTemplateDetailDto> getChildren() {
        return children;
    }

    public void setChildren(List<FormDataTemplateDetailDto> children) {
        this.children = children;
    }

    public String getDetailsLevel() {
        return detailsLevel;
    }

    public void setDetailsLevel(String detailsLevel) {
        this.detailsLevel = detailsLevel;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    /**
     * The is-prefixed getter on the field hasSubs gives a bean property named "hasSubs".
     */
    public boolean isHasSubs() {
        return hasSubs;
    }

    public void setHasSubs(boolean hasSubs) {
        this.hasSubs = hasSubs;
    }

    public String getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(String styleConfig) {
        this.styleConfig = styleConfig;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public boolean isDefOption() {
        return defOption;
    }

    public void setDefOption(boolean defOption) {
        this.defOption = defOption;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    /**
     * Two instances are equal when their ids match, including when both ids are null. The getClass
     * check makes a subclass instance never equal to this class. Changing id after putting an
     * instance into a hash-based set or map breaks later lookups.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FormDataTemplateDetailDto that = (FormDataTemplateDetailDto) o;
        return Objects.equals(id, that.id);
    }

    /**
     * Hashes only id, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    /**
     * Returns null for a null argument. Otherwise it copies id, parentId, name, styleConfig,
     * valueKey, defOption, score and detailsLevel. Tenant, template, order, delete flag, audit
     * fields and children are dropped.
     */
    public FormdataTemplateDetails transDtoToDetails(FormDataTemplateDetailDto formDataTemplateDetailDto){
        if (formDataTemplateDetailDto == null){
            return null;
        }
        FormdataTemplateDetails formdataTemplateDetails = new FormdataTemplateDetails();
        // For example, "123" becomes 123L. A null or non-numeric id throws here, before any other
        // field is copied.
        formdataTemplateDetails.setId(Long.parseLong(formDataTemplateDetailDto.getId()));
        // A null or "" parentId leaves parentId unset on the result, which is how a root entry
        // converts. A string such as " " is not empty, so it reaches parseLong, which throws.
        if (StringUtils.isNotEmpty(formDataTemplateDetailDto.getParentId())){
            formdataTemplateDetails.setParentId(Long.parseLong(formDataTemplateDetailDto.getParentId()));
        }
        formdataTemplateDetails.setName(formDataTemplateDetailDto.getName());
        formdataTemplateDetails.setStyleConfig(formDataTemplateDetailDto.getStyleConfig());
        formdataTemplateDetails.setValueKey(formDataTemplateDetailDto.getValueKey());
        formdataTemplateDetails.setDefOption(formDataTemplateDetailDto.isDefOption());
        formdataTemplateDetails.setScore(formDataTemplateDetailDto.getScore());
        formdataTemplateDetails.setDetailsLevel(formDataTemplateDetailDto.getDetailsLevel());
        return formdataTemplateDetails;
    }
}
