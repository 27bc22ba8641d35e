/*
 * Contract for form data change logs: lookups by id, data ids, source ids and record ids, batch
 * insert and delete, copying, content rendering helpers, and the create, save and send steps of
 * logging. FormDataLogListener first calls createDataLog to build log rows in memory, then passes
 * them back inside a FormDataLogParam to saveFormDataLog, so the second call depends on the first
 * call's result.
 */
package com.zalmevel.common.form.data.log;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormDataLogService extends BaseService<FormDataLog, Long> {

    FormDataLog getFormDataLogById(Long id, SimpleEmployee employee);

    /**
     * Single data id variant of getByFormDataIds, taking the same page and field id filter.
     */
    List<FormDataLog> getByFormDataId(Long formDataId, Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee);

    List<FormDataLog> getByFormDataIds(List<Long> formDataId, Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Same arguments as getByFormDataIds, but returns the Page itself instead of a list.
     */
    Page<FormDataLog> getPageByFormDataIds(List<Long> formDataId, Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee);

    void batchInsert(List<FormDataLog> formDataLogs);

    /**
     * The parameter is named formId here, while the DAO's delete of the same name takes a tenant
     * key and a form data id.
     */
    void deleteByFormDataId(Long formId);

    List<FormDataLog> getBySourceIds(List<Long> baseSourceIds);

    List<FormDataLog> copyFormDataLogByFormData(Long taskId, Long copyFormId, SimpleEmployee employee);

    List<FormDataLog> listByRecordIds(List<Long> recordIds, List<Long> fieldIds);
    List<FormDataLog> listAllFormDataLogByRecordIds(List<Long> recordIds, List<Long> fieldIds);

    /**
     * 获取日志或记录版日志的内容值
     *
     * @param formDataLog
     * @param stringBuilder
     * @param typeFlag
     * @return
     */
    StringBuilder getContentValue(FormDataDetail formDataLog, StringBuilder stringBuilder, boolean typeFlag);

    /**
     * 获取日志或记录版日志的内容值
     * @param formDataLog
     * @param stringBuilder
     * @param type
     * @return
     */
    StringBuilder getContentValue(FormDataDetail formDataLog, StringBuilder stringBuilder, Integer type);

    /**
     * 获取日志或记录版日志的内容值
     * 包括type内容
     * @param formDataLog
     * @param stringBuilder
     * @param type
     * @return
     */
    StringBuilder getContentValueContainsType(FormDataDetail formDataLog, StringBuilder stringBuilder, Integer type);

    /**
     * 创建日志
     *
     * @param logParam
     * @param employee
     * @return
     */
    List<FormDataLog> createDataLog(FormDataLogParam logParam, SimpleEmployee employee);

    /**
     * 保存日志
     *
     * @param logParam
     * @param employee
     */
    void saveFormDataLog(FormDataLogParam logParam, SimpleEmployee employee);

    /**
     * 发送日志
     *
     * @param dataOperation
     * @param formDataList
     * @param oldDataDetailMap
     * @param client
     * @param insertDataLogFlag
     * @param employee
     */
    void sendFormDataLogMessage(OperationType dataOperation, List<FormData> formDataList, Map<Long, List<FormDataDetail>> oldDataDetailMap, String client, Long refId, boolean insertDataLogFlag, SimpleEmployee employee);

    /**
     * Overload without the insertDataLogFlag argument that the longer overload above takes; the
     * listener reads that flag from the message to choose between record-version and older-style
     * logs.
     */
    void sendFormDataLogMessage(OperationType dataOperation, List<FormData> formDataList, Map<Long, List<FormDataDetail>> oldDataDetailMap, String client, Long refId, SimpleEmployee employee);

    /**
     * Takes one data dto with its old details and returns a Long.
     */
    Long sendSimpleFormDataLogMessage(OperationType dataOperation, FormDataDto formDataDto, List<FormDataDetailDto> oldDataDetail, SimpleEmployee employee);

    /**
     * 构建日志数据
     *
     * @param fieldMap
     * @param detailMap
     * @param dataDetails
     * @param dataDetail
     */
    void buildLogFormDataDetailList(Map<Long, FormField> fieldMap, Map<String, FormDataDetail> detailMap, List<FormDataDetail> dataDetails, FormDataDetail dataDetail);

    /**
     * 比较控件内容是否一致
     *
     * @param field
     * @param oldText
     * @param newText
     * @return
     */
    boolean compareContent(FormField field, String oldText, String newText);

    /**
     * 处理主版日志数据
     *
     * @param logList
     * @param fieldMap
     */
    void processMainRecordLogs(List<FormDataLog> logList, Map<Long, FormField> fieldMap);

    /**
     * Takes data ids, their log list and the employee, and returns nothing.
     */
    void processFormDataLog(List<Long> dataIds, List<FormDataLog> formDataLogList, SimpleEmployee employee);
}
