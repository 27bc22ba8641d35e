/*
 * Fills related objects on a list of SimpleEmployee in place: department, avatar, grade, position
 * and superior, plus decryption of sensitive fields. Each fill method collects the distinct
 * non-null ids from the employees and loads the matching rows, from the injected ComInfoCache or,
 * for avatars, from HrmEmpConvertUtil. It maps those rows to light domain objects and localizes
 * their names when FillParam.buildMultiLang is set. Each employee then gets the first object with
 * an equal id. The methods write different fields, and each returns early, leaving the list
 * untouched, when there are no ids or nothing is found.
 */
package com.zalmevel.common.hrm.util.employee;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.datasecurity.DsDecryptUtil;
import com.zalmevel.common.hrm.util.datasecurity.HrmEmployeeDecryptFieldUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.grade.SimpleGrade;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmEmpResourceUtil {

    private static final Logger log = LoggerFactory.getLogger(HrmEmpResourceUtil.class);

    /**
     * Used by the department, grade, position and superior lookups.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Options for the fill methods; Lombok generates chained setters, so new
     * FillParam().setBuildMultiLang(true) works in one expression.
     */
    @Data
    @Accessors(chain = true)
    public static class FillParam {
        /**
         * When true, looked-up names are passed through HrmI18nUtil for lanId before being
         * assigned; false by default, which keeps the cached names.
         */
        private boolean buildMultiLang =false;
    }

    /**
     * 補充組織架構資源
     * @param lanId
     * @param tenantKey
     * @param employeeId
     * @param employeeList
     */
    public void fillOrgInfo(int lanId, String tenantKey, Long employeeId, List<SimpleEmployee> employeeList, FillParam param) {
        // Distinct non-null department ids; an empty list ends the call before any cache access.
        List<Long> departmentIdList = employeeList.stream().map(SimpleEmployee::getDepartmentId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(departmentIdList)) {
            return;
        }
        // Ids reach the cache through HrmCommonUtil.exeWithPartition with a partition size of 900,
        // and the lambda loads one batch (dataIdList) per call.
        List<HrmDepartmentComInfo> orgComInfoList = HrmCommonUtil.exeWithPartition(departmentIdList, 900, dataIdList -> {
            return comInfoCache.getCacheList(HrmDepartmentComInfo.class, dataIdList);
        });
        if (CollectionUtil.isEmpty(orgComInfoList)) {
            return;
        }
        // Only id, name, tenant key and sub-company id are carried over into each
        // SimpleDepartment.
        List<SimpleDepartment> orgList = orgComInfoList.stream().map(departmentTmp->{
            SimpleDepartment department = new SimpleDepartment();
            department.setId(departmentTmp.getId());
            department.setName(departmentTmp.getName());
            department.setTenantKey(departmentTmp.getTenant_key());
            department.setSubCompanyId(departmentTmp.getSubcompanyid());
            return department;
        }).collect(Collectors.toList());
        // A localization failure is logged with just its message, and the fill still goes on with
        // whatever names the list holds.
        if (param.buildMultiLang) {
            try{
                HrmI18nUtil.batchCovertCommonNameByTableName(orgList, lanId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME, IdEntity::getId, SimpleDepartment::getName, SimpleDepartment::setName);
            }catch (Exception e){
                log.error("国际化失败：{}", e.getMessage());
            }
        }
        // Each employee gets the first department with an equal id via a linear scan, so the cost
        // grows with employees times departments; employees with no match keep their current
        // department value.
        for (SimpleEmployee emp : employeeList) {
            if (emp.getDepartmentId() == null) {
                continue;
            }
            orgList.stream().filter(departmentTmp-> departmentTmp.getId().equals(emp.getDepartmentId())).findFirst().ifPresent(emp::setDepartment);
        }
    }

    /**
     * 補充頭像資源
     * @param tenantKey
     * @param employeeId
     * @param employeeList
     */
    public void fillAvatarInfo(String tenantKey, Long employeeId, List<SimpleEmployee> employeeList, FillParam param) {
        // Avatars are loaded by id from HrmEmpConvertUtil rather than the cache, and no
        // localization step follows.
        List<Long> avatarIdList = employeeList.stream().map(SimpleEmployee::getAvatarId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(avatarIdList)) {
            return;
        }
        List<Avatar> avatarList = HrmEmpConvertUtil.getAvatarListByIdList(tenantKey, avatarIdList);
        // Matching works as in the other fill methods: the first avatar with an equal id is set,
        // and unmatched employees are left as they are.
        if (CollectionUtils.isNotEmpty(avatarList)) {
            for (SimpleEmployee simpleEmployee : employeeList) {
                if (simpleEmployee.getAvatarId() == null) {
                    continue;
                }
                avatarList.stream().filter(avatar -> avatar.getId().equals(simpleEmployee.getAvatarId())).findFirst().ifPresent(simpleEmployee::setAvatar);
            }
        }
    }

    /**
     * 補充職稱資訊
     * @param lanId
     * @param tenantKey
     * @param employeeId
     * @param employeeList
     */
    public void fillGradeInfo(int lanId, String tenantKey, Long employeeId, List<SimpleEmployee> employeeList, FillParam param) {
        // Same flow as fillOrgInfo for grade ids, producing Grade objects that are localized
        // through SimpleGrade's name getter and setter.
        List<Long> gradeIdList = employeeList.stream().map(SimpleEmployee::getGradeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(gradeIdList)) {
            return;
        }
        List<HrmGradeComInfo> gradeList = HrmCommonUtil.exeWithPartition(gradeIdList, 900, dataIdList -> {
            return comInfoCache.getCacheList(HrmGradeComInfo.class, dataIdList);
        });
        if (CollectionUtil.isEmpty(gradeList)) {
            return;
        }
        List<Grade> gradeUseList = gradeList.stream().map(gradeTmp-> {
            Grade grade = new Grade();
            grade.setId(gradeTmp.getId());
            grade.setName(gradeTmp.getName());
            grade.setTenantKey(gradeTmp.getTenant_key());
            return grade;
        }).collect(Collectors.toList());
        if (param.buildMultiLang) {
            try{
                HrmI18nUtil.batchCovertCommonNameByTableName(gradeUseList, lanId, tenantKey, HrmMultiLangType.GRADE_NAME, IdEntity::getId, SimpleGrade::getName, SimpleGrade::setName);
            }catch (Exception e){
                log.error("国际化失败：{}", e.getMessage());
            }
        }
        for (SimpleEmployee emp : employeeList) {
            if (emp.getGradeId() == null) {
                continue;
            }
            gradeUseList.stream().filter(gradeTmp-> gradeTmp.getId().equals(emp.getGradeId())).findFirst().ifPresent(emp::setGrade);
        }
    }

    /**
     * 補充崗位資訊
     * @param lanId
     * @param tenantKey
     * @param employeeId
     * @param employeeList
     */
    public void fillPositionInfo(int lanId, String tenantKey, Long employeeId, List<SimpleEmployee> employeeList, FillParam param) {
        // Same flow as fillOrgInfo for position ids, producing SimplePosition objects with id,
        // name and tenant key.
        List<Long> positionIdList = employeeList.stream().map(SimpleEmployee::getPositionId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(positionIdList)) {
            return;
        }
        List<HrmPositionComInfo> positionList = HrmCommonUtil.exeWithPartition(positionIdList, 900, dataIdList -> {
            return comInfoCache.getCacheList(HrmPositionComInfo.class, dataIdList);
        });
        if (CollectionUtil.isEmpty(positionList)) {
            return;
        }
        List<SimplePosition> spList = positionList.stream().map(position-> {
            SimplePosition simplePosition = new SimplePosition();
            simplePosition.setId(position.getId());
            simplePosition.setName(position.getName());
            simplePosition.setTenantKey(position.getTenant_key());
            return simplePosition;
        }).collect(Collectors.toList());
        if (param.buildMultiLang) {
            try{
                HrmI18nUtil.batchCovertCommonNameByTableName(spList, lanId, tenantKey, HrmMultiLangType.POSITION_NAME, IdEntity::getId, SimplePosition::getName, SimplePosition::setName);
            }catch (Exception e){
                log.error("国际化失败：{}", e.getMessage());
            }
        }
        for (SimpleEmployee emp : employeeList) {
            if (emp.getPositionId() == null) {
                continue;
            }
            spList.stream().filter(position-> position.getId().equals(emp.getPositionId())).findFirst().ifPresent(emp::setPosition);
        }
    }

    /**
     * 上級人員資訊
     * @param lanId
     * @param tenantKey
     * @param employeeId
     * @param employeeList
     */
    public void fillSuperiorInfo(int lanId, String tenantKey, Long employeeId, List<SimpleEmployee> employeeList, FillParam param) {
        // Superiors are looked up as employees in HrmEmployeeComInfo. Each becomes a new
        // SimpleEmployee holding only id, username and tenant key, so its own department, avatar
        // and other relations are not filled here.
        List<Long> superiorIdList = employeeList.stream().map(SimpleEmployee::getSuperiorId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(superiorIdList)) {
            return;
        }
        List<HrmEmployeeComInfo> superiorList = HrmCommonUtil.exeWithPartition(superiorIdList, 900, dataIdList -> {
            return comInfoCache.getCacheList(HrmEmployeeComInfo.class, dataIdList);
        });
        if (CollectionUtil.isEmpty(superiorList)) {
            return;
        }
        List<SimpleEmployee> seList = superiorList.stream().map(superior-> {
            SimpleEmployee simpleEmployee = new SimpleEmployee();
            simpleEmployee.setId(superior.getId());
            simpleEmployee.setUsername(superior.getUsername());
            simpleEmployee.setTenantKey(superior.getTenant_key());
            return simpleEmployee;
        }).collect(Collectors.toList());
        if (param.buildMultiLang) {
            try{
                // Localizing with EMPLOYEE_NAME rewrites username, the only name field set on
                // these objects.
                HrmI18nUtil.batchCovertCommonNameByTableName(seList, lanId, tenantKey, HrmMultiLangType.EMPLOYEE_NAME, IdEntity::getId, SimpleEmployee::getUsername, SimpleEmployee::setUsername);
            }catch (Exception e){
                log.error("国际化失败：{}", e.getMessage());
            }
        }
        for (SimpleEmployee emp : employeeList) {
            if (emp.getSuperiorId() == null) {
                continue;
            }
            seList.stream().filter(superior-> superior.getId().equals(emp.getSuperiorId())).findFirst().ifPresent(emp::setSuperior);
        }
    }

    /**
     * 對敏感欄位進行解密
     * @param tenantKey
     * @param employeeId
     * @param employeeList
     */
    public void handleWithDecrypt(String tenantKey, Long employeeId, List<SimpleEmployee> employeeList) {
        // Passes the camel-case keyed config map from loadEmployeeEncriptConfig to DsDecryptUtil.
        // Any exception, including the IllegalStateException toMap can raise there, is logged with
        // just its message and not rethrown, so the caller carries on.
        try {
            Map<String, EncryptFieldConfig> encryptConfigMap = HrmEmployeeDecryptFieldUtil.loadEmployeeEncriptConfig(tenantKey);
            DsDecryptUtil.formatHrmDecryptBatch(employeeList, new DsDecryptUtil.FormatParam(), encryptConfigMap);
        } catch (Exception e) {
            log.error("处理解密失败：{}", e.getMessage());
        }
    }
}
