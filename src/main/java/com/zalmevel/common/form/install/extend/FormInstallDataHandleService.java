package com.zalmevel.common.form.install.extend;

import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.form.install.config.FormInstallAuthConfig;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @className FormInstallDataHandleService
 * @description pc表单安装自定义数据处理接口
 */
public interface FormInstallDataHandleService extends BaseDefaultInterface {

    /**
     * 导出数据组装业务
     * @param tenantKey   租户标识信息
     * @param exportConfigs  迁移配置
     * @param formDataMap  迁移数据信息
     * @param formIds   表单id信息
     * @param param  参数
     * @param employee  当前人
     * @return
     */
    @Deprecated
    List<ExportConfig> handleExportFormDataExportConfig(String tenantKey, List<ExportConfig> exportConfigs,
                                                        Map<String, List<Map<String, Object>>> formDataMap, List<Long> formIds,
                                                        Map<String, Object> param, SimpleEmployee employee);

    /**
     * 安装数据前业务处理

     * @param tenantKey  租户标识信息
     * @param formMaps   表单和模块信息
     * @param exportConfigs  迁移配置
     * @param formDataMap  迁移数据信息
     * @param param 参数
     * @param employee  当前人
     * @return
     */
    List<ExportConfig> handleInstallFormDataExportConfig(String tenantKey,Map<Long,String> formMaps, List<ExportConfig> exportConfigs,
                                                              Map<String, List<Map<String, Object>>> formDataMap, Map<String, Object> param,
                                                              SimpleEmployee employee);



    /**
     * Deprecated single-form version of the file size query. listExportFormDataFileTotalSize below
     * takes a set of form ids and returns a Long-to-Long map instead of a loose Map<String,
     * Object>. This method has no default body here, so every implementation of this interface
     * must still provide it while it stays declared.
     */
    @Deprecated
    Map<String, Object> getExportFormDataFileTotalSize(Long formId, Integer originModuleId,
                                                       SimpleEmployee employee,
                                                       Map<String, Object> param);

    /**
     * 获取迁移文件的总大小
     * @param formId
     * @param originModuleId
     * @param employee
     * @param param
     * @return
     */
    Map<Long,Long> listExportFormDataFileTotalSize(Set<Long> formId, Integer originModuleId,
                                                   SimpleEmployee employee, Map<String, Object> param);


    /**
     * 导出数据前业务处理
     * @param tenantKey
     * @param exportConfigs
     * @param formIds
     * @param param
     * @param employee
     * @return
     */
    List<ExportConfig> handleExportFormDataExportConfigNew(String tenantKey, List<ExportConfig> exportConfigs,  List<Long> formIds,
                                                              Map<String, Object> param, SimpleEmployee employee);



    /**
     * 预校验时对安装参数处理
     * @param authConfig
     * @param employee
     */
    void handleInstallConfig(FormInstallAuthConfig authConfig, SimpleEmployee employee);
}
