package com.zalmevel.common.hrm.service.external;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.external.HrmCommonEmployeeExternal;
import com.zalmevel.common.hrm.dto.external.HrmExternalCondition;

import java.util.List;

/**
 * <p>
 * 外部雇员表 服务类
 * </p>
 */
public interface HrmCommonEmployeeExternalService extends IService<HrmCommonEmployeeExternal> {
    /**
     * 根据条件查询
     * @param condi
     * @return
     */
    List<HrmCommonEmployeeExternal> listByCondition(HrmExternalCondition condi);
}
