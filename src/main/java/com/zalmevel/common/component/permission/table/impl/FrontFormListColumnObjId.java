/*
 * Turns permission share targets into display text for a list column, using the target type code
 * to decide how each target id is resolved. The single-bean transfer checks the type, then looks
 * up one employee, department, role, position or channel through PermissionHrmSource, or returns a
 * localized fixed label. The list transfer works in two passes. It first groups target ids by
 * category and writes fixed labels straight away, then makes one batched lookup per category and
 * fans each name out to every share id that points at that target. Fixed labels are localized
 * through getMultiLanguage, which falls back to its input whenever it cannot translate.
 */
package com.zalmevel.common.component.permission.table.impl;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.component.permission.table.FrontFormListColumn;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 将权限共享对象id转换为显示名称
 */
public class FrontFormListColumnObjId implements FrontFormListColumn{
    /**
     * 多语言转换
     *
     * @param name 默认值
     * @return string
     */
    private String getMultiLanguage(String name) {
        // The bean is fetched outside the try block, so anything getBean throws escapes this
        // method. A null bean instead causes a NullPointerException on the next call, which the
        // catch turns into the untranslated name.
        PermissionHrmSource permissionHrmSource  = I18nContextUtil.getBean(PermissionHrmSource.class);
        try {
            String tenant_key = permissionHrmSource.getCurrentTenantKey();
            Long employeeId = permissionHrmSource.getCurrentUserId();
            // A tenant and a current user are both needed to pick a language. Without either one,
            // the caller's default text is returned unchanged.
            if (StringUtils.isEmpty(tenant_key) || employeeId == null) {
                return name;
            }
            // Zero means the name has no entry in the table below. Each fixed name maps to exactly
            // one label code. Any other text, such as "保护人本部门" or a channel name passed in by the
            // list transfer, keeps code 0 and comes back as given.
            int code = 0;
            if ("总部".equals(name)) {
                code = 109943;
            } else if ("分部".equals(name)) {
                code = 109917;
            } else if ("部门".equals(name)) {
                code = 109916;
            } else if ("管理员".equals(name)) {
                code = 109912;
            } else if ("所有人".equals(name)) {
                code = 109919;
            } else if ("分部及总部".equals(name)) {
                code = 154829;
            } else if ("所有级别".equals(name)) {
                code = 114881;
            } else if ("所有外部人".equals(name)) {
                code = 106491;
            } else if ("全部机构".equals(name)) {
                code = 97458;
            } else if ("客户".equals(name)) {
                code = 124425;
            } else if ("客户类型".equals(name)) {
                code = 134257;
            }

            if (0 == code) {
                return name;
            }
            // The language is chosen from the current employee, not from the share bean. The
            // original name is also passed to getHtmlLabelName, alongside the label code and
            // tenant.
            int languageId = I18nLanguageUtil.getLangId(employeeId);
            return SystemEnv.getHtmlLabelName(code,languageId,tenant_key,name) ;
        } catch (Exception e) {
            // Any failure in the lookup chain yields the input text. Errors raised inside the try
            // block never reach the transfer methods.
            return name;
        }
    }

