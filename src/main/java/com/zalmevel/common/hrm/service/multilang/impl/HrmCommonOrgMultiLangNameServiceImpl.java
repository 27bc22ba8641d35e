/*
 * Rewrites the display names of employees, departments, positions, grades and job sets in place,
 * swapping each stored name for its multi-language value under a fixed label key
 * ("employee.username", "department.name", "position.name", "grade.name") plus the tenant key, the
 * record id and, in some overloads, an explicit language id. The list form for employees gathers
 * names into id-keyed maps, translates each kind in one batch through I18nMultilangsetUtil, and
 * writes the results back by matching ids. It then, if the tenant's "username_custom" setting is
 * "1", rebuilds each username from the tenant's ordered name-format rows. The other methods
 * convert one name per object through HrmI18nUtil and return the same objects they were given.
 */
package com.zalmevel.common.hrm.service.multilang.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmJobsetComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.costant.enums.UsernameCustomType;
import com.zalmevel.common.hrm.dao.UsernameCustomMapper;
import com.zalmevel.common.hrm.domain.username.HrmUsernameCustom;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.teams.domain.configuration.SimpleConfiguration;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.grade.SimpleGrade;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.service.config.CommonConfigurationService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose methods mutate the objects passed in and return those same instances, so
 * callers may ignore the return value or chain on it.
 */
@Service
public class HrmCommonOrgMultiLangNameServiceImpl implements HrmCommonOrgMultiLangNameService {
    private static final Logger log = LoggerFactory.getLogger(HrmCommonOrgMultiLangNameServiceImpl.class);

    /**
     * Reads tenant settings by key; used here to decide whether usernames are rebuilt from format
     * rows.
     */
    @Autowired
    private CommonConfigurationService commonConfigurationService;

    /**
     * MyBatis-Plus mapper for the tenant's name-format rows, queried only when the custom username
     * setting is on.
     */
    @Autowired
    private UsernameCustomMapper usernameCustomMapper;

