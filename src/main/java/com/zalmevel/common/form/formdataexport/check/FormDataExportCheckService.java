package com.zalmevel.common.form.formdataexport.check;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import com.zalmevel.common.form.formdataexport.FormDataExportMessage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Finds files attached to form data for export, either by record ID or by an already loaded
 * FormData. checkExportFile covers a whole list of records.
 */
public interface FormDataExportCheckService {

    /**
     * 文件检测-部分
     *
     * @param formDataId
     * @param employee
     * @return
     */
    List<FormDataExportFileDto> findFileDtoByFormData(Long formDataId, SimpleEmployee employee);

    /**
     * 文件检测-部分
     *
     * @param data
     * @param employee
     * @return
     */
    List<FormDataExportFileDto> findFileDtoByFormData(FormData data, SimpleEmployee employee);

    /**
     * 文件检测-部分
     *
     * @param formDataId
     * @param employee
     * @return
     */
    List<String> findFileIdByFormData(Long formDataId, SimpleEmployee employee);

    /**
     * 文件检测-全部
     *
     * @param datas
     * @param employee
     * @return
     */
    FormDataExportMessage checkExportFile(List<FormData> datas, SimpleEmployee employee);

}
