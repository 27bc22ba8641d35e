/*
 * Service over record-version logs. It assembles a log from a FormData, lists logs paged or per
 * data id, returns referenced log ids, and converts rich editor HTML into sub-form log entries.
 */
package com.zalmevel.common.form.data.log;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface FormDataRecordLogService extends IService<FormDataRecordLog> {
    FormDataRecordLog assembleFormDataRecordLog(FormData formData, SimpleEmployee employee);

    /**
     * Overload with an explicit date; FormDataLogListener calls it with the message date, or the
     * consumption time when the message has none.
     */
    FormDataRecordLog assembleFormDataRecordLog(FormData formData, Date date, SimpleEmployee employee);


    /**
     * Uses the MyBatis-Plus Page type, not the teams core Page used by FormDataLogService.
     */
    Page<FormDataRecordLog> listFormDataRecordLogs(Long formDataId, List<Long> fieldIds, List<String> refIds, Integer pageNum, Map<String, Object> pageMap, SimpleEmployee employee);

    List<FormDataLogDto> listByFormDataId(Long formDataId, String logVersion, ModuleSource module, SimpleEmployee employee);

    /**
     * 查询当前data修改引用到的日志id
     * @param formDataId
     * @param fieldIds
     * @param employee
     * @return
     */
    List<Long> listFormDataLogRefIds(Long formDataId, List<Long> fieldIds, SimpleEmployee employee);

    List<SubFormDataLog.FormData> compatibleRichEditor(String htmlContent);
}