    @Override
    public List<SimpleEmployee> buildEmployeesOrgName(List<SimpleEmployee> simpleEmployees, SimpleEmployee currentUser, boolean onlyEmp, int langId) {
        // A null or empty list is returned as is, and a missing current user also returns the list
        // untouched, because the tenant key comes from that user.
        if (CollectionUtils.isEmpty(simpleEmployees) || currentUser == null) {
            return simpleEmployees;
        }
        String tenantKey = currentUser.getTenantKey();
        // The setting is read before translation, but it is applied only after translation, so the
        // rebuilt name is assembled from the already translated parts.
        boolean hasNameCustom = ifCustomNameOpen(tenantKey);
        if(CollectionUtils.isNotEmpty(simpleEmployees)) {
            // Any exception thrown while translating is logged and swallowed, so the names stay as
            // they were, apart from replacements already made before the failure, and the custom
            // name step still runs.
            try {
                //处理下员工名称的多语言问题
                handleBuildEmpMulLan(simpleEmployees,tenantKey,langId);
            } catch (Exception e) {
                log.error("国际化接口报错！");
                log.error(e.getMessage(),e);
            }
        }
        if (hasNameCustom && CollectionUtils.isNotEmpty(simpleEmployees)) {
            // Rows come back ordered by their sort column, and that order decides the order of the
            // segments in the composed name.
            List<HrmUsernameCustom> customs = this.queryUserNameCustoms(tenantKey);
            if (!CollectionUtils.isEmpty(customs)) {
                List<UsernameCustomType> types = Lists.newArrayList();
                for (HrmUsernameCustom usernameCustom : customs) {
                    if (usernameCustom != null && usernameCustom.getType() != null) {
                        // The stored type text must equal a UsernameCustomType constant name
                        // exactly; any other value makes valueOf throw IllegalArgumentException,
                        // which is not caught here and leaves the method. Rows with a null type
                        // are skipped.
                        types.add(UsernameCustomType.valueOf(usernameCustom.getType()));
                    }
                }
                if (!CollectionUtils.isEmpty(simpleEmployees)) {
                    // Matches runs of hyphens at the very start or very end of the text, so the
                    // trailing separator added after the last segment is removed, along with any
                    // hyphens a value itself has at either end.
                    String regex = "^\\-*|\\-*$";
                    // Example: with types [username, department, jobnum], username "Ann",
                    // department "Sales" and a blank job number, the builder holds "Ann-Sales-",
                    // and stripping gives "Ann-Sales".
                    for (SimpleEmployee simpleEmployee : simpleEmployees) {
                        StringBuilder customName = new StringBuilder("");
                        // Blank or missing parts add nothing, so they leave no empty segment
                        // between hyphens.
                        for (UsernameCustomType usernameCustomType : types) {
                            if (usernameCustomType == UsernameCustomType.username) {
                                if (StringUtils.isNotBlank(simpleEmployee.getUsername())) {
                                    customName.append(simpleEmployee.getUsername()).append("-");
                                }
                            } else if (usernameCustomType == UsernameCustomType.department) {
                                if (simpleEmployee.getDepartment() != null && StringUtils.isNotBlank(simpleEmployee.getDepartment().getName())) {
                                    customName.append(simpleEmployee.getDepartment().getName()).append("-");
                                }
                            } else if (usernameCustomType == UsernameCustomType.position) {
                                if (simpleEmployee.getPosition() != null && StringUtils.isNotBlank(simpleEmployee.getPosition().getName())) {
                                    customName.append(simpleEmployee.getPosition().getName()).append("-");
                                }
                            } else if (usernameCustomType == UsernameCustomType.grade) {
                                if (simpleEmployee.getGrade() != null && StringUtils.isNotBlank(simpleEmployee.getGrade().getName())) {
                                    customName.append(simpleEmployee.getGrade().getName()).append("-");
                                }
                            } else if (usernameCustomType == UsernameCustomType.jobnum) {
                                if (StringUtils.isNotBlank(simpleEmployee.getJobNum())) {
                                    customName.append(simpleEmployee.getJobNum()).append("-");
                                }
                            } else if (usernameCustomType == UsernameCustomType.alias) {
                                if (StringUtils.isNotBlank(simpleEmployee.getAlias())) {
                                    customName.append(simpleEmployee.getAlias()).append("-");
                                }
                            }
                        }
                        // If no segment was appended the builder is empty and the original
                        // username is kept.
                        if (StringUtils.isNotBlank(customName.toString())) {
                            customName = new StringBuilder(customName.toString().replaceAll(regex, ""));
                            simpleEmployee.setUsername(customName.toString());
                        }
                    }
                }
            }
        }
        return simpleEmployees;
    }

    @Override
    public List<SimpleEmployee> buildEmployeesOrgName(List<SimpleEmployee> simpleEmployees, SimpleEmployee currentUser, boolean onlyEmp) {
        // Takes the language id from I18nLanguageUtil and delegates to the four-argument overload.
        int langId = I18nLanguageUtil.getLangId();
        return buildEmployeesOrgName(simpleEmployees,currentUser,onlyEmp,langId);
    }

