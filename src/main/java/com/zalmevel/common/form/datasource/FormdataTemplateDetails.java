/*
 * Describes one option of a selection template as a tree node. It holds its template and parent
 * ids, a list of child nodes, display data such as name, level, score, color and order, and flags
 * for archive, default, other and deletion. Audit fields record who created or updated it and
 * when. The id and tenant key are declared here and read and written through overridden accessors,
 * and several Long ids are serialized as JSON strings. The two-argument constructor sets the
 * parent and template for a new node, and clone makes a field-by-field copy.
 */
package com.zalmevel.common.form.datasource;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

@ApiModel(value = "模板选项详情")
public class FormdataTemplateDetails extends BaseEntity implements Cloneable {

    private static final long serialVersionUID = -6626160749370040033L;

    /**
     * This class declares its own id, and getId/setId are overridden to use it. The value written
     * out therefore comes from this field, not from any id kept by BaseEntity.
     */
    @ApiModelProperty(value = "id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long templateId;

    /**
     * Also written as a string in JSON, even though it is an ordering value rather than an id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long order;

    @ApiModelProperty(value = "选项名称")
    private String name;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long parentId;

    /**
     * A Boolean object, so null, meaning unknown, is different from false.
     */
    @ApiModelProperty(value = "是否删除")
    private Boolean isDelete;

    @ApiModelProperty(value = "创建人")
    private SimpleEmployee creator;

    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @ApiModelProperty(value = "更新人")
    private SimpleEmployee updateUser;

    @ApiModelProperty(value = "更新时间")
    private Date updateTime;

    // 子节点
    private List<FormdataTemplateDetails> children;

    @ApiModelProperty(value = "级别")
    private String detailsLevel;

    @ApiModelProperty(value = "分数")
    private Double score;

    /**
     * Defaults to false and is set on its own. Nothing here keeps it in step with the children
     * list.
     */
    private boolean hasSubs = false;

    @ApiModelProperty(value = "颜色")
    private String styleConfig;

    /**
     * A primitive int, so it is 0 when never set.
     */
    private int count;

    @ApiModelProperty(value = "是否封存")
    private boolean archive = false;

    @ApiModelProperty(value = "是否默认值")
    private boolean defOption = false;

    @ApiModelProperty(value = "关联目录")
    private String extra;

    @ApiModelProperty(value = "选项级联")
    private String currentOptionMontage;

    private String parentOptionMontage;

    @ApiModelProperty(value = "value值")
    private String valueKey;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long labelId;

    /**
     * A separate tenant key field used by the overridden getTenantKey and setTenantKey.
     */
    private String tenantKey;

    @ApiModelProperty(value = "其他选项")
    private boolean other;

    /**
     * Left null when not set, unlike the primitive flags above.
     */
    private Boolean needMultiLanguage;

    public FormdataTemplateDetails() {
    }

    public FormdataTemplateDetails(Long parentId, Long templateId) {
        // A parent id of 0 is stored as null. For example, new FormdataTemplateDetails(0L, 5L)
        // gives parentId null and templateId 5. The comparison unboxes the argument, so parentId
        // must not be null.
        this.parentId = parentId == 0L ? null : parentId;
        this.templateId = templateId;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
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

    public List<FormdataTemplateDetails> getChildren() {
        return children;
    }

    public void setChildren(List<FormdataTemplateDetails> children) {
        this.children = children;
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

    public boolean isHasSubs() {
        return hasSubs;
    }

    public void setHasSubs(boolean hasSubs) {
        this.hasSubs = hasSubs;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(String styleConfig) {
        this.styleConfig = styleConfig;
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

    public String getCurrentOptionMontage() {
        return currentOptionMontage;
    }

    public void setCurrentOptionMontage(String currentOptionMontage) {
        this.currentOptionMontage = currentOptionMontage;
    }

    public String getParentOptionMontage() {
        return parentOptionMontage;
    }

    public void setParentOptionMontage(String parentOptionMontage) {
        this.parentOptionMontage = parentOptionMontage;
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

    @Override
    public String getTenantKey() {
        return tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public Boolean getNeedMultiLanguage() {
        return needMultiLanguage;
    }

    public void setNeedMultiLanguage(Boolean needMultiLanguage) {
        this.needMultiLanguage = needMultiLanguage;
    }

    @Override
    public FormdataTemplateDetails clone() {
        FormdataTemplateDetails clone = null;
        try {
            // The copy comes from the superclass clone, so the children list and the creator and
            // update-user objects are shared with the original rather than copied.
            clone = (FormdataTemplateDetails) super.clone();
        } catch (CloneNotSupportedException e) {
            // A CloneNotSupportedException becomes an unchecked AssertionError, so callers need no
            // catch.
            throw new AssertionError();
        }
        return clone;
    }

}
