/*
 * Fills in related data on a list of SimpleEmployee objects in place: avatar, department,
 * superior, position and grade, plus the relation of an optional follower to each employee. Each
 * kind works the same way: collect the distinct non-null ids, load them with one HrmEmpConvertUtil
 * call for the tenant, then give each employee the first loaded item with a matching id. The steps
 * read only the employees' id fields, so their order does not change the result.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.entity.UserRelation;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.RelationStatus;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * @Description 转换生成人员及其所属信息
 */
@Component
public class HrmEmpBuildUtil implements ApplicationContextAware {

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

    }

    /**
     * 生成人员及其所属信息
     *
     * @param tenantKey 租户标识
     * @param employeeList 待生成的人员集合
     * @param fansId 关注者id，不为空时设置关注关系
     */
    public static void buildEmpRelateData(String tenantKey, List<SimpleEmployee> employeeList, Long fansId) {
        if (CollectionUtils.isEmpty(employeeList)) {
            return;
        }

        // Employees with no avatar id, or whose avatar is not returned, keep any avatar they
        // already had, because the setter runs only on a match.
        List<Long> avatarIdList = employeeList.stream().map(SimpleEmployee::getAvatarId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(avatarIdList)) {
            List<Avatar> avatarList = HrmEmpConvertUtil.getAvatarListByIdList(tenantKey, avatarIdList);
            if (CollectionUtils.isNotEmpty(avatarList)) {
                // Matching scans the loaded list once per employee, so the cost grows with the
                // number of employees times the number of loaded items.
                employeeList.forEach(simpleEmployee -> avatarList.stream().filter(avatar -> avatar.getId().equals(simpleEmployee.getAvatarId())).findFirst()
                        .ifPresent(simpleEmployee::setAvatar));
            }
        }

        // Same pattern as avatars: the department, superior, position and grade steps each make at
        // most one load call and skip it when no employee has that id.
        List<Long> depIdList = employeeList.stream().map(SimpleEmployee::getDepartmentId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(depIdList)) {
            List<SimpleDepartment> departmentList = HrmEmpConvertUtil.getDepartmentListByIdList(tenantKey, depIdList);
            if (CollectionUtils.isNotEmpty(departmentList)) {
                employeeList.forEach(simpleEmployee -> departmentList.stream().filter(dep -> dep.getId().equals(simpleEmployee.getDepartmentId())).findFirst()
                        .ifPresent(simpleEmployee::setDepartment));
            }
        }

        List<Long> superiorIdList = employeeList.stream().map(SimpleEmployee::getSuperiorId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(superiorIdList)) {
            List<SimpleEmployee> superiorList = HrmEmpConvertUtil.getSuperiorListByIdList(tenantKey, superiorIdList);
            if (CollectionUtils.isNotEmpty(superiorList)) {
                employeeList.forEach(simpleEmployee -> superiorList.stream().filter(superior -> superior.getId().equals(simpleEmployee.getSuperiorId())).findFirst()
                        .ifPresent(simpleEmployee::setSuperior));
            }
        }

        List<Long> posiIdList = employeeList.stream().map(SimpleEmployee::getPositionId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(posiIdList)) {
            List<SimplePosition> posiList = HrmEmpConvertUtil.getPositionListByIdList(tenantKey, posiIdList);
            if (CollectionUtils.isNotEmpty(posiList)) {
                employeeList.forEach(simpleEmployee -> posiList.stream().filter(posi -> posi.getId().equals(simpleEmployee.getPositionId())).findFirst()
                        .ifPresent(simpleEmployee::setPosition));
            }
        }

        List<Long> gradeIdList = employeeList.stream().map(SimpleEmployee::getGradeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(gradeIdList)) {
            List<Grade> gradeList = HrmEmpConvertUtil.getGradeListByIdList(tenantKey, gradeIdList);
            if (CollectionUtils.isNotEmpty(gradeList)) {
                employeeList.forEach(simpleEmployee -> gradeList.stream().filter(grade -> grade.getId().equals(simpleEmployee.getGradeId())).findFirst()
                        .ifPresent(simpleEmployee::setGrade));
            }
        }

        // Relations are loaded only when fansId is given, with every employee id passed in list
        // order.
        if (fansId != null) {
            List<Long> empIdList = employeeList.stream().map(IdEntity::getId).collect(Collectors.toList());
            List<UserRelation> urList = HrmEmpConvertUtil.getUrListByFansIdAndFollowIdIn(tenantKey, fansId, empIdList);
            for (SimpleEmployee employee : employeeList) {
                UserRelation ur = urList.stream().filter(urTmp -> urTmp.getFollow().equals(employee.getId())).findFirst().orElse(null);
                // Unlike the steps above, every employee gets a value: none when no relation or no
                // type is found, otherwise the enum constant named by the type string, which must
                // match a RelationStatus name exactly or valueOf throws IllegalArgumentException.
                employee.setRelation((ur == null || ur.getType() == null) ? RelationStatus.none : RelationStatus.valueOf(ur.getType()));
            }
        }
    }

}