    //处理下员工名称的多语言问题
    private void handleBuildEmpMulLan(List<SimpleEmployee> simpleEmployees, String tenantKey,int langId) {
        // Runs four batch translations, for usernames (employees and their direct superiors
        // together), department names, position names and grade names. Each batch first builds an
        // id-to-name map, calls replaceMultilangsetData once with the label key, language and
        // tenant, and then writes back every returned value whose key equals the matching object's
        // id.
        if(CollectionUtils.isEmpty(simpleEmployees)){
            return;
        }
        //组合数据
        Map<Long, String> usernameDataMap = new HashMap<>(simpleEmployees.size() * 2);
        // Capacity is twice the list size. The maps use ids as keys, so objects sharing an id,
        // such as several employees in one department, make one entry, and the last name put wins.
        Map<Long, String> depNameDataMap = new HashMap<>(simpleEmployees.size() * 2);
        Map<Long, String> posiNameDataMap = new HashMap<>(simpleEmployees.size() * 2);
        Map<Long, String> gradeNameDataMap = new HashMap<>(simpleEmployees.size() * 2);
        // Objects with a null id or a blank name are left out of the maps, so they are never sent
        // for translation and keep their current names.
        simpleEmployees.forEach(emp -> {
            //放入人员名称
            if (StringUtils.isNotBlank(emp.getUsername())) {
                usernameDataMap.put(emp.getId(), emp.getUsername());
            }
            //放入直属上级名称
            if (emp.getSuperior() != null && emp.getSuperior().getId() != null &&
                    StringUtils.isNotBlank(emp.getSuperior().getUsername())) {
                // Superiors share the employee map, so a superior who is also in the list is
                // translated once and both copies receive the same value.
                usernameDataMap.put(emp.getSuperior().getId(), emp.getSuperior().getUsername());
            }

            if (emp.getDepartment() != null && emp.getDepartment().getId() != null &&
                    StringUtils.isNotBlank(emp.getDepartment().getName())) {
                depNameDataMap.put(emp.getDepartment().getId(), emp.getDepartment().getName());
            }

            if (emp.getPosition() != null && emp.getPosition().getId() != null && StringUtils.isNotBlank(emp.getPosition().getName())) {
                posiNameDataMap.put(emp.getPosition().getId(), emp.getPosition().getName());
            }

            if (emp.getGrade() != null && emp.getGrade().getId() != null && StringUtils.isNotBlank(emp.getGrade().getName())) {
                gradeNameDataMap.put(emp.getGrade().getId(), emp.getGrade().getName());
            }
        });

        // A kind with no collected names makes no translation call at all.
        if (usernameDataMap.size() > 0) {
            Map<Long, String> convertUsernameDataMap = I18nMultilangsetUtil.replaceMultilangsetData(usernameDataMap, "hrm", "employee.username",
                    langId, tenantKey);
            // A null or empty result leaves every name of this kind unchanged; otherwise only ids
            // present in the result are overwritten.
            if(convertUsernameDataMap!=null && convertUsernameDataMap.size()>0){
                simpleEmployees.forEach(emp->{
                    //替换人员名称
                    Optional<Map.Entry<Long, String>> optional =  convertUsernameDataMap.entrySet().stream().filter(entry->emp.getId().equals(entry.getKey())).findFirst();
                    optional.ifPresent(entry->emp.setUsername(entry.getValue()));
                    //替换直属上级名称
                    if(emp.getSuperior()!=null &&emp.getSuperior().getId()!=null){
                        Optional<Map.Entry<Long, String>> optional2 =  convertUsernameDataMap.entrySet().stream().filter(entry->emp.getSuperior().getId().equals(entry.getKey())).findFirst();
                        optional2.ifPresent(entry->emp.getSuperior().setUsername(entry.getValue()));
                    }
                });
            }
        }

        // Departments are handled like usernames: collect, translate in one call, write back by
        // id. The position and grade blocks below repeat the same pattern.
        if (depNameDataMap.size() > 0) {
            Map<Long, String> convertDepNameDataMap = I18nMultilangsetUtil.replaceMultilangsetData(depNameDataMap, "hrm", "department.name",
                    langId, tenantKey);
            if(convertDepNameDataMap!=null && convertDepNameDataMap.size()>0){
                simpleEmployees.forEach(emp->{
                    if(emp.getDepartment()!=null &&emp.getDepartment().getId()!=null){
                        Optional<Map.Entry<Long, String>> optional =  convertDepNameDataMap.entrySet().stream().filter(entry->emp.getDepartment().getId().equals(entry.getKey())).findFirst();
                        optional.ifPresent(entry->emp.getDepartment().setName(entry.getValue()));
                    }
                });
            }
        }

        if (posiNameDataMap.size() > 0) {
            Map<Long, String> convertPosiNameDataMap = I18nMultilangsetUtil.replaceMultilangsetData(posiNameDataMap, "hrm", "position.name",
                    langId, tenantKey);
            if(convertPosiNameDataMap!=null && convertPosiNameDataMap.size()>0) {
                simpleEmployees.forEach(emp -> {
                    if (emp.getPosition() != null && emp.getPosition().getId() != null) {
                        Optional<Map.Entry<Long, String>> optional =  convertPosiNameDataMap.entrySet().stream().filter(entry->emp.getPosition().getId().equals(entry.getKey())).findFirst();
                        optional.ifPresent(entry->emp.getPosition().setName(entry.getValue()));
                    }
                });
            }
        }

        if (gradeNameDataMap.size() > 0) {
            Map<Long, String> convertGradeNameDataMap = I18nMultilangsetUtil.replaceMultilangsetData(gradeNameDataMap, "hrm", "grade.name",
                    langId, tenantKey);
            if(convertGradeNameDataMap!=null && convertGradeNameDataMap.size()>0) {
                simpleEmployees.forEach(emp -> {
                    if (emp.getGrade() != null && emp.getGrade().getId() != null) {
                        Optional<Map.Entry<Long, String>> optional =  convertGradeNameDataMap.entrySet().stream().filter(entry->emp.getGrade().getId().equals(entry.getKey())).findFirst();
                        optional.ifPresent(entry->emp.getGrade().setName(entry.getValue()));
                    }
                });
            }
        }

    }

