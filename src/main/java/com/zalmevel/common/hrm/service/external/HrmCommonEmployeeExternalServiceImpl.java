/*
 * Lists external employee records of one tenant, optionally narrowed to a set of user ids. All
 * other reads and writes come from the inherited MyBatis-Plus ServiceImpl.
 */
package com.zalmevel.common.hrm.service.external;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.external.HrmCommonEmployeeExternalDao;
import com.zalmevel.common.hrm.domain.external.HrmCommonEmployeeExternal;
import com.zalmevel.common.hrm.dto.external.HrmExternalCondition;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 外部雇员表 服务实现类
 * </p>
 */
@Service
public class HrmCommonEmployeeExternalServiceImpl extends ServiceImpl<HrmCommonEmployeeExternalDao, HrmCommonEmployeeExternal> implements HrmCommonEmployeeExternalService {

    @Override
    public List<HrmCommonEmployeeExternal> listByCondition(HrmExternalCondition condi) {
        List<Long> userList = condi.getUserList();
        String tenantKey = condi.getTenantKey();
        QueryWrapper<HrmCommonEmployeeExternal> queryWrapper = new QueryWrapper<>();
        // The tenant condition is applied on every call.
        queryWrapper.lambda().eq(HrmCommonEmployeeExternal::getTenantKey,tenantKey);
        // A null or empty user list skips the in condition, so the query returns every record of
        // the tenant rather than none.
        if (CollectionUtils.isNotEmpty(userList)) {
            queryWrapper.lambda().in(HrmCommonEmployeeExternal::getUserId,userList);
        }

        return list(queryWrapper);
    }
}
