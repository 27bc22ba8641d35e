package com.zalmevel.common.form.data.log;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Sub-form record-version logs linked to a parent FormDataRecordLog.
 */
public interface FormDataSubRecordLogService extends IService<FormDataSubRecordLog> {
    /**
     * 组装明细记录表日志数据
     *
     * @param formData
     * @param finalFormDataLogList
     * @param finalFormDataList
     * @param formDataRecordLog
     * @param employee 员工
     * @return
     */
    List<FormDataSubRecordLog> assembleFormDataSubRecordLog(FormData formData, List<FormDataLog> finalFormDataLogList, List<FormDataDetail> finalFormDataList, FormDataRecordLog formDataRecordLog, SimpleEmployee employee);


    /**
     * 组装明细记录表日志数据
     *
     * @param formData
     * @param finalFormDataLogList
     * @param finalFormDataList
     * @param formDataRecordLog
     * @param fieldMap
     * @param employee 员工
     * @return
     */
    List<FormDataSubRecordLog> assembleFormDataSubRecordLog(FormData formData, List<FormDataLog> finalFormDataLogList, List<FormDataDetail> finalFormDataList, FormDataRecordLog formDataRecordLog, Map<Long, FormField> fieldMap, SimpleEmployee employee);

    /**
     * 组装明细记录表日志数据
     *
     * @param formData
     * @param finalFormDataLogList
     * @param finalFormDataList
     * @param formDataRecordLog
     * @param fieldMap
     * @param employee
     * @return
     */
    List<FormDataSubRecordLog> assembleFormDataSubRecordLogBySimpleFormField(FormData formData, List<FormDataLog> finalFormDataLogList, List<FormDataDetail> finalFormDataList, FormDataRecordLog formDataRecordLog, Map<Long, SimpleFormField> fieldMap, SimpleEmployee employee);


    /**
     * 查询明细记录表日志数据
     *
     * @param id
     * @param employee
     * @return
     */
    List<FormDataSubRecordLog> listFormDataSubRecordLog(Long id, SimpleEmployee employee);
}
