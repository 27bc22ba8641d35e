/*
 * Serves form records and form metadata behind a REST-facing interface, mostly by handing calls on
 * to injected form services. The main path, getFormData, loads the records for one form. When that
 * form is stored in physical tables, it tags each record with table names and column data keys,
 * matched from the form's table list and table-field list by id. Two private helpers do the
 * tagging, one for the detail-list shape of a record and one for the simplified main-data and
 * table-data shape. getFormData and listFormFieldOptions log failures and return what they have,
 * while batchSaveFormField rethrows them as FormException.
 */
package com.zalmevel.common.form.formapi.impl.rest;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.api.rest.second.FormSecondServiceRest;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.second.FormDataSearchCondition;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.option.entity.FieldOptionSearchParam;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.setting.attachment.dto.FormAttachConfigDto;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.util.FormDataUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name formSecondServiceRest; apart from getFormData and
 * listFormFieldOptions, each public method passes its arguments straight to one service and
 * returns that service's result.
 */
@Service("formSecondServiceRest")
public class FormSecondServiceRestImpl implements FormSecondServiceRest, BaseDefaultInterface {

    /**
     * Shared by all methods; for the swallowed exceptions in getFormData and the two helpers, this
     * log is the only trace of a failure.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormSecondServiceRestImpl.class);

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private SubFormService subFormService;

    @Autowired
    FormDataDetailService formDataDetailService;

    @Autowired
    FormDataDao formDataDao;

    @Autowired
    private FormDataService formDataService;

    /**
     * Injected by bean name rather than by type, so a bean named formAttachmentConfigService must
     * exist.
     */
    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;

    @Autowired
    FieldOptionService fieldOptionService;

    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private FormFieldManageService formFieldManageService;

