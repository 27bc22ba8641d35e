package com.zalmevel.common.form.browser;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * @description: 主数据服务
 */
public interface FdBrowserDataService {

    /**
     * 自行构建，通过参数获取到数据map
     */
    Map<String,Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByMap(FdBrowserDto queryObj, Map<String,List<FormBrowserDataDto>> booleanListMap, SimpleEmployee loginEmployee);

    /**
     * 算法构建，通过参数获取到数据map
     */
    Map<String,Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByDataMap(FdBrowserDto queryObj, Map<String,List<FdBrowserDataDto>> booleanListMap, SimpleEmployee loginEmployee);

    /**
     * 冗余方式构建,通过参数获取到数据map
     */
    Map<String,Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByRedundancy(FdBrowserDto queryObj, Map<String,List<FdBrowserDataDto>> booleanListMap, SimpleEmployee loginEmployee);

    /**
     * 补充主数据内容
     */
    void buildBrowserDataToData(FdBrowserDto queryObj, List<FormData> formDataList, SimpleEmployee loginEmployee);

    /**
     * 补充主数据内容
     */
    void buildBrowserDataToDetail(FdBrowserDto queryObj, List<FormDataDetail> dataDetails, SimpleEmployee loginEmployee);
}
