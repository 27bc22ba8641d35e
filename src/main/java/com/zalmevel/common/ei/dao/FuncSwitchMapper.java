/*
 * MyBatis mapping of function switches. Reads and the status and white-list updates pick rows by
 * function name plus the module condition in MODULE_MATCH, while updateFunctionSwitch targets one
 * id and the list query returns every module of a function. The updates stamp update_time with the
 * database clock, which moves the changed rows to the front of queryFuncInfo's ordering.
 */
package com.zalmevel.common.ei.dao;

import com.zalmevel.common.ei.bean.EIFuncSwitchInfo;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * The function switches (table ei_func_switch). A switch is found by function and module; no
 * module (null or empty) matches a switch saved without one. Where a function and module have
 * several rows, the latest one counts.
 */
@Mapper
public interface FuncSwitchMapper {

    /**
     * Matches equal modules, or treats NULL and '' as the same empty module on both sides, since
     * NULL never equals anything in SQL. For example, a null argument matches rows whose
     * target_module is NULL or '', while 'hr' matches only 'hr'.
     */
    String MODULE_MATCH = " (target_module = #{targetModule} OR (IFNULL(#{targetModule}, '') = '' AND IFNULL(target_module, '') = '')) ";

    @Select("SELECT id, create_time, update_time, tenant_key, function_name, function_status, target_module, white_lists, custom_config"
            + " FROM ei_func_switch WHERE function_name = #{functionName} AND" + MODULE_MATCH
            + " ORDER BY update_time DESC, id DESC LIMIT 1")
    EIFuncSwitchInfo queryFuncInfo(@Param("functionName") String functionName, @Param("targetModule") String targetModule);

    @Insert("INSERT INTO ei_func_switch (id, create_time, update_time, tenant_key, function_name, function_status, target_module, white_lists, custom_config)"
            + " VALUES (#{id}, #{createTime}, #{updateTime}, #{tenantKey}, #{functionName}, #{functionStatus}, #{targetModule}, #{whiteLists}, #{customConfig})")
    int saveFuncSwitchInfo(EIFuncSwitchInfo info);

    /**
     * Updates every row of the function and module, not only the latest one; the count tells how
     * many rows changed.
     */
    @Update("UPDATE ei_func_switch SET function_status = #{functionStatus}, update_time = NOW() WHERE function_name = #{functionName} AND" + MODULE_MATCH)
    int functionSwitch(@Param("functionName") String functionName, @Param("functionStatus") String functionStatus, @Param("targetModule") String targetModule);

    @Update("UPDATE ei_func_switch SET white_lists = #{whiteLists}, update_time = NOW() WHERE function_name = #{functionName} AND" + MODULE_MATCH)
    int updateWhiteList(@Param("functionName") String functionName, @Param("targetModule") String targetModule, @Param("whiteLists") String whiteLists);

    @Update("UPDATE ei_func_switch SET function_status = #{functionStatus}, white_lists = #{whiteLists}, custom_config = #{customConfig}, update_time = NOW() WHERE id = #{id}")
    int updateFunctionSwitch(EIFuncSwitchInfo info);

    @Select("SELECT id, create_time, update_time, tenant_key, function_name, function_status, target_module, white_lists, custom_config"
            + " FROM ei_func_switch WHERE function_name = #{functionName} ORDER BY target_module, id")
    List<EIFuncSwitchInfo> queryFuncAndModuleInfoList(@Param("functionName") String functionName);
}
