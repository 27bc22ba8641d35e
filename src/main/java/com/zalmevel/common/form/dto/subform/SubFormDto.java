/*
 * Describes a sub-form (detail table) of a main form as a field-like DTO. It adds ids, title,
 * order, physical table name, sort settings, parent/child detail links and card-mode config to
 * FormFieldDto. Several inherited accessors are overridden to use this class's own fields.
 * toJsonString produces JSON without the expression, relate-field and relate-table settings.
 * toSubForm builds the SubForm entity, using the sub-form id both as the entity id and as its text
 * sub-form id, and writes the sort settings as a JSON string.
 */
package com.zalmevel.common.form.dto.subform;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.subform.SubForm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

@ApiModel("明细子表")
public class SubFormDto extends FormFieldDto {


    private static final long serialVersionUID = 4454222819208649251L;

    /**
     * Both Jackson and fastjson write this id as a JSON string, so 64-bit values are not rounded
     * by clients that read numbers as doubles; the same holds for subFormId and parentSubFormId.
     */
    @ApiModelProperty("主表ID")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long formId;

    @ApiModelProperty("子表ID")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long subFormId;

    @ApiModelProperty("子表-名称")
    private String title;

    /**
     * Starts as an empty string, so getDescribe returns "" rather than null unless a caller
     * explicitly sets null.
     */
    @ApiModelProperty("子表-描述")
    private String describe = "";

    /**
     * 子表-顺序
     */
    @ApiModelProperty("子表-顺序")
    private Double order;

    /**
     * 子表-物理表名称
     */
    @ApiModelProperty("子表-物理表名称")
    private String tableName;


    @ElogTransform(name = "子表排序字段设置", ignore = true)
    private List<OrderDataDto> orderConfig;

    @ElogTransform(name = "字段-描述类型", ignore = true)
    private String describeType;

    @ElogTransform(name = "字段-描述位置", ignore = true)
    private String describePosition;

    /**
     * Holds the relate-table settings. They are dropped from toJsonString output but copied into
     * the entity by toSubForm.
     */
    @ApiModelProperty("字段-关联表单设置")
    private RelateDataTable ffRelateDataTable;

    @ApiModelProperty("字段-明细表父级ID")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long parentSubFormId;
    /**
     * 明细子表-是否启用二级明细
     */
    @ApiModelProperty("字段-是否启用二级明细")
    private Boolean enableSubDetail;
    /**
     * 明细子表-父级关联字段
     */
    @ApiModelProperty("字段-父级关联字段")
    private String parentRelateField;
    /**
     * 明细子表-子级关联字段
     */
    @ApiModelProperty("字段-子级关联字段")
    private String subRelateField;

    /**
     * 明细表-明细表卡片模式配置
     */
    @ApiModelProperty("字段-明细表卡片模式配置")
    private Map<String, Object> dialogEditConfig;

    /**
     * These overrides keep formId in this class's own field, so reads and writes made through a
     * FormFieldDto reference reach this field rather than any field the parent class holds.
     */
    @Override
    public Long getFormId() {
        return formId;
    }

    @Override
    public void setFormId(Long formId) {
        this.formId = formId;
    }

    @Override
    public Long getSubFormId() {
        return subFormId;
    }

    @Override
    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescribe() {
        return describe;
    }

    @Override
    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Double getOrder() {
        return order;
    }

    public void setOrder(Double order) {
        this.order = order;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<OrderDataDto> getOrderConfig() {
        return orderConfig;
    }

    public void setOrderConfig(List<OrderDataDto> orderConfig) {
        this.orderConfig = orderConfig;
    }

    @Override
    public String getDescribeType() {
        return null;
    }

    @Override
    public void setDescribeType(String describeType) {

    }

    @Override
    public String getDescribePosition() {
        return null;
    }

    @Override
    public void setDescribePosition(String describePosition) {

    }

    public RelateDataTable getFfRelateDataTable() {
        return ffRelateDataTable;
    }

    public void setFfRelateDataTable(RelateDataTable ffRelateDataTable) {
        this.ffRelateDataTable = ffRelateDataTable;
    }


    public Long getParentSubFormId() {
        return parentSubFormId;
    }

    public void setParentSubFormId(Long parentSubFormId) {
        this.parentSubFormId = parentSubFormId;
    }

    public Boolean getEnableSubDetail() {
        return enableSubDetail;
    }

    public void setEnableSubDetail(Boolean enableSubDetail) {
        this.enableSubDetail = enableSubDetail;
    }

    public String getParentRelateField() {
        return parentRelateField;
    }

    public void setParentRelateField(String parentRelateField) {
        this.parentRelateField = parentRelateField;
    }

    public String getSubRelateField() {
        return subRelateField;
    }

    public void setSubRelateField(String subRelateField) {
        this.subRelateField = subRelateField;
    }

    public Map<String, Object> getDialogEditConfig() {
        return dialogEditConfig;
    }

    public void setDialogEditConfig(Map<String, Object> dialogEditConfig) {
        this.dialogEditConfig = dialogEditConfig;
    }

    /**
     * Serializes a clone with ffExpress, ffRelateField and ffRelateDataTable cleared, so this
     * instance keeps its values. If cloning is refused, it serializes this instance as is, and
     * those three settings then appear in the output.
     */
    @Override
    public String toJsonString() {
        try {
            SubFormDto clone = (SubFormDto) this.clone();
            clone.setFfExpress(null);
            clone.setFfRelateField(null);
            clone.setFfRelateDataTable(null);
            return JSONObject.toJSONString(clone);
        } catch (CloneNotSupportedException e) {
            return JSONObject.toJSONString(this);
        }
    }

    /**
     * 转换成实体类
     *
     * @return 明细子表实体
     */
    public SubForm toSubForm() {
        // Builds the entity field by field; the main form is represented by a Form constructed
        // from formId alone.
        SubForm subForm = new SubForm();
        subForm.setForm(new Form(this.getFormId()));
        subForm.setTitle(this.getTitle());
        subForm.setDescribe(this.getDescribe());
        subForm.setRelateDataTable(this.getFfRelateDataTable());
        // String.valueOf on a Long picks the Object overload, so a null subFormId becomes the text
        // "null" here while setId below receives null. For id 123, the two setters receive "123"
        // and 123L.
        subForm.setSubFormId(String.valueOf(this.getSubFormId()));
        subForm.setDataKey(this.getDataKey());
        subForm.setOtherProperties(this.getOtherProperties());
        subForm.setShowOrder(this.getShowOrder());
        // Sort columns are set only when orderConfig has at least one entry; for a null or empty
        // list the entity keeps whatever default SubForm gives. A two-entry list is written as a
        // JSON array of two objects.
        if (CollectionUtils.isNotEmpty(this.getOrderConfig())) {
            subForm.setSortColumns(JSONObject.toJSONString(this.getOrderConfig()));
        }
        subForm.setTableName(this.getTableName());
        subForm.setId(this.getSubFormId());
        return subForm;
    }
}
