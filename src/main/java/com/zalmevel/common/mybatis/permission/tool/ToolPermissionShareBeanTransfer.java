/*
 * Turns loosely typed share-rule maps into PermissionShareBean records. Each value is read by
 * appending "" to it, so an absent key reads as the text "null". The list-returning transferList
 * is the main path. It resolves the tenant key and splits a comma-separated targetId. For each
 * target it fills ids, security levels and table name, refines the numeric target type from
 * attribute lists, and can fan one target out into several beans, one per position entry. The
 * map-list overload sends each map through it after clearing id. transfer is an older single-bean
 * converter with fewer refinements and no tenant key or table name.
 */
package com.zalmevel.common.mybatis.permission.tool;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.permission.tool.model.PositionLevelSubcompany;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * All working data lives in method locals, so the two injected fields are the only instance state
 * and calls do not affect one another.
 */
public class ToolPermissionShareBeanTransfer {

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    @Lazy
    @Autowired
    private PermissionHrmSource permissionHrmSource;

    /**
     * Required keys are targetId, permissionId, sourceId, sourceType and targetType. If any is
     * missing, the whole call returns null, even when beans were already built for earlier targets
     * in the loop. Otherwise it returns a list that may hold several beans per target, or none if
     * targetId holds only commas.
     */
    public List<PermissionShareBean> transferList(Map<String, Object> map) {
        // The RPC context's tenant key wins. The inherited thread-local value is only a fallback,
        // and each bean gets the result at the end of its pass only when it is non-empty.
        String tenantKey = TenantRpcContext.getTenantKey();
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = InheritThreadLocalContainer.get();
        }
        // Appending "" turns a missing value into the text "null", so every required or optional
        // key below is checked against both empty and "null".
        String targetIdStr = map.get("targetId")+"";
        if (StringUtils.isEmpty(targetIdStr) || "null".equals(targetIdStr)) {
        	return null;
        }
        //多目标处理
        List<PermissionShareBean> permissionShareBeanList = new ArrayList<>();
        // "3,8" gives two passes that share every other map field. Parts are not trimmed, so "3,
        // 8" fails Long.parseLong on " 8" with NumberFormatException. A value of only commas
        // yields an empty array and so an empty list.
        String targetIdArr[] = targetIdStr.split(",");
        for (String targetId : targetIdArr) {
            PermissionShareBean permissionShareBean = new PermissionShareBean();
            // id is read again on each pass, so every target's bean carries the same id.
            String id = map.get("id")+"";
            if(StringUtils.isNotBlank(id) && !"null".equals(id)) {
                permissionShareBean.setId(Long.parseLong(id));
            }
            // newId is applied after id and so overrides it: id 5 with newId 9 stores 9.
            String newId = map.get("newId")+"";
            if(StringUtils.isNotBlank(newId) && !"null".equals(newId)) {
                permissionShareBean.setId(Long.parseLong(newId));
            }
            permissionShareBean.setTargetId(Long.parseLong(targetId));
            // The map starts empty, so a missing or empty seclevel skips the block below. A
            // present value must be a Map or the cast fails.
            Map<String, Object> seclevel = new HashMap<>();
            if(ObjectUtils.isNotEmpty(map.get("seclevel"))){
                seclevel = (Map<String, Object>) map.get("seclevel");
            }
            if (seclevel != null && !seclevel.isEmpty()) {
                // Bounds are parsed from their string form, so 10 and "10" give the same result.
                if (ObjectUtils.isNotEmpty(seclevel.get("min"))) {
                    permissionShareBean.setTargetMinSecLevel(Integer.parseInt(seclevel.get("min") + ""));
                }
                if (ObjectUtils.isNotEmpty(seclevel.get("max"))) {
                    permissionShareBean.setTargetMaxSecLevel(Integer.parseInt(seclevel.get("max") + ""));
                }
            }

            // level overrides both bounds, but only when seclevel already set a minimum. "20~60"
            // gives min 20 and max 60, with spaces trimmed. Text without exactly one tilde is
            // ignored.
            if (permissionShareBean.getTargetMinSecLevel()!=null && ObjectUtils.isNotEmpty(map.get("level"))) {
                String levelStr = map.get("level").toString();
                String[] levels = levelStr.split("~");
                if(levels.length==2){
                    permissionShareBean.setTargetMinSecLevel(Integer.parseInt(levels[0].trim()));
                    permissionShareBean.setTargetMaxSecLevel(Integer.parseInt(levels[1].trim()));
                }
            }
            // This check runs inside the loop, so a missing permissionId drops any beans built in
            // earlier passes and returns null.
            String permissionId = map.get("permissionId")+"";
            if (StringUtils.isEmpty(permissionId) || "null".equals(permissionId)) {
            	return null;
            }
            permissionShareBean.setPermissionId(permissionId);
            String moduleId = map.get("moduleId")+"";
            if (StringUtils.isNotBlank(moduleId) && !"null".equals(moduleId)) {
                permissionShareBean.setModuleId(moduleId);
            }
            // The table name comes from the shared PermissionDataContainer lookup, keyed by
            // permissionId.
            permissionShareBean.setTableName(PermissionDataContainer.permissionDataContainer.get(permissionId));
            String shareKey = map.get("shareKey")+"";
            if (StringUtils.isNotBlank(shareKey) && !"null".equals(shareKey)) {
                permissionShareBean.setShareKey(shareKey);
            }
            
            String sourceId = map.get("sourceId")+"";
            if (StringUtils.isEmpty(sourceId) || "null".equals(sourceId)) {
            	return null;
            }
            permissionShareBean.setSourceId(Long.parseLong(sourceId));
            String targetSourceId = map.get("targetSourceId")+"";
            if(StringUtils.isNotBlank(targetSourceId) && !"null".equals(targetSourceId)) {
            	// Optional ids are parsed only when present. A non-numeric value still throws
            	// NumberFormatException.
            	permissionShareBean.setTargetSourceId(Long.valueOf(targetSourceId));
            }
            String sourceOriginId = map.get("sourceOriginId")+"";
            if(StringUtils.isNotBlank(sourceOriginId) && !"null".equals(sourceOriginId)) {
                permissionShareBean.setSourceOriginId(Long.valueOf(sourceOriginId));
            }
            String sourceType = map.get("sourceType")+"";
            if (StringUtils.isEmpty(sourceType) || "null".equals(sourceType)) {
            	return null;
            }
            permissionShareBean.setSourceType(Integer.parseInt(sourceType));
            String target_type = map.get("targetType")+"";
            if (StringUtils.isEmpty(target_type) || "null".equals(target_type)) {
            	return null;
            }
            // All branches below test this local value. Setters on the bean change only the stored
            // type, so later checks still see the parsed number.
            int targetType = Integer.parseInt(target_type);
            // With targetType 0, objType picks the code: "organizationDimensions" gives 3701,
            // "externalDimensions" 3702, "superior" 18, "superiorAll" 19. Any other text leaves 0.
            if (0 == targetType) { // 类型为 0 时根据 objType 转换目标类型
                String obj_type = map.get("objType") + "";
                if (StringUtils.isNotBlank(obj_type)) {
                    if ("organizationDimensions".equals(obj_type)) {//组织
                        targetType = 3701;
                    } else if ("externalDimensions".equals(obj_type)) {// 协作
                        targetType = 3702;
                    } else if ("superior".equals(obj_type)) {//直接上级
                        targetType = 18;
                    } else if ("superiorAll".equals(obj_type)) {//所有层级上级
                        targetType = 19;
                    } else if ("superiorAll".equals(obj_type)) {
                        targetType = 19;
                    } else if ("superiorAll".equals(obj_type)) {
                        targetType = 19;
                    }
                }
            }
            // The type is stored now so that the refinements below can replace it on the bean.
            permissionShareBean.setTargetType(targetType);
            String permissionType = map.get("permissionType")+"";
            if(!StringUtils.isEmpty(permissionType) && !"null".equals(permissionType)){
                permissionShareBean.setPermissionType(Integer.parseInt(permissionType));
            }

            String targetOrganizationId = map.get("targetOrganizationId")+"";
            if(!StringUtils.isEmpty(targetOrganizationId) && !"null".equals(targetOrganizationId)){
               permissionShareBean.setTargetOrganizationId(Long.valueOf(targetOrganizationId));
            }
            // Only a local targetType of 1 is refined by user_type: "2" stores 101, "3" stores
            // 102, "4" 33, "5" 34, "6" 35. "1" and unknown values keep 1.
            Object user_type = map.get("user_type");
            // 如果是默认共享范围 进行 共享用户细化
            if(ObjectUtils.isNotEmpty(user_type) && targetType == 1){
                String userType = user_type.toString();
                switch (userType) {
                    case "1":
                        permissionShareBean.setTargetType(1);
                        break;
                    case "2":
                        permissionShareBean.setTargetType(101);
                        break;
                    case "3":
                        permissionShareBean.setTargetType(102);
                        break;
                    case "4":
                        permissionShareBean.setTargetType(33);
                        break;
                    case "5":
                        permissionShareBean.setTargetType(34);
                        break;
                    case "6":
                        permissionShareBean.setTargetType(35);
                        break;
                    default:
                        break;
                }
            }

            // 组织架构共享范围的组织人员细化，针对选择组织的处理
            if( 2 == targetType ) { // 目标对象为 组织
                // For type 2, the stored type depends on the mix of partTimeStaff (P), subordinate
                // (S) and include_superior (U). P alone gives 2002, S alone 3, P+S 3002, U alone
                // 4, P+U 4001, S+U 4021, and all three 4022. A list with none of the three keeps
                // 2.
                List<String> department_attribute = (List<String>) map.get("department_attribute");
                if (department_attribute != null && !department_attribute.isEmpty()) { // 此处需要判断人员属性包含 部门
                    if (department_attribute.contains("partTimeStaff") && (!department_attribute.contains("subordinate") && !department_attribute.contains("include_superior"))) { // 如果只选了 兼职 在兼职人员中都增加
                        permissionShareBean.setTargetType(2002);
                    }else if ((!department_attribute.contains("partTimeStaff") && department_attribute.contains("subordinate") && !department_attribute.contains("include_superior"))) { // 如果只选了 下级组织 在包含下级组织中都增加
                        permissionShareBean.setTargetType(3);
                    }  else if ((department_attribute.contains("partTimeStaff") && department_attribute.contains("subordinate") && !department_attribute.contains("include_superior"))) { // 如果选中兼职和下级 在下级组织人员中都增加
                        permissionShareBean.setTargetType(3002);
                    }   else if ((!department_attribute.contains("partTimeStaff") && !department_attribute.contains("subordinate") && department_attribute.contains("include_superior"))) { // 如果选中上级 在包含上级组织中都增加
                        permissionShareBean.setTargetType(4);
                    } else if ((department_attribute.contains("partTimeStaff") && !department_attribute.contains("subordinate") && department_attribute.contains("include_superior"))) { // 如果选中上级和兼职 在包含上级组织人员中都增加
                        permissionShareBean.setTargetType(4001);
                    } else if ((!department_attribute.contains("partTimeStaff") && department_attribute.contains("include_superior") && department_attribute.contains("subordinate"))) { // 如果选中上级和下级 在上下级组织人员中都增加
                        permissionShareBean.setTargetType(4021);
                    } else if ((department_attribute.contains("partTimeStaff") && department_attribute.contains("include_superior") && department_attribute.contains("subordinate"))) { // 如果选中兼职、上级和下级 在上下级组织人员中都增加
                        permissionShareBean.setTargetType(4022);
                    }
                }
            }else if(3 == targetType){ // // 目标对象为 下级组织
                // Type 3 already implies subordinate, so only P and U matter here: P without U
                // gives 3002, U without P gives 4021, and both give 4022.
                List<String> department_attribute = (List<String>) map.get("department_attribute");
                if (department_attribute != null && !department_attribute.isEmpty()) { // 此处需要判断人员属性包含 部门
                    if (department_attribute.contains("partTimeStaff") && !department_attribute.contains("include_superior")) { // 如果选中兼职 在兼职人员中都增加
                        permissionShareBean.setTargetType(3002);
                    } else if ((!department_attribute.contains("partTimeStaff") && department_attribute.contains("include_superior"))) { // 如果选中上级 在包含上级组织中都增加
                        permissionShareBean.setTargetType(4021);
                    } else if ((department_attribute.contains("partTimeStaff") && department_attribute.contains("include_superior"))) { // 如果选中兼职和上级 在兼职中包含上级组织人员中都增加
                        permissionShareBean.setTargetType(4022);
                    }
                }
            }else if( 5 == targetType ) { // 目标对象为 成本中心
                // Type 5 follows the same P/S/U table as type 2 with its own codes: P 501, S 6,
                // P+S 502, U 7, P+U 7011, S+U 7021, and all three 7022.
                List<String> department_attribute = (List<String>) map.get("department_attribute");
                if (department_attribute != null && !department_attribute.isEmpty()) { // 此处需要判断人员属性包含 部门
                    if (department_attribute.contains("partTimeStaff") && (!department_attribute.contains("subordinate") && !department_attribute.contains("include_superior"))) { // 如果只选了 兼职 在兼职人员中都增加
                        permissionShareBean.setTargetType(501);
                    }else if ((!department_attribute.contains("partTimeStaff") && department_attribute.contains("subordinate") && !department_attribute.contains("include_superior"))) { // 如果只选了 下级组织 在包含下级组织中都增加
                        permissionShareBean.setTargetType(6);
                    }  else if ((department_attribute.contains("partTimeStaff") && department_attribute.contains("subordinate") && !department_attribute.contains("include_superior"))) { // 如果选中兼职和下级 在下级组织人员中都增加
                        permissionShareBean.setTargetType(502);
                    }   else if ((!department_attribute.contains("partTimeStaff") && !department_attribute.contains("subordinate") && department_attribute.contains("include_superior"))) { // 如果选中上级 在包含上级组织中都增加
                        permissionShareBean.setTargetType(7);
                    }  else if ((department_attribute.contains("partTimeStaff") && !department_attribute.contains("subordinate") && department_attribute.contains("include_superior"))) { // 如果选中上级和兼职 在包含上级组织中都增加
                        permissionShareBean.setTargetType(7011);
                    } else if ((!department_attribute.contains("partTimeStaff") && department_attribute.contains("include_superior") && department_attribute.contains("subordinate"))) { // 如果选中上级和下级 在上下级组织人员中都增加
                        permissionShareBean.setTargetType(7021);
                    } else if ((department_attribute.contains("partTimeStaff") && department_attribute.contains("include_superior") && department_attribute.contains("subordinate"))) { // 如果选中兼职、上级和下级 在上下级组织人员中都增加
                        permissionShareBean.setTargetType(7022);
                    }
                }
            }else if( 6 == targetType ) { // 目标对象为 下级成本中心
                // Type 6 mirrors type 3: P without U gives 502, U without P gives 7021, and both
                // give 7022.
                List<String> department_attribute = (List<String>) map.get("department_attribute");
                if (department_attribute != null && !department_attribute.isEmpty()) { // 此处需要判断人员属性包含 部门
                    if (department_attribute.contains("partTimeStaff") && !department_attribute.contains("include_superior")) { // 如果选中兼职 在兼职人员中都增加
                        permissionShareBean.setTargetType(502);
                    } else if ((!department_attribute.contains("partTimeStaff") && department_attribute.contains("include_superior"))) { // 如果选中上级 在包含上级组织中都增加
                        permissionShareBean.setTargetType(7021);
                    } else if ((department_attribute.contains("partTimeStaff") && department_attribute.contains("include_superior"))) { // 如果选中兼职和上级 在兼职中包含上级组织人员中都增加
                        permissionShareBean.setTargetType(7022);
                    }
                }
            }else if( 10 == targetType || 8 == targetType || 9 == targetType){ // 目标对象为 角色
                // 角色
                permissionShareBean.setTargetType(10);
                // Types 8, 9 and 10 are all stored as 10. An optional role_level is kept as the
                // target role level.
                String role_level = map.get("role_level")+"";
                if (!StringUtils.isEmpty(role_level) && !"null".equals(role_level)) {
                	permissionShareBean.setTargetRoleLevel(Integer.parseInt(role_level));
                }
            }else if( 12 == targetType){ // // 岗位 去判断一下是否包含兼职人员
                // A partTimeStaff entry in position_attribute changes the stored type from 12 to
                // 12111. The local value stays 12, so the fan-out below still applies.
                List<String> position_attribute = (List<String>) map.get("position_attribute");
                if (position_attribute != null && !position_attribute.isEmpty()) { // 此处需要判断人员属性包含 兼职
                    if (position_attribute.contains("partTimeStaff")) { // 如果选中兼职
                        permissionShareBean.setTargetType(12111);
                    }
                }
                // position_level becomes the target station level. A non-numeric value throws
                // NumberFormatException.
                String position_level = map.get("position_level")+"";
                if (StringUtils.isNotBlank(position_level) && !"null".equals(position_level)) { // 岗位级别
                    permissionShareBean.setTargetStationLevel(Integer.valueOf(position_level.toString()));
                }
            }else if( 13 == targetType){ // 上级岗位 去判断一下人员属性是否包含兼职人员
                // Same rule as type 12, but partTimeStaff stores 13110.
                List<String> position_attribute = (List<String>) map.get("position_attribute");
                if (position_attribute != null && !position_attribute.isEmpty()) { // 此处需要判断人员属性包含 兼职
                    if (position_attribute.contains("partTimeStaff")) { // 如果选中兼职
                        permissionShareBean.setTargetType(13110);
                    }
                }
                String position_level = map.get("position_level")+"";
                if (StringUtils.isNotBlank(position_level) && !"null".equals(position_level)) { // 岗位级别
                    permissionShareBean.setTargetStationLevel(Integer.valueOf(position_level.toString()));
                }
            }else if( 1311 == targetType){ // 本部门上级岗位 去判断一下人员属性是否包含兼职人员
                // Same rule for type 1311, where partTimeStaff stores 13111.
                List<String> position_attribute = (List<String>) map.get("position_attribute");
                if (position_attribute != null && !position_attribute.isEmpty()) { // 此处需要判断人员属性包含 兼职
                    if (position_attribute.contains("partTimeStaff")) { // 如果选中兼职
                        permissionShareBean.setTargetType(13111);
                    }
                }
                String position_level = map.get("position_level")+"";
                if (StringUtils.isNotBlank(position_level) && !"null".equals(position_level)) { // 岗位级别
                    permissionShareBean.setTargetStationLevel(Integer.valueOf(position_level.toString()));
                }
            }else if( 11 == targetType || 1199 == targetType || 1101 == targetType){ // 目标对象为 所有人 所有内部人员 所有外部人员
                // 所有人 所有内部人员 所有外部人员 特此处理一下
                permissionShareBean.setTargetId(0L);
            }else if( 1102 == targetType){
                // Fills -1 only when no target id is set on the bean. Otherwise the id parsed for
                // this pass stays.
                if (permissionShareBean.getTargetId() == null) {
                    permissionShareBean.setTargetId(-1L);
                }
            }else if( 110 == targetType){ // 目标对象为 自定义组织架构
                // For type 110, an optional cid becomes the target sub id.
                String cid = map.get("cid")+"";
                if (StringUtils.isNotBlank(cid) && !"null".equals(cid)) {
                    permissionShareBean.setTargetSubId(Long.valueOf(map.get("cid").toString()));
                }
            }
            // Without this, beans would carry no tenant key when neither the RPC context nor the
            // thread-local supplied one.
            if(!StringUtils.isEmpty(tenantKey)){
               permissionShareBean.setTenantKey(tenantKey);
            }
            // Position types can fan out by the position_level_department list. Each element
            // yields its own bean, so targetId "5,7" with a two-entry list gives four beans.
            if(12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType ){
                List<PositionLevelSubcompany> position_level_subcompany = (List<PositionLevelSubcompany>) map.get("position_level_department");
                // With no list, exactly one bean is added, with targetStationBsId taken from the
                // map when present.
                if(CollectionUtils.isEmpty(position_level_subcompany)){
                    if(ObjectUtils.isNotEmpty(map.get("targetStationBsId"))){
                        String targetStationBsId = map.get("targetStationBsId").toString();
                        permissionShareBean.setTargetStationBsId(Long.valueOf(targetStationBsId));
                    }
                    permissionShareBeanList.add(permissionShareBean);
                }else{
                    // The unchecked cast does not convert elements, so they may still be plain
                    // maps at runtime. A fastjson round trip rebuilds them as
                    // PositionLevelSubcompany before getId is called.
                    String listStr = JSON.toJSONString(position_level_subcompany);
                    position_level_subcompany = JSON.parseArray(listStr, PositionLevelSubcompany.class);
                    for (PositionLevelSubcompany positionLevelSubcompany : position_level_subcompany) {
                        PermissionShareBean shareBean = new PermissionShareBean();
                        // Spring's copyProperties copies each readable property onto the new bean.
                        // Only the station id then differs between copies.
                        BeanUtils.copyProperties(permissionShareBean,shareBean);
                        shareBean.setTargetStationBsId(positionLevelSubcompany.getId());
                        permissionShareBeanList.add(shareBean);
                    }
                }
            }else if( 13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType ){
                // Superior-position types use the same fan-out, but read their list from
                // position_level_subcompany, not position_level_department.
                List<PositionLevelSubcompany> position_level_subcompany = (List<PositionLevelSubcompany>) map.get("position_level_subcompany");
                if(CollectionUtils.isEmpty(position_level_subcompany)){
                    if(ObjectUtils.isNotEmpty(map.get("targetStationBsId"))){
                        String targetStationBsId = map.get("targetStationBsId").toString();
                        permissionShareBean.setTargetStationBsId(Long.valueOf(targetStationBsId));
                    }
                    permissionShareBeanList.add(permissionShareBean);
                }else{
                    String listStr = JSON.toJSONString(position_level_subcompany);
                    position_level_subcompany = JSON.parseArray(listStr, PositionLevelSubcompany.class);
                    for (PositionLevelSubcompany positionLevelSubcompany : position_level_subcompany) {
                        PermissionShareBean shareBean = new PermissionShareBean();
                        BeanUtils.copyProperties(permissionShareBean,shareBean);
                        shareBean.setTargetStationBsId(positionLevelSubcompany.getId());
                        permissionShareBeanList.add(shareBean);
                    }
                }
            }else{
                // Every other type adds exactly one bean for this target.
                permissionShareBeanList.add(permissionShareBean);
            }
        }
        // The list is in target order. Within each target, fanned-out beans follow the element
        // order of the position list.
        return permissionShareBeanList;


    }

    /**
     * 数据转换
     */
    @Deprecated
	public PermissionShareBean transfer(Map<String, Object> map) {
		// Builds one bean from one map with no targetId splitting, tenant key, table name, id or
		// level override. A missing permissionId, sourceId, sourceType, targetType or targetId
		// returns null.
		PermissionShareBean permissionShareBean = new PermissionShareBean();

		// seclevel is cast directly, so any present value must be a Map.
		Map<String, Object> seclevel = (Map<String, Object>) map.get("seclevel");
		if (seclevel != null && !seclevel.isEmpty()) {
			if (ObjectUtils.isNotEmpty(seclevel.get("min"))) {
				permissionShareBean.setTargetMinSecLevel(Integer.parseInt(seclevel.get("min") + ""));
			}
			if (ObjectUtils.isNotEmpty(seclevel.get("max"))) {
				permissionShareBean.setTargetMaxSecLevel(Integer.parseInt(seclevel.get("max") + ""));
			}
		}
		String permissionId = map.get("permissionId")+"";
		if (StringUtils.isEmpty(permissionId) || "null".equals(permissionId)) {
			return null;
		}
		permissionShareBean.setPermissionId(permissionId);

		String sourceId = map.get("sourceId")+"";
		if (StringUtils.isEmpty(sourceId) || "null".equals(sourceId)) {
			return null;
		}
		permissionShareBean.setSourceId(Long.parseLong(sourceId));
		String sourceType = map.get("sourceType")+"";
		if (StringUtils.isEmpty(sourceType) || "null".equals(sourceType)) {
			return null;
		}
		permissionShareBean.setSourceType(Integer.parseInt(sourceType));

		String target_type = map.get("targetType")+"";
		if (StringUtils.isEmpty(target_type) || "null".equals(target_type)) {
			return null;
		}
		// There is no objType or user_type remapping here, so 0 and 1 are stored unchanged.
		int targetType = Integer.parseInt(target_type);
		permissionShareBean.setTargetType(targetType);

		// targetId is parsed whole, so a comma-separated value such as "3,8" throws
		// NumberFormatException instead of splitting.
		String targetId = map.get("targetId")+"";
		if (StringUtils.isEmpty(targetId) || "null".equals(targetId)) {
			return null;
		}

		permissionShareBean.setTargetId(Long.parseLong(targetId));

		String permissionType = map.get("permissionType")+"";
		if(!StringUtils.isEmpty(permissionType) && !"null".equals(permissionType)){
            permissionShareBean.setPermissionType(Integer.parseInt(permissionType));
        }
        String targetSourceId = map.get("targetSourceId")+"";
        if(StringUtils.isNotBlank(targetSourceId) && !"null".equals(targetSourceId)) {
        	permissionShareBean.setTargetSourceId(Long.valueOf(targetSourceId));
        }
        String targetOrganizationId = map.get("targetOrganizationId")+"";
        if(!StringUtils.isEmpty(targetOrganizationId) && !"null".equals(targetOrganizationId)){
            permissionShareBean.setTargetOrganizationId(Long.valueOf(targetOrganizationId));
        }

		permissionShareBean.setPermissionId(permissionId);
		String moduleId = map.get("moduleId")+"";
		if (StringUtils.isNotBlank(moduleId) && !"null".equals(moduleId)) {
		    permissionShareBean.setModuleId(moduleId);
		}


        // Each branch checks only partTimeStaff: types 2, 3, 5 and 6 become 2002, 3002, 501 and
        // 502. subordinate and include_superior have no effect.
        if(2 == targetType){ // 目标对象为 组织
            List<String> department_attribute = (List<String>) map.get("department_attribute");
            if(department_attribute!=null&& !department_attribute.isEmpty()){ // 此处需要判断人员属性包含 部门
                if(department_attribute.contains("partTimeStaff")){ // 如果选中兼职
                    permissionShareBean.setTargetType(2002);
                }
            }
        }else if(3 == targetType){ // 目标对象为 下级组织
            List<String> department_attribute = (List<String>) map.get("department_attribute");
            if(department_attribute!=null&& !department_attribute.isEmpty()){ // 此处需要判断人员属性包含 兼职
                if(department_attribute.contains("partTimeStaff")){ // 如果选中兼职
                    permissionShareBean.setTargetType(3002);
                }
            }
        }else if(5 == targetType){ // 目标对象为 成本中心
            List<String> department_attribute = (List<String>) map.get("department_attribute");
            if(department_attribute!=null&& !department_attribute.isEmpty()){ // 此处需要判断人员属性包含 兼职
                if(department_attribute.contains("partTimeStaff")){ // 如果选中兼职
                    permissionShareBean.setTargetType(501);
                }
            }
        }else if(6 == targetType){ // 目标对象为 下级成本中心
            List<String> department_attribute = (List<String>) map.get("department_attribute");
            if(department_attribute!=null&& !department_attribute.isEmpty()){ // 此处需要判断人员属性包含 兼职
                if(department_attribute.contains("partTimeStaff")){ // 如果选中兼职
                    permissionShareBean.setTargetType(502);
                }
            }
        }else if(10 == targetType || 8 == targetType || 9 == targetType){ // 目标对象为 角色
            // 角色
            permissionShareBean.setTargetType(10);
            String role_level = map.get("role_level")+"";
            if (!StringUtils.isEmpty(role_level) && !"null".equals(role_level)) {
                permissionShareBean.setTargetRoleLevel(Integer.parseInt(role_level));
            }
        }else if(12 == targetType){ // // 岗位 去判断一下是否包含兼职人员
            List<String> position_attribute = (List<String>) map.get("position_attribute");
            if(position_attribute!=null&& !position_attribute.isEmpty()){ // 此处需要判断人员属性包含 兼职
                if(position_attribute.contains("partTimeStaff")){ // 如果选中兼职
                    permissionShareBean.setTargetType(12111);
                }
            }
        }else if(13 == targetType){ // 上级岗位 去判断一下人员属性是否包含兼职人员
            List<String> position_attribute = (List<String>) map.get("position_attribute");
            if(position_attribute!=null&& !position_attribute.isEmpty()){ // 此处需要判断人员属性包含 兼职
                if(position_attribute.contains("partTimeStaff")){ // 如果选中兼职
                    permissionShareBean.setTargetType(13110);
                }
            }
        }else if(1311 == targetType){ // 本部门上级岗位 去判断一下人员属性是否包含兼职人员
            List<String> position_attribute = (List<String>) map.get("position_attribute");
            if(position_attribute!=null&& !position_attribute.isEmpty()){ // 此处需要判断人员属性包含 兼职
                if(position_attribute.contains("partTimeStaff")){ // 如果选中兼职
                    permissionShareBean.setTargetType(13111);
                }
            }
        }else if(11 == targetType || 1199 == targetType || 1101 == targetType || 1102 == targetType){ // 目标对象为 所有人 所有内部人员 所有外部人员
            // 所有人 所有内部人员 所有外部人员 特此处理一下
            permissionShareBean.setTargetId(0L);
        }

		return permissionShareBean;
	}

    public List<PermissionShareBean> transferList(List<Map<String, Object>> mapList){
        List<PermissionShareBean> list = new ArrayList<>();
        for(Map<String, Object> map : mapList){
            // Writing into the caller's map stops the incoming id from reaching the beans. A newId
            // key still sets the id, because it is applied after id.
            map.put("id",null);
            List<PermissionShareBean> transferList = this.transferList(map);
            // A map that converts to null or an empty list is skipped, so one incomplete map does
            // not drop the beans built from the others.
            if(transferList!=null && !transferList.isEmpty()) {
                list.addAll(transferList);
            }
        }
        // The result joins each map's beans in input order and is empty, not null, when nothing
        // converts.
        return list;
    }

}