    @Override
    public SimpleEmployee buildEmployeeOrgName(SimpleEmployee simpleEmployee, SimpleEmployee currentUser, boolean onlyEmp) {
        int langId = I18nLanguageUtil.getLangId();
        return buildEmployeeOrgName(langId,simpleEmployee, currentUser);
    }

    @Override
    public SimpleEmployee buildEmployeeOrgName(int langId,SimpleEmployee simpleEmployee, SimpleEmployee currentUser) {
        simpleEmployee.setUsername(HrmI18nUtil.covertMultiLangData(
                langId,
                simpleEmployee.getUsername(),
                "employee.username",
                currentUser.getTenantKey(),
                simpleEmployee.getId()));

        // Only the superior, department, position and grade objects that are present are
        // converted; each is overwritten with whatever covertMultiLangData returns for its current
        // name and id.
        if (null != simpleEmployee.getSuperior()) {
            simpleEmployee.getSuperior()
                    .setUsername(HrmI18nUtil.covertMultiLangData(
                            langId,
                            simpleEmployee.getSuperior().getUsername(),
                            "employee.username",
                            currentUser.getTenantKey(),
                            simpleEmployee.getSuperior().getId()));
        }

        if (null != simpleEmployee.getDepartment()) {
            // The id and name are read into locals before setName, so the conversion always sees
            // the stored name rather than a half-updated object.
            Long departmentId = simpleEmployee.getDepartment().getId();
            String departmentName = simpleEmployee.getDepartment().getName();
            simpleEmployee.getDepartment()
                    .setName(HrmI18nUtil.covertMultiLangData(
                            langId,
                            departmentName,
                            "department.name",
                            currentUser.getTenantKey(),
                            departmentId));
        }

        if (null != simpleEmployee.getPosition()) {
            Long positionId = simpleEmployee.getPosition().getId();
            String positionName = simpleEmployee.getPosition().getName();
            simpleEmployee.getPosition()
                    .setName(HrmI18nUtil.covertMultiLangData(
                            langId,
                            positionName,
                            "position.name",
                            currentUser.getTenantKey(),
                            positionId));
        }

        if (null != simpleEmployee.getGrade()) {
            Long gradeId = simpleEmployee.getGrade().getId();
            String gradeName = simpleEmployee.getGrade().getName();
            simpleEmployee.getGrade()
                    .setName(HrmI18nUtil.covertMultiLangData(
                            langId,
                            gradeName,
                            "grade.name",
                            currentUser.getTenantKey(),
                            gradeId));
        }

        return simpleEmployee;
    }

