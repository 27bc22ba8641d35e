package com.zalmevel.common.hrm.dao.cardauth;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.cardauth.EmpOpenaccessLink;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 人员门禁关系表
 * </p>
 *
 */
@Mapper
public interface EmpOpenaccessLinkDao extends BaseMapper<EmpOpenaccessLink> {

}
