/*
 * Declares the HTML export contract for form data: both methods take an export request and the
 * acting employee. One returns HTML strings keyed by Long ids, the other a FormDataExport object.
 */
package com.zalmevel.common.form.formdataexport.html;

import com.zalmevel.common.form.formdataexport.FormDataExport;
import com.zalmevel.common.form.formdataexport.FormDataExportEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public interface FormDataExportHtmlService {
    /**
     * 导出数据html
     * @param formDataExportEntity
     * @param employee
     * @return
     */
    Map<Long, String> exportFormDataHtml(FormDataExportEntity formDataExportEntity, SimpleEmployee employee);
    /**
     * 导出数据html
     * @param formDataExportEntity
     * @param employee
     * @return
     */
    FormDataExport exportFormDataHtmlInfo(FormDataExportEntity formDataExportEntity, SimpleEmployee employee);
}
