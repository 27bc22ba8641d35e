/*
 * Declares hooks that an install process can call on form package data: table renaming, rewriting
 * the tableDataMap before import, validation checks, and post-install reset of system fields and
 * layouts. Eight methods take a tableDataMap, a String-keyed map of row lists, and return a map of
 * the same shape, so calls can be chained by passing each returned map on. The check methods that
 * return void give nothing back to the caller.
 */
package com.zalmevel.common.form.install.extend;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.ebuilder.common.installer.dto.PostProcessContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormInstallerHandleExtendService extends BaseDefaultInterface {

    /**
     * 表重命名
     * @param oldTableName
     * @param currentUser
     * @param params
     * @return
     */
    String renameTableName(String oldTableName, SimpleEmployee currentUser, Map<String, Object> params);

    /**
     * Takes the origin table name alongside the old one, so an implementation can compare them;
     * like renameTableName, it returns a String.
     */
    String handleUpdateTableNameChange(String oldTableName, String originTableName, SimpleEmployee currentUser,
        Map<String, Object> params);

    /**
     * @param tableDataMap
     * 多表： 由于无法区分出主子表，因此需要通过指定规则，指定字段是否相同，来判断是否为同一张物理表
     * 如：固定从表单字段、控件类型里获取指定规则
     */
    @Deprecated
    Map<String, List<Map<String, Object>>> handleMultiPhysicalTableSystemIdentification(
        Map<String, List<Map<String, Object>>> tableDataMap);

    /**
     * 处理表单字段中表单表ID为空的数据
     * @param tableDataMap
     * @return
     */
    Map<String, List<Map<String, Object>>> handleFormTableFieldByFormTableIdIsNull(Map<String, List<Map<String, Object>>> tableDataMap);

    /**
     * 自定义重置
     * 清空联动、签章配置... 或者删除同名签章
     * @param tableDataMap
     */
    Map<String, List<Map<String, Object>>> handleSettingResetEmpty(Map<String, List<Map<String, Object>>> tableDataMap);

    /**
     * 替换配置中的sourceCode值为源环境的
     */
    Map<String, List<Map<String, Object>>> handleSourceCode(Map<String, List<Map<String, Object>>> tableDataMap, Map<String, Map<Object, Object>> sourceCodeMap);

    /**
     * 块联动配置签章重置
     * @param tableDataMap
     */
    Map<String, List<Map<String, Object>>> handleFdLinkageResetEmpty(Map<String, List<Map<String, Object>>> tableDataMap);

    /**
     * 客制化-导入前处理
     * @param tableDataMap
     * @return
     */
    Map<String, List<Map<String, Object>>> updatePreHandle(Map<String, List<Map<String, Object>>> tableDataMap);

    /**
     * Returns nothing, so a table data map can be rejected only by throwing or through side
     * effects.
     */
    void checkPrivateEnvNotAllowedSharedTable(Map<String, List<Map<String, Object>>> tableDataMap);

    /**
     * 在事物中操作数据, 为客制化提供扩展点
     * @param tableDataMap
     */
    void updateFormLayoutMultipleCreator(Map<String, List<Map<String, Object>>> tableDataMap, SimpleEmployee currentUser);

    /**
     * 开关字段版本续行是否闭环，比较全局配置和内部字段是否相同
     * @param tableDataMap
     */
    void checkSwitchFieldVersion(Map<String, List<Map<String, Object>>> tableDataMap);


    /**
     * 校验表单日期字段的物理类型，主要用于云端安装包覆盖私有化
     * @param tableDataMap
     */
    void checkDateFieldPhysicalType(Map<String, List<Map<String, Object>>> tableDataMap);

    /**
     * Deprecated overload working on raw table data; the overload below takes form ids together
     * with a PostProcessContext instead.
     */
    @Deprecated
    boolean checkNeedResetSystemFieldAndSystemLayout(Map<String, List<Map<String, Object>>> tableDataMap, SimpleEmployee currentUser);

    @Deprecated
    void updateFormTableFieldAndSystemLayout(Map<String, List<Map<String, Object>>> tableDataMap, SimpleEmployee currentUser);


    /**
     * Receives the esbName separately from the nested datasource map and the acting user, and
     * returns nothing.
     */
    void updateFdLinkageDataSourceEsbName(String esbName, Map<String, Map<String, Map<Object, Object>>> needDealDatasourceMap, SimpleEmployee currentUser);

    /**
     * Returns form ids as Strings, the same element type that the
     * checkNeedResetSystemFieldAndSystemLayout overload below accepts.
     */
    List<String> getFinalHandleFormId(String installLogId, PostProcessContext context, SimpleEmployee currentUser);
    boolean checkNeedResetSystemFieldAndSystemLayout(List<String> sFormIds, PostProcessContext context, SimpleEmployee currentUser);
    /**
     * Identifies its work by a form handle serial number rather than by the raw table data the
     * deprecated overload uses.
     */
    void updateFormTableFieldAndSystemLayout(String formHandleSerialNumber, PostProcessContext postProcessContext,
        SimpleEmployee user);

    /**
     * 在主事物前，处理丢失的关联表单配置浏览按钮常量值
     * @param context
     */
    EbPreMainInstallerServiceContext handleViewLinkageDetailBrowserConstant(EbPreMainInstallerServiceContext context);

    /**
     * Like the other void checks, it only inspects tableDataMap and returns no result.
     */
    void checkPhysicalTableWithoutFormTable(Map<String, List<Map<String, Object>>> tableDataMap);

    /**
     * 私有部署时时清空FormDataRelateConfig#condition字段
     * @param tableDataMap
     */
    Map<String, List<Map<String, Object>>> handleFormDataRelateConfigResetEmpty(Map<String, List<Map<String, Object>>> tableDataMap);

    /**
     * 可编辑类型的组件不支持在旧版本覆盖新版本安装
     * @param tableDataMap
     */
    void checkNotAllowedEditorLowInstallHigh(Map<String, List<Map<String, Object>>> tableDataMap);
    /**
     * 重置表单ecode
     * @param tableDataMap
     * @return
     */
    Map<String, List<Map<String, Object>>> handleFormEcode(Map<String, List<Map<String, Object>>> tableDataMap, EbPreMainInstallerServiceContext serviceContext);

    /**
     * 安装前处理
     * @param context
     */
    void updateInstallPreHandle(EbPreInstallerServiceContext context);

    /**
     * Unlike the other checks, it also receives the EbPreInstallerServiceContext type that
     * updateInstallPreHandle takes.
     */
    void checkEbuilderComponentContainAppId(Map<String, List<Map<String, Object>>> tableDataMap, EbPreInstallerServiceContext context);
}
