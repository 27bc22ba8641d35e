package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.serial.FormDataSerialService;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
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
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StopWatch;

/**
 * Saves field values of one form data record. Each save is routed by formDataId either to the
 * detail storage or to the physical table. Old values are read before anything is deleted, so the
 * log message can carry both old and new values. The form's serial lock is released in a finally
 * block.
 */
@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {

    /**
     * getClass() makes subclasses log under their own name.
     */
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private FormDataDetailService formDataDetailService;
    @Autowired
    private FormTableDataService formTableDataService;
    @Autowired
    private FormDataLogService formDataLogService;
    @Autowired
    private FormService formService;
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private MonitorService monitorService;
    @Autowired
    private RelateService relateService;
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

    /**
     * Saves only the fields in fieldSet plus any field that appears in the data details. A null
     * formData, a missing id or an empty fieldSet returns the input unchanged, with nothing
     * written or logged.
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFieldData(FormData formData, Set<Long> fieldSet,
                                  String sources, Long sourceId, SimpleEmployee user)
    {
        if (formData == null || formData.getId() == null) {
            return formData;
        }
        if (fieldSet == null || fieldSet.size() == 0) {
            return formData;
        }
        // Copied into a list because detail field ids are appended below. The caller's set is
        // never changed.
        List<Long> fieldIds = new ArrayList<>(fieldSet);
        Long formDataId = formData.getId();
        Long formId = formData.getForm().getId();
        formDataDetailService.checkFormDataDetail(formData, null, true, user);
        // A null flag counts as false, so relate filling and monitor updates run only when
        // explicitly set.
        boolean execRelate = formData.getExecRelate() != null ? formData.getExecRelate() : false;
        boolean execMonitor = formData.getExecMonitor() != null ? formData.getExecMonitor() : false;
        logger.info("execRelate====" + JSON.toJSONString(execRelate));
        if (execRelate) {
            // The layout version is resolved and set before the component map is built, because
            // the map is built from formData.getFormLayout().
            Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(),
                    formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), user);
            formData.setFormLayout(new FormLayoutVersion(versionId));
            Map<String, Component> componentMap = formLayoutService.buildComponentMap(formData.getFormLayout().getId());
            // Later steps use the object returned here, not the one passed in.
            formData = relateService.fillRelateValue(formData, componentMap, false, user);
        }

        if (execMonitor) {
            monitorService.changeMonitorValue(formData, fieldIds, user);
        }
        // 明细中涉及的字段一并加入待处理字段
        if (formData.getDataDetails() != null) {
            for (FormDataDetail detail : formData.getDataDetails()) {
                // The list check keeps fieldIds free of duplicates when a detail's field is
                // already in the caller's set.
                if (!fieldIds.contains(detail.getFormField().getId())) {
                    fieldIds.add(detail.getFormField().getId());
                }
            }
        }
        // The details are reset and then checked again after the relate and monitor steps may have
        // changed them.
        formDataDetailService.resetFormDataDetails(formData.getDataDetails(), user);
        formDataDetailService.checkFormDataDetail(formData, null, user);

        // formData is reassigned at the relate step, and lambdas need an effectively final
        // variable. finalFormData holds the value after that reassignment.
        FormData finalFormData = formData;
        // Anonymous HashMap subclass holding the single key formDataId. It declares a
        // serialVersionUID because HashMap is Serializable.
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1) {
            private static final long serialVersionUID = -3516695863139324073L;

            {
                put("formDataId", formDataId);
            }
        }, user);
        // Collects the values as they were before this save. The reads below must run before the
        // delete step, or the log would record the new values as the old ones.
        List<FormDataDetail> dataDetails = new ArrayList<>();
        try {
            formTableDynamicService.routePhysical(
                    isPhysical
                    , () -> {
                        //查询原数据
                        dataDetails.addAll(formDataDetailService.findFormDetails(formDataId, null, null, fieldIds, user));
                        return null;
                    }
                    , () -> {
                        // Cleared first so the list holds only the physical-table result, even if
                        // the detail branch already filled it.
                        dataDetails.clear();
                        //查询原数据时暂时将needNewName设为false，查询后恢复
                        Boolean needNewName = FormContext.get(formId).getNeedNewName();
                        FormContext.get(formId).setNeedNewName(false);
                        List<FormDataDetail> dataDetails2 = formTableDataService.findFormData(finalFormData.getId(), user, true, fieldIds).getDataDetails();
                        FormContext.get(formId).setNeedNewName(needNewName);
                        dataDetails.addAll(dataDetails2);
                        return null;
                    }
                    , user);
            //删除原先数据，后续保存新数据
            formTableDynamicService.routePhysicalSupportDoubleWrite(
                    isPhysical
                    , () -> {
                        // Only the fields in fieldIds are deleted, and the save must come after
                        // the delete. In the other order the freshly saved rows would be removed.
                        formDataDetailService.deleteDataDetailMap(formDataId, null, null, fieldIds, user);
                        formDataDetailService.saveFormDataDetails(finalFormData, user, false);
                        return null;
                    }
                    , () -> {
                        FormDataPhysical physical = formCommonService.formDataToFormTableData(finalFormData, true, user);
                        formTableDataService.fillCompleteData(physical, null, fieldIds, user);
                        formTableDataService.saveFieldData(physical, user, true);
                        formDataDetailService.saveFormSerialNumber(finalFormData, true, false, user);
                        return null;
                    }
                    , user
            );
            // formData.getFormLayout() must be non-null here. When execRelate is false, the layout
            // comes only from the caller.
            addFormDataLayoutRelevance(formData.getFormLayout().getId(), formData.getId(), user);
            List<FormData> dataList = new ArrayList<>();
            dataList.add(formData);
            Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
            oldDataDetailMap.put(formData.getId(), dataDetails);

            formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, sources, sourceId, user);
        } finally {
            // Runs on success and on exception, so the serial lock for this form is always
            // released.
            formDataSerialService.cleanLock(finalFormData.getForm().getId());
        }
        return formData;
    }

    /**
     * Saves the given data details and removes the rows listed in getDataDelRows(). Unlike the
     * other overload, a null formData, a missing id or null details returns null. Step timings are
     * collected into costTime and attached to formData in the finally block.
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFieldData(FormData formData, SimpleEmployee user) {
        if (formData == null || formData.getId() == null || formData.getDataDetails() == null) {
            return null;
        }
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        Long formDataId = formData.getId();
        Long formId = formData.getForm().getId();
        // Timing keys are shared by both routes. A later put under the same key, such as
        // getOldData, replaces the earlier value.
        Map<String, String> costTime = FormContext.get(formId).getCostTime();
        Map<String, Object> param = new HashMap<>(1);
        param.put("formDataId", formDataId);
        boolean isPhysical = formTableDynamicService.isPhysicalTable(param, user);
        // A single StopWatch is reused throughout. Every start must be matched by a stop before
        // the next start, or StopWatch throws IllegalStateException.
        StopWatch stopWatch = new StopWatch();
        List<FormDataDetail> oldDataDetails = new ArrayList<>();
        // Filled only in the physical-table route.
        List<Long> fieldIds = new ArrayList<>();

        //移除关联删除的数据
        formTableDynamicService.routePhysicalSupportDoubleWrite(
                isPhysical
                , () -> {
                    stopWatch.start();
                    if (formData.getDataDelRows() != null) {
                        List<Long> rowIds = new ArrayList<>(), subFormIds = new ArrayList<>();
                        formData.getDataDelRows().forEach(m -> {
                            if (m.getRowId() != null) {
                                rowIds.add(m.getRowId());
                            }
                            if (m.getSubFormId() != null) {
                                subFormIds.add(m.getSubFormId());
                            }
                        });
                        if (CollectionUtils.isNotEmpty(rowIds)) {
                            //先查询原数据信息
                            oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                            formDataDetailService.deleteDataDetailByRowIds(formData.getId(), rowIds, null, subFormIds, user);
                        }
                    }
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [deleteDataDetailByRowIds] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                    //查询明细获取原数据信息
                    stopWatch.start();
                    for (FormDataDetail formDataDetail : dataDetails) {
                        Long fieldId = formDataDetail.getFormField().getId();
                        Long dataIndex = formDataDetail.getDataIndex();
                        Long rowId = formDataDetail.getRowId();
                        Long subFormId = null;
                        if (formDataDetail.getSubForm() != null && formDataDetail.getSubForm().getId() != null) {
                            subFormId = formDataDetail.getSubForm().getId();
                        }
                        // Details without a rowId are matched by subform and dataIndex. Details
                        // with a rowId are matched by rowId alone.
                        if (rowId == null) {
                            oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, null, subFormId, Lists.newArrayList(fieldId), dataIndex, user));
                        } else {
                            oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, new ArrayList<Long>() {
                                private static final long serialVersionUID = 3245455021546576510L;

                                {
                                    add(rowId);
                                }
                            }, Lists.newArrayList(fieldId), user));
                        }
                    }
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [getOldData] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    // Groups old details by subform id. Key 0L stands for fields of the main form,
                    // meaning details with no subform or a subform without an id.
                    Map<Long, List<FormDataDetail>> map = new HashMap<>(16);
                    for (FormDataDetail detail : oldDataDetails) {
                        Long subFormId = 0L;
                        if (detail.getSubForm() != null && detail.getSubForm().getId() != null) {
                            subFormId = detail.getSubForm().getId();
                        }
                        if (map.containsKey(subFormId)) {
                            map.get(subFormId).add(detail);
                        } else {
                            List<FormDataDetail> details = new ArrayList<>();
                            details.add(detail);
                            map.put(subFormId, details);
                        }
                    }

                    for (Map.Entry<Long, List<FormDataDetail>> entry : map.entrySet()) {
                        // The Long key is unboxed for the comparison with 0L, so this compares
                        // values, not references.
                        if (entry.getKey() != 0L) {
                            List<Long> dataIndex = new ArrayList<>();
                            List<Long> rowIds = new ArrayList<>();
                            List<Long> fieldId = new ArrayList<>();
                            for (FormDataDetail detail : entry.getValue()) {
                                dataIndex.add(detail.getDataIndex());
                                fieldId.add(detail.getFormField().getId());
                                if (detail.getRowId() != null) {
                                    rowIds.add(detail.getRowId());
                                }
                            }
                            // A subform group that has any rowId is deleted by row ids. Otherwise
                            // it is deleted by dataIndex.
                            if (rowIds.size() > 0) {
                                formDataDetailService.deleteDataDetailMapByRowIds(formDataId, entry.getKey(), rowIds, fieldId, user);
                            } else {
                                formDataDetailService.deleteDataDetailMap(formDataId, entry.getKey(), dataIndex, fieldId, user);
                            }
                        } else {
                            List<Long> fieldId = new ArrayList<>();
                            for (FormDataDetail detail : entry.getValue()) {
                                fieldId.add(detail.getFormField().getId());
                            }
                            formDataDetailService.deleteDataDetailMap(formDataId, null, null, fieldId, user);
                        }
                    }
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [deleteData] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));

                    return null;
                }
                , () -> {
                    stopWatch.start();
                    for (FormDataDetail formDataDetail : dataDetails) {
                        fieldIds.add(formDataDetail.getFormField().getId());
                    }
                    // Cleared so this route's old values come only from the physical-table read
                    // below.
                    oldDataDetails.clear();
                    //查询原数据时暂时将needNewName设为false，查询后恢复
                    Boolean needNewName = FormContext.get(formId).getNeedNewName();
                    FormContext.get(formId).setNeedNewName(false);
                    List<FormDataDetail> dataDetails11 = formTableDataService.findFormData(formData.getId(), user, true, fieldIds).getDataDetails();
                    FormContext.get(formId).setNeedNewName(needNewName);
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [getOldData] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    // If either the new or the old list is empty, nothing is written in this route
                    // before the main save.
                    if (dataDetails.size() > 0 && dataDetails11.size() > 0) {
                        for (FormDataDetail dataDetail : dataDetails) {
                            // The new detail's key prefers rowId over dataIndex. It matches an old
                            // detail whose rowId or dataIndex is equal. A null key matches only
                            // old details whose dataIndex is also null. The contains check stops
                            // an old detail from being added twice.
                            Long dataIndex = dataDetail.getRowId() != null ? dataDetail.getRowId() : dataDetail.getDataIndex();
                            for (FormDataDetail oldDataDetail : dataDetails11) {
                                if (((dataIndex != null && (dataIndex.equals(oldDataDetail.getRowId()) || dataIndex.equals(oldDataDetail.getDataIndex())))
                                        || (null == dataIndex && oldDataDetail.getDataIndex() == null))
                                        && !oldDataDetails.contains(oldDataDetail)) {
                                    oldDataDetails.add(oldDataDetail);
                                }
                            }
                        }
                        // Old values of deleted rows come from the detail service and are added
                        // for the log only.
                        if (formData.getDataDelRows() != null) {
                            List<Long> rowIds = new ArrayList<>();
                            formData.getDataDelRows().forEach(m -> {
                                if (m.getRowId() != null) {
                                    rowIds.add(m.getRowId());
                                }
                            });
                            if (CollectionUtils.isNotEmpty(rowIds)) {
                                oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                            }
                        }
                        formDataDetailService.resetFormDataDetails(oldDataDetails, user);
                        FormDataPhysical formDataPhysical = formCommonService.formDataToFormTableData(formData, false, user, null, false);
                        // 移除有新内容的列，其余列清空冗余信息
                        for (FormTableDynamic formTableDynamic : formDataPhysical.getDataDetailPhysical()) {
                            List<FormTableColumnData> removingColumnDataList = new ArrayList<>();
                            List<FormTableDataRedundancy> removingDataReddRelList = new ArrayList<>();
                            List<FormTableField> removingFormTableFieldList = new ArrayList<>();
                            // If two redundancy records share a field id, the later one wins.
                            Map<Long, FormTableDataRedundancy> fieldToReddRel = new HashMap<>(16);
                            // 建立逆索引映射，用于FormField匹配FormTableDataRedundancy
                            Optional.ofNullable(formTableDynamic.getReddRes()).ifPresent(reddRelList -> {
                                for (FormTableDataRedundancy reddRel : reddRelList) {
                                    if (reddRel.getField() != null && reddRel.getField().getId() != null) {
                                        fieldToReddRel.put(reddRel.getField().getId(), reddRel);
                                    }
                                }
                            });
                            // columnDataList and fieldResList are paired by index. The size guard
                            // skips columns that have no matching field entry.
                            for (int i = 0; i < formTableDynamic.getColumnDataList().size(); i++) {
                                FormTableColumnData formTableColumnData = formTableDynamic.getColumnDataList().get(i);
                                FormField formField = formTableColumnData.getFormField();
                                // A column with new content is dropped from this pre-save,
                                // together with its field entry and redundancy record. It is
                                // written by the main save below.
                                if (StringUtils.isNotBlank(formTableColumnData.getNewContent())) {
                                    removingColumnDataList.add(formTableColumnData);
                                    if (formTableDynamic.getFieldResList().size() > i) {
                                        removingFormTableFieldList.add(formTableDynamic.getFieldResList().get(i));
                                        fieldToReddRel.computeIfPresent(formTableDynamic.getFieldResList().get(i).getFormField().getId(), (fieldId, reddRel) -> {
                                            removingDataReddRelList.add(reddRel);
                                            return reddRel;
                                        });
                                    }
                                } else {
                                    // 数字组件需要将""改为null，才能算做空值
                                    if (Objects.equals(formTableColumnData.getNewContent(), "")
                                            && formField != null
                                            && ComponentConfig.isNumberComponent(formField.getComponentKey())) {
                                        formTableColumnData.setNewContent(null);
                                    }
                                    if (formTableDynamic.getFieldResList().size() > i) {
                                        // The column takes the field object from fieldResList at
                                        // the same index. This is what keys the redundancy lookup
                                        // below.
                                        formTableColumnData.setFormField(formTableDynamic.getFieldResList().get(i).getFormField());
                                        fieldToReddRel.computeIfPresent(formTableDynamic.getFieldResList().get(i).getFormField().getId(), (fieldId, reddRel) -> {
                                            reddRel.setContentType("");
                                            reddRel.setContent("");
                                            reddRel.setTargetId("");
                                            reddRel.setType("");
                                            return reddRel;
                                        });
                                    }
                                }
                            }
                            // Removal happens after the loop, because removing inside it would
                            // shift the indices that pair columns with fields.
                            formTableDynamic.getColumnDataList().removeAll(removingColumnDataList);
                            Optional.ofNullable(formTableDynamic.getReddRes()).
                                    ifPresent(list -> list.removeAll(removingDataReddRelList));
                            formTableDynamic.getFieldResList().removeAll(removingFormTableFieldList);
                        }
                        // Writes only the columns without new content, with their redundancy
                        // cleared.
                        formTableDataService.saveFieldData(formDataPhysical, user, true);
                    }
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [oldDataToDecrypt] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                    return null;
                }, user
        );
        stopWatch.start();
        // Runs after old rows are removed and before the new details are saved.
        formDataDetailService.checkFormDataDetail(formData, null, true, user);
        stopWatch.stop();
        costTime.put(" [saveFieldData] [checkFormDataDetail] cost ",
                String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
        //重置计时
        stopWatch.start();
        try {
            formTableDynamicService.routePhysicalSupportDoubleWrite(
                    isPhysical
                    , () -> {
                        formDataDetailService.saveFormDataDetails(formData, user, false);
                        stopWatch.stop();
                        costTime.put(" [saveFieldData] [saveFormDataDetails] cost ",
                                String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                        return null;
                    }
                    , () -> {
                        // This conversion passes true, where the pre-save at the old-data step
                        // passes false.
                        FormDataPhysical formDataPhysical = formCommonService.formDataToFormTableData(formData, true, user, null, false);
                        formTableDataService.saveFieldData(formDataPhysical, user, true);
                        stopWatch.stop();
                        costTime.put(" [saveFieldData] [saveFormDataDetails] cost ",
                                String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                        //流水号
                        stopWatch.start();
                        formDataDetailService.saveFormSerialNumber(formData, true, false, user);
                        //非新表单时清空rowId
                        if (formData.getForm() != null && formData.getForm().getId() != null
                                && !formService.checkNewForm(formData.getForm().getId(), user)) {
                            formData.getDataDetails().forEach(detail -> detail.setRowId(null));
                            if (CollectionUtils.isNotEmpty(oldDataDetails)) {
                                oldDataDetails.forEach(detail -> detail.setRowId(null));
                            }
                        }
                        stopWatch.stop();
                        costTime.put(" [saveFieldData] [saveFormSerialNumber] cost ",
                                String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                        return null;
                    }
                    , user
            );
            //对页面数据进行解密
            stopWatch.start();
            // Runs after every write in this method, so decrypted values are not written back
            // here.
            formFieldEncryptService.decrypt(formData, user);
            stopWatch.stop();
            costTime.put(" [saveFieldData] [decrypt] cost ",
                    String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
            stopWatch.start();
            // formData.getFormLayout() must be non-null.
            addFormDataLayoutRelevance(formData.getFormLayout().getId(), formData.getId(), user);
            stopWatch.stop();
            costTime.put(" [saveFieldData] [addFormDataLayoutRelevance] cost ",
                    String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
            stopWatch.start();
            List<FormData> dataList = new ArrayList<>();
            dataList.add(formData);
            Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
            oldDataDetailMap.put(formData.getId(), oldDataDetails);
            formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);
            stopWatch.stop();
            costTime.put(" [saveFieldData] [sendFormDataLogMessage] cost ",
                    String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
        } finally {
            // Timed with the system clock instead of the StopWatch, which may still be running if
            // an earlier step threw.
            long startTime = System.currentTimeMillis();
            formDataSerialService.cleanLock(formData.getForm().getId());
            costTime.put(" [saveFieldData] [cleanLock] cost ",
                    String.format(" (%s)ms ", System.currentTimeMillis() - startTime));
            // costTime is attached even when the save fails.
            formData.setCostTime(costTime);
        }
        return formData;
    }
}
