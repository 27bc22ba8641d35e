package com.zalmevel.common.i18n.currency.service;

import com.zalmevel.common.i18n.currency.entity.FixedRate;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @description: 币种接口层
 */
public interface RateService {

    /**
     * 查询团队固定汇率
     * @param tenantKey 团队标识
     * @return 团队固定汇率数据
     */
    List<FixedRate> selectRate(@Param("tenant_key") String tenantKey);
}
