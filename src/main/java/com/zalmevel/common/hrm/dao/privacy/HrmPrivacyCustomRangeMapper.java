package com.zalmevel.common.hrm.dao.privacy;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyCustomRange;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * (HrmPrivacyCustomRange)表数据库访问层
 */
@Mapper
public interface HrmPrivacyCustomRangeMapper extends BaseMapper<HrmPrivacyCustomRange> {
    /**
     * 根据fieldid查所有id
     *
     * @param fieldIdList fieldIdList
     * @return java.util.List<java.lang.Long>
     */
    List<Long> listDistinctFieldIdByTenantKeyAndFieldIdIn(@Param("tenantKey") String tenantKey, @Param("fieldIdList") List<Long> fieldIdList);
}
