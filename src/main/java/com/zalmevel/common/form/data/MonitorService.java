package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.FormFunc;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Sets and reads monitor (监管) values on form data. Going down the list, each changeMonitorValue
 * overload adds one input: a list of ids, then a new-or-edit flag (true is new), then a refresh
 * flag. The shorter forms leave those inputs to the implementation. Every FormData overload
 * returns a FormData.
 */
public interface MonitorService {

    /**
     * 设置监管值
     *
     * @param formData
     * @param employee
     * @return
     */
    FormData changeMonitorValue(FormData formData, SimpleEmployee employee);

    /**
     * 设置值，应用于新建、编辑
     *
     * @param formData
     * @param isNew    true：新建 false：编辑
     * @return
     */
    FormData changeMonitorValue(FormData formData, boolean isNew, SimpleEmployee employee);

    /**
     * 设置值
     *
     * @param formData
     * @param ids
     * @param employee
     * @return
     */
    FormData changeMonitorValue(FormData formData, List<Long> ids,
                                SimpleEmployee employee);

    /**
     * 设置值
     *
     * @param formData
     * @param ids
     * @param isNew    true：新建 false：编辑
     * @param employee
     * @return
     */
    FormData changeMonitorValue(FormData formData, List<Long> ids,
                                boolean isNew, SimpleEmployee employee);

    /**
     * 设置值
     *
     * @param formData
     * @param ids
     * @param isNew     true：新建 false：编辑
     * @param isRefresh true：刷新数据 false：非刷新数据
     * @param employee
     * @return
     */
    FormData changeMonitorValue(FormData formData, List<Long> ids,
                                boolean isNew, boolean isRefresh,
                                SimpleEmployee employee);

    /**
     * 根据规则获取监管值
     *
     * @param componentMap
     * @param detailMap
     * @param detail
     * @param employee
     * @return
     */
    List<FormDataDetail> changeMonitorValue(Map<String, JSONObject> componentMap,
                                            Map<Long, FormField> detailMap,
                                            FormDataDetail detail, Long layoutId, Long formId, Long dataId, ModuleSource appSource,
                                            SimpleEmployee employee);

    /**
     * 根据字段ids获取监管关联值明细数据
     *
     * @param listMonitorIds
     * @param listComponentIds
     * @param form
     * @param employee
     * @return
     */
    List<FormDataDetail> getMonitorValueByFieldIds(List<Long> listMonitorIds, List<Long> listComponentIds,
                                                   FormData form,
                                                   SimpleEmployee employee);

    /**
     * 根据监管依据id获取监管关联值明细数据
     *
     * @param monitorIds
     * @param componentIds
     * @param form
     * @param employee
     * @return
     */
    List<FormDataDetail> getMonitorValueByIds(List<Long> monitorIds, List<Long> componentIds,
                                              FormData form,
                                              SimpleEmployee employee);

    /**
     * 构建 formfunc 监管监管配置
     *
     * @param formId
     * @param layoutId
     */
    List<FormFunc> buildFormFuncs(Long formId, Long layoutId, SimpleEmployee employee);

    /**
     * Overload of buildFormFuncs that takes the layout version object itself instead of the form
     * id and layout id. Like the id-based form, it returns the monitor configuration as FormFunc
     * entries, built for the given employee.
     */
    List<FormFunc> buildFormFuncs(FormLayoutVersion layoutVersion, SimpleEmployee employee);
}
