/*
 * Carries one field value for a linkage run and converts between this form and FormDataDetail in
 * both directions. transBusinessField turns details into these objects, and
 * transFdLinkageRunFieldDtoToFormDataDetail turns them back into details. buildBusinessDataDetails
 * builds a detail from a comma-separated business value. LIST and OBJECT values travel as options
 * and all other values as plain content; the value type is recognised from the type name stored in
 * the field title. rowId is written as a string by both Jackson and fastjson, and equality and
 * hashing use fieldId alone.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto.run;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Description: 联动执行参数
 */
public class FdLinkageRunFieldDto implements Serializable {
    private static final long serialVersionUID = 2867780602497920115L;
    /**
     * 字段id
     */
    private String fieldId;
    /**
     * 字段类型
     */
    private String fieldType;
    /**
     * 明细id
     */
    private String subFormId;
    /**
     * 行id  主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long rowId;
    /**
     * 内容
     */
    private String content;

    /**
     * 构件key
     */
    private String componentKey;

    /**
     * 明细行数
     */
    private Integer dataIndex;
    /**
     * 选项值
     */
    private List<FdLinkageFieldOptionDto> optionList;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(String subFormId) {
        this.subFormId = subFormId;
    }

    public Integer getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Integer dataIndex) {
        this.dataIndex = dataIndex;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FdLinkageFieldOptionDto> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<FdLinkageFieldOptionDto> optionList) {
        this.optionList = optionList;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }


    /**
     * The tableId argument is stored as subFormId. fieldType, componentKey, dataIndex and
     * optionList stay null.
     */
    public static FdLinkageRunFieldDto createContent(String fieldId, String content, Long rowId, String tableId) {
        FdLinkageRunFieldDto fieldDto = new FdLinkageRunFieldDto();
        fieldDto.setSubFormId(tableId);
        fieldDto.setFieldId(fieldId);
        fieldDto.setContent(content);
        fieldDto.setRowId(rowId);
        return fieldDto;
    }

    /**
     * Delegates to the four-argument overload, then adds only the row index.
     */
    public static FdLinkageRunFieldDto createContent(String fieldId, String content, Long rowId, String tableId, Integer dataIndex) {
        FdLinkageRunFieldDto fieldDto = createContent(fieldId, content, rowId, tableId);
        fieldDto.setDataIndex(dataIndex);

        return fieldDto;
    }

    /**
     * fieldType is copied from the field title, which buildBusinessDataDetails fills with the
     * value type name. This is how the LIST/OBJECT test below tells option values from plain
     * content. A detail without a form field is not handled here.
     */
    public static List<FdLinkageRunFieldDto> transBusinessField(List<FormDataDetail> detailList) {
        if (CollectionUtils.isNotEmpty(detailList)) {
            return detailList.stream().map(entity -> {
                FdLinkageRunFieldDto vo = new FdLinkageRunFieldDto();
                vo.setFieldId(entity.getFormField().getDataKey());
                vo.setFieldType(entity.getFormField().getTitle());
                // For LIST or OBJECT, each option becomes an (optionId, content) pair and content
                // stays null. With no options, optionList also stays null.
                if (BusinessValueTypeEnum.LIST.toString().equals(entity.getFormField().getTitle()) || BusinessValueTypeEnum.OBJECT.toString().equals(entity.getFormField().getTitle())) {
                    List<FormDataOption> dataOptions = entity.getDataOptions();
                    if (CollectionUtils.isNotEmpty(dataOptions)) {
                        List<FdLinkageFieldOptionDto> options = dataOptions.stream().map(option -> {
                            return new FdLinkageFieldOptionDto(option.getOptionId(), option.getContent());
                        }).collect(Collectors.toList());
                        vo.setOptionList(options);
                    }
                } else {
                    vo.setContent(entity.getContent());
                }
                return vo;
            }).collect(Collectors.toList());
        }
        // A null or empty input gives a new empty list rather than null, so callers can iterate
        // without a check.
        return new ArrayList<>();
    }

    /**
     * 解析业务参数为构件参数
     */
    public static void buildBusinessDataDetails(List<FormDataDetail> dataDetailDtoList, String key, String content, BusinessField businessField) {
        // With no business field nothing is added, so the caller's list is left unchanged.
        if (businessField == null) {
            return;
        }
        FormDataDetail fieldDto = new FormDataDetail();
        FormField formField = new FormField();
        BusinessValueTypeEnum valueType = businessField.getValueType();
        formField.setDataKey(key);
        // Stores the value type name as the title. transBusinessField later reads it to choose
        // between options and content.
        formField.setTitle(valueType.toString());
        formField.setComponentKey(ComponentType.BaseField.toString());
        fieldDto.setFormField(formField);
        if (BusinessValueTypeEnum.LIST ==valueType|| BusinessValueTypeEnum.OBJECT ==valueType) {
            // Empty or null content for a LIST or OBJECT still adds the detail, but with no
            // options.
            if (StringUtils.isNotEmpty(content)) {
                // Splits on commas and passes the parts through FormUtils.listFilter with an
                // emptiness test. String.split already drops trailing empty parts, so "7,8,"
                // splits to ["7","8"].
                List<String> optIds = FormUtils.listFilter(FormUtils.newArrayList(content.split(",")), Boolean.TRUE, (content1, flag) -> {
                    return StringUtils.isEmpty(content1);
                });
                if (CollectionUtils.isNotEmpty(optIds)) {
                    // OBJECT keeps only the first id and LIST keeps all of them. For "7,8", OBJECT
                    // gives one option "7" and LIST gives two options; only optionId is set on
                    // each.
                    fieldDto.setDataOptions(FormUtils.listObjToList(BusinessValueTypeEnum.OBJECT == valueType ? FormUtils.newArrayList(optIds.get(0)) : optIds, FormDataOption.class, optId -> {
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(optId);
                        return option;
                    }));
                }

            }
        } else {
            // Other value types copy the raw content as it is, null included.
            fieldDto.setContent(content);
        }
        // The detail is appended to the caller's list, so that list must be mutable.
        dataDetailDtoList.add(fieldDto);
    }

    /**
     * 转换为执行模块参数
     */
    public static List<FormDataDetail> transFdLinkageRunFieldDtoToFormDataDetail(List<FdLinkageRunFieldDto> dataList) {
        // Reverses transBusinessField: an option list that is not empty takes precedence, and
        // content is copied only when there are no options.
        if (CollectionUtils.isNotEmpty(dataList)) {
            return dataList.stream().map(entity -> {
                FormDataDetail vo = new FormDataDetail();
                // The string fieldId goes through FormBaseUtils.getLongValue to become the numeric
                // field key, and componentKey is passed along with it.
                vo.setFormField(new FormField(FormBaseUtils.getLongValue(entity.getFieldId()), entity.getComponentKey(), null));
                if (null != entity.getDataIndex()) {
                    vo.setDataIndex(FormBaseUtils.getLongValue(entity.getDataIndex()));
                }
                String subFormId = entity.getSubFormId();
                if (!StringUtils.isEmpty(subFormId)) {
                    // Long.parseLong throws NumberFormatException when subFormId is not empty and
                    // not numeric.
                    vo.setSubForm(new SubForm(Long.valueOf(Long.parseLong(subFormId))));
                }
                // Every converted detail gets deleteType 1, whatever the input.
                vo.setDeleteType(1);
                vo.setRowId(entity.getRowId());
                List<FdLinkageFieldOptionDto> dataOptions = entity.getOptionList();
                if (CollectionUtils.isNotEmpty(dataOptions)) {
                    vo.setDataOptions(dataOptions.stream().map(dataOption -> {
                        FormDataOption option = new FormDataOption();
                        // The option id maps to optionId and the option name to the option
                        // content.
                        option.setOptionId(dataOption.getId());
                        option.setContent(dataOption.getName());
                        return option;
                    }).collect(Collectors.toList()));
                } else {
                    vo.setContent(entity.getContent());
                }
                return vo;
            }).collect(Collectors.toList());
        }
        // Empty result for null or empty input, as in transBusinessField.
        return new ArrayList<>();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on fieldId. Rows of the same detail field with different rowId or
        // subFormId compare equal and collapse in sets. A null fieldId on either side gives false,
        // unless both sides are the same instance.
        if (this == obj) {
            return true;
        }
        if (obj instanceof FdLinkageRunFieldDto) {
            FdLinkageRunFieldDto detail = (FdLinkageRunFieldDto) obj;
            if (this.fieldId != null && detail.getFieldId() != null) {
                return this.fieldId.equals(detail.getFieldId());
            } else {
                return false;
            }
        }
        // At this point obj is not this object and not of this type, so Object.equals, which
        // compares identity, returns false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: objects that share a fieldId get the same hash. With a null fieldId the
        // identity hash is used, because such an object equals only itself.
        if (this.fieldId != null) {
            return this.fieldId.hashCode();
        }
        return super.hashCode();
    }
}
