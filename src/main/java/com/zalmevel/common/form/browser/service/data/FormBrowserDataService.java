package com.zalmevel.common.form.browser.service.data;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.data.FormOptionDataDto;
import com.zalmevel.common.form.browser.data.FormOptionDto;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描述 ：表单浏览按钮数据服务
 */
public interface FormBrowserDataService {

    /***************************************************************************
     * 
     * <p>
     * 描述 ：根据浏览数据请求参数key查询浏览器数据列表
     * 
     * @param dataMap
     *            请求参数map
     * @param employee
     *            当前人员
     * @return 浏览器数据列表
     */
    Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByMap(
            Map<String, List<FormBrowserDataDto>> dataMap, SimpleEmployee employee);

    /***************************************************************************
     * 
     * <p>
     * 描述 ：查询浏览按钮实体
     * 
     * @param dataList
     *            浏览查询参数
     * @param employee
     *            当前用户
     * @return 浏览实体
     */
    Map<String, List<FormBrowserEntityDto>> queryBrowserDataByList(List<FormBrowserDataDto> dataList,
            SimpleEmployee employee);

    /***************************************************************************
     * 
     * <p>
     * 描述 ：根据查询条件查询浏览数据
     * 
     * @param dataParam
     *            查询参数
     * @param employee
     *            当前用户
     * @return 浏览实体列表
     */
    List<FormBrowserEntityDto> listBrowserDataByDto(FormBrowserDataDto dataParam, SimpleEmployee employee);

    /***************************************************************************
     * 
     * <p>
     * 描述 ：查询浏览数据
     * 
     * @param paramList
     *            参数
     * @param employee
     *            当前人员
     * @return 浏览实体列表 map
     */
    Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> paramList, SimpleEmployee employee);

    /***************************************************************************
     * 
     * <p>
     * 描述 ：查询选择框数据
     * 
     * @param dataParam
     *            查询参数
     * @param employee
     *            当前人员
     * @return 选择框数据
     */
    List<FormOptionDto> listOptionData(FormOptionDataDto dataParam, SimpleEmployee employee);

    /***************************************************************************
     * 
     * <p>
     * 描述 ：查询选择框数据
     * 
     * @param dataParamList
     *            查询参数列表
     * @param employee
     *            当前人员
     * @return 选择框数据
     */
    Map<String, List<FormOptionDto>> queryOptionData(List<FormOptionDataDto> dataParamList, SimpleEmployee employee);

    /***************************************************************************
     * 
     * <p>
     * 描述 ：查询附件数据
     * 
     * @param dataParam
     *            浏览查询参数
     * @param employee
     *            当前用户
     * @return 附件实体列表
     */
    List<FileObj> listFileData(FormBrowserDataDto dataParam, SimpleEmployee employee);

    /***************************************************************************
     * 
     * <p>
     * 描述 ：查询附件数据
     * 
     * @param dataList
     *            浏览查询参数
     * @param employee
     *            当前用户
     * @return 附件实体列表
     */
    Map<String, List<FileObj>> queryFileData(List<FormBrowserDataDto> dataList, SimpleEmployee employee);

    /***************************************************************************
     * 
     * <p>
     * 描述 ：查询浏览按钮实体
     * 
     * @param dataList
     *            浏览查询参数
     * @param employee
     *            当前用户
     * @return 浏览实体列表
     */
    Map<String, List<BrowserEntity>> queryBrowserData(List<FormBrowserDataDto> dataList, SimpleEmployee employee);

    /***************************************************************************
     * 
     * <p>
     * 描述 ：根据查询条件查询浏览数据
     * 
     * @param dataParam
     *            查询参数
     * @param employee
     *            当前用户
     * @return 浏览实体列表
     */
    List<BrowserEntity> listBrowserData(FormBrowserDataDto dataParam, SimpleEmployee employee);

}