    @Override
    public List<SimpleDepartment> buildDepartmentsOrgName(List<SimpleDepartment> departments, SimpleEmployee currentUser) {
        if (CollectionUtils.isNotEmpty(departments)) {
            for (SimpleDepartment department : departments) {
                department.setName(HrmI18nUtil.covertMultiLangData(department.getName(),
                        "department.name",
                        currentUser.getTenantKey(),
                        department.getId()));
            }
        }
        return departments;
    }

    @Override
    public List<HrmDepartment> buildHrmDepartmentsOrgName(List<HrmDepartment> departments, SimpleEmployee currentUser) {
        if (CollectionUtils.isNotEmpty(departments)) {
            for (HrmDepartment department : departments) {
                department.setName(HrmI18nUtil.covertMultiLangData(department.getName(),
                        "department.name",
                        currentUser.getTenantKey(),
                        department.getId()));
            }
        }
        return departments;
    }

    @Override
    public List<SimpleDepartment> buildDepartmentsOrgName(List<SimpleDepartment> departments, String tenantKey) {
        if (CollectionUtils.isNotEmpty(departments)) {
            for (SimpleDepartment department : departments) {
                department.setName(HrmI18nUtil.covertMultiLangData(department.getName(),
                        "department.name",
                        tenantKey,
                        department.getId()));
            }
        }
        return departments;
    }

    @Override
    public SimpleDepartment buildDepartmentOrgName(SimpleDepartment department, String tenantKey) {
        if (null != department) {
            department.setName(HrmI18nUtil.covertMultiLangData(department.getName(),
                    "department.name",
                    tenantKey,
                    department.getId()));
        }
        return department;
    }

    @Override
    public HrmDepartmentComInfo buildDepartmentsComInfoName(HrmDepartmentComInfo department, String tenantKey) {
        if (null != department) {
            department.setName(HrmI18nUtil.covertMultiLangData(department.getName(),
                    "department.name",
                    tenantKey,
                    department.getId()));
        }
        return department;
    }

    @Override
    public HrmDepartmentComInfo buildDepartmentsComInfoName(HrmDepartmentComInfo department, String tenantKey, Long opeUserId, int lanId) {
        if (null != department) {
            department.setName(HrmI18nUtil.covertMultiLangData(lanId, department.getName(),
                    "department.name",
                    tenantKey,
                    department.getId()));
        }
        return department;
    }


    @Override
    public List<SimplePosition> buildPositionsOrgName(List<SimplePosition> positions, SimpleEmployee currentUser) {
        if (CollectionUtils.isNotEmpty(positions)) {
            for (SimplePosition position : positions) {
                position.setName(HrmI18nUtil.covertMultiLangData(position.getName(),
                        "position.name",
                        currentUser.getTenantKey(),
                        position.getId()));
            }
        }
        return positions;
    }

    @Override
    public List<SimplePosition> buildPositionsOrgName(int langId,List<SimplePosition> positions, SimpleEmployee currentUser) {
        if (CollectionUtils.isNotEmpty(positions)) {
            for (SimplePosition position : positions) {
                position.setName(HrmI18nUtil.covertMultiLangData(langId,
                        position.getName(),
                        "position.name",
                        currentUser.getTenantKey(),
                        position.getId()));
            }
        }
        return positions;
    }

    @Override
    public SimplePosition buildPositionOrgName(SimplePosition position, String tenantKey) {
        if (null != position) {
            position.setName(HrmI18nUtil.covertMultiLangData(position.getName(),
                    "position.name",
                    tenantKey,
                    position.getId()));
        }
        return position;
    }

