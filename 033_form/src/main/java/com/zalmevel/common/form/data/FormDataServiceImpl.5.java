package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.serial.FormDataSerialService;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDataRedundancy;
import com.zalmevel.common.form.physical.entity.FormTableDynamic;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.redis.RedisCacheEvict;
import com.zalmevel.common.form.util.CommonsUtils;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private FormDataDao formDataDao;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormTableDataService formTableDataService;

    @Autowired
    private FormDataLogService formDataLogService;

    @Autowired
    private FormService formService;

    /**
     * 表单布局service
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;
    /**
     * 监控service
     */
    @Autowired
    private MonitorService monitorService;
    /**
     * 关联值service
     */
    @Autowired
    private RelateService relateService;
    /**
     * hrm员工service
     */
    @Autowired
    private HrmCommonEmployeeService commonEmployeeService;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    @Autowired
    private FormFieldEncryptService formFieldEncryptService;

    @Autowired
    private FormCommonService formCommonService;

    @Resource
    private FormDataSerialService formDataSerialService;

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFieldDataRelateAndMonitor(FormData formData, SimpleEmployee user) {
        // Nothing is written, logged or unlocked on this path, and the caller gets null rather
        // than its input.
        if (formData == null || formData.getId() == null || formData.getDataDetails() == null) {
            return null;
        }
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        Long formDataId = formData.getId();
        Long formId = formData.getForm().getId();
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, Object> param = new HashMap<>(1);
        param.put("formDataId", formDataId);
        // The context flag wins, and only when it is unset is the storage type looked up by
        // formDataId.
        boolean isPhysical = formContextParam.getIsPhysical() != null ? formContextParam.getIsPhysical() : formTableDynamicService.isPhysicalTable(param, user);
        List<FormDataDetail> oldDataDetails = new ArrayList<>();
        // formData may be replaced by fillRelateValue below, but the lambdas need an effectively
        // final variable. They therefore always work on the object passed in, while 327, 349 and
        // the log use the possibly replaced one.
        FormData finalFormData = formData;
        // A null flag counts as false.
        boolean execRelate = formData.getExecRelate() != null ? formData.getExecRelate() : false;
        boolean execMonitor = formData.getExecMonitor() != null ? formData.getExecMonitor() : false;
        if (logger.isInfoEnabled()) {
            logger.info("execRelate1====" + JSON.toJSONString(execRelate));
            logger.info("execMonitor1====" + JSON.toJSONString(execMonitor));
        }
        if (execRelate) {

            // The layout version is set before building the component map. The monitor branch
            // repeats this because either branch may run alone.
            Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), user);
            formData.setFormLayout(new FormLayoutVersion(versionId));
            Map<String, Component> componentMap = formLayoutService.buildComponentMap(formData.getFormLayout().getId());
            //设置关联值。 如果本次已保存的控件关联了其他控件，需要从formdatadetail表读取已保存的控件值
            formData = relateService.fillRelateValue(formData, componentMap, false, user);
        }


        if (execMonitor) {

            Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), user);
            formData.setFormLayout(new FormLayoutVersion(versionId));
            //changeDataSource 监控引用字段 若引用字段值变化则通知监控控件改变
            if (CollectionUtils.isNotEmpty(dataDetails)) {
                List<Long> fieldIds = new ArrayList<>();
                for (FormDataDetail dataDetail : dataDetails) {
                    fieldIds.add(dataDetail.getFormField().getId());
                }
                monitorService.changeMonitorValue(formData, fieldIds, user);
            }
        }

        //需要判断删除以前的数据，删除多余的详情
        List<Long> fieldIds = new ArrayList<>();
        // Both callbacks fill oldDataDetails and fieldIds declared outside them, which is why
        // those lists are created before this call rather than returned.
        formTableDynamicService.routePhysicalSupportDoubleWrite(isPhysical, () -> {
            // Details of deleted rows are read before deletion so they still appear as old values
            // in the log. The delete runs even when only subform ids were given.
            if (finalFormData.getDataDelRows() != null) {
                List<Long> rowIds = new ArrayList<>();
                List<Long> subFormIds = new ArrayList<>();
                finalFormData.getDataDelRows().forEach(m -> {
                    if (m.getRowId() != null) {
                        rowIds.add(m.getRowId());
                    }
                    if (m.getSubFormId() != null) {
                        subFormIds.add(m.getSubFormId());
                    }
                });
                if (rowIds.size() > 0) {
                    oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                }
                formDataDetailService.deleteDataDetailByRowIds(finalFormData.getId(), rowIds, null, subFormIds, user);
            }

            for (FormDataDetail formDataDetail : dataDetails) {
                Long fieldId = formDataDetail.getFormField().getId();
                Long dataIndex = formDataDetail.getDataIndex();
                Long rowId = formDataDetail.getRowId();
                Long subFormId = null;
                if (formDataDetail.getSubForm() != null && formDataDetail.getSubForm().getId() != null) {
                    subFormId = formDataDetail.getSubForm().getId();
                }
                // Without a row id, the old value is looked up by subform and data index,
                // otherwise by that single row id.
                if (rowId == null) {
                    oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, subFormId, dataIndex,
                            Lists.newArrayList(fieldId), user));
                } else {
                    oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, new ArrayList<Long>() {
                        private static final long serialVersionUID = 9186399276961845108L;

                        {
                            add(rowId);
                        }
                    }, Lists.newArrayList(fieldId), user));
                }
            }
            // This groups old details by subform id, where key 0 stands for main-form fields
            // without a subform.
            Map<Long, List<FormDataDetail>> m = new HashMap<>(16);
            for (FormDataDetail detail : oldDataDetails) {
                Long subFormId = 0L;
                if (detail.getSubForm() != null && detail.getSubForm().getId() != null) {
                    subFormId = detail.getSubForm().getId();
                }
                if (m.containsKey(subFormId)) {
                    m.get(subFormId).add(detail);
                } else {
                    List<FormDataDetail> details = new ArrayList<>();
                    details.add(detail);
                    m.put(subFormId, details);
                }
            }
            // For subforms, rows are deleted by row id when any are known and otherwise by data
            // index. Main-form fields are deleted by field id alone.
            for (Map.Entry<Long, List<FormDataDetail>> entry : m.entrySet()) {
                if (entry.getKey() != 0L) {
                    List<Long> dataIndexs = new ArrayList<>();
                    List<Long> rowIds = new ArrayList<>();
                    for (FormDataDetail detail : entry.getValue()) {
                        dataIndexs.add(detail.getDataIndex());
                        fieldIds.add(detail.getFormField().getId());
                        if (detail.getRowId() != null) {
                            rowIds.add(detail.getRowId());
                        }
                    }
                    if (rowIds.size() > 0) {
                        formDataDetailService.deleteDataDetailMapByRowIds(formDataId, entry.getKey(), rowIds, fieldIds, user);
                    } else {
                        formDataDetailService.deleteDataDetailMap(formDataId, entry.getKey(), dataIndexs, fieldIds, user);
                    }
                } else {
                    List<Long> fieldId = new ArrayList<>();
                    for (FormDataDetail detail : entry.getValue()) {
                        fieldId.add(detail.getFormField().getId());
                    }
                    formDataDetailService.deleteDataDetailMap(formDataId, null, null, fieldId, user);
                }
            }
            return null;
        }, () -> {
            List<Long> rowIds = new ArrayList<>();
            for (FormDataDetail formDataDetail : dataDetails) {
                if (formDataDetail.getRowId() != null) {
                    rowIds.add(formDataDetail.getRowId());
                }
                fieldIds.add(formDataDetail.getFormField().getId());
            }
            // The physical path drops anything gathered earlier and rebuilds the old values from
            // the physical table read below.
            oldDataDetails.clear();
            // needNewName is turned off only for this read and restored afterwards, so the
            // caller's context setting is unchanged once the read returns.
            Boolean needNewName = FormContext.get(formId).getNeedNewName();
            FormContext.get(formId).setNeedNewName(false);
            List<FormDataDetail> dataDetails11 = formTableDataService
                    .findFormData(finalFormData.getId(), user, true, fieldIds, rowIds).getDataDetails();
            FormContext.get(formId).setNeedNewName(needNewName);
            if (dataDetails.size() > 0 && dataDetails11.size() > 0) {
                for (FormDataDetail dataDetail : dataDetails) {
                    // The row id takes precedence over the data index as the match key. A detail
                    // with neither matches only old rows whose dataIndex is null.
                    Long dataIndex = dataDetail.getRowId() != null ? dataDetail.getRowId() : dataDetail.getDataIndex();
                    for (FormDataDetail oldDataDetail : dataDetails11) {
                        if ((dataIndex != null && (dataIndex.equals(oldDataDetail.getRowId()) ||
                                dataIndex.equals(oldDataDetail.getDataIndex()))) || null == dataIndex &&
                                oldDataDetail.getDataIndex() == null) {
                            // Several new details can share one row or index, so the contains
                            // check keeps each old row only once.
                            if (!oldDataDetails.contains(oldDataDetail)) {
                                oldDataDetails.add(oldDataDetail);
                            }
                        }
                    }
                }
                // Old details are reset only when both the new and the read lists are non-empty.
                formDataDetailService.resetFormDataDetails(oldDataDetails, user);
            }
            // This builds the physical data without the full flag and then strips every column
            // that has content, so the save at 324 carries only blank columns and clears them.
            // Filled columns are written by the second save at 333.
            FormDataPhysical formDataPhysical = formCommonService.formDataToFormTableData(finalFormData, false, user, null, false);
            for (FormTableDynamic formTableDynamic : formDataPhysical.getDataDetailPhysical()) {
                List<FormTableColumnData> removingColumnDataList = new ArrayList<>();
                List<FormTableDataRedundancy> removingDataReddRelList = new ArrayList<>();
                List<FormTableField> removingFormTableFieldList = new ArrayList<>();
                Map<Long, FormTableDataRedundancy> fieldToReddRel = new HashMap<Long, FormTableDataRedundancy>(16);

                Optional.ofNullable(formTableDynamic.getReddRes()).ifPresent(reddRelList -> {
                    for (FormTableDataRedundancy reddRel : reddRelList) {
                        if (reddRel.getField() != null && reddRel.getField().getId() != null) {
                            fieldToReddRel.put(reddRel.getField().getId(), reddRel);
                        }
                    }
                });

                // 去除有内容的列，空内容的列保留结构
                for (int i = 0; i < formTableDynamic.getColumnDataList().size(); i++) {
                    FormTableColumnData formTableColumnData = formTableDynamic.getColumnDataList().get(i);
                    FormField formField = formTableColumnData.getFormField();
                    if (StringUtils.isNotBlank(formTableColumnData.getNewContent())) {
                        removingColumnDataList.add(formTableColumnData);
                        // 对冗余字段也进行去除
                        if (formTableDynamic.getFieldResList().size() > i) {
                            removingFormTableFieldList.add(formTableDynamic.getFieldResList().get(i));
                            fieldToReddRel.computeIfPresent(formTableDynamic.getFieldResList().get(i).getFormField().getId(), (fieldId, reddRel) -> {
                                removingDataReddRelList.add(reddRel);
                                return reddRel;
                            });
                        }
                    } else {
                        // Only an exact empty string on a number component becomes null.
                        // Whitespace-only content is kept as it is.
                        if (Objects.equals(formTableColumnData.getNewContent(), "")) {

                            if (formField != null && ComponentConfig.isNumberComponent(formField.getComponentKey())) {
                                formTableColumnData.setNewContent(null);
                            }
                        }
                        // 字段映射只有一套字段，这里重新放回去。
                        if (formTableDynamic.getFieldResList().size() > i) {
                            formTableColumnData.setFormField(formTableDynamic.getFieldResList().get(i).getFormField());

                            // 清空对应冗余记录的内容
                            fieldToReddRel.computeIfPresent(formTableDynamic.getFieldResList().get(i).getFormField().getId(), (fieldId, reddRel) -> {
                                // The redundancy record of a blank column stays in the list, but
                                // all of its content is emptied.
                                reddRel.setContentType("");
                                reddRel.setContent("");
                                reddRel.setTargetId("");
                                reddRel.setType("");
                                return reddRel;
                            });
                        }
                    }
                }
                // Removing only after the loop keeps the column, field and redundancy lists in
                // step while indices are still in use.
                formTableDynamic.getColumnDataList().removeAll(removingColumnDataList);
                Optional.ofNullable(formTableDynamic.getReddRes()).ifPresent(list -> list.removeAll(removingDataReddRelList));
                formTableDynamic.getFieldResList().removeAll(removingFormTableFieldList);
            }
            formTableDataService.saveFieldData(formDataPhysical, user, true);
            return null;
        }, user);
        // This check runs between clearing the old values and saving the new ones.
        formDataDetailService.checkFormDataDetail(formData, null, true, user);
        // The finally block releases the serial lock for this form however the save or log step
        // ends.
        try {
            formTableDynamicService.routePhysicalSupportDoubleWrite(isPhysical, () -> {
                formDataDetailService.saveFormDataDetails(finalFormData, user, false);
                return null;
            }, () -> {
                formTableDataService.saveFieldData(formCommonService.formDataToFormTableData(finalFormData, true, user, null, false), user, true);
                formDataDetailService.saveFormSerialNumber(finalFormData, true, false, user);
                // 非新模式的表单，清空所有rowId关联
                if (finalFormData.getForm() != null && finalFormData.getForm().getId() != null && !formService.checkNewForm(finalFormData.getForm().getId(), user)) {
                    finalFormData.getDataDetails().forEach(detail -> {
                        detail.setRowId(null);
                    });
                    if (CollectionUtils.isNotEmpty(oldDataDetails)) {
                        oldDataDetails.forEach(detail -> {
                            detail.setRowId(null);
                        });
                    }
                }
                return null;
            }, user);

            // Decryption happens after all writes, so the log message and the returned object
            // carry the decrypted values.
            formFieldEncryptService.decrypt(formData, user);
            addFormDataLayoutRelevance(formData.getFormLayout().getId(), formData.getId(), user);
            List<FormData> dataList = new ArrayList<>();
            dataList.add(formData);

            //发送formdata操作log消息
            Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
            oldDataDetailMap.put(formData.getId(), oldDataDetails);
            formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);
        } finally {
            formDataSerialService.cleanLock(formData.getForm().getId());
        }
        return formData;
    }

    @Override
    public String getDataDetailKey(FormDataDetail dataDetail) {
        // The parts are joined without a separator. For example, field 12, row 3 and subform 45
        // give "12345". A missing field id or index contributes "".
        String fieldId = dataDetail.getFormField().getId() == null ? "" : dataDetail.getFormField().getId() + "";
        if (dataDetail.getRowId() != null) {
            String rowId = dataDetail.getRowId().toString();
            String subFormId = "";
            if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
                subFormId = dataDetail.getSubForm().getId() + "";
            }
            return fieldId + rowId + subFormId;
        } else {
            String dataIndex = dataDetail.getDataIndex() == null ? "" : dataDetail.getDataIndex() + "";
            String subFormId = "";
            if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
                subFormId = dataDetail.getSubForm().getId() + "";
            }
            return fieldId + dataIndex + subFormId;
        }

    }

    /**
     * getDetailContent
     *
     * @param dataDetail dataDetail
     * @param fieldMap   fieldMap
     * @return String
     */
    @Override
    public String getDetailContent(FormDataDetail dataDetail, Map<Long, FormField> fieldMap) {
        StringBuilder content = new StringBuilder();
        if (dataDetail != null) {
            // The text content replaces the plain content, and option contents are then appended
            // to whichever is current.
            content = new StringBuilder(dataDetail.getContent() == null ? "" : dataDetail.getContent());
            FormDataText formDataText = dataDetail.getDataText();
            if (formDataText != null) {
                content = new StringBuilder(formDataText.getContent());
            }
            List<FormDataOption> optDetails = dataDetail.getDataOptions();
            if (optDetails != null && optDetails.size() > 0) {
                for (FormDataOption formDataOption : optDetails) {
                    content.append(formDataOption.getContent()).append(",");
                }
                // This drops the trailing comma. With content "x" and options "A" and "B", the
                // result goes from "xA,B," to "xA,B".
                content = new StringBuilder(content.substring(0, content.length() - 1));
            }
            // Money formatting applies only when a field map is given and the field's component
            // key is "Money". Empty content stays empty.
            if (fieldMap != null && fieldMap.containsKey(dataDetail.getFormField().getId())) {
                if ("Money".equals(fieldMap.get(dataDetail.getFormField().getId()).getComponentKey())) {
                    if (!"".equals(content.toString())) {
                        content = new StringBuilder(CommonsUtils.getRealMoneyValue(content.toString()) + (dataDetail.getType() == null ? "" : dataDetail.getType().getDescription()));
                    }
                }
            }
        }
        return content.toString();
    }

    @Override
    public String getDetailValue(FormDataDetail dataDetail) {
        StringBuilder content = new StringBuilder();
        if (dataDetail != null) {
            content = new StringBuilder(dataDetail.getContent() == null ? "" : dataDetail.getContent());
            FormDataText formDataText = dataDetail.getDataText();
            if (formDataText != null) {
                // Unlike getDetailContent, this joins plain and rich text and prefixes each
                // option's content with its option id.
                content = new StringBuilder(formDataText.getContent() + formDataText.getRichContent());
            }
            List<FormDataOption> optDetails = dataDetail.getDataOptions();
            if (optDetails != null && optDetails.size() > 0) {
                for (FormDataOption formDataOption : optDetails) {
                    content.append(formDataOption.getOptionId()).append(formDataOption.getContent()).append(",");
                }
                content = new StringBuilder(content.substring(0, content.length() - 1));
            }
            // Any detail that has a type gets money formatting here, whatever its component.
            if (dataDetail.getType() != null) {
                content = new StringBuilder(CommonsUtils.getRealMoneyValue(content.toString()) + dataDetail.getType().getDescription());
            }
        }
        return content.toString();
    }

    /**
     * findFormDataByFormId
     *
     * @param formId    formId
     * @param page      page
     * @param beginDate beginDate
     * @param endDate   endDate
     *
     * @return Page<FormData>
     */
    @Override
    public Page<FormData> findFormDataByFormId(Long formId, Page<FormData> page, String beginDate, String endDate) {
        // The DAO fills the given page, and the same page object is returned.
        formDataDao.findFormDataByFormId(formId, page, beginDate, endDate, getEmployee());
        return page;
    }

    /**
     * updateFormDataStatus
     *
     * @param formData formData
     * @param user     user
     *
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public void updateFormDataStatus(FormData formData, SimpleEmployee user) {
        formDataDao.updateFormDataStatus(formData, user);

    }

    /**
     * batchUpdateFormDataStatus
     *
     * @param ids  ids
     * @param user user
     *
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public void batchUpdateFormDataStatus(List<Long> ids, Long formId, SimpleEmployee user) {
        // formId is not passed on. Its only use is as the attrName of the cache eviction.
        formDataDao.batchUpdateFormDataStatus(ids, user);
    }

    /**
     * batchUpdateStatusByDataIds
     *
     * @param ids        ids
     * @param dataStatus dataStatus
     * @param user       user
     *
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public void batchUpdateStatusByDataIds(List<Long> ids, FormDataStatus dataStatus, SimpleEmployee user) {
        // dataStatus must not be null, since its enum name is what gets stored.
        formDataDao.batchUpdateStatusByDataIds(ids, dataStatus.name(), user);
    }

    /**
     * 批量修改状态
     *
     * @param ids    ids
     * @param formId formId
     * @param user   user
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public void batchUpdateStatus(List<Long> ids, Long formId, SimpleEmployee user) {
        formDataDao.batchUpdateStatus(ids, user);
    }

    @Override
    public Page<FormData> queryFormDataDetails(Long formId, Long operator, Page<FormData> page, List<Long> fieldIds,
                                               String keywords, Long id, SimpleEmployee user) {
        Form form = formService.getById(formId);
        // This returns null when the form does not exist or no id is given.
        if (form == null || id == null) {
            return null;
        }
        if (form.isPhysicalTable()) {
            return formTableDataService.findAllFormDataPage(formId, id, operator, user, fieldIds, page, keywords);
        } else {
            // Details are loaded one query per form data, and only when field ids were requested.
            // The returned value is the page passed in.
            List<FormData> formdatas = formDataDao.getFormDataByFormIdAndAuth(formId, operator, page, keywords, id, user);
            if (formdatas != null && formdatas.size() > 0 && fieldIds != null && fieldIds.size() > 0) {
                for (FormData fd : formdatas) {
                    List<Long> dataIds = new ArrayList<>();
                    dataIds.add(fd.getId());
                    List<FormDataDetail> dataDetails = formDataDetailService.queryDetailByFormDataAndFieldId(dataIds, fieldIds, user);
                    fd.setDataDetails(dataDetails);
                }
            }
            return page;
        }
    }

    /**
     * getFormDataByStatusAndIds
     *
     * @param ids  ids
     * @param user user
     * @return List<FormData>
     */
    @Override
    public List<FormData> getFormDataByStatusAndIds(List<Long> ids, SimpleEmployee user) {

        // A null or empty id list returns a new empty list without a DAO call.
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        } else {
            return formDataDao.getFormDataByStatusAndIds(ids, user);
        }
    }

    /**
     * 根据填写人id列表，查询完整的填报用户列表
     *
     * @param ids  ids
     * @param user user
     * @return List<FormData> formdata列表
     */
    @Override
    public List<FormData> listFormDataByStatusAndIds(List<Long> ids, SimpleEmployee user) {

        List<FormData> formDataList = getFormDataByStatusAndIds(ids, user);
        if (formDataList.size() > 0) {
            List<Long> operatorIds = new ArrayList<>();
            for (FormData formData : formDataList) {
                if (formData.getOperator() != null && formData.getOperator().getId() != null) {
                    operatorIds.add(formData.getOperator().getId());
                }
            }

            if (operatorIds.size() > 0) {
                // Collectors.toMap throws if the employee lookup returns the same id twice.
                Map<Long, SimpleEmployee> empMap = (Map) commonEmployeeService.queryByIds(operatorIds, user.getTenantKey()).stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));
                for (FormData formData : formDataList) {
                    if (formData.getOperator() != null && formData.getOperator().getId() != null) {
                        operatorIds.add(formData.getOperator().getId());
                        SimpleEmployee operator = empMap.get(formData.getOperator().getId());
                        // When no employee is found, the operator keeps the object it had.
                        if (operator != null) {
                            formData.setOperator(operator);
                        }
                    }
                }
            }
        }
        return formDataList;
    }

}
