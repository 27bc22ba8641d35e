package com.zalmevel.common.form.browser.service.api;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.data.FormOptionDataDto;
import com.zalmevel.common.form.browser.data.FormOptionDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * description: 浏览按钮接口服务类
 *
 */
public interface FormBrowserApiService {

    /**
     * description:获取内容接口
     *
     * @param dataParam    核心参数类
     * @param operator
     * @return List<FormBrowserEntityDto>
     **/
    List<FormBrowserEntityDto> listBrowserDataByDto(FormBrowserDataDto dataParam, SimpleEmployee operator);

    /**
     * description:多个浏览按钮内容查询-不同组件
     *
     * @param dataParamList 核心参数类列表
     * @param operator
     * @return Map<String, List < FormBrowserEntityDto>> key=fieldId:获取的内容
     **/
    Map<String, List<FormBrowserEntityDto>> queryBrowserDataByList(List<FormBrowserDataDto> dataParamList, SimpleEmployee operator);

    /**
     * description:多个浏览按钮内容查询-不同组件
     *
     * @param dataMap map<key, 核心参数类列表>
     * @param operator
     * @return Map<String, Map<String, List < FormBrowserEntityDto>>> key:dataMap的key, 内层key=fieldId:获取的内容
     **/
    Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByList(Map<String, List<FormBrowserDataDto>> dataMap, SimpleEmployee operator);

    /**
     * description:获取下拉选项数据接口
     *
     * @param dataParam    核心参数类
     * @param operator
     * @return List<FormOptionDto>
     **/
    List<FormOptionDto> listOptionData(FormOptionDataDto dataParam, SimpleEmployee operator);
    
    
}
