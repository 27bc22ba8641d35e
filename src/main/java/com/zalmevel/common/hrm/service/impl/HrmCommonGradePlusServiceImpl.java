/*
 * Grade queries built on MyBatis-Plus: a paged name search and a condition-based list, both
 * limited to one tenant.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.HrmGradeMapper;
import com.zalmevel.common.hrm.domain.HrmGrade;
import com.zalmevel.common.hrm.dto.jobset.condition.HrmComGradeCondition;
import com.zalmevel.common.hrm.service.HrmCommonGradePlusService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonGradePlusServiceImpl extends ServiceImpl<HrmGradeMapper, HrmGrade> implements HrmCommonGradePlusService{

    @Override
    public List<HrmGrade> queryGradesByKeyword(String keyword,String tenantKey,Page<HrmGrade> page) {
        LambdaQueryWrapper<HrmGrade> queryWrapper = new LambdaQueryWrapper<>();
        // The name is matched by a like condition on the keyword.
        queryWrapper.eq(HrmGrade::getTenantKey,tenantKey).like(HrmGrade::getName,keyword);
        Page<HrmGrade> hrmGradePage = baseMapper.selectPage(page, queryWrapper);
        // Only the page's records are returned, not its total or page counts.
        return hrmGradePage.getRecords();
    }

    @Override
    public List<HrmGrade> listByCondition(HrmComGradeCondition condition) {
        String tenantKey = condition.getTenantKey();
        List<String> nameList = condition.getNameList();
        QueryWrapper<HrmGrade> queryWrapper = new QueryWrapper<>();
        // Both lambda() views write into the same wrapper, so the name filter below is added to
        // the tenant and isdelete conditions.
        queryWrapper.lambda()
                .eq(HrmGrade::getTenantKey,tenantKey)
                .eq(HrmGrade::getIsdelete,'0');

        // A null or empty name list applies no name filter and returns all non-deleted grades of
        // the tenant.
        if(CollectionUtils.isNotEmpty(nameList)){
            queryWrapper.lambda().in(HrmGrade::getName,nameList);
        }

        return this.list(queryWrapper);
    }
}