    /**
     * Errors never leave this method: the map holds formDataList on success, and on any exception
     * it holds an exception entry with the message instead. For example, a null formId yields only
     * exception mapped to "formId is null". tableFieldInfo is added only for physical tables when
     * detail table info is requested.
     */
    @Override
    public Map<String, Object> getFormData(FormDataSearchCondition formDataSearchCondition, SimpleEmployee employee) {
        Map<String, Object> result = new HashMap<>();
        try {
            Long formId = formDataSearchCondition.getFormId();
            if (formId == null) {
                throw new RuntimeException("formId is null");
            }

            // Both flags are unboxed later in plain if tests, so null is replaced by false here.
            // The condition object passed in by the caller is changed by this.
            if (formDataSearchCondition.getNeedSimpleFormData() == null) {
                formDataSearchCondition.setNeedSimpleFormData(false);
            }

            if (formDataSearchCondition.getNeedDetailTableInfo() == null) {
                formDataSearchCondition.setNeedDetailTableInfo(false);
            }

            //获取表单的数据
            List<FormData> formDataList = formDataService.listBySearchEntity(formDataSearchCondition, employee);

            // An empty result returns before the physical-table lookup, so no table queries are
            // run for a form with no records.
            if (formDataList.isEmpty()) {
                result.put("formDataList", formDataList);
                return result;
            }

            //查看表单是否存在物理表
            boolean isPhysicalTable = formTableDynamicService.isPhysicalTable(formId, employee);
            // For a form without physical tables there is no table metadata to attach, so the
            // records are only converted to the simple shape, and only if the caller asked for it.
            if (!isPhysicalTable) {
                //非物理表
                //换新结构
                if (formDataSearchCondition.getNeedSimpleFormData()) {
                    for (FormData formData : formDataList) {
                        FormDataUtils.formDataToNewFormData(formData);
                    }
                }

                result.put("formDataList", formDataList);
                return result;
            }

            // These stay empty unless detail table info is requested, so the sort and both tagging
            // branches below then do nothing.
            List<FormTable> formTableList = new ArrayList<>(10);
            List<FormTableField> formTableFields = new ArrayList<>(100);
            if (formDataSearchCondition.getNeedDetailTableInfo()) {
                formTableList = formTableDynamicService.findAllTableName(formId, Collections.singletonList(0), employee);
                formTableFields = formTableFieldService.selectFormFieldAllByFormId(formId, employee);
            }

            // Only two sub-form tables are compared, by creation time; any pair that involves a
            // non-sub-form table compares as equal. This order later fixes the key order of
            // tableFieldInfo and of the sorted table data.
            formTableList.sort((t1, t2) -> {
                if (t1.isSubForm() && t2.isSubForm()) {
                    return t1.getCreateTime().compareTo(t2.getCreateTime());
                }
                return 0;
            });

            //为物理表
            if (formDataSearchCondition.getNeedSimpleFormData()) {

                // With detail info, the helper converts the record itself before tagging it;
                // without it, the record is only converted.
                for (FormData formData : formDataList) {
                    if (formDataSearchCondition.getNeedDetailTableInfo()) {
                        transformSimpleFormDataFieldInfo(formData, formTableList, formTableFields);
                    } else {
                        FormDataUtils.formDataToNewFormData(formData);
                    }
                }

                if (formDataSearchCondition.getNeedDetailTableInfo()) {
                    // Maps each table name to the ids of the form fields stored in that table,
                    // keeping the sorted table order. For example, if table A holds fields 11 and
                    // 12, the entry is A mapped to [11, 12].
                    Map<String, List<Long>> tableFieldInfo = new LinkedHashMap<>(formTableList.size());
                    for (FormTable formTableField : formTableList) {
                        Long formTableId = formTableField.getId();
                        List<FormTableField> fieldIdList = formTableFields.stream()
                                .filter(formTableField1 -> formTableField1.getFormTableId().equals(formTableId)).collect(Collectors.toList());
                        tableFieldInfo.put(formTableField.getTableName(), fieldIdList.stream().map(f -> f.getFormField().getId()).collect(Collectors.toList()));
                    }
                    result.put("tableFieldInfo", tableFieldInfo);
                }

            } else {
                // Without the simple shape and without detail info, records are returned exactly
                // as loaded.
                if (formDataSearchCondition.getNeedDetailTableInfo()) {
                    for (FormData formData : formDataList) {
                        transformFormDataFieldInfo(formData, formTableList, formTableFields);
                    }

                    Map<String, List<Long>> tableFieldInfo = new LinkedHashMap<>(formTableList.size());
                    for (FormTable formTableField : formTableList) {
                        Long formTableId = formTableField.getId();
                        List<FormTableField> fieldIdList = formTableFields.stream()
                                .filter(formTableField1 -> formTableField1.getFormTableId().equals(formTableId)).collect(Collectors.toList());
                        tableFieldInfo.put(formTableField.getTableName(), fieldIdList.stream().map(f -> f.getFormField().getId()).collect(Collectors.toList()));
                    }
                    result.put("tableFieldInfo", tableFieldInfo);
                }
            }

            result.put("formDataList", formDataList);

        } catch (Exception e) {
            logger.error("查询表单数据异常 getFormData Exception", e);
            result.put("exception", e.getMessage());
        }
        return result;
    }


    /**
     * 封装表字段信息
     * @param formData 表单数据
     * @param formTableList  表信息
     * @param formTableFields 表字段信息
     */
    private void transformFormDataFieldInfo(FormData formData, List<FormTable> formTableList, List<FormTableField> formTableFields) {
        try {
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            for (FormDataDetail formDataDetail : dataDetails) {
                //明细表则获取表相关信息
                if (formDataDetail.getSubForm() != null) {
                    Long subFormId = formDataDetail.getSubForm().getId();
                    // Tables are matched on the id of the form they belong to, not on the table
                    // id, because the detail only carries its sub-form.
                    Optional<FormTable> formTableOptional = formTableList.stream().filter(formTable -> formTable.getForm().getId().equals(subFormId)).findFirst();
                    if (formTableOptional.isPresent()) {
                        formDataDetail.getSubForm().setDataKey(formTableOptional.get().getTableName());
                        formDataDetail.getSubForm().setCreateTime(formTableOptional.get().getCreateTime());
                    }
                }

                FormField formField = formDataDetail.getFormField();
                Optional<FormTableField> formTableFieldOptional = formTableFields.stream().filter(formTableField1 -> formTableField1.getFormField().getId().equals(formField.getId())).findFirst();
                formTableFieldOptional.ifPresent(formTableField -> formField.setDataKey(formTableField.getFormField().getDataKey()));
            }

            // Orders sub-form details by the creation time copied above; a pair where either
            // detail has no sub-form compares as equal.
            dataDetails.sort((t1, t2) -> {
                if (t1.getSubForm() != null && t2.getSubForm() != null) {
                    return t1.getSubForm().getCreateTime().compareTo(t2.getSubForm().getCreateTime());
                }
                return 0;
            });

        } catch (Exception e) {
            logger.error("transformFormDataFieldInfo 封装表信息异常", e);
        }
    }