    /**
     * Resolves one share bean. A branch returns early only when its lookup succeeds or its label
     * is fixed. Every other path, including a null PermissionHrmSource, ends at the final return
     * of the raw target id.
     */
    @Override
    public Object transfer(PermissionShareBean permissionShareBean) {
        PermissionHrmSource permissionHrmSource  = I18nContextUtil.getBean(PermissionHrmSource.class);
        if(null != permissionHrmSource){
        int targetType = permissionShareBean.getTargetType() ;
        // 人员
        if ( 1 == targetType || 101 == targetType || 102 == targetType || 33 == targetType || 331 == targetType || 34 == targetType || 341 == targetType || 35 == targetType || 110 == targetType || 111 == targetType || 1110 == targetType || 1111 == targetType || 112 == targetType || 1120 == targetType || 1121 == targetType || 17 == targetType || 18 == targetType || 1801 == targetType || 19 == targetType || 191 == targetType || 1901 == targetType || 20 == targetType || 21 == targetType || 22 == targetType || 24 == targetType || 25 == targetType || 26 == targetType || 27 == targetType || 28 == targetType) {
            // All the employee-like type codes listed above resolve the same way, through the
            // employee cache keyed by target id. A missing employee falls through to returning the
            // target id.
            HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoByIdNew(permissionShareBean.getTargetId());
            if(hrmEmployeeComInfo != null){
                return hrmEmployeeComInfo.getUsername();
            }
            // 部门
        }else if(2 == targetType || 211 == targetType ||  2001 == targetType ||  2002 == targetType){
            // Each of the department groups here, and the subcompany groups further down, uses the
            // same getDepartmentInfoById lookup on the target id. They differ only in which type
            // codes select them.
            HrmDepartmentComInfo hrmDepartmentComInfo = permissionHrmSource.getDepartmentInfoById(permissionShareBean.getTargetId());
            if(hrmDepartmentComInfo != null){
                return hrmDepartmentComInfo.getName();
            }
        }else if(3 == targetType || 301 == targetType || 3001 == targetType || 3002 == targetType || 3011 == targetType){
            HrmDepartmentComInfo hrmDepartmentComInfo = permissionHrmSource.getDepartmentInfoById(permissionShareBean.getTargetId());
            if(hrmDepartmentComInfo != null){
                return hrmDepartmentComInfo.getName();
            }
        }else if(4 == targetType || 401 == targetType || 4001 == targetType || 4011 == targetType || 4021 == targetType || 4022 == targetType){
            HrmDepartmentComInfo hrmDepartmentComInfo = permissionHrmSource.getDepartmentInfoById(permissionShareBean.getTargetId());
            if(hrmDepartmentComInfo != null){
                return hrmDepartmentComInfo.getName();
            }
          // 分部
        }else if(5 == targetType || 501 == targetType || 502 == targetType){
            // Subcompany types are resolved with the same department lookup as department types,
            // not with a separate subcompany source.
            HrmDepartmentComInfo hrmDepartmentComInfo = permissionHrmSource.getDepartmentInfoById(permissionShareBean.getTargetId());
            if(hrmDepartmentComInfo != null){
                return hrmDepartmentComInfo.getName();
            }
        }else if(6 == targetType || 7 == targetType || 7001 == targetType || 7011 == targetType || 7012 == targetType || 7021 == targetType || 7022 == targetType){
            HrmDepartmentComInfo hrmDepartmentComInfo = permissionHrmSource.getDepartmentInfoById(permissionShareBean.getTargetId());
            if(hrmDepartmentComInfo != null){
                return hrmDepartmentComInfo.getName();
            }
            // 角色
        }else if(8 == targetType || 9 == targetType || 10 == targetType){
            // The level label starts as the "总部" text and is kept for a null or empty level, for
            // 0, and for any value outside 1 to 4. For example, level 2 switches it to the "部门"
            // label. With role name R, the result is then "R(" + label + ")".
            String targetRoleLevelName = this.getMultiLanguage("总部");
            int targetRoleLevel = 0;
            if (ObjectUtils.isNotEmpty(permissionShareBean.getTargetRoleLevel())) {
                targetRoleLevel = permissionShareBean.getTargetRoleLevel();
            }
            if (1 == targetRoleLevel) {
                targetRoleLevelName = this.getMultiLanguage("分部");
            } else if (2 == targetRoleLevel) {
                targetRoleLevelName = this.getMultiLanguage("部门");
            } else if (3 == targetRoleLevel) {
                targetRoleLevelName = this.getMultiLanguage("分部及总部");
            } else if (4 == targetRoleLevel) {
                targetRoleLevelName = this.getMultiLanguage("所有级别");
            }
            //获取角色名称
            AuthRole authRole = permissionHrmSource.getRoleCache(permissionShareBean.getTargetId());
            if (authRole != null) {
                // A found role is shown with its level in brackets. If the role is missing from
                // the cache, only the level label is returned, never the target id.
                return  authRole.getRoleName() + "(" + targetRoleLevelName + ")";
            }
            return targetRoleLevelName;
            // 所有人
        }else if(11 == targetType){
            return this.getMultiLanguage("所有人");
        }else if(1101 == targetType){
            // The localized label is checked against one literal and replaced by "所有外部人" when it
            // matches. Any other result is returned as is.
            String name = this.getMultiLanguage("所有外部人");
            if ("所有人外部人".equals(name)) {
                name = "所有外部人";
            }
            return name;
      // 岗位：部门岗位、分部岗位及总部岗位
        }else if(12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType || 1201 == targetType || 13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType || 1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType){
            // Headquarters-level position types such as 1201, 1311 and 13112 keep the default "总部"
            // label and no department part. Department and subcompany position types look up the
            // organization from getTargetStationBsId, not from the target id, because the target
            // id here is the position.
            String name = this.getMultiLanguage("总部");
            String departmentName = "";
            if(12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType){
                name = this.getMultiLanguage("部门");
                Long targetStationBsId = permissionShareBean.getTargetStationBsId();
                HrmDepartmentComInfo hrmDepartmentComInfo = permissionHrmSource.getDepartmentInfoById(targetStationBsId);
                if(hrmDepartmentComInfo != null){
                    departmentName = hrmDepartmentComInfo.getName();
                }
            }else if(13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType){
                name = this.getMultiLanguage("分部");
                Long targetStationBsId = permissionShareBean.getTargetStationBsId();
                HrmDepartmentComInfo hrmDepartmentComInfo = permissionHrmSource.getDepartmentInfoById(targetStationBsId);
                if(hrmDepartmentComInfo != null){
                    departmentName = hrmDepartmentComInfo.getName();
                }
            }
            // The position itself is looked up by target id. For example, position "P" of type 12
            // in department "D" gives "P/" + the "部门" label + "(D)". A missing position falls
            // through to returning the target id.
            HrmPositionComInfo hrmPositionComInfo = permissionHrmSource.getHrmPositionComInfo(permissionShareBean.getTargetId());
            if(hrmPositionComInfo != null){
                String result = hrmPositionComInfo.getName() + "/" + name;
                    if(StringUtils.isNotEmpty(departmentName)){
                        result = result + "("+ departmentName +")";
                    }
                return result;
            }
        }else if(14 == targetType || 1411 == targetType){
        // 渠道 HrmChannelComInfo
            HrmChannelComInfo hrmChannelComInfo = permissionHrmSource.getHrmChannelComInfoById(permissionShareBean.getTargetId());
            // Channel names are returned exactly as stored. The list transfer, by contrast, passes
            // them through getMultiLanguage.
            if(hrmChannelComInfo != null){
                return hrmChannelComInfo.getName();
            }
      // 管理员
        }else if(31 == targetType ){
            return this.getMultiLanguage("管理员");
        }else if(32 == targetType ){
            // 不做转换
        }else if(36 == targetType ){
            return this.getMultiLanguage("客户");
            // 客户类型
        }else if(3601 == targetType ){
            return this.getMultiLanguage("客户类型");
        }else if(53 == targetType ){
        // These three names have no entry in getMultiLanguage's table. Each one therefore comes
        // back as the same literal text.
        return this.getMultiLanguage("保护人本部门");
        }else if(54 == targetType ){
        return this.getMultiLanguage("保护人本分部");
        }else if(55 == targetType ){
        return this.getMultiLanguage("保护人本岗位");
    }
    }
    // Type 32, unmatched type codes, and lookups that found nothing all end here, so the caller
    // gets the raw target id instead of a name.
    return  permissionShareBean.getTargetId();
    }