    @Override
    public List<Grade> buildGradesOrgName(List<Grade> grades, SimpleEmployee currentUser) {
        if (CollectionUtils.isNotEmpty(grades)) {
            for (Grade grade : grades) {
                grade.setName(HrmI18nUtil.covertMultiLangData(grade.getName(),
                        "grade.name",
                        currentUser.getTenantKey(),
                        grade.getId()));
            }
        }
        return grades;
    }


    @Override
    public SimpleGrade buildGradeOrgName(SimpleGrade grade, String tenantKey) {
        if (null != grade) {
            grade.setName(HrmI18nUtil.covertMultiLangData(grade.getName(),
                    "grade.name",
                    tenantKey,
                    grade.getId()));
        }

        return grade;
    }

    @Override
    public List<SimpleGrade> buildSimpleGradesOrgName(List<SimpleGrade> grades, SimpleEmployee currentUser) {
        if (CollectionUtils.isNotEmpty(grades)) {
            for (SimpleGrade grade : grades) {
                grade.setName(HrmI18nUtil.covertMultiLangData(grade.getName(),
                        "grade.name",
                        currentUser.getTenantKey(),
                        grade.getId()));
            }
        }
        return grades;
    }

    @Override
    public HrmGradeComInfo buildGradeComInfoName(HrmGradeComInfo gradeComInfo, String tenantKey) {
        if (null != gradeComInfo) {
            gradeComInfo.setName(HrmI18nUtil.covertMultiLangData(gradeComInfo.getName(),
                    "grade.name",
                    tenantKey,
                    gradeComInfo.getId()));
        }

        return gradeComInfo;
    }

    @Override
    public HrmPositionComInfo buildPositionComInfoName(HrmPositionComInfo position, String tenantKey) {

        if (null != position) {
            position.setName(HrmI18nUtil.covertMultiLangData(position.getName(),
                    "position.name",
                    tenantKey,
                    position.getId()));
        }
        return position;
    }

    @Override
    public HrmJobsetComInfo buildJobsetComInfoName(HrmJobsetComInfo jobset, String tenantKey) {

        if (null != jobset) {
            jobset.setJobName(HrmI18nUtil.covertMultiLangData(jobset.getJobName(),
                    "position.name",
                    tenantKey,
                    jobset.getId()));
        }
        return jobset;
    }

    /**
     * True only when the tenant has an "org_name_permission" setting whose value is exactly "1"; a
     * missing setting or any other value gives false.
     */
    private boolean ifOrgNameOpen(String tenantKey) {
        boolean orgNameOpen = false;
        SimpleConfiguration config = commonConfigurationService.queryConfigByKey(tenantKey, "org_name_permission");
        if (config != null && StringUtils.equals("1", config.getConfigValue())) orgNameOpen = true;
        return orgNameOpen;
    }

    /**
     * True only when the "username_custom" setting exists and its value is exactly "1"; this gate
     * decides whether buildEmployeesOrgName rebuilds usernames.
     */
    private boolean ifCustomNameOpen(String tenantKey) {
        boolean customNameOpen = false;
        SimpleConfiguration config = commonConfigurationService.queryConfigByKey(tenantKey, "username_custom");
        if (config != null && StringUtils.equals("1", config.getConfigValue())) customNameOpen = true;
        return customNameOpen;
    }

    /**
     * A blank tenant key returns an empty list without touching the database; otherwise it selects
     * that tenant's rows with isDelete equal to 0, ordered by sort ascending.
     */
    private List<HrmUsernameCustom> queryUserNameCustoms(String tenantKey) {
        if (StringUtils.isNotBlank(tenantKey)) {
            LambdaQueryWrapper<HrmUsernameCustom> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(HrmUsernameCustom::getTenantKey, tenantKey).eq(HrmUsernameCustom::getIsDelete, 0).orderByAsc(HrmUsernameCustom::getSort);
            return this.usernameCustomMapper.selectList(wrapper);
        }
        return Collections.emptyList();
    }
}
