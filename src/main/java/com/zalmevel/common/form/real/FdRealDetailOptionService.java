/*
 * Declares the operations that add browser option data to the detail rows of form records on
 * behalf of a user. The batch and single-record forms return the records they were given, the
 * parameter form returns the resulting detail rows, and the last form works from a ready browser
 * query and an employee.
 */
package com.zalmevel.common.form.real;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.param.real.FdRealDetailOptionParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdRealDetailOptionService {

    /**
     * 批量拼接明细浏览框
     */
    List<FormData> appendRealDetailOptions(List<FormData> formDataList, FormUser formUser);

    /**
     * 单个拼接明细浏览框
     */
    FormData appendRealDetailOption(FormData formData, FormUser formUser);

    /**
     * 拼接明细浏览框
     */
    List<FormDataDetail> appendRealDetailOption(FdRealDetailOptionParam fdRealDetailOptionParam, FormUser formUser);
    
    /**
     * 拼接浏览框形成formDataList
     */
    List<FormData> appendRealDataList(FdBrowserDto param, List<FormData> formDataList, SimpleEmployee employee);
}
