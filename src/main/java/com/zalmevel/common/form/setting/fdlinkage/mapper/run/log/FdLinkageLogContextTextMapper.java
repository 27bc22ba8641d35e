package com.zalmevel.common.form.setting.fdlinkage.mapper.run.log;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextText;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 字段联动上下文参数 Mapper 接口
 * </p>
 *
*/
@Mapper()
public interface FdLinkageLogContextTextMapper extends BaseMapper<FdLinkageLogContextText> {

}
