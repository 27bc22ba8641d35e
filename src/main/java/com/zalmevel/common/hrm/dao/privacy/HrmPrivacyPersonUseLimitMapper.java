package com.zalmevel.common.hrm.dao.privacy;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyPersonUseLimit;

import org.apache.ibatis.annotations.Mapper;

/**
 * (HrmPrivacyPersonUseLimit)表数据库访问层
 */
@Mapper
public interface HrmPrivacyPersonUseLimitMapper extends BaseMapper<HrmPrivacyPersonUseLimit> {

}
