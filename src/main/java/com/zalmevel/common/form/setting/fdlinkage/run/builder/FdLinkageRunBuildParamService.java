package com.zalmevel.common.form.setting.fdlinkage.run.builder;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Description: 联动运行-构建参数策略
 * </pre>
 */
public interface FdLinkageRunBuildParamService {

    /**
     * 使用sql替换参数
     *
     * @param paramMap 参数映射
     * @param employee 雇员
     * @return {@link String}
     */
    String buildSqlReplaceParam(String sql, Map<String, String> paramMap,  SimpleEmployee employee);

    /**
     * 使用sql参数列表替换参数
     *
     * @param paramListMap 参数列表映射
     * @param employee 雇员
     * @return {@link String}
     */
    String buildSqlReplaceListParam(String sql, Map<String, List<String>> paramListMap, SimpleEmployee employee);

    /**
     * 来构建sql替换列表参数
     *
     * @param sql sql
     * @param paramListMap 参数列表映射
     * @param employee 雇员
     * @return {@link String}
     */
    String buildSqlReplaceListParam(String sql, Map<String, List<String>> paramListMap, Map<String, String> paramMap,SimpleEmployee employee);
    /**
     * 构建变量数据映射类型的变量数据地图
     *
     * @return {@link Map<String, String>}
     */
    Map<String, String> buildVariableDataMap(FdLinkageRunParam runParam, List<String> variableIds, SimpleEmployee employee);

    /**
     * 构建变量数据清单映射
     *
     * @param runParam 运行参数
     * @param variableIds 变量ID
     * @param employee 雇员
     * @return {@link Map<String, List<String>>}
     */
    Map<String, List<String>> buildVariableDataListMap(FdLinkageRunParam runParam, List<String> variableIds, SimpleEmployee employee);

    /**
     * Builds the SQL script text from the template of the given linkage source, for the given
     * employee.
     */
    String buildSqlScriptByTemplate(FdLinkageSource fdLinkageSource,SimpleEmployee employee);
}
