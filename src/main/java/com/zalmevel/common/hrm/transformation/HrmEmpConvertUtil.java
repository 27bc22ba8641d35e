/*
 * Converts HRM employee data, either cached HrmEmployeeComInfo rows or HrmEmployee entities, into
 * SimpleEmployee and BelongtoEmpInfo views, and attaches avatars, departments, positions,
 * superiors, grades and assistants to them. Service beans live in static fields that init() fills
 * lazily, and every method that touches those fields calls init() first. The SimpleEmployee
 * converters gather the related ids from the whole input, load each kind of related record with
 * one batch call through the get...ByIdList helpers, then copy fields per employee and attach the
 * loaded records by id. The generic loadAndSet methods do the same for any item type through
 * caller-supplied getter and setter functions, and can first translate names into a given
 * language.
 */
package com.zalmevel.common.hrm.transformation;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.domain.HrmGrade;
import com.zalmevel.common.hrm.domain.belongto.BelongtoEmpInfo;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.UserRelation;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonGradePlusService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.HrmResourceService;
import com.zalmevel.common.hrm.service.relation.HrmCommonUserRelationPlusService;
import com.zalmevel.common.hrm.transformation.dto.HrmEmpConvertParam;
import com.zalmevel.common.hrm.util.AvatarNameUtil;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmBeanUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.api.user.Sex;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.Rank;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, but every member it uses is static, so callers invoke the
 * methods directly on the class and beans are looked up on demand.
 */
@Component
public class HrmEmpConvertUtil implements ApplicationContextAware {

    /**
     * Used only by convertToSimpleEmployee, for lists of three or fewer employees; like the fields
     * below it stays null until init() runs.
     */
    private static HrmEmployeeTransProcessor hrmEmployeeTransProcessor;

    private static HrmResourceService hrmResourceService;

    private static HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    private static HrmCommonPositionPlusService hrmCommonPositionPlusService;

    private static HrmCommonGradePlusService hrmCommonGradePlusService;

    private static HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

    /**
     * The field carries the same name as its type. In the call in getUrListByFansIdAndFollowIdIn
     * the name resolves to this field, because Java prefers a variable over a type there, while
     * the ".class" use in init() still names the type.
     */
    private static HrmCommonUserRelationPlusService HrmCommonUserRelationPlusService;

