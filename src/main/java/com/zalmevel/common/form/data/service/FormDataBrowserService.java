package com.zalmevel.common.form.data.service;

import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * @Description 表单数据浏览框Service
 **/
public interface FormDataBrowserService {

    /**
     * 通过数据对象查询浏览框数据
     * @param param
     * @param formDataList
     * @param employee
     * @return 浏览框数据
     */
    Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByData(FdBrowserDto param, List<FormData> formDataList, SimpleEmployee employee);
}