    /**
     * Resolves a batch of share beans into a map from share id to display text. The first loop
     * sorts beans into category buckets and stores fixed labels. The second block resolves each
     * bucket with one batched query. Shares that resolve to nothing are left out of the map.
     */
    @Override
    public Object transfer(List<PermissionShareBean> permissionShareBeanList) {
        // Keys are share ids from getId, not target ids. Several shares may therefore carry the
        // same target and still each get their own entry.
        Map<Long,Object> responseMap = new HashMap<>() ;
        PermissionHrmSource permissionHrmSource  = I18nContextUtil.getBean(PermissionHrmSource.class);
        // Category name to the target ids collected for it. Duplicates are kept, and the whole
        // list is passed to the batched lookups.
        Map<String,List<Long>> map = new HashMap<>() ;
        //对象类型+对象id和分享id的map
        Map<String,List<Long>> idMap = new HashMap<>() ;
        // Role id to entries of the form "shareId,level". The level is kept per share because two
        // shares of the same role may carry different levels.
        Map<Long,List<String>> targetRoleLevelMap = new HashMap<>() ;
        // Keys are "dep,", "sub," or "all," followed by a position id. "dep" and "sub" entries
        // hold "shareId,stationBsId"; "all" entries hold only the share id.
        Map<String,List<String>> positionMap = new HashMap<>() ;
        // Organization ids gathered separately for department and subcompany positions, so each
        // group needs only one getDepartmentByIds call.
        Map<String,List<Long>> targetStationBsIdMap = new HashMap<>() ;
        // The list must not be empty, since the first element is read without a check. The first
        // bean's tenant is used for every batched query.
        String tenantKey = permissionShareBeanList.get(0).getTenantKey();
        for(PermissionShareBean permissionShareBean:permissionShareBeanList){
            // The boxed type is unboxed by each comparison with an int literal, so every bean must
            // have a non-null target type.
            Integer targetType = permissionShareBean.getTargetType() ;
            Long targetId =  permissionShareBean.getTargetId() ;
            Long id = permissionShareBean.getId() ;
            //人
            if(1 == targetType || 101 == targetType || 102 == targetType || 33 == targetType || 331 == targetType || 34 == targetType || 341 == targetType || 35 == targetType || 110 == targetType || 111 == targetType || 1110 == targetType || 1111 == targetType || 112 == targetType || 1120 == targetType || 1121 == targetType || 17 == targetType || 18 == targetType || 1801 == targetType || 19 == targetType || 191 == targetType || 1901 == targetType || 20 == targetType || 21 == targetType || 22 == targetType || 24 == targetType || 25 == targetType || 26 == targetType || 27 == targetType || 28 == targetType){
                // Read, append, write back. Optional supplies a fresh list on the first hit for a
                // key, and the put stores it; on later hits it re-stores the same list.
                List<Long> resourceList = Optional.ofNullable(map.get("resource")).orElse(new ArrayList<>()) ;
                resourceList.add(targetId) ;
                map.put("resource",resourceList) ;
                List<Long> idList = Optional.ofNullable(idMap.get("resource" + targetId)).orElse(new ArrayList<>()) ;
                idList.add(id) ;
                idMap.put("resource" + targetId,idList) ;
                ///部门
            }else if(2 == targetType || 211 == targetType || 2001 == targetType || 2002 == targetType || 3 == targetType || 301 == targetType || 3001 == targetType || 3002 == targetType || 3011 == targetType || 4 == targetType || 401 == targetType || 4001 == targetType || 4011 == targetType || 4021 == targetType || 4022 == targetType){
                // Unlike the single-bean transfer, every department type group from 2 through 4022
                // lands in one "department" bucket, queried with the "department" filter.
                List<Long> departmentList = Optional.ofNullable(map.get("department")).orElse(new ArrayList<>()) ;
                departmentList.add(targetId) ;
                map.put("department",departmentList) ;
                List<Long> idList = Optional.ofNullable(idMap.get("department" + targetId)).orElse(new ArrayList<>()) ;
                idList.add(id) ;
                idMap.put("department" + targetId,idList) ;
                // 分部
            }else if(5 == targetType || 501 == targetType || 502 == targetType || 6 == targetType || 7 == targetType || 7001 == targetType || 7011 == targetType || 7012 == targetType || 7021 == targetType || 7022 == targetType){
                // Subcompany codes 5 through 7022 share the "subcompany" bucket, which is later
                // queried with the "subcompany" filter.
                List<Long> subcompanyList = Optional.ofNullable(map.get("subcompany")).orElse(new ArrayList<>()) ;
                subcompanyList.add(targetId) ;
                map.put("subcompany",subcompanyList) ;
                List<Long> idList = Optional.ofNullable(idMap.get("subcompany" + targetId)).orElse(new ArrayList<>()) ;
                idList.add(id) ;
                idMap.put("subcompany" + targetId,idList) ;
                // 角色
            }else if(8 == targetType || 9 == targetType || 10 == targetType){
                List<Long> roleList = Optional.ofNullable(map.get("role")).orElse(new ArrayList<>()) ;
                roleList.add(targetId) ;
                map.put("role",roleList) ;
                List<String> targetRoleList = Optional.ofNullable(targetRoleLevelMap.get(targetId)).orElse(new ArrayList<>()) ;
                // String concatenation turns a null level into the text "null". The role pass
                // below treats that text as level 0.
                targetRoleList.add(id + "," + permissionShareBean.getTargetRoleLevel()) ;
                targetRoleLevelMap.put(targetId,targetRoleList) ;
                // 部门岗位  id,targetstationbsid
            }else if(12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType){
                List<Long> depPositionList = Optional.ofNullable(map.get("depPosition")).orElse(new ArrayList<>()) ;
                depPositionList.add(targetId) ;
                map.put("depPosition",depPositionList) ;
                List<String> depPositionBsIdList = Optional.ofNullable(positionMap.get("dep," + targetId)).orElse(new ArrayList<>()) ;
                // Concatenation writes "null" for a missing station id as well. The position pass
                // treats that text as "no organization".
                depPositionBsIdList.add(id + "," + permissionShareBean.getTargetStationBsId()) ;
                positionMap.put("dep," + targetId,depPositionBsIdList) ;
                List<Long> targetStationBsIdList = Optional.ofNullable(targetStationBsIdMap.get("dep")).orElse(new ArrayList<>()) ;
                // A null station id is still added to this list and so reaches the batched
                // department query.
                targetStationBsIdList.add(permissionShareBean.getTargetStationBsId()) ;
                targetStationBsIdMap.put("dep",targetStationBsIdList) ;
            }else if(13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType){
                //分部岗位
                List<Long> subPositionList = Optional.ofNullable(map.get("subPosition")).orElse(new ArrayList<>()) ;
                subPositionList.add(targetId) ;
                map.put("subPosition",subPositionList) ;
                List<String> subPositionBsIdList = Optional.ofNullable(positionMap.get("sub," + targetId)).orElse(new ArrayList<>()) ;
                subPositionBsIdList.add(id + "," + permissionShareBean.getTargetStationBsId()) ;
                positionMap.put("sub," + targetId,subPositionBsIdList) ;
                List<Long> targetStationBsIdList = Optional.ofNullable(targetStationBsIdMap.get("sub")).orElse(new ArrayList<>()) ;
                targetStationBsIdList.add(permissionShareBean.getTargetStationBsId()) ;
                targetStationBsIdMap.put("sub",targetStationBsIdList) ;
            }else if(1201 == targetType || 1311 == targetType ||1312 == targetType || 13111 == targetType ||13112 == targetType){
                //总部岗位
                List<Long> positionList = Optional.ofNullable(map.get("position")).orElse(new ArrayList<>()) ;
                positionList.add(targetId) ;
                map.put("position",positionList) ;
                List<String> subPositionBsIdList = Optional.ofNullable(positionMap.get("all," + targetId)).orElse(new ArrayList<>()) ;
                // Headquarters positions carry no organization part, so only the share id is
                // stored, made into a string.
                subPositionBsIdList.add(id + "") ;
                positionMap.put("all," + targetId,subPositionBsIdList) ;
            }else if(14 == targetType || 1411 == targetType){
                // 渠道 HrmChannelComInfo
                HrmChannelComInfo hrmChannelComInfo = permissionHrmSource.getHrmChannelComInfoById(permissionShareBean.getTargetId());
                if(hrmChannelComInfo != null){
                    responseMap.put(id,this.getMultiLanguage(hrmChannelComInfo.getName())) ;
                }
            }else if(11 == targetType){
                //所有人
                responseMap.put(id,this.getMultiLanguage("所有人")) ;
       }else if(1101 == targetType){
            String name = this.getMultiLanguage("所有外部人");
            if ("所有人外部人".equals(name)) {
                name = "所有外部人";
            }
           responseMap.put(id,name) ;
       }else if(31 == targetType ){
            responseMap.put(id, this.getMultiLanguage("管理员")) ;
       }else if(32 == targetType ){
            // 不做转换
       }else if(36 == targetType ){
           responseMap.put(id, this.getMultiLanguage("客户")) ;
            // 客户类型
       }else if(3601 == targetType ){
           responseMap.put(id, this.getMultiLanguage("客户类型")) ;
       }else if(53 == targetType ){
           responseMap.put(id, this.getMultiLanguage("保护人本部门")) ;
       }else if(54 == targetType ){
           responseMap.put(id, this.getMultiLanguage("保护人本分部")) ;
       }else if(55 == targetType ){
           responseMap.put(id, this.getMultiLanguage("保护人本岗位")) ;
       }
        }
        // Second pass. If the source is null, only the labels stored in the first pass are
        // returned.
        if(permissionHrmSource != null) {
            //人员
            if (CollectionUtils.isNotEmpty(map.get("resource"))) {
                // One query for all collected employee ids. Each returned employee's name is
                // copied to every share id in its idMap entry. Employees the query does not return
                // leave their shares without an entry.
                List<SimpleEmployee> employeeList = permissionHrmSource.getEmployeeByIdsFilterMeta(map.get("resource"), null);
                if (CollectionUtils.isNotEmpty(employeeList)) {
                    for (SimpleEmployee employee : employeeList) {
                        String name = employee.getUsername();
                        List<Long> idList = Optional.ofNullable(idMap.get("resource" + employee.getId())).orElse(new ArrayList<>());
                        for (Long id : idList) {
                            responseMap.put(id, name);
                        }
                    }
                }
            }
            //部门
            if (CollectionUtils.isNotEmpty(map.get("department"))) {
                // The category list passed as the last argument selects department records. The
                // same call with "subcompany" is used below for subcompanies.
                List<HrmDepartment> departmentList = permissionHrmSource.getDepartmentByIds(map.get("department"), tenantKey, Arrays.asList("department"));
                if(CollectionUtils.isNotEmpty(departmentList)) {
                    for (HrmDepartment hrmDepartment : departmentList) {
                        String name = hrmDepartment.getName();
                        List<Long> idList = Optional.ofNullable(idMap.get("department" + hrmDepartment.getId())).orElse(new ArrayList<>());
                        for (Long id : idList) {
                            responseMap.put(id, name);
                        }
                    }
                }
            }
            //分部
            if (CollectionUtils.isNotEmpty(map.get("subcompany"))) {
                List<HrmDepartment> departmentList = permissionHrmSource.getDepartmentByIds(map.get("subcompany"), tenantKey, Arrays.asList("subcompany"));
                if (CollectionUtils.isNotEmpty(departmentList)) {
                    for (HrmDepartment hrmDepartment : departmentList) {
                        String name = hrmDepartment.getName();
                        List<Long> idList = Optional.ofNullable(idMap.get("subcompany" + hrmDepartment.getId())).orElse(new ArrayList<>());
                        for (Long id : idList) {
                            responseMap.put(id, name);
                        }
                    }
                }
            }
            //角色
            if (CollectionUtils.isNotEmpty(map.get("role"))) {
                // Role names come from one batched query by role id and tenant.
                List<AuthRole> roleList = permissionHrmSource.getAuthRoleByIds(map.get("role"), tenantKey);
                for (AuthRole authRole : roleList) {
                    // Entries were stored under the role id from getTargetId, so they are looked
                    // up here by the returned role's id.
                    List<String> list = targetRoleLevelMap.get(authRole.getId());
                    for (String targetRoleLevelStr : list) {
                        List<String> strList = Arrays.asList(targetRoleLevelStr.split(","));
                        String targetRoleLevelName = this.getMultiLanguage("总部");
                        int targetRoleLevel = 0;
                        // For example, "7,3" splits into ["7","3"] and gives level 3, the "分部及总部"
                        // label. "7,null" keeps level 0, the "总部" label. The size check guards
                        // shapes such as "7,", which splits into just ["7"].
                        if (strList.size() == 2 && StringUtils.isNotBlank(strList.get(1)) && !"null".equals(strList.get(1))) {
                            targetRoleLevel = Integer.valueOf(strList.get(1));
                        }
                        if (1 == targetRoleLevel) {
                            targetRoleLevelName = this.getMultiLanguage("分部");
                        } else if (2 == targetRoleLevel) {
                            targetRoleLevelName = this.getMultiLanguage("部门");
                        } else if (3 == targetRoleLevel) {
                            targetRoleLevelName = this.getMultiLanguage("分部及总部");
                        } else if (4 == targetRoleLevel) {
                            targetRoleLevelName = this.getMultiLanguage("所有级别");
                        }
                        if (authRole != null) {
                            // The role name prefixes the level label, producing the same
                            // "name(level)" format as the single-bean transfer.
                            targetRoleLevelName = authRole.getRoleName() + "(" + targetRoleLevelName + ")";
                        }
                        // The first part of the stored entry is the share id, so each share gets
                        // its own level-specific text.
                        responseMap.put(Long.valueOf(strList.get(0)), targetRoleLevelName);
                    }
                }
            }
            //部门岗位
            if (CollectionUtils.isNotEmpty(map.get("depPosition"))) {
                // The "部门" label is computed once and shared by every department position in the
                // batch.
                String name = this.getMultiLanguage("部门");
                List<HrmPosition> depPositionList = permissionHrmSource.getPositionByIds(map.get("depPosition"), tenantKey);
                List<Long> list = targetStationBsIdMap.get("dep");
                // Organization names for all collected station ids are fetched in one query and
                // indexed by id in depMap for the loop below.
                List<HrmDepartment> department = permissionHrmSource.getDepartmentByIds(list,tenantKey,Arrays.asList("department"));
                Map<Long,String> depMap = new HashMap<>() ;
                for(HrmDepartment hrmDepartment:department){
                    depMap.put(hrmDepartment.getId(),hrmDepartment.getName()) ;
                }
                for (HrmPosition hrmPosition : depPositionList) {
                    String positionName = hrmPosition.getName();
                    String result = positionName + "/" + name;
                    List<String>  depPositionBsIdList = Optional.ofNullable(positionMap.get("dep," + hrmPosition.getId())).orElse(new ArrayList<>()) ;
                    for(String str:depPositionBsIdList){
                        String resultName = result ;
                        String departmentName = "" ;
                        // Each entry is "shareId,stationBsId". For example, "15,9" with depMap
                        // holding 9 → "D" gives "P/" + label + "(D)" for position P under share
                        // 15.
                        List<String> targetStationBsIdList = Arrays.asList(str.split(","));
                        String targetStationBsId = targetStationBsIdList.get(1) ;
                        String dep = "";
                        if (StringUtils.isNotBlank(targetStationBsId) && !"null".equals(targetStationBsId)) {
                            // A station id of "null", or one missing from depMap, leaves dep blank
                            // or null. isNotBlank is false for both, so no bracket is added.
                            dep = depMap.get(Long.valueOf(targetStationBsId)) ;
                        }
                        if (StringUtils.isNotBlank(dep)) {
                            departmentName = dep;
                        }
                        if(StringUtils.isNotEmpty(departmentName)){
                            resultName =  resultName + "("+ departmentName +")";
                        }
                        // The entry is keyed by the share id from the first part of the stored
                        // pair.
                        responseMap.put(Long.valueOf(targetStationBsIdList.get(0)),resultName) ;
                    }
                }
            }
            //分部岗位
            if (CollectionUtils.isNotEmpty(map.get("subPosition"))) {
                // Same steps as department positions, but using the "分部" label, the "sub" buckets
                // and the "subcompany" department filter.
                String name = this.getMultiLanguage("分部");
                List<HrmPosition> depPositionList = permissionHrmSource.getPositionByIds(map.get("subPosition"), tenantKey);
                List<Long> list = targetStationBsIdMap.get("sub");
                List<HrmDepartment> department = permissionHrmSource.getDepartmentByIds(list,tenantKey,Arrays.asList("subcompany"));
                Map<Long,String> depMap = new HashMap<>() ;
                for(HrmDepartment hrmDepartment:department){
                    depMap.put(hrmDepartment.getId(),hrmDepartment.getName()) ;
                }
                for (HrmPosition hrmPosition : depPositionList) {
                    String positionName = hrmPosition.getName();
                    String result = positionName + "/" + name;
                    List<String>  depPositionBsIdList = Optional.ofNullable(positionMap.get("sub," + hrmPosition.getId())).orElse(new ArrayList<>()) ;
                    for(String str:depPositionBsIdList){
                        String resultName = result ;
                        String departmentName = "" ;
                        List<String> targetStationBsIdList = Arrays.asList(str.split(","));
                        String targetStationBsId = targetStationBsIdList.get(1) ;
                        String dep = "";
                        if (StringUtils.isNotBlank(targetStationBsId) && !"null".equals(targetStationBsId)) {
                            dep = depMap.get(Long.valueOf(targetStationBsId)) ;
                        }
                        if (StringUtils.isNotBlank(dep)) {
                            departmentName = dep;
                        }
                        if(StringUtils.isNotEmpty(departmentName)){
                            resultName =  resultName + "("+ departmentName +")";
                        }
                        responseMap.put(Long.valueOf(targetStationBsIdList.get(0)),resultName) ;
                    }
                }
            }
            //岗位
            if (CollectionUtils.isNotEmpty(map.get("position"))) {
                // Headquarters positions all get "positionName/" plus the "总部" label, with no
                // organization lookup.
                String name = this.getMultiLanguage("总部");
                List<HrmPosition> depPositionList = permissionHrmSource.getPositionByIds(map.get("position"), tenantKey);
                for (HrmPosition hrmPosition : depPositionList) {
                    String positionName = hrmPosition.getName();
                    String result = positionName + "/" + name;
                    // Every id in this list was stored as a share id string by the first pass, so
                    // each one parses back to a Long key.
                    List<String>  idList = positionMap.get("all," + hrmPosition.getId()) ;
                    for(String id:idList){
                        responseMap.put(Long.valueOf(id),result) ;
                    }
                }
            }
        }
        // Unlike the single-bean transfer, unresolved shares are absent from the map rather than
        // mapped to their target id.
        return responseMap ;
    }
}
