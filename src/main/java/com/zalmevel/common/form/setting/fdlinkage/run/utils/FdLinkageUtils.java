/*
 * Converts stored form data detail rows into the run-time field DTOs used when data linkage runs.
 * Each detail gets one value shape: a LIST field carrying its options when dataOptions is present,
 * otherwise a TEXT field whose content comes from dataText, then from the plain content, or is
 * left unset. Every shape copies the same identifying values (field id, sub-form id, component
 * key, data index, row id), so later steps can locate the value whatever its type.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.utils;

import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageFieldOptionDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.util.FormUtils;

import java.util.List;

public class FdLinkageUtils {
    /**
     * 构造表单数据联动运行参数实体列表
     *
     * @param detailList
     * @return
     */
    public static List<FdLinkageRunFieldDto> getFdLinkageRunFieldDtoList(List<FormDataDetail> detailList) {
        // FormUtils.listObjToList is given the target class and this lambda, which builds one
        // FdLinkageRunFieldDto per FormDataDetail; the branches are tried in the order
        // dataOptions, dataText, content, none, and the first non-null one wins.
        return FormUtils.listObjToList(detailList, FdLinkageRunFieldDto.class, formDataDetail -> {
            FdLinkageRunFieldDto fdLinkageRunField = new FdLinkageRunFieldDto();

            // Only null is tested, so a detail with an empty option list still becomes a LIST
            // field with an empty optionList rather than falling through to the text branches.
            if(formDataDetail.getDataOptions() != null) {
                List<FdLinkageFieldOptionDto> optionDtoList = FormUtils.listObjToList(formDataDetail.getDataOptions(), FdLinkageFieldOptionDto.class, formDataOption -> {
                    // Each option keeps just its optionId and its display content.
                    return new FdLinkageFieldOptionDto(formDataOption.getOptionId(), formDataOption.getContent());
                });
                fdLinkageRunField.setOptionList(optionDtoList);
                fdLinkageRunField.setFieldType(BusinessValueTypeEnum.LIST.toString());
                // getFormField() is dereferenced in every branch, so each detail must carry a form
                // field; its id is stringified, e.g. 1024 becomes "1024".
                fdLinkageRunField.setFieldId(String.valueOf(formDataDetail.getFormField().getId()));
                if (formDataDetail.getSubForm() != null) {
                    // The inner null check keeps subFormId null when the sub-form has no id,
                    // instead of String.valueOf turning it into the text "null"; a detail with no
                    // sub-form leaves subFormId untouched.
                    fdLinkageRunField.setSubFormId(formDataDetail.getSubForm().getId() == null ? null : String.valueOf(formDataDetail.getSubForm().getId()));
                }
                fdLinkageRunField.setComponentKey(formDataDetail.getFormField().getComponentKey());
                // dataIndex and rowId are set only when present and otherwise keep the DTO's
                // defaults; intValue() narrows the index to an int.
                if (formDataDetail.getDataIndex() != null) {
                    fdLinkageRunField.setDataIndex(formDataDetail.getDataIndex().intValue());
                }
                if (formDataDetail.getRowId() != null) {
                    fdLinkageRunField.setRowId(formDataDetail.getRowId());
                }
            } else {
                // Structured text wins over the raw content field: when dataText exists its
                // content is used even if that content is null, and getContent() is not consulted.
                if (formDataDetail.getDataText() != null) {
                    fdLinkageRunField.setFieldType(BusinessValueTypeEnum.TEXT.toString());
                    fdLinkageRunField.setFieldId(String.valueOf(formDataDetail.getFormField().getId()));
                    if (formDataDetail.getSubForm() != null) {
                        fdLinkageRunField.setSubFormId(formDataDetail.getSubForm().getId() == null ? null : String.valueOf(formDataDetail.getSubForm().getId()));
                    }
                    fdLinkageRunField.setContent(formDataDetail.getDataText().getContent());
                    fdLinkageRunField.setComponentKey(formDataDetail.getFormField().getComponentKey());
                    if (formDataDetail.getDataIndex() != null) {
                        fdLinkageRunField.setDataIndex(formDataDetail.getDataIndex().intValue());
                    }
                    if (formDataDetail.getRowId() != null) {
                        fdLinkageRunField.setRowId(formDataDetail.getRowId());
                    }
                } else {
                    if (formDataDetail.getContent() != null) {
                        fdLinkageRunField.setFieldType(BusinessValueTypeEnum.TEXT.toString());
                        fdLinkageRunField.setFieldId(String.valueOf(formDataDetail.getFormField().getId()));
                        if (formDataDetail.getSubForm() != null) {
                            fdLinkageRunField.setSubFormId(formDataDetail.getSubForm().getId() == null ? null : String.valueOf(formDataDetail.getSubForm().getId()));
                        }
                        // Reached only when there are no options and no dataText; the raw content
                        // string is copied as is.
                        fdLinkageRunField.setContent(formDataDetail.getContent());
                        fdLinkageRunField.setComponentKey(formDataDetail.getFormField().getComponentKey());
                        if (formDataDetail.getDataIndex() != null) {
                            fdLinkageRunField.setDataIndex(formDataDetail.getDataIndex().intValue());
                        }
                        if (formDataDetail.getRowId() != null) {
                            fdLinkageRunField.setRowId(formDataDetail.getRowId());
                        }
                    } else {
                        // Fallback for a detail with no options, no dataText and no content: it is
                        // still typed TEXT and gets its identifiers, but content is never set.
                        fdLinkageRunField.setFieldType(BusinessValueTypeEnum.TEXT.toString());
                        fdLinkageRunField.setFieldId(String.valueOf(formDataDetail.getFormField().getId()));
                        if (formDataDetail.getSubForm() != null) {
                            fdLinkageRunField.setSubFormId(formDataDetail.getSubForm().getId() == null ? null : String.valueOf(formDataDetail.getSubForm().getId()));
                        }
                        fdLinkageRunField.setComponentKey(formDataDetail.getFormField().getComponentKey());
                        if (formDataDetail.getDataIndex() != null) {
                            fdLinkageRunField.setDataIndex(formDataDetail.getDataIndex().intValue());
                        }
                        if (formDataDetail.getRowId() != null) {
                            fdLinkageRunField.setRowId(formDataDetail.getRowId());
                        }
                    }
                }
            }
            return fdLinkageRunField;
        });
    }
}
