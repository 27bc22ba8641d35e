/*
 * Reads HrmPrivacyRangeDetails rows per tenant and field and returns only field ids, alongside the
 * generic CRUD methods from BaseMapper.
 */
package com.zalmevel.common.hrm.dao.privacy;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyRangeDetails;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * (HrmPrivacyRangeDetails)表数据库访问层
 */
@Mapper
public interface HrmPrivacyRangeDetailsMapper extends BaseMapper<HrmPrivacyRangeDetails> {

    List<Long> findDistinctFiledIdByTenantKeyAndFieldIdInAndEmployeeIdIsNotNull(@Param("tenantKey") String tenantKey, @Param("fieldIdList") List<Long> fieldIdList);

    /**
     * Takes the same tenant key and field-id list and adds dataType and targetType filters, both
     * passed as strings.
     */
    List<Long> findFiledIdByTenantKeyAndFieldIdInAndDataTypeAndTargetTypeNeAndEmployeeIdIsNotNull(@Param("tenantKey") String tenantKey, @Param("fieldIdList") List<Long> fieldIdList, @Param("dataType") String dataType, @Param("targetType") String targetType);
}
