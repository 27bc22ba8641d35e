package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.formdataexport.FormDataExport;
import com.zalmevel.common.form.formdataexport.FormDataExportDto;
import com.zalmevel.common.form.formdataexport.FormDataExportEntity;
import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import com.zalmevel.common.form.formdataexport.FormDataExportMessage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Export operations for form data. exportFormDataHtml is overloaded by argument type. A
 * FormDataExportDto returns one String. A FormDataExportEntity returns a Map keyed by Long. The
 * static type of the argument picks which contract applies. Every method takes the acting employee
 * last.
 */
public interface FormDataExportAPIService {

    /**
     * 根据formDataId查询所选的文件id
     * @param formDataId
     * @param loginEmployee
     * @return
     */
    List<String> findFileIdByFormData(Long formDataId, SimpleEmployee loginEmployee);

    /**
     * 根据formDataId查询所选的文件ids和文件夹myWorkspace
     * @param formDataId
     * @param loginEmployee
     * @return
     */
    List<FormDataExportFileDto> findFileDtoByFormData(Long formDataId, SimpleEmployee loginEmployee);
    /**
     * 校验导出文件大小
     * @param formData
     * @param loginEmployee
     * @return
     */
    FormDataExportMessage checkExportFile(List<FormData> formData, SimpleEmployee loginEmployee);

    /**
     * 导出单个智表
     * @param searchEntity
     * @param loginEmployee
     * @return
     */
    String exportFormDataHtml(FormDataExportDto searchEntity, SimpleEmployee loginEmployee);


    /**
     * 导出html资源返回下载路径
     * @param formDataExportEntity
     * @param loginEmployee
     * @return
     */
    Map<Long, String> exportFormDataHtml(FormDataExportEntity formDataExportEntity, SimpleEmployee loginEmployee);

    /**
     * 导出单个智表
     * @param searchEntity
     * @param loginEmployee
     * @return
     */
    FormDataExport exportFormDataHtmlInfo(FormDataExportDto searchEntity, SimpleEmployee loginEmployee);

    /**
     * 批量导出智表或者模板
     *
     * @param formDataExportEntity
     * @param loginEmployee
     * @return
     */
    FormDataExport batchExportFormDataHtml(FormDataExportEntity formDataExportEntity, SimpleEmployee loginEmployee);

    /**
     * 根据明细表字段批量导出
     * @param formDataExportEntity
     * @param loginEmployee
     * @return
     */
    FormDataExport batchExportFormDataTemplateDetail(FormDataExportEntity formDataExportEntity, SimpleEmployee loginEmployee);


}
