package com.zalmevel.common.hrm.dao.privacy;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacySetting;

import org.apache.ibatis.annotations.Mapper;

/**
 * (HrmPrivacySetting)表数据库访问层
 */
@Mapper
public interface HrmPrivacySettingMapper extends BaseMapper<HrmPrivacySetting> {

}
