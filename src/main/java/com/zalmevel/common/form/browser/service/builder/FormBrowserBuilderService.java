package com.zalmevel.common.form.browser.service.builder;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 描述 ：表单浏览按钮构造服务
 */
public interface FormBrowserBuilderService {

    /**
     * 
     * <p>
     * 描述 ：根据人员范围选项数据构造浏览数据
     * 
     * @param dataParam
     *            查询参数
     * @param optionList
     *            人员范围，选项数据
     * @param employee
     *            当前用户
     * @return 浏览数据
     */
    List<FormBrowserDataDto> buildDataDtoByEmployeeScope(FormBrowserDataDto dataParam, List<FormDataOption> optionList,
            SimpleEmployee employee);

}
