/*
 * Holds one form field's value in a flat, JSON-friendly form and converts it to and from the
 * FormDataDetail entity. The toFormDataDetail and convertToDetail methods build a FormDataDetail,
 * each with its own precedence between caller arguments and stored values. The Builder, reached
 * through convertToSimple, goes the other way and keeps only a subset of the fields. The option
 * and text values are converted by their own simple classes. The fieldId, subFormId and rowId
 * fields are written as JSON strings by both Jackson and fastjson.
 */
package com.zalmevel.common.form.data.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.SimpleFormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.data.text.SimpleFormDataText;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SimpleFormDataDetail extends BaseEntity implements Cloneable {

    /**
     * Fixes the serialized form's version so it stays the same when the class body changes.
     */
    private static final long serialVersionUID = 5838226818574335686L;

    /**
     * Position of the value, set from a FormDataDetail only when the value belongs to a sub form
     * (see Builder.build).
     */
    public Long dataIndex;

    public String content;

    public FieldDescribeType type;

    public String statDescribe;

    public Double longitude;

    public Double latitude;

    public List<SimpleFormDataOption> dataOptions;

    /**
     * Nested values keyed by field id as text; only toFormDataDetail reads it, and it drops keys
     * that are not long numeric strings.
     */
    public Map<String, SimpleFormDataDetail> otherDatas;

    /**
     * The ToStringSerializer annotations make both JSON libraries write the id as a string rather
     * than a number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long fieldId;

    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long subFormId;

    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long rowId;

    private SimpleFormDataText dataText;

    /**
     * Content as an arbitrary object next to the string content; every converter copies it
     * unchanged.
     */
    private Object contentObj;

    /**
     * The table name and field data key are not read or written by any converter in this class.
     */
    private String tableName;

    private String fieldDataKey;

    public Long getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Long dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FieldDescribeType getType() {
        return type;
    }

    public void setType(FieldDescribeType type) {
        this.type = type;
    }

    public String getStatDescribe() {
        return statDescribe;
    }

    public void setStatDescribe(String statDescribe) {
        this.statDescribe = statDescribe;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public List<SimpleFormDataOption> getDataOptions() {
        return dataOptions;
    }

    public void setDataOptions(List<SimpleFormDataOption> dataOptions) {
        this.dataOptions = dataOptions;
    }

    public Map<String, SimpleFormDataDetail> getOtherDatas() {
        return otherDatas;
    }

    public void setOtherDatas(Map<String, SimpleFormDataDetail> otherDatas) {
        this.otherDatas = otherDatas;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public SimpleFormDataText getDataText() {
        return dataText;
    }

    public void setDataText(SimpleFormDataText dataText) {
        this.dataText = dataText;
    }

    public Object getContentObj() {
        return contentObj;
    }

    public void setContentObj(Object contentObj) {
        this.contentObj = contentObj;
    }

    /**
     * Delegates to the superclass clone; nothing in this method copies the dataOptions list or the
     * otherDatas map.
     */
    @Override
    public SimpleFormDataDetail clone() {
        try {
            return (SimpleFormDataDetail) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    /**
     * Returns null for a null detail; otherwise the id, row id, field and form-data references
     * come from the arguments rather than from the detail.
     */
    public static FormDataDetail toFormDataDetail(SimpleFormDataDetail detail, Long dataIndex,
        Long formDataId, Long detailId, Long rowId, Long fieldId,
        Long subFormId, FormField formField
    ) {
        if (detail == null) {
            return null;
        }
        FormDataDetail dataDetail = new FormDataDetail();
        // The id and row id copied here are overwritten further down by detailId and rowId, even
        // when those arguments are null.
        dataDetail.setId(detail.getId());
        dataDetail.setRowId(detail.getRowId());
        dataDetail.setContent(detail.getContent());
        dataDetail.setContentObj(detail.getContentObj());
        dataDetail.setType(detail.getType());
        dataDetail.setLatitude(detail.getLatitude());
        dataDetail.setLongitude(detail.getLongitude());
        dataDetail.setStatDescribe(detail.getStatDescribe());
        // A null formDataId leaves formData unset, unlike convertToDetail, which always sets one.
        if (formDataId != null) {
            dataDetail.setFormData(new FormData(formDataId));
        }
        dataDetail.setDataIndex(dataIndex);
        dataDetail.setId(detailId);
        dataDetail.setRowId(rowId);
        // The field is always rebuilt from fieldId, even when fieldId is null; only its component
        // key, form and data key come from the formField argument.
        FormField formField1 = new FormField(fieldId);
        formField1.setComponentKey(formField != null ? formField.getComponentKey() : null);
        formField1.setForm(formField != null ? formField.getForm() : null);
        formField1.setDataKey(formField != null ? formField.getDataKey() : null);
        dataDetail.setFormField(formField1);
        // The same SubForm instance is shared by the detail and its field, so they agree on the
        // sub form.
        if (subFormId != null) {
            dataDetail.setSubForm(new SubForm(subFormId));
            dataDetail.getFormField().setSubForm(dataDetail.getSubForm());
        }
        List<SimpleFormDataOption> dataOptions = detail.getDataOptions();
        if (CollectionUtils.isNotEmpty(dataOptions)) {
            List<FormDataOption> options = new ArrayList<>();
            for (SimpleFormDataOption option : dataOptions) {
                // Option parent id is the new detail's id, which is detailId here, not the simple
                // detail's own id.
                options.add(
                    SimpleFormDataOption
                        .toFormDataOption(option, dataDetail.getId(),
                            null, null, null, null, null
                        )
                );
            }
            dataDetail.setDataOptions(options);
        }
        // Text-area fields get a text record whose plain and rich content are both the raw content
        // string.
        if (formField != null && ComponentConfig.isTextAreaComponent(formField.getComponentKey())) {
            FormDataText formDataText = new FormDataText();
            formDataText.setContent(detail.getContent());
            formDataText.setRichContent(detail.getContent());
            dataDetail.setDataText(formDataText);
        }
        Map<String, SimpleFormDataDetail> childDatas = detail.getOtherDatas();
        if (childDatas != null && childDatas.size() > 0) {
            List<FormDataDetail> childrenDatas = new ArrayList<>();
            // only keys that look like numeric field ids (at least 15 digits) become child details
            childDatas.forEach((subFieldId, simpleDetail) -> {
                // For example, key "42" is skipped, while a 15-digit numeric key is parsed. A
                // numeric key too long for a long makes parseLong throw NumberFormatException.
                if (!StringUtils.isNumeric(subFieldId) || subFieldId.length() < 15) {
                    return;
                }
                // Children get a null detail id but inherit the parent's dataIndex, formDataId,
                // rowId and subFormId. The parent's formField is passed too, so the text-area
                // check and the copied component key use the parent's component. A null child
                // value comes back null and is added to the list as null.
                childrenDatas.add(toFormDataDetail(simpleDetail, dataIndex,
                    formDataId, null, rowId, Long.parseLong(subFieldId),
                    subFormId, formField
                ));
            });
            dataDetail.setChildDatas(childrenDatas);
        }
        return dataDetail;
    }

    /**
     * Precondition: dataDetail must not be null, because it is dereferenced at once. Non-null
     * arguments override stored values. For example, a null subForm with stored subFormId 7 gives
     * new SubForm(7), and a null dataIndex falls back to the stored one. Unlike toFormDataDetail,
     * this method ignores otherDatas.
     */
    public static FormDataDetail convertToDetail(SimpleFormDataDetail dataDetail, Long formDataId,
        Long dataIndex, FormData data, SubForm subForm, FormField formField
    ) {
        FormDataDetail detail = new FormDataDetail();
        detail.setId(dataDetail.getId());
        detail.setContent(dataDetail.getContent());
        detail.setContentObj(dataDetail.getContentObj());
        detail.setType(dataDetail.getType());
        detail.setLatitude(dataDetail.getLatitude());
        detail.setLongitude(dataDetail.getLongitude());
        detail.setStatDescribe(dataDetail.getStatDescribe());
        // A new FormField is built from the stored fieldId even when that id is null.
        detail.setFormField(formField != null ? formField : new FormField(dataDetail.getFieldId()));
        detail.setSubForm(subForm != null ? subForm :
            dataDetail.getSubFormId() != null ? new SubForm(dataDetail.getSubFormId()) : null);
        detail.setDataIndex(dataIndex != null ? dataIndex : dataDetail.getDataIndex());
        detail.setRowId(dataDetail.getRowId());
        // A formData is always set, so a null data and a null formDataId give a FormData built
        // from null.
        detail.setFormData(data != null ? data : new FormData(formDataId));
        if (CollectionUtils.isNotEmpty(dataDetail.getDataOptions())) {
            List<FormDataOption> options = new ArrayList<>();
            for (SimpleFormDataOption option : dataDetail.getDataOptions()) {
                options.add(
                    SimpleFormDataOption
                        .toFormDataOption(option, dataDetail.getId(),
                            null, null, null, null, null
                        )
                );
            }
            detail.setDataOptions(options);
        }
        // Only plain text content is carried over; no rich content is set, and a text with null
        // content is skipped.
        if (dataDetail.getDataText() != null && dataDetail.getDataText().getContent() != null) {
            FormDataText formDataText = new FormDataText();
            formDataText.setContent(dataDetail.getDataText().getContent());
            detail.setDataText(formDataText);
        }
        return detail;
    }

    /**
     * Fluent builder that feeds convertToSimple. It has no setters for id, statDescribe,
     * otherDatas, tableName or fieldDataKey, so those fields stay null in built objects.
     */
    public static final class Builder {

        private Long fieldId;

        private Long subFormId;

        private Long dataIndex;

        private Long rowId;

        private String content;

        private FieldDescribeType type;

        private Double longitude;

        private Double latitude;

        private SimpleFormDataText dataText;

        private List<SimpleFormDataOption> dataOptions;

        private Object contentObj;

        public Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder subFormId(Long subFormId) {
            this.subFormId = subFormId;
            return this;
        }

        public Builder dataIndex(Long dataIndex) {
            this.dataIndex = dataIndex;
            return this;
        }

        public Builder rowId(Long rowId) {
            this.rowId = rowId;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder contentObj(Object contentObj) {
            this.contentObj = contentObj;
            return this;
        }

        public Builder type(FieldDescribeType type) {
            this.type = type;
            return this;
        }

        public Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder dataText(SimpleFormDataText dataText) {
            this.dataText = dataText;
            return this;
        }

        public Builder dataOptions(List<SimpleFormDataOption> dataOptions) {
            this.dataOptions = dataOptions;
            return this;
        }

        public SimpleFormDataDetail build() {
            SimpleFormDataDetail simpleFormDataDetail = new SimpleFormDataDetail();
            simpleFormDataDetail.setFieldId(fieldId);
            simpleFormDataDetail.setSubFormId(subFormId);
            //非子表row字段清空
            if (subFormId != null) {
                simpleFormDataDetail.setDataIndex(dataIndex);
                simpleFormDataDetail.setRowId(rowId);
            }
            simpleFormDataDetail.setContent(content);
            simpleFormDataDetail.setContentObj(contentObj);
            simpleFormDataDetail.setType(type);
            simpleFormDataDetail.setLongitude(longitude);
            simpleFormDataDetail.setLatitude(latitude);
            simpleFormDataDetail.setDataText(dataText);
            simpleFormDataDetail.setDataOptions(dataOptions);
            return simpleFormDataDetail;
        }
    }

    /**
     * Returns null for null input. Field and sub form ids are taken from the linked objects, with
     * null when a link is absent.
     */
    public static SimpleFormDataDetail convertToSimple(FormDataDetail dataDetail) {
        if (dataDetail != null) {
            return new Builder()
                .fieldId(dataDetail.getFormField() == null ? null : dataDetail.getFormField().getId())
                .subFormId(dataDetail.getSubForm() == null ? null : dataDetail.getSubForm().getId())
                .dataIndex(dataDetail.getDataIndex())
                .rowId(dataDetail.getRowId())
                .content(dataDetail.getContent())
                .contentObj(dataDetail.getContentObj())
                .type(dataDetail.getType())
                .longitude(dataDetail.getLongitude())
                .latitude(dataDetail.getLatitude())
                .dataText(SimpleFormDataText.convertToSimple(dataDetail.getDataText()))
                .dataOptions(
                    SimpleFormDataOption.convertToSimpleList(dataDetail.getDataOptions()))
                .build();
        }
        return null;
    }

    /**
     * Null or empty input gives a new empty list rather than null; a null element maps to a null
     * entry.
     */
    public static List<SimpleFormDataDetail> convertToSimpleList(List<FormDataDetail> formDataDetails) {
        if (CollectionUtils.isNotEmpty(formDataDetails)) {
            List<SimpleFormDataDetail> simpleDetails = new ArrayList<>();
            formDataDetails.forEach(detail -> simpleDetails.add(convertToSimple(detail)));
            return simpleDetails;
        }
        return new ArrayList<>();
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldDataKey() {
        return fieldDataKey;
    }

    public void setFieldDataKey(String fieldDataKey) {
        this.fieldDataKey = fieldDataKey;
    }
}
