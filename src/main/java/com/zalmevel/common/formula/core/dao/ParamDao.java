/*
 * Mapper for ParamEntity that adds queries for mapping-type parameters returned as ParamBean, a
 * parameter-setting list query, and a bulk tenant-key update. Four of its five custom methods
 * bypass the tenant-line interceptor and either take tenantKey explicitly or receive a
 * QueryWrapper bound under the standard wrapper name. selectMapping is the only custom method
 * without that bypass, so the tenant interceptor is not told to skip it.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.annotation.InterceptorIgnore;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.common.formula.core.entity.ParamEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ParamDao extends BaseMapper<ParamEntity> {

    /**
     * 查询中间库数据表中"映射" 类型的参数
     * @param tenantKey 租户key
     * @param tableId 数据表id
     * @return 映射关系参数集合
     */
    @InterceptorIgnore(tenantLine = "1")
    List<ParamBean> selectMappingByTableId(@Param("tenantKey") String tenantKey, @Param("tableId") Long tableId, @Param("mappingid") Long mappingid);

    /**
     * 查询全部映射信息
     * @param wrapper 条件
     * @return list
     */
    @InterceptorIgnore(tenantLine = "1")
    List<ParamBean> selectParamAsMappingByTableId(@Param(Constants.WRAPPER) QueryWrapper<ParamBean> wrapper);

    /**
     * 查询中间库数据表中"映射" 类型的参数，只有左值信息，区别于ParamBean和ParamSettingBean
     * @param tableId 数据表id
     * @return 映射关系参数集合
     */
    List<ParamBean> selectMapping(@Param("tableId") Long tableId);

    /**
     * 查询参数设置列表
     * @param wrapper 条件
     * @return 参数列表
     */
    @InterceptorIgnore(tenantLine = "1")
    List<ParamEntity> selectParamsSettingList(@Param(Constants.WRAPPER) QueryWrapper<ParamEntity> wrapper);

	/**
	 * Changes tenantKey for the rows tied to the given table ids in one call; the interceptor
	 * bypass keeps it from adding a tenant condition of its own to this update.
	 */
	@InterceptorIgnore(tenantLine = "1")
	void updateTenantKeyByTableIds(@Param("tableIds") List<Long> tableIds, @Param("tenantKey") String tenantKey);
}