    /**
     * Builds one SimpleEmployee per non-null cached row, in input order. Each related kind is
     * fetched only when its flag in convertParam is set; otherwise its map stays empty, so
     * superior, position and grade end up null while department still receives an id-only stub.
     * convertParam must be non-null whenever the list is non-empty.
     */
    public static List<SimpleEmployee> convertInfoToSimpleEmployee(String tenantKey, List<HrmEmployeeComInfo> employeeInfos, HrmEmpConvertParam convertParam) {
        // Must come first, because the helpers called below read the static service fields.
        init();
        // A null or empty input returns a new mutable list, whereas convertToSimpleEmployee
        // returns the shared immutable empty list in the same case.
        if (CollectionUtil.isEmpty(employeeInfos)) {
            return Lists.newArrayList();
        }
        // Each of these lines collects the related ids from all rows with listToNonAndDictinct and
        // issues a single batch load. For example, avatars 7, 7 and null give the id list [7], one
        // service call and a map {7 -> avatar}, which later turns every lookup into a map access
        // instead of a query per employee.
        Map<Long, Avatar> avatarMap = convertParam.isIncludeAvatar() ? HrmStreamsUtil.listToMap(HrmEmpConvertUtil.getAvatarListByIds(tenantKey, HrmStreamsUtil.listToNonAndDictinct(employeeInfos, HrmEmployeeComInfo::getAvatar)), IdEntity::getId) : Collections.emptyMap();
        Map<Long, SimpleDepartment> departmentMap = convertParam.isIncludeDepartment() ? HrmStreamsUtil.listToMap(HrmEmpConvertUtil.getDepartmentListByIdList(tenantKey, HrmStreamsUtil.listToNonAndDictinct(employeeInfos, HrmEmployeeComInfo::getDepartment)), IdEntity::getId) : Collections.emptyMap();
        Map<Long, SimpleEmployee> superMap = convertParam.isIncludeSuperior() ? HrmStreamsUtil.listToMap(HrmEmpConvertUtil.getSuperiorListByIdList(tenantKey, HrmStreamsUtil.listToNonAndDictinct(employeeInfos, HrmEmployeeComInfo::getSuperior)), IdEntity::getId) : Collections.emptyMap();
        Map<Long, SimplePosition> postionMap = convertParam.isIncludePosition() ? HrmStreamsUtil.listToMap(HrmEmpConvertUtil.getPositionListByIdList(tenantKey, HrmStreamsUtil.listToNonAndDictinct(employeeInfos, HrmEmployeeComInfo::getPosition)), IdEntity::getId) : Collections.emptyMap();
        Map<Long, Grade> gradeMap = convertParam.isIncludeGrade() ? HrmStreamsUtil.listToMap(HrmEmpConvertUtil.getGradeListByIdList(tenantKey, HrmStreamsUtil.listToNonAndDictinct(employeeInfos, HrmEmployeeComInfo::getGrade)), IdEntity::getId) : Collections.emptyMap();

        // Capacity is only preallocated; the list grows past it if needed and has exactly one
        // entry per non-null row.
        List<SimpleEmployee> simpleEmployeeList = new ArrayList<>(employeeInfos.size() * 2);
        for (HrmEmployeeComInfo info : employeeInfos) {
            // Null rows are skipped silently, so the result can be shorter than the input.
            if (info == null)
                continue;
            SimpleEmployee simpleEmployee = new SimpleEmployee();
            // Added before its fields are set; the list holds the reference, so the setters that
            // follow still show in the returned element.
            simpleEmployeeList.add(simpleEmployee);
            simpleEmployee.setId(info.getId());
            simpleEmployee.setImUid(info.getIm_uid());
            simpleEmployee.setImCid(info.getIm_cid());
            simpleEmployee.setUsername(info.getUsername());
            if (info.getStatus() != null) {
                // Enum.valueOf needs the stored text to match a constant name exactly, including
                // case; any other value throws IllegalArgumentException and aborts the whole
                // conversion. The same holds for rank, sex and type below.
                simpleEmployee.setStatus(Enum.valueOf(UserStatus.class, info.getStatus()));
            }
            simpleEmployee.setUserId(info.getUser_id());
            // A missing security level becomes 0 rather than null.
            simpleEmployee.setSecLevel(Optional.ofNullable(info.getSec_level()).orElse(0));
            simpleEmployee.setActiveDate(info.getActive_Date());
            if (info.getDatarank() != null) {
                simpleEmployee.setRank(Enum.valueOf(Rank.class, info.getDatarank()));
            }
            simpleEmployee.setLastLoginTime(info.getLast_login_time());
            if (info.getSex() != null) {
                simpleEmployee.setSex(Enum.valueOf(Sex.class, info.getSex()));
            }
            simpleEmployee.setEmail(info.getEmail());
            simpleEmployee.setMobile(info.getMobile());
            simpleEmployee.setJobNum(info.getJob_num());
            simpleEmployee.setPersonnelStatus(info.getPersonnelStatus());
            simpleEmployee.setStatusDate(info.getStatus_Date());
            simpleEmployee.setPinyin(info.getPinyin());
            simpleEmployee.setTelephone(info.getTelephone());
            simpleEmployee.setPassword(info.getPassword());
            simpleEmployee.setWechatEmployee(info.getWechat_employee());
            simpleEmployee.setUpdateTime(info.getUpDate_time());
            simpleEmployee.setLogogram(info.getLogogram());
            simpleEmployee.setTenantKey(info.getTenant_key());
            simpleEmployee.setHiredate(info.getHireDate());
            // True only when the stored value equals the boxed integer 1; null or any other value
            // gives false.
            simpleEmployee.setPermanentlyDelete(Objects.equals(1, info.getPermanently_delete()));
            simpleEmployee.setJobCall(info.getJob_call());
            if (info.getType() != null) {
                simpleEmployee.setType(Enum.valueOf(EmployeeType.class, info.getType()));
            }
            simpleEmployee.setExternalId(info.getExternal_id());
            simpleEmployee.setAlias(info.getAlias());
            simpleEmployee.setClassification(info.getClassification());
            simpleEmployee.setOpenUserId(info.getOpen_userid());
            simpleEmployee.setWechatUserid(info.getWechat_userid());
            simpleEmployee.setLoginStatus(info.getLogin_status());
            simpleEmployee.setTenantKey(info.getTenant_key());
            simpleEmployee.setAlias(info.getAlias());
            Avatar avatar = null;
            // With avatars not requested the map is empty, so avatar stays null here even when the
            // row has an avatar id.
            if(info.getAvatar() != null){
                 avatar=avatarMap.get(info.getAvatar());
            }
            // The transfer helper is called for every employee, also with a null avatar, so what
            // the employee shows without a loaded avatar is decided there.
            simpleEmployee.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(avatar,simpleEmployee));

            // A department missing from the map, or a map left empty because departments were not
            // requested, yields a SimpleDepartment that carries only the id.
            if (info.getDepartment() != null) {
                SimpleDepartment simpleDepartment = departmentMap.get(info.getDepartment());
                if(simpleDepartment==null){
                    simpleDepartment=new SimpleDepartment(info.getDepartment());
                }
                simpleEmployee.setDepartment(simpleDepartment);
            }
            // Superior, position and grade get no stub: an id absent from its map sets the field
            // to null.
            if (info.getSuperior() != null) {
                simpleEmployee.setSuperior(superMap.get(info.getSuperior()));
            }
            if (info.getPosition() != null) {
                simpleEmployee.setPosition(postionMap.get(info.getPosition()));
            }
            if (info.getGrade() != null) {
                simpleEmployee.setGrade(gradeMap.get(info.getGrade()));
            }
            // sysId and belongto are copied here; convertToSimpleEmployee sets neither.
            simpleEmployee.setSysId(info.getSysId());
            simpleEmployee.setBelongto(info.getBelongto());
        }
        return simpleEmployeeList;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

    }

    // Lazily looks up the service beans on first use
    public static void init() {
        // The bean name is built from the interface's fully qualified name plus "Impl". Here that
        // gives "com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessorImpl", so a renamed
        // or moved implementation is no longer found under this name.
        if (hrmEmployeeTransProcessor == null) {
            hrmEmployeeTransProcessor = HrmBeanUtil.getBean(HrmEmployeeTransProcessor.class.getName() + "Impl", HrmEmployeeTransProcessor.class);
        }
        if (hrmResourceService == null) {
            hrmResourceService = HrmBeanUtil.getImplBean(HrmResourceService.class);
        }
        if (hrmCommonDepartmentPlusService == null) {
            hrmCommonDepartmentPlusService = HrmBeanUtil.getImplBean(HrmCommonDepartmentPlusService.class);
        }
        if (hrmCommonPositionPlusService == null) {
            hrmCommonPositionPlusService = HrmBeanUtil.getImplBean(HrmCommonPositionPlusService.class);
        }
        if (hrmCommonGradePlusService == null) {
            hrmCommonGradePlusService = HrmBeanUtil.getImplBean(HrmCommonGradePlusService.class);
        }
        if (hrmCommonEmployeePlusService == null) {
            hrmCommonEmployeePlusService = HrmBeanUtil.getImplBean(HrmCommonEmployeePlusService.class);
        }

        if (HrmCommonUserRelationPlusService == null) {
            HrmCommonUserRelationPlusService = HrmBeanUtil.getBean("com.zalmevel.common.hrm.service.relation.HrmCommonUserRelationPlusServiceImpl", HrmCommonUserRelationPlusService.class);
        }
    }

    /**
     * Converts HrmEmployee entities to SimpleEmployee in input order. Lists of four or more are
     * matched against related records fetched in batches according to convertParam; shorter lists
     * are handed to the processor one entity at a time. Entries must be non-null on the batch
     * path, since each is dereferenced without a check.
     */
    public static List<SimpleEmployee> convertToSimpleEmployee(String tenantKey, List<HrmEmployee> employeeList, HrmEmpConvertParam convertParam) {
        init();
        if (CollectionUtil.isEmpty(employeeList)) {
            return Collections.emptyList();
        }

        // Small lists are converted one by one by the processor
        if (employeeList.size() <= 3) {
            // A list of 3 goes through transToHrmSimployee per entity without reading convertParam
            // or tenantKey, so the related data it carries depends on the processor alone; a list
            // of 4 takes the batch path below.
            return employeeList.stream()
                    .map(hrmEmployeeTransProcessor::transToHrmSimployee)
                    .collect(Collectors.toList());
        }

        // Related records arrive as lists, not maps, so each employee below scans them linearly:
        // 100 employees against 50 loaded departments can take up to 5000 comparisons for
        // departments alone.
        List<Avatar> avatarList = convertParam.isIncludeAvatar() ? getAvatarList(tenantKey, employeeList) : Collections.emptyList();
        List<SimpleDepartment> departmentList = convertParam.isIncludeDepartment() ? getDepartmentList(tenantKey, employeeList) : Collections.emptyList();
        List<SimpleEmployee> superiorList = convertParam.isIncludeSuperior() ? getSuperiorList(tenantKey, employeeList) : Collections.emptyList();
        List<SimplePosition> positionList = convertParam.isIncludePosition() ? getPositionList(tenantKey, employeeList) : Collections.emptyList();
        List<Grade> gradeList = convertParam.isIncludeGrade() ? getGradeList(tenantKey, employeeList) : Collections.emptyList();

        // Capacity is only a preallocation; exactly one element is added per input entity.
        List<SimpleEmployee> simpleEmployeeList = new ArrayList<>(employeeList.size() * 2);
        for (HrmEmployee info : employeeList) {
            SimpleEmployee simpleEmployee = new SimpleEmployee();
            simpleEmployeeList.add(simpleEmployee);
            simpleEmployee.setId(info.getId());
            simpleEmployee.setImUid(info.getImUid());
            simpleEmployee.setImCid(info.getImCid());
            simpleEmployee.setUsername(info.getUsername());
            if (info.getStatus() != null) {
                simpleEmployee.setStatus(Enum.valueOf(UserStatus.class, info.getStatus()));
            }
            simpleEmployee.setUserId(info.getUserId());
            simpleEmployee.setSecLevel(Optional.ofNullable(info.getSecLevel()).orElse(0));
            simpleEmployee.setActiveDate(info.getActiveDate());
            if (info.getDatarank() != null) {
                simpleEmployee.setRank(Enum.valueOf(Rank.class, info.getDatarank()));
            }
            simpleEmployee.setLastLoginTime(info.getLastLoginTime());
            if (info.getSex() != null) {
                simpleEmployee.setSex(Enum.valueOf(Sex.class, info.getSex()));
            }
            simpleEmployee.setEmail(info.getEmail());
            simpleEmployee.setMobile(info.getMobile());
            simpleEmployee.setJobNum(info.getJobNum());
            simpleEmployee.setPersonnelStatus(info.getPersonnelStatus());
            simpleEmployee.setStatusDate(info.getStatusDate());
            simpleEmployee.setPinyin(info.getPinyin());
            simpleEmployee.setTelephone(info.getTelephone());
            simpleEmployee.setPassword(info.getPassword());
            simpleEmployee.setWechatEmployee(info.getWechatEmployee());
            simpleEmployee.setUpdateTime(info.getUpdateTime());
            simpleEmployee.setLogogram(info.getLogogram());
            simpleEmployee.setTenantKey(info.getTenantKey());
            simpleEmployee.setHiredate(info.getHiredate());
            simpleEmployee.setPermanentlyDelete(info.isPermanentlyDelete());
            simpleEmployee.setJobCall(info.getJobCall());
            if (info.getType() != null) {
                simpleEmployee.setType(Enum.valueOf(EmployeeType.class, info.getType()));
            }
            simpleEmployee.setExternalId(info.getExternalId());
            simpleEmployee.setAlias(info.getAlias());
            simpleEmployee.setClassification(info.getClassification());
            simpleEmployee.setOpenUserId(info.getOpenUserid());
            simpleEmployee.setWechatUserid(info.getWechatUserid());
            simpleEmployee.setLoginStatus(info.getLoginStatus());
            Avatar avatar=null;
            // When avatars were not requested the avatar stays null and the transfer helper below
            // still runs; findFirst keeps the first match if the service returned duplicates.
            if (convertParam.isIncludeAvatar() && info.getAvatar() != null) {
                avatar = avatarList.stream().filter(avatarTmp -> avatarTmp.getId().equals(info.getAvatar())).findFirst().orElse(null);
            }
            simpleEmployee.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(avatar,simpleEmployee));

            // With departments requested, a department missing from the loaded list leaves the
            // field unset; only when departments were not requested does an id-only
            // SimpleDepartment fill it. convertInfoToSimpleEmployee, by contrast, falls back to
            // the stub in both cases.
            if (convertParam.isIncludeDepartment() && info.getDepartment() != null) {
                 departmentList.stream()
                        .filter(depTmp -> depTmp.getId().equals(info.getDepartment())).findFirst().ifPresent(simpleEmployee::setDepartment);
            } else if(info.getDepartment()!=null){
                simpleEmployee.setDepartment(new SimpleDepartment(info.getDepartment()));
            }
            // Superior, position and grade are set only when requested and found in their lists;
            // otherwise the field keeps the value the new SimpleEmployee starts with.
            if (convertParam.isIncludeSuperior() && info.getSuperior() != null) {
                superiorList.stream()
                        .filter(empTmp -> empTmp.getId().equals(info.getSuperior())).findFirst().ifPresent(simpleEmployee::setSuperior);
            }
            if (convertParam.isIncludePosition() && info.getPosition() != null) {
                positionList.stream()
                        .filter(posiTmp -> posiTmp.getId().equals(info.getPosition())).findFirst().ifPresent(simpleEmployee::setPosition);
            }
            if (convertParam.isIncludeGrade() && info.getGrade() != null) {
                gradeList.stream()
                        .filter(gradeTmp -> gradeTmp.getId().equals(info.getGrade())).findFirst().ifPresent(gradeTmp -> simpleEmployee.setGrade(gradeTmp));
            }
        }
        return simpleEmployeeList;
    }

    /**
     * Builds lightweight rows from cached data: avatar, department, position, superior and grade
     * are recorded as ids only, and the one related object resolved is the assistant, when
     * convertParam asks for it. Entries must be non-null, since each is dereferenced without a
     * check.
     */
    public static List<SimpleEmployee> buildBrowserSimpleEmployee(String tenantKey, List<HrmEmployeeComInfo> employeeList, HrmEmpConvertParam convertParam) {
        if (CollectionUtil.isEmpty(employeeList)) {
            return Collections.emptyList();
        }
        // Assistants are loaded in one batch through getAssistantList, which calls init() itself;
        // no other step here touches the static service fields.
        List<SimpleEmployee> assistantList = convertParam.isIncludeAssistant() ? getAssistantList(tenantKey, employeeList) : Collections.emptyList();
        List<SimpleEmployee> simpleEmployeeList = new ArrayList<>(employeeList.size() * 2);
        for (HrmEmployeeComInfo info : employeeList) {
            SimpleEmployee simpleEmployee = new SimpleEmployee();
            simpleEmployeeList.add(simpleEmployee);
            simpleEmployee.setId(info.getId());
            simpleEmployee.setImUid(info.getIm_uid());
            simpleEmployee.setImCid(info.getIm_cid());
            simpleEmployee.setUsername(info.getUsername());
            if (info.getStatus() != null) {
                simpleEmployee.setStatus(Enum.valueOf(UserStatus.class, info.getStatus()));
            }
            simpleEmployee.setUserId(info.getUser_id());
            simpleEmployee.setSecLevel(Optional.ofNullable(info.getSec_level()).orElse(0));
            simpleEmployee.setActiveDate(info.getActive_Date());
            // Rank is read from getRank here, while convertInfoToSimpleEmployee reads getDatarank
            // from the same row type.
            if (info.getRank() != null) {
                simpleEmployee.setRank(Enum.valueOf(Rank.class, info.getRank()));
            }
            simpleEmployee.setLastLoginTime(info.getLast_login_time());
            if (info.getSex() != null) {
                simpleEmployee.setSex(Enum.valueOf(Sex.class, info.getSex()));
            }
            // Only the id is stored; loadAndSetAvatar can resolve it to a full Avatar later, since
            // its id extractor reads avatarId first.
            simpleEmployee.setAvatarId(info.getAvatar());
            simpleEmployee.setEmail(info.getEmail());
            simpleEmployee.setMobile(info.getMobile());
            simpleEmployee.setJobNum(info.getJob_num());
            simpleEmployee.setPersonnelStatus(info.getPersonnelStatus());
            simpleEmployee.setStatusDate(info.getStatus_Date());
            simpleEmployee.setPinyin(info.getPinyin());
            simpleEmployee.setTelephone(info.getTelephone());
            simpleEmployee.setPassword(info.getPassword());
            simpleEmployee.setWechatEmployee(info.getWechat_employee());
            simpleEmployee.setUpdateTime(info.getUpDate_time());
            simpleEmployee.setLogogram(info.getLogogram());
            simpleEmployee.setTenantKey(info.getTenant_key());
            simpleEmployee.setHiredate(info.getHireDate());
            simpleEmployee.setJobCall(info.getJobCall());
            simpleEmployee.setPositionId(info.getPosition());
            simpleEmployee.setSuperiorId(info.getSuperior());
            simpleEmployee.setGradeId(info.getGrade());
            simpleEmployee.setAccounttype(info.getAccounttype());
            simpleEmployee.setBelongto(info.getBelongto());

            if (info.getType() != null) {
                simpleEmployee.setType(Enum.valueOf(EmployeeType.class, info.getType()));
            }
            simpleEmployee.setExternalId(info.getExternal_id());
            simpleEmployee.setAlias(info.getAlias());
            simpleEmployee.setClassification(info.getClassification());
            simpleEmployee.setOpenUserId(info.getOpen_userid());
            simpleEmployee.setWechatUserid(info.getWechat_userid());
            simpleEmployee.setLoginStatus(info.getLoginStatus());
            simpleEmployee.setDepartmentId(info.getDepartment());
            simpleEmployee.setLocation(info.getLocation());
            simpleEmployee.setOtherTelephone(info.getOtherTelephone());
            simpleEmployee.setFax(info.getFax());
            // A linear scan of the loaded assistants; when none matches the id, the field stays
            // unset.
            if(convertParam.isIncludeAssistant() && info.getAssistant()!=null){
                assistantList.stream().filter(assistant -> assistant.getId().equals(info.getAssistant())).findFirst().ifPresent(simpleEmployee::setAssistant);
            }
        }
        return simpleEmployeeList;
    }

    /**
     * Null avatar ids are dropped but duplicates are passed on to the service as they are, unlike
     * the department, position, grade and superior collectors, which call distinct().
     */
    public static List<Avatar> getAvatarList(String tenantKey, List<HrmEmployee> employeeList) {
        init();
        List<Long> avatarIdList = employeeList.stream().map(HrmEmployee::getAvatar).filter(Objects::nonNull).collect(Collectors.toList());
        return getAvatarListByIds(tenantKey, avatarIdList);
    }

    /**
     * A null or empty id list returns without a service call; a null or empty service result
     * becomes an immutable empty list, otherwise the service's list is returned as is.
     */
    public static List<Avatar> getAvatarListByIds(String tenantKey, List<Long> avatarIdList) {
        init();
        if (CollectionUtil.isEmpty(avatarIdList)) {
            return Collections.emptyList();
        }
        List<Avatar> dbAvatarList = hrmResourceService.listAvatarByTenantKeyAndIdIn(tenantKey, avatarIdList);
        if (CollectionUtil.isEmpty(dbAvatarList)) {
            return Collections.emptyList();
        }
        return dbAvatarList;
    }

    /**
     * Copies the avatar's id and its P1 to P5 values into a new HrmAvatarInfos stamped with
     * tenantKey, and derives a display name from the username through AvatarNameUtil. A null
     * avatar leaves every avatar field unset, and a null or empty username leaves the name unset,
     * so both null yield an empty object.
     */
    public static HrmAvatarInfos fillAvatar(Avatar avatar, String username, String tenantKey) {
        init();
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos();
        if (avatar != null) {
            avatarInfos.setId(avatar.getId());
            avatarInfos.setP1(avatar.getP1());
            avatarInfos.setP2(avatar.getP2());
            avatarInfos.setP3(avatar.getP3());
            avatarInfos.setP4(avatar.getP4());
            avatarInfos.setP5(avatar.getP5());
            avatarInfos.setTenantKey(tenantKey);
        }
        if (StringUtils.isNotEmpty(username)) {
            avatarInfos.setName(AvatarNameUtil.subAvatarName(username));
        }
        return avatarInfos;
    }

    /**
     * Like getAvatarListByIds, but each result is copied into a new HrmAvatarInfos stamped with
     * the given tenantKey; since the list is typed List<Avatar>, HrmAvatarInfos must be an Avatar
     * subtype for this to compile.
     */
    public static List<Avatar> getAvatarListByIdList(String tenantKey, List<Long> avatarIdList) {
        init();
        if (CollectionUtil.isEmpty(avatarIdList)) {
            return Collections.emptyList();
        }
        List<Avatar> dbAvatarList = hrmResourceService.listAvatarByTenantKeyAndIdIn(tenantKey, avatarIdList);
        if (CollectionUtil.isEmpty(dbAvatarList)) {
            return Collections.emptyList();
        }
        return dbAvatarList.stream()
                .map(avatarTmp -> {
                    HrmAvatarInfos avatarInfos = new HrmAvatarInfos();
                    avatarInfos.setId(avatarTmp.getId());
                    avatarInfos.setP1(avatarTmp.getP1());
                    avatarInfos.setP2(avatarTmp.getP2());
                    avatarInfos.setP3(avatarTmp.getP3());
                    avatarInfos.setP4(avatarTmp.getP4());
                    avatarInfos.setP5(avatarTmp.getP5());
                    avatarInfos.setTenantKey(tenantKey);
                    return avatarInfos;
                }).collect(Collectors.toList());
    }

    /**
     * Collects distinct, non-null department ids from the entities, so three employees in
     * departments 10, 10 and 12 produce one query for [10, 12].
     */
    public static List<SimpleDepartment> getDepartmentList(String tenantKey, List<HrmEmployee> employeeList) {
        init();
        List<Long> depIdList = employeeList.stream().map(HrmEmployee::getDepartment).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        return getDepartmentListByIdList(tenantKey, depIdList);
    }

    /**
     * Returns one SimpleDepartment per department the service finds, holding id, name, type and
     * sub-company id; ids the service does not return are simply absent.
     */
    public static List<SimpleDepartment> getDepartmentListByIdList(String tenantKey, List<Long> depIdList) {
        init();
        if (CollectionUtil.isEmpty(depIdList)) {
            return Collections.emptyList();
        }
        // The query receives only ids; tenantKey is not part of the lookup and is stamped onto
        // each result afterwards.
        List<HrmDepartment> departmentList = hrmCommonDepartmentPlusService.listByIds(depIdList);
        if (CollectionUtil.isEmpty(departmentList)) {
            return Collections.emptyList();
        }
        return departmentList.stream()
                .map(depTmp -> {
                    SimpleDepartment simpleDepartment = new SimpleDepartment();
                    simpleDepartment.setId(depTmp.getId());
                    simpleDepartment.setName(depTmp.getName());
                    simpleDepartment.setType(depTmp.getType());
                    simpleDepartment.setSubCompanyId(depTmp.getSubcompanyid());
                    simpleDepartment.setTenantKey(tenantKey);
                    return simpleDepartment;
                }).collect(Collectors.toList());
    }

    /**
     * Collects distinct, non-null position ids before the batch lookup.
     */
    public static List<SimplePosition> getPositionList(String tenantKey, List<HrmEmployee> employeeList) {
        init();
        List<Long> posiIdList = employeeList.stream().map(HrmEmployee::getPosition).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        return getPositionListByIdList(tenantKey, posiIdList);
    }

    /**
     * Positions come back with id and name only; unlike loadAndSetPositionAndMulti, no tenant key
     * is set on them.
     */
    public static List<SimplePosition> getPositionListByIdList(String tenantKey, List<Long> posiIdList) {
        init();
        if (CollectionUtil.isEmpty(posiIdList)) {
            return Collections.emptyList();
        }
        List<HrmPosition> posiList = hrmCommonPositionPlusService.listByIds(posiIdList);
        if (CollectionUtil.isEmpty(posiList)) {
            return Collections.emptyList();
        }
        return posiList.stream().map(posiTmp -> {
            SimplePosition simplePosition = new SimplePosition();
            simplePosition.setId(posiTmp.getId());
            simplePosition.setName(posiTmp.getName());
            return simplePosition;
        }).collect(Collectors.toList());
    }

    /**
     * Collects distinct, non-null grade ids before the batch lookup.
     */
    public static List<Grade> getGradeList(String tenantKey, List<HrmEmployee> employeeList) {
        init();
        List<Long> gradeIdList = employeeList.stream().map(HrmEmployee::getGrade).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        return getGradeListByIdList(tenantKey, gradeIdList);
    }

    /**
     * Returns one Grade per grade the service finds, carrying only id and name; tenantKey takes no
     * part in the query or the result.
     */
    public static List<Grade> getGradeListByIdList(String tenantKey, List<Long> gradeIdList) {
        init();
        if (CollectionUtil.isEmpty(gradeIdList)) {
            return Collections.emptyList();
        }
        List<HrmGrade> gradeList = hrmCommonGradePlusService.listByIds(gradeIdList);
        if (CollectionUtil.isEmpty(gradeList)) {
            return Collections.emptyList();
        }
        return gradeList.stream()
                .map(depTmp -> {
                    Grade grade = new Grade();
                    grade.setId(depTmp.getId());
                    grade.setName(depTmp.getName());
                    return grade;
                }).collect(Collectors.toList());
    }

    /**
     * Collects distinct, non-null superior ids and resolves them through the employee cache.
     */
    public static List<SimpleEmployee> getSuperiorList(String tenantKey, List<HrmEmployee> employeeList) {
        init();
        List<Long> superiorIdList = employeeList.stream().map(HrmEmployee::getSuperior).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        return getSuperiorListByIdList(tenantKey, superiorIdList);
    }

    /**
     * Assistants are employees too, so their ids go through the same cached-employee loader as
     * superiors.
     */
    public static List<SimpleEmployee> getAssistantList(String tenantKey, List<HrmEmployeeComInfo> employeeList) {
        init();
        List<Long> assistantIdList = employeeList.stream().map(HrmEmployeeComInfo::getAssistant).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        return getSuperiorListByIdList(tenantKey, assistantIdList);
    }


    /**
     * Resolves employee ids from ComInfoCache, not from the database services, and returns
     * stripped-down SimpleEmployees holding only id and username. Ids that the cache does not
     * return produce no entry, so callers matching by id simply find nothing for them.
     */
    public static List<SimpleEmployee> getSuperiorListByIdList(String tenantKey, List<Long> superiorIdList) {
        init();
        if (CollectionUtil.isEmpty(superiorIdList)) {
            return Collections.emptyList();
        }
        // The cache bean is looked up on each call rather than kept in a static field.
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        List<HrmEmployeeComInfo> employeeInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class,superiorIdList);
        if (CollectionUtil.isEmpty(employeeInfos)) {
            return Collections.emptyList();
        }
        return employeeInfos.stream()
                .map(empTmp -> {
                    SimpleEmployee simpleEmployee = new SimpleEmployee();
                    simpleEmployee.setId(empTmp.getId());
                    simpleEmployee.setUsername(empTmp.getUsername());
                    return simpleEmployee;
                }).collect(Collectors.toList());
    }

    /**
     * Delegates straight to the relation service, with no empty-list guard of its own; tenantKey,
     * fansId and followIdList are passed through unchanged.
     */
    public static List<UserRelation> getUrListByFansIdAndFollowIdIn(String tenantKey, Long fansId, List<Long> followIdList) {
        init();
        return HrmCommonUserRelationPlusService.listByTenantKeyAndFansAndFollowIn(tenantKey, fansId, followIdList);
    }

    /**
     * Builds one BelongtoEmpInfo per entity in input order, with account data, department and
     * organization path, optional sub-company, position and avatar. Unlike the SimpleEmployee
     * converters it performs separate lookups per employee rather than batches. The list must be
     * non-null.
     */
    public static List<BelongtoEmpInfo> convertInfoToBelongtoEmpInfo(String tenantKey,List<HrmEmployee> employeeInfos) {
        List<BelongtoEmpInfo> empInfos = new ArrayList<>();
        // These beans are fetched on every call; this method does not go through init() or the
        // static fields.
        HrmCommonEmployeeService hrmCommonEmployeeService  = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        HrmConfigSetCache hrmConfigSetCache  = I18nContextUtil.getBean(HrmConfigSetCache.class);
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        // Read once per call, so every employee in the list is treated under the same sub-company
        // setting.
        boolean isSupportSubcompany = hrmConfigSetCache.isSubcompanySupport(tenantKey);

        for (HrmEmployee employee : employeeInfos) {
            BelongtoEmpInfo empInfo = new BelongtoEmpInfo();
            // The avatar is fetched by employee id, one service call per employee.
            HrmAvatarInfos avatarInfo = hrmCommonEmployeeService.getAvatarById(employee.getId(),tenantKey);
            HrmDepartmentComInfo hrmDepartmentComInfo= comInfoCache.getCacheById(HrmDepartmentComInfo.class,employee.getDepartment());
            HrmPositionComInfo hrmPositionComInfo= comInfoCache.getCacheById(HrmPositionComInfo.class,employee.getPosition());
            empInfo.setId(employee.getId());
            empInfo.setUserName(employee.getUsername());
            empInfo.setAccounttype(employee.getAccounttype());
            empInfo.setBelongto(employee.getBelongto());
            empInfo.setTenantKey(employee.getTenantKey());

            if(hrmDepartmentComInfo!=null){
                empInfo.setDepartmentId(hrmDepartmentComInfo.getId());
                empInfo.setDepartmentName(hrmDepartmentComInfo.getName());
                // Asks for the full organization path joined by "/" for this single department,
                // then picks the entry keyed by the department id out of the returned map.
                String orgFullName = Util.null2String(HrmBrowserUtil.buildOrgPathName(Arrays.asList(hrmDepartmentComInfo.getId()), tenantKey, new HrmOrgBrowserLevelConfig<>().setLevelSeparator("/").setLevelType(HrmOrgBrowserLevelType.allorganizationPath)).get(hrmDepartmentComInfo.getId()));
                empInfo.setOrgFullName(orgFullName);
            }

            // Sub-company data is looked up only when the tenant supports sub-companies; it is
            // read through the department cache type, and an id the cache does not know leaves
            // both sub-company fields unset.
            if(isSupportSubcompany){
                HrmDepartmentComInfo hrmSubcompanyComInfo= comInfoCache.getCacheById(HrmDepartmentComInfo.class,employee.getSubcompanyId());
                if(hrmSubcompanyComInfo!=null){
                    empInfo.setSubcompanyId(hrmSubcompanyComInfo.getId());
                    empInfo.setSubcompanyName(hrmSubcompanyComInfo.getName());
                }
            }

            // A position the cache does not know leaves both position fields unset.
            if(hrmPositionComInfo!=null){
                empInfo.setPositionId(hrmPositionComInfo.getId());
                empInfo.setPositionName(hrmPositionComInfo.getName());
            }

            empInfo.setHrmAvatarInfos(avatarInfo);
            empInfos.add(empInfo);
        }

        return empInfos;
    }


    /**
     * Resolves avatars for all given employees in one load, then replaces each employee's avatar
     * with the result of AvatarTransferUtil.transfer, passing username, sex and id along with the
     * looked-up avatar, which is null when not found.
     */
    public static void loadAndSetAvatar(List<SimpleEmployee> simpleEmployees, String currentTenantKey) {
        // The id extractor prefers the bare avatarId and falls back to the id of an Avatar already
        // attached; an employee with neither contributes null.
        Map<Long, Avatar> avatarMap = AvatarTransferUtil.loadAvatarInfos(simpleEmployees, employee -> {
            Long avatarId = employee.getAvatarId();
            if (avatarId != null) {
                return avatarId;
            }
            Avatar avatar = employee.getAvatar();
            if (avatar != null) {
                return avatar.getId();
            }
            return null;
        }, currentTenantKey);
        simpleEmployees.forEach(employee -> {
            // Here the id on an attached Avatar takes precedence and avatarId is the fallback, the
            // reverse of the extractor above: with avatar id 5 and avatarId 9, the map is read
            // with 5.
            Long avatorId = Optional.ofNullable(employee.getAvatar()).map(Avatar::getId).orElse(employee.getAvatarId());
            employee.setAvatar(AvatarTransferUtil.transfer(avatarMap.get(avatorId), employee.getUsername(), employee.getSex(), employee.getId()));
        });
    }

    /**
     * Attaches positions to any item type: getPositionId reads an item's position id and
     * setPosition receives the built SimplePosition. When isMulti is true, names are first
     * translated for langId. Items whose id is null or not found in the cache are left untouched.
     */
    public static <T> void loadAndSetPositionAndMulti(List<T> list, String tenantKey, Function<T, Long> getPositionId, BiConsumer<T, SimplePosition> setPosition, boolean isMulti, int langId) {
        // Distinct, non-null ids; when no item has a position id the method returns without any
        // cache access.
        List<Long> posinIds = HrmStreamsUtil.listToNonAndDictinct(list, getPositionId);
        if (CollectionUtils.isEmpty(posinIds)) {
            return;
        }

        HrmComInfoCacheHandler cacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<HrmPositionComInfo> cacheList = cacheHandler.getCacheList(HrmPositionComInfo.class, posinIds);
        // The translation rewrites names on the cached objects in place through setName, so it
        // must run before the map and the SimplePosition copies are built.
        if (isMulti) {
            HrmI18nUtil.batchCovertCommonNameByTableName(cacheList, langId, tenantKey, HrmMultiLangType.POSITION_NAME, HrmPositionComInfo::getId, HrmPositionComInfo::getName, HrmPositionComInfo::setName);
        }

        // Keyed by position id, so each item below costs one map lookup.
        Map<Long, HrmPositionComInfo> deptMap = HrmStreamsUtil.listToMap(cacheList, HrmPositionComInfo::getId);
        list.forEach(t -> {
            Long deptId = getPositionId.apply(t);
            HrmPositionComInfo info = deptMap.get(deptId);
            // The setter is called only on a match, so an existing position on the item is not
            // cleared when no cache entry exists.
            if (info != null) {
                SimplePosition sd = new SimplePosition();
                sd.setName(info.getName());
                sd.setId(info.getId());
                sd.setTenantKey(tenantKey);
                setPosition.accept(t, sd);
            }
        });
    }


    /**
     * Same flow as loadAndSetPositionAndMulti for departments: distinct ids, one cache load,
     * optional translation of names for langId, then a SimpleDepartment with id, name and
     * tenantKey for each item whose id is found.
     */
    public static <T> void loadAndSetDepartmentAndMulti(List<T> list, String tenantKey, Function<T, Long> getDepartmentId, BiConsumer<T, SimpleDepartment> setDeptConSumer, boolean isMulti, int langId) {
        // An empty id list ends the call before the cache handler is looked up.
        List<Long> deptIds = HrmStreamsUtil.listToNonAndDictinct(list, getDepartmentId);
        if (CollectionUtils.isEmpty(deptIds)) {
            return;
        }

        HrmComInfoCacheHandler cacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<HrmDepartmentComInfo> cacheList = cacheHandler.getCacheList(HrmDepartmentComInfo.class, deptIds);
        // Runs before the copies below, so each SimpleDepartment receives the translated name.
        if (isMulti) {
            HrmI18nUtil.batchCovertCommonNameByTableName(cacheList, langId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);
        }

        Map<Long, HrmDepartmentComInfo> deptMap = HrmStreamsUtil.listToMap(cacheList, HrmDepartmentComInfo::getId);
        // Items with no cached department are skipped, and the consumer is not called for them.
        list.forEach(t -> {
            Long deptId = getDepartmentId.apply(t);
            HrmDepartmentComInfo departmentComInfo = deptMap.get(deptId);
            if (departmentComInfo != null) {
                SimpleDepartment sd = new SimpleDepartment();
                sd.setName(departmentComInfo.getName());
                sd.setId(departmentComInfo.getId());
                sd.setTenantKey(tenantKey);
                setDeptConSumer.accept(t, sd);
            }
        });
    }
}
