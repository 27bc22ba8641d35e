package com.zalmevel.common.hrm.dao.privacy;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyPersonalOption;

import org.apache.ibatis.annotations.Mapper;

/**
 * (HrmPrivacyPersonalOption)表数据库访问层
 */
@Mapper
public interface HrmPrivacyPersonalOptionMapper extends BaseMapper<HrmPrivacyPersonalOption> {

}
