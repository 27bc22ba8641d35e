package com.zalmevel.common.form.data.field;

import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Both getEmployeeIds methods take the same employee. One reads raw form data options, the other
 * reads EmployeeShareData, the type that getEmployeeShareData returns.
 */
public interface EmployeeShareService {

    /**
     * 传入表单数据和员工数据得到共享数据中的员工数据
     *
     * @param dataOptions
     * @param employee
     * @return
     */
    List<Long> getEmployeeIdsByFormData(List<FormDataOption> dataOptions, SimpleEmployee employee);

    /**
     * 传入共享数据和员工数据得到共享数据中的员工数据
     *
     * @param datas
     * @param employee
     * @return
     */
    List<Long> getEmployeeIdsByShareData(List<EmployeeShareData> datas, SimpleEmployee employee);


    /**
     * Takes and returns lists of FormDataOption, so the result can be passed wherever dataOptions
     * is expected.
     */
    List<FormDataOption> replaceEmployeeShareData(List<FormDataOption> dataOptions, SimpleEmployee employee);

    /**
     * 传入表单数据和员工数据获得共享数据
     *
     * @param dataOptions
     * @param employee
     * @return
     */
    List<EmployeeShareData> getEmployeeShareData(List<FormDataOption> dataOptions, SimpleEmployee employee);

}