    /**
     * 封装表字段信息 -- 用于简易表单数据
     * @param formData 表单数据
     * @param formTableList  表信息
     * @param formTableFields 表字段信息
     */
    private void transformSimpleFormDataFieldInfo(FormData formData, List<FormTable> formTableList, List<FormTableField> formTableFields) {
        try {
            FormDataUtils.formDataToNewFormData(formData); //换新结构

            // Keys are field ids as strings. Each value gets the column data key of its table
            // field and the name of the table holding that field, found through the field's
            // formTableId.
            Map<String, SimpleFormDataDetail> mainData = formData.getMainData();

            for (Map.Entry<String, SimpleFormDataDetail> map : mainData.entrySet()) {
                String fieldId = map.getKey();
                SimpleFormDataDetail dataDetail = map.getValue();
                Optional<FormTableField> formTableFieldOptional = formTableFields.stream().filter(formTableField1 -> formTableField1.getFormField().getId().equals(Long.parseLong(fieldId))).findFirst();
                if (formTableFieldOptional.isPresent()) {
                    FormTableField formTableField = formTableFieldOptional.get();
                    dataDetail.setFieldDataKey(formTableField.getFormField().getDataKey());

                    Long formTableId = formTableField.getFormTableId();
                    Optional<FormTable> formTableOptional = formTableList.stream().filter(formTable1 -> formTable1.getId().equals(formTableId)).findFirst();
                    formTableOptional.ifPresent(formTable1 -> dataDetail.setTableName(formTable1.getTableName()));
                }
            }

            Map<String, List<Map<String, Object>>> detailTableDatas = formData.getTableDatas();
            Map<String, List<Map<String, Object>>> detailTableDatasSort = new LinkedHashMap<>();

            // Keys here are sub-form ids as strings, so they are matched against the table's form
            // id, the same way as in the other helper.
            for (Map.Entry<String, List<Map<String, Object>>> map : detailTableDatas.entrySet()) {
                String formTableId = map.getKey();

                Optional<FormTable> formTableOptional = formTableList.stream().filter(formTable1 -> formTable1.getForm().getId().equals(Long.parseLong(formTableId))).findFirst();
                // A sub-form with no matching table still gets a tableName entry on each row, set
                // to an empty string.
                String tableName = "";
                if (formTableOptional.isPresent()) {
                    tableName = formTableOptional.get().getTableName();
                }

                List<Map<String, Object>> fieldDataList = map.getValue();
                for (Map<String, Object> fieldDataMaps : fieldDataList) {
                    //每行数据指定表名
                    fieldDataMaps.put("tableName", tableName);
                    for (Map.Entry<String, Object> fieldDataMap : fieldDataMaps.entrySet()) {
                        String key = fieldDataMap.getKey();
                        // Only keys made of digits, with an optional leading minus, are field ids;
                        // other row keys are left unchanged.
                        if (!key.matches("-?\\d+")) {
                            continue;
                        }

                        // The per-key catch lets a value that is not a SimpleFormDataDetail be
                        // logged and skipped without stopping the rest of the row.
                        try {
                            SimpleFormDataDetail simpleFormDataDetail = (SimpleFormDataDetail) fieldDataMap.getValue();

                            Long fieldId = Long.parseLong(key);
                            Optional<FormTableField> formTableFieldOptional = formTableFields.stream().filter(formTableField1 -> formTableField1.getFormField().getId().equals(fieldId)).findFirst();
                            formTableFieldOptional.ifPresent(field -> simpleFormDataDetail.setFieldDataKey(field.getFormField().getDataKey()));
                        } catch (Exception e) {
                            logger.error("封装明细表字段信息发生异常，key={}", key, e);
                        }

                    }
                }
            }

          //表排序
          for (FormTable formTable: formTableList) {
              String key = String.valueOf(formTable.getForm().getId());
              if (detailTableDatas.containsKey(key)) {
                  detailTableDatasSort.put(key, detailTableDatas.get(key));
              }
          }
          detailTableDatas.forEach(detailTableDatasSort::putIfAbsent);

          formData.setTableDatas(detailTableDatasSort);
        } catch (Exception e) {
            logger.error("transformSimpleFormDataFieldInfo 封装简易表单数据异常", e);
        }

    }

