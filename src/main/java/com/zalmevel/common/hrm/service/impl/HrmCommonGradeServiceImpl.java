/*
 * Grade checks and creation on top of HrmCommonGradeDao. checkGradeName tells whether a grade
 * matching the given one already exists. create uses that check as a guard, then assigns a
 * generated id and hands the grade to the injected HrmCommonGradeService. queryByName looks grades
 * up by name and tenant.
 */
package com.zalmevel.common.hrm.service.impl;

import com.zalmevel.common.hrm.dao.HrmCommonGradeDao;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonGradeService;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.domain.AppModuleType;
import com.zalmevel.teams.domain.user.Grade;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonGradeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonGradeService {

    @Lazy
    @Autowired
    private HrmCommonGradeDao hrmCommonGradeDao;

    @Lazy
    @Autowired
    private HrmCommonGradeService gradeService;

    @Lazy
    @Autowired
    private IdGenerator<Long> idGenerator;




    @Override
    public Boolean checkGradeName(Grade grade) {

        // A null grade or an empty name reports false, meaning no match was found.
        if (grade == null || StringUtils.isEmpty(grade.getName())) {
            return false;
        }
        // The passed grade is changed in place: an empty tenant key is filled with the current
        // tenant, and the name is trimmed before the grade serves as the DAO filter.
        if (StringUtils.isEmpty(grade.getTenantKey())) {
            grade.setTenantKey(this.getCurrentTenantKey());
        }
        grade.setName(StringUtils.trim(grade.getName()));
        List<Grade> grades = hrmCommonGradeDao.queryAll(grade);
        return grades != null && !grades.isEmpty();
    }

    @Override
    public Grade create(Grade grade) {
        // Only admins or HR module admins may create. Both a denial and a failure return null, and
        // only the logged label tells them apart.
        if (this.getCurrentUser().isAdmin() || this.getCurrentUser().isModuleAdmin(AppModuleType.hr)) {
            if (Boolean.FALSE.equals(checkGradeName(grade))) {
                //设置id
                grade.setId(idGenerator.generate());
                Grade result = gradeService.create(grade);
                if (null != result) {
                    return result;
                }
            }
        } else {
            logger.info(getMultiLanguageLabel(1389, "您没有权限创建职级信息，请联系管理员！！"));
            return null;
        }
        logger.info(getMultiLanguageLabel(1388, "职级创建失败！"));
        return null;
    }

    @Override
    public List<Grade> queryByName(String name,String tenantKey) {
        Grade grade=new Grade();
        grade.setName(name);
        grade.setTenantKey(tenantKey);

        // Unlike checkGradeName, this method does not trim the name.
        return hrmCommonGradeDao.queryAll(grade);
    }
}
