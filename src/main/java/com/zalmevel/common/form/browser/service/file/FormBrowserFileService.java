package com.zalmevel.common.form.browser.service.file;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 表单浏览框-文档数据接口
 */
public interface FormBrowserFileService {

    /**
     * 根据多个字段的附件ID，分组列表查询出对应的附件信息(字段ID - 数据列表)
     * @param browserDataDtoMap (dataId - 字段数据列表)
     * @param employee 员工信息
     * @return
     */
    Map<String, Map<String, List<FormBrowserEntityDto>>> queryFileDataByMap(Map<String, List<FormBrowserDataDto>> browserDataDtoMap, SimpleEmployee employee);

    /**
     * 根据字段的附件ID，分组列表查询出对应的附件信息(字段ID - 数据列表)
     * @param browserDataDtoList
     * @param employee 员工信息
     * @return
     */
    Map<String, List<FormBrowserEntityDto>> queryFileDataByList(List<FormBrowserDataDto> browserDataDtoList, SimpleEmployee employee);
    /**
     * 根据参数查询附件数据列表
     * @param optionDataDto
     * @param employee 员工信息
     * @return
     */
    List<FormBrowserEntityDto> listFileDataByDto(FormBrowserDataDto optionDataDto, SimpleEmployee employee);

    /**
     * 根据ID列表批量查询出附件信息
     * @param optionDataDto
     * @param employee 员工信息
     * @return
     */
    List<FileObj> queryFileByParam(FormBrowserDataDto optionDataDto, SimpleEmployee employee);

}