    @Override
    public List<SubForm> listSubFormByOrder(SubFormParam param, SimpleEmployee employee) {
        return subFormService.listSubFormByOrder(param, employee);
    }

    @Override
    public Map<String, FormAttachConfigDto> queryRunAttachConfig(FormAttachmentParam param, SimpleEmployee employee) {
        return formAttachmentConfigService.queryRunAttachConfigByCache(param, employee);
    }

    /**
     * If fieldIds is null or empty, the single fieldId is used instead, so the search always has
     * at least one entry. Any exception yields an empty map rather than an error.
     */
    @Override
    public Map<Long, List<FieldOption>> listFormFieldOptions(FieldOptionSearchEntity param, SimpleEmployee employee) {
        Map<Long,List<FieldOption>> result = new HashMap<>();
        try {
            List<FieldOptionSearchParam> searchParams = new ArrayList<>();

            List<Long> fieldIdList = param.getFieldIds();
            if (fieldIdList == null || fieldIdList.isEmpty()) {
                fieldIdList = new ArrayList<>(1);
                fieldIdList.add(param.getFieldId());
            }

            for (Long fieldId: fieldIdList) {
                FieldOptionSearchParam fieldOptionSearchParam = new FieldOptionSearchParam();
                fieldOptionSearchParam.setFieldId(fieldId);
                searchParams.add(fieldOptionSearchParam);
            }

            result = fieldOptionService.listFieldOptionByFieldIdAndParam(searchParams, true, employee);

        } catch (Exception e) {
            logger.error("查询表单字段选项异常 listFormFieldOptions Exception", e);
        }
        return result;
    }

    @Override
    public Map<String, Map<String, RelateData>> getOptionInfoByParam(List<SearchRelateEntity> entitys, SimpleEmployee employee) {
        return formDataOptionService.getOptionInfoByParam(entitys, employee);
    }

    /**
     * Unlike getFormData, a failure here is not returned in the map: it is rethrown as
     * FormException with the cause's message appended to a localized label. The returned map only
     * ever holds status set to true.
     */
    @Override
    public Map<String, Object> batchSaveFormField(FormFieldParam fieldParam, SimpleEmployee employee) {
        Map<String, Object> result = new HashMap<>(16);
        try {

            formFieldManageService.batchSaveFormField(fieldParam, employee);

            result.put("status", true);
        } catch (Exception e) {
            // The full parameter is serialized to JSON only when info logging is on, so the cost
            // of serializing is paid only when the log will be written.
            if (logger.isInfoEnabled()) {
                logger.info("formSecondService batchSaveFormField fieldParam：{}", JSON.toJSONString(fieldParam));
            }
            logger.error("formSecondService batchSaveFormField 异常：", e);
            throw new FormException(SystemEnv.getHtmlLabelName(181358L, "批量保存字段失败：") + e.getMessage());
        }
        return result;
    }

}
