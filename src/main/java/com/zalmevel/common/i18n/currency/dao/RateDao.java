package com.zalmevel.common.i18n.currency.dao;

import com.zalmevel.common.i18n.currency.entity.FixedRate;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 币种信息
 */
@Mapper
public interface RateDao {

    /**
     * 查询对应汇率信息
     * @param tenantKey 团队标识
     * @return 团队汇率信息
     */
    List<FixedRate> selectRate(@Param("tenant_key") String tenantKey);

    /**
     * 获取固定汇率信息
     * @param unit 币种id
     * @return 实体对象
     */
    FixedRate selectFixRateByUnit(String tenantKey, Long unit);

}
