/*
 * Turns form-field option entries that name share targets (people, departments, subcompanies,
 * roles, positions, groups, everyone) into share descriptors, resolves those descriptors into
 * employee ids, and refreshes each option's display JSON with current names. Every entry's
 * optionObj is serialized if needed, parsed with fastjson, typed from its objType, type or
 * _entityType key, and given one target id taken from the option id or from the JSON.
 * getEmployeeIdsByFormData chains getEmployeeShareData into getEmployeeIdsByShareData.
 * replaceEmployeeShareData first batch-loads browser data into an id-keyed map, then rewrites each
 * entry and looks up single ids when the map has no match.
 */
package com.zalmevel.common.form.data.field;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.form.constant.field.EmployeeShareObjTypeEnum;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.permission.constant.PermissionConstantConfig;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("employeeShareService")
public class EmployeeShareServiceImpl implements EmployeeShareService {

  private static final Logger logger = LoggerFactory.getLogger(EmployeeShareServiceImpl.class);

  @Lazy
  @Autowired
  private HrmCommonEmployeeService hrmCommonEmployeeService;

  @Autowired
  private AuthorityService authorityService;

  @Autowired
  private HrmCommonExternalEmployeeService externalEmployeeService;

  /**
   * Parsing accepts a null employee, but resolution returns an empty list for it, so this method
   * then yields an empty list.
   */
  @Override
  public List<Long> getEmployeeIdsByFormData(List<FormDataOption> datas, SimpleEmployee employee) {
    List<EmployeeShareData> shareData = this.getEmployeeShareData(datas, employee);
    return this.getEmployeeIdsByShareData(shareData, employee);
  }

  /**
   * Each descriptor adds ids in list order, and each batch is filtered against the ids already
   * collected before it is appended. The filtering calls removeIf on data.getObjIds() for the
   * id-only types, so the caller's descriptors lose ids that were already collected. Null datas or
   * a null employee give an empty list without any lookup.
   */
  @Override
  public List<Long> getEmployeeIdsByShareData(List<EmployeeShareData> datas, SimpleEmployee employee) {
    List<Long> employeeIds = new ArrayList<>();
    if (null == datas || null == employee) {
      return employeeIds;
    }
    // Start time for the elapsed-milliseconds log written after the loop.
    long start = System.currentTimeMillis();
    for (EmployeeShareData data : datas) {
      EmployeeShareObjTypeEnum objTypeEnum = data.getObjTypeEnum();
      if (null == objTypeEnum) {
        continue;
      }
      // A continue inside a switch moves on to the next descriptor. So any id-based type with null
      // or empty objIds is skipped here, before the second switch would dereference the list. The
      // types all and allExternal fall through to the empty default, because they need no ids.
      switch (objTypeEnum) {
        case resource:
        case user:
        case employee:
        case external:
        case employeeManager:
        case department:
        case dept:
        case subcompany:
        case role:
        case position:
        case group:
        case channel:
          if (null == data.getObjIds() || data.getObjIds().isEmpty()) {
            continue;
          }
        default:
      }
      switch (objTypeEnum) {
        case resource:
        case user:
        case employee:
        case external:
        case employeeManager:
          //这些类型可以直接标记id
          data.getObjIds().removeIf(employeeIds::contains);
          employeeIds.addAll(data.getObjIds());
          break;
        case department:
        case dept:
          // The condition always carries the caller's tenant and the department ids.
          // Security-level range, part-time staff and subordinates are added only when the
          // descriptor asks for them.
          HrmOrgEmpCondition empCondition = new HrmOrgEmpCondition();
          empCondition.setTenantKey(employee.getTenantKey());
          empCondition.setDepartmentIds(data.getObjIds());

          // A range is set only when both bounds are present; a lone min or max is ignored and the
          // query is not limited by security level.
          if (null != data.getMinSeclevel() && null != data.getMaxSeclevel()) {
            HrmCommonRange range = new HrmCommonRange();
            range.setFrom(data.getMinSeclevel());
            range.setTo(data.getMaxSeclevel());
            empCondition.setSecLevelRange(range);
          }
          if (null != data.getIncludeAdjunct() && data.getIncludeAdjunct()) {
            // 包含兼岗人员
            empCondition.setContainOtherDepartment(true);
          }
          if (null != data.getIncludeSub() && data.getIncludeSub()) {
            // 包含下级人员
            empCondition.setContainSubordinates(true);
          }
          // A null result adds nothing. Otherwise the result is filtered in place against the ids
          // already collected and then appended.
          List<Long> ids = hrmCommonEmployeeService.queryEmpsByCondidtion(empCondition, null);
          if (null != ids) {
            ids.removeIf(employeeIds::contains);
            employeeIds.addAll(ids);
          }
          break;
        // Same condition as the department case, but it filters by subcompany ids instead of
        // department ids.
        case subcompany:
          empCondition = new HrmOrgEmpCondition();
          empCondition.setTenantKey(employee.getTenantKey());
          empCondition.setSubcompanyIds(data.getObjIds());

          if (null != data.getMinSeclevel() && null != data.getMaxSeclevel()) {
            HrmCommonRange range = new HrmCommonRange();
            range.setFrom(data.getMinSeclevel());
            range.setTo(data.getMaxSeclevel());
            empCondition.setSecLevelRange(range);
          }
          if (null != data.getIncludeAdjunct() && data.getIncludeAdjunct()) {
            // 包含兼岗人员
            empCondition.setContainOtherDepartment(true);
          }
          if (null != data.getIncludeSub() && data.getIncludeSub()) {
            // 包含下级人员
            empCondition.setContainSubordinates(true);
          }
          ids = hrmCommonEmployeeService.queryEmpsByCondidtion(empCondition, null);
          if (null != ids) {
            ids.removeIf(employeeIds::contains);
            employeeIds.addAll(ids);
          }
          break;
        case role:
          List<Long> empIds = new ArrayList<>();
          // A roleLevel of 0, 1 or 2 is matched exactly, with the level shifted up by one: 0
          // queries level 1, 1 queries level 2 and 2 queries level 3. A missing roleLevel counts
          // as 0. Levels 3 and 4 use the non-exact query below, and any value above 4 adds no
          // employees.
          if (null == data.getRoleLevel() || data.getRoleLevel() < 3) {
            // 这些类型的条件是等于，非包含关系
            data.getObjIds().forEach(roleId -> {
              int level = null == data.getRoleLevel() ? 0 : data.getRoleLevel();
              // There is no default case, so a negative roleLevel also reaches the query below
              // unchanged.
              switch (level) {
                case 0:
                  level = 1;
                  break;
                case 1:
                  level = 2;
                  break;
                case 2:
                  level = 3;
                  break;
              }
              // Each role id gets its own exact-level query. The security-level bounds are passed
              // as they are, even when only one of them or neither is set.
              List<Long> _ids = authorityService.getEmployeeIdByRoleShareEq(employee.getTenantKey(), roleId, level,
                  data.getMinSeclevel(), data.getMaxSeclevel());
              if (null != _ids) {
                empIds.addAll(_ids);
              }
            });
          } else if (data.getRoleLevel() == 3) {
            // roleLevel 3 对应 direct = 2
            data.getObjIds().forEach(roleId -> {
              List<Long> _ids = authorityService.getEmployeeIdByRoleShare(employee.getTenantKey(), roleId, 2,
                  data.getMinSeclevel(), data.getMaxSeclevel());
              if (null != _ids) {
                empIds.addAll(_ids);
              }
            });
          } else if (data.getRoleLevel() == 4) {
            // roleLevel 4 对应 direct = 3
            data.getObjIds().forEach(roleId -> {
              List<Long> _ids = authorityService.getEmployeeIdByRoleShare(employee.getTenantKey(), roleId, 3,
                  data.getMinSeclevel(), data.getMaxSeclevel());
              if (null != _ids) {
                empIds.addAll(_ids);
              }
            });
          }

          // Several roles can share employees, so the combined result is de-duplicated before it
          // is compared with the running list.
          ids = empIds.stream().distinct().collect(Collectors.toList());
          ids.removeIf(employeeIds::contains);
          employeeIds.addAll(ids);
          break;
        // Positions use neither security level nor subordinates. positionLevel 2 limits the query
        // to the subcompanies in positionObjIds, 3 limits it to those departments, and any other
        // value leaves it unlimited.
        case position:
          empCondition = new HrmOrgEmpCondition();
          empCondition.setTenantKey(employee.getTenantKey());
          empCondition.setPositionList(data.getObjIds());
          if (null != data.getIncludeAdjunct() && data.getIncludeAdjunct()) {
            // 包含兼岗人员
            empCondition.setContainOtherDepartment(true);
          }
          //2：分部，3：部门
          if (null != data.getPositionLevel()) {
            if (2 == data.getPositionLevel()) {
              empCondition.setSubcompanyIds(data.getPositionObjIds());
            } else if (3 == data.getPositionLevel()) {
              empCondition.setDepartmentIds(data.getPositionObjIds());
            }
          }
          ids = hrmCommonEmployeeService.queryEmpsByCondidtion(empCondition, null);
          if (null != ids) {
            ids.removeIf(employeeIds::contains);
            employeeIds.addAll(ids);
          }
          break;
        // Groups and channels both query by channel list.
        case group:
        case channel:
          empCondition = new HrmOrgEmpCondition();
          empCondition.setTenantKey(employee.getTenantKey());
          empCondition.setChannelList(data.getObjIds());
          ids = hrmCommonEmployeeService.queryEmpsByCondidtion(empCondition, null);
          if (null != ids) {
            ids.removeIf(employeeIds::contains);
            employeeIds.addAll(ids);
          }
          break;
        // The tenant's full employee list is fetched and then passed back through the condition
        // query, so the optional security-level range can filter it. A null list skips the
        // descriptor.
        case all:
          List<Long> _ids = hrmCommonEmployeeService.getAllEmployee(employee.getTenantKey());
          if (null == _ids) {
            continue;
          }
          empCondition = new HrmOrgEmpCondition();
          empCondition.setTenantKey(employee.getTenantKey());
          empCondition.setIds(_ids);
          if (null != data.getMinSeclevel() && null != data.getMaxSeclevel()) {
            HrmCommonRange range = new HrmCommonRange();
            range.setFrom(data.getMinSeclevel());
            range.setTo(data.getMaxSeclevel());
            empCondition.setSecLevelRange(range);
          }
          ids = hrmCommonEmployeeService.queryEmpsByCondidtion(empCondition, null);
          if (null != ids) {
            ids.removeIf(employeeIds::contains);
            employeeIds.addAll(ids);
          }
          break;
        // A failing external lookup is logged and treated as an empty list, so the other
        // descriptors still contribute their ids.
        case allExternal:
          List<SimpleEmployee> simpleEmployeeList;
          try {
            simpleEmployeeList = this.externalEmployeeService.queryByTenantKey(employee.getTenantKey());
          } catch (Exception e) {
            logger.error(e.getMessage(), e);
            simpleEmployeeList = new ArrayList<>();
          }
          if (null != simpleEmployeeList) {
            ids = simpleEmployeeList.stream().map(IdEntity::getId).collect(Collectors.toList());
            ids.removeIf(employeeIds::contains);
            employeeIds.addAll(ids);
          }
          break;
      }

    }
    // Logs tenant, caller id and elapsed milliseconds for the whole resolution.
    logger.info("getEmployeeIdsByShareData tenantKey:{} employeeid:{} 耗时:{}", employee.getTenantKey(),
        employee.getId(), (System.currentTimeMillis() - start));
    // Within one batch, duplicates are not removed by the earlier removeIf calls, because those
    // only compare against ids already collected. For example, a resource descriptor with objIds
    // [5, 5] adds both, and distinct here collapses them to [5] while keeping first-seen order.
    return employeeIds.stream().distinct().collect(Collectors.toList());
  }

  /**
   * Rewrites the entries in place and returns the same list object. Null datas or a null employee
   * return the input untouched.
   */
  @Override
  public List<FormDataOption> replaceEmployeeShareData(List<FormDataOption> datas, SimpleEmployee employee) {
    if (null == datas || null == employee) {
      return datas;
    }
    // One batch of lookups per type serves every entry below. replaceJsonObject looks up single
    // ids only for ids the map does not contain.
    Map<Long, BrowserDataDto> hrmDataMap = this.getHrmDataAndcovertMultiLang(datas, employee);
    for (FormDataOption data : datas) {
      Object optionObj = data.getOptionObj();
      if (null == optionObj) {
        continue;
      }
      // Entries whose object cannot be serialized or parsed give a null JSONObject and are left as
      // they are.
      JSONObject jsonObject = this.getJsonObject(this.toJsonString(optionObj));
      if (null == jsonObject) {
        continue;
      }
      // Unlike getEmployeeShareData, there is no fallback to data.getType() here, so an entry
      // typed only through its FormDataOption type is not rewritten.
      String type = this.getTypeByJson(jsonObject);
      EmployeeShareObjTypeEnum objTypeEnum = EmployeeShareObjTypeEnum.getObjTypeEnum(type);
      if (null == objTypeEnum) {
        continue;
      }
      // objId 可能为人员id（id） 也可能为字段option中的
      long objId = data.getOptionId() == null ? this.getLongIdByJSON(jsonObject)
          : Long.parseLong(data.getOptionId());
      // Refreshes the first element of the type's obj_id_* array and the top-level keys, and sets
      // the option's content to the resolved name.
      boolean isModify = this.replaceJsonObject(jsonObject, objTypeEnum, objId, data, hrmDataMap, employee);
      // Each nested subcompany or department entry is refreshed with a null option, so its name
      // does not overwrite the option's content. The refreshed names are collected to describe the
      // position's scope.
      if (objTypeEnum == EmployeeShareObjTypeEnum.position) {
        // 岗位：拼接所属分部/部门名称
        List<String> levelContent = new ArrayList<>();
        JSONArray position_level_subcompany = this.getJsonArray(jsonObject, "position_level_subcompany");
        if (null != position_level_subcompany) {
          for (int i = 0; i < position_level_subcompany.size(); i++) {
            JSONObject obj = position_level_subcompany.getJSONObject(i);
            Long positionObjId = this.getJsonLong(obj);
            boolean _isModify = this.replaceJsonObject(obj, EmployeeShareObjTypeEnum.subcompany, positionObjId, null,
                hrmDataMap, employee);
            // isModify only moves from false to true, so the entry counts as changed if any step
            // changed it.
            if (!isModify) {
              isModify = _isModify;
            }
            String _content = this.getJsonString(obj, "content");
            if (null != _content) {
              levelContent.add(_content);
            }
          }
        }

        JSONArray position_level_department = this.getJsonArray(jsonObject, "position_level_department");
        if (null != position_level_department) {
          for (int i = 0; i < position_level_department.size(); i++) {
            JSONObject obj = position_level_department.getJSONObject(i);
            Long positionObjId = this.getJsonLong(obj);
            boolean _isModify = this.replaceJsonObject(obj, EmployeeShareObjTypeEnum.department, positionObjId, null,
                hrmDataMap, employee);
            if (!isModify) {
              isModify = _isModify;
            }
            String _content = this.getJsonString(obj, "content");
            if (null != _content) {
              levelContent.add(_content);
            }
          }
        }

        // The label of the position level is followed by the nested names in parentheses. For
        // example, level "3" with departments named A and B gives the label for "3" followed by
        // "(A,B)". Without nested names only the label is used, and an unknown level yields no
        // label.
        String levelSpan = "";
        String level = this.getJsonString(jsonObject, "position_level");
        if (null != level) {
          String tmpLevelSpan = this.getPositionLevelLabel(employee).get(level);
          if (null != tmpLevelSpan) {
            levelSpan = tmpLevelSpan;
          }
        }
        if (!levelContent.isEmpty()) {
          levelSpan += "(" + String.join(",", levelContent) + ")";
        }

        // The display list holds the position's own content, followed by the scope text when there
        // is one.
        List<String> objIdList = new ArrayList<>();

        String content = this.getJsonString(jsonObject, "content");
        if (null != content) {
          objIdList.add(content);
        }

        // Both position_level_span and objIdList are replaced only when the key already exists;
        // they are never added.
        if (!levelSpan.isEmpty() && jsonObject.containsKey("position_level_span")) {
          jsonObject.replace("position_level_span", levelSpan);
          objIdList.add(levelSpan);
        }
        if (jsonObject.containsKey("objIdList")) {
          jsonObject.replace("objIdList", objIdList);
        }
        // Positions are always marked modified, so their optionObj is always replaced by the
        // parsed JSONObject.
        isModify = true;
      }
      // The original optionObj, which may have been a String or another object, is swapped for the
      // JSONObject only when something changed; unchanged entries keep their original form.
      if (isModify) {
        data.setOptionObj(jsonObject);
      }
    }
    return datas;
  }

  /**
   * Finds the browser data for objId. For every type except all and allExternal it looks up that
   * single id when the map has no entry, while those two get a placeholder carrying only an icon.
   * With a non-null option, it updates the first element of the type's obj_id_* array and the
   * option's content. It then always updates the top-level object, with a null option. It returns
   * true when either update changed anything.
   */
  private boolean replaceJsonObject(JSONObject jsonObject, EmployeeShareObjTypeEnum objTypeEnum, Long objId,
                                    FormDataOption data, Map<Long, BrowserDataDto> hrmDataMap, SimpleEmployee employee) {
    BrowserDataDto dataDto = hrmDataMap.get(objId);
    boolean isModify = false;
    switch (objTypeEnum) {
      case all:
      case allExternal:
        if (null == dataDto) {
          dataDto = new BrowserDataDto();
          dataDto.setIcon("Icon-all02");
        }
        break;
      default:
        if (null == dataDto) {
          List<BrowserDataDto> hrmData = this.getHrmData(objId.longValue(), objTypeEnum, employee);
          if (null != hrmData && !hrmData.isEmpty()) {
            dataDto = hrmData.get(0);
          }
        }
    }

    // Nested position entries pass a null option, so for them only the top-level update below
    // runs.
    if (null != dataDto && null != data) {
      String jsonKey = "";
      switch (objTypeEnum) {
        case resource:
        case user:
        case employee:
          jsonKey = "obj_id";
          break;
        case external:
          jsonKey = "obj_id_external";
          break;
        case employeeManager:
          jsonKey = "obj_id_employeeManager";
          break;
        case department:
        case dept:
          jsonKey = "obj_id_department";
          break;
        case subcompany:
          jsonKey = "obj_id_subcompany";
          break;
        case role:
          jsonKey = "obj_id_role";
          break;
        case position:
          jsonKey = "obj_id_position";
          break;
        case group:
        case channel:
          jsonKey = "obj_id_group";
          break;
        case all:
          jsonKey = "obj_id_all";
          // The placeholder's name becomes the enum's label, which is then written into the
          // option's content below.
          dataDto.setName(objTypeEnum.getLabelDesc());
          break;
        case allExternal:
          jsonKey = "obj_id_allExternal";
          dataDto.setName(objTypeEnum.getLabelDesc());
          break;
      }
      if (!jsonKey.isEmpty()) {
        // all and allExternal have no id array to refresh, so only the option's content is set.
        if (!"obj_id_all".equals(jsonKey)
            && !"obj_id_allExternal".equals(jsonKey)) {
          JSONArray jsonArray = this.getJsonArray(jsonObject, jsonKey);
          if (null != jsonArray && !jsonArray.isEmpty()) {
            // Only the first element of the array is refreshed; any others keep their old values.
            JSONObject obj = jsonArray.getJSONObject(0);
            isModify = this.replaceJsonObject(obj, objTypeEnum, data, dataDto, employee);
          }
        } else {
          data.setContent(dataDto.getName());
        }
      }
    }
    // The top-level refresh passes a null option, so it never changes the option's content itself.
    boolean _isModify = this.replaceJsonObject(jsonObject, objTypeEnum, null, dataDto, employee);
    if (!isModify) {
      isModify = _isModify;
    }
    return isModify;
  }

  /**
   * Overwrites display keys with the resolved browser data. Each key is replaced only if it
   * already exists, and a null value leaves it as it was, except objTypeSpan, which always gets
   * the enum label. For every listed type this returns true whenever both jsonObject and dataDto
   * are non-null, whether or not any key existed.
   */
  private boolean replaceJsonObject(JSONObject jsonObject, EmployeeShareObjTypeEnum objTypeEnum, FormDataOption data,
                                    BrowserDataDto dataDto, SimpleEmployee employee) {
    boolean isModify = false;
    if (null != jsonObject && null != dataDto) {
      switch (objTypeEnum) {
        case resource:
        case user:
        case employee:
        case external:
        case employeeManager:
        case department:
        case dept:
        case subcompany:
        case role:
        case position:
        case group:
        case channel:
        case all:
        case allExternal:
          // 修改表单项信息

          //修改content name 页签
          String name = dataDto.getName();
          if (null != name && jsonObject.containsKey("content")) {
            jsonObject.replace("content", name);
          }

          if (null != name && jsonObject.containsKey("name")) {
            jsonObject.replace("name", name);
          }
          if (null != dataDto.getFullPathName() && jsonObject.containsKey("title")) {
            jsonObject.replace("title", dataDto.getFullPathName());
          }

          if (null != dataDto.getIcon() && jsonObject.containsKey("icon")) {
            jsonObject.replace("icon", dataDto.getIcon());
          }

          if (null != dataDto.getAvatar() && jsonObject.containsKey("avatar")) {
            jsonObject.replace("avatar", dataDto.getAvatar());
          }
          if (null != name && jsonObject.containsKey("obj_id_span")) {
            jsonObject.replace("obj_id_span", name);
          }
          if (null != name && jsonObject.containsKey("contentDesc")) {
            jsonObject.replace("contentDesc", name);
          }

          if (jsonObject.containsKey("objTypeSpan")) {
            jsonObject.replace("objTypeSpan", objTypeEnum.getLabelDesc());
          }

          if (null != data && null != name) {
            data.setContent(name);
          }

          isModify = true;
          break;
      }

      // Rebuilds the objIdList display list by type, and only when that key already exists in the
      // JSON.
      List<String> objIdList = new ArrayList<>();
      switch (objTypeEnum) {
        case resource:
        case user:
        case employee:
        case external:
        case employeeManager:
        case group:
        case channel:
        case all:
        case allExternal:
          // content is read back after the replacement above. If the key is absent, the list holds
          // a single null.
          String content = this.getJsonString(jsonObject, "content");
          objIdList.add(content);
          if (jsonObject.containsKey("objIdList")) {
            jsonObject.replace("objIdList", objIdList);
          }
          break;
        // Departments and subcompanies list their name and then the localized labels for the
        // part-time-staff and subordinate flags that are present, in that order.
        case department:
        case dept:
        case subcompany:
          if (jsonObject.containsKey("objIdList")) {
            objIdList.add(dataDto.getName());
            //加载 兼岗人员 及下级人员
            JSONArray department_attribute = this.getJsonArray(jsonObject, "department_attribute");
            if (null != department_attribute) {
              int languageId = I18nLanguageUtil.getLangId(employee.getId());
              if (department_attribute.contains("partTimeStaff")) {
                objIdList
                    .add(PermissionConstantConfig.getLabelName(667, employee.getTenantKey(), employee.getId(), languageId));
              }
              if (department_attribute.contains("subordinate")) {
                objIdList
                    .add(PermissionConstantConfig.getLabelName(666, employee.getTenantKey(), employee.getId(), languageId));
              }
            }
            jsonObject.replace("objIdList", objIdList);

          }
          break;
        // Roles list their name and then the localized label for role_level. That label is also
        // written to role_level_span when both the key and a label exist.
        case role:
          objIdList.add(dataDto.getName());

          String role_level = this.getJsonString(jsonObject, "role_level");
          if (null != role_level && jsonObject.containsKey("role_level_span")) {
            String role_level_span = this.getRoleLevelLabel(employee).get(role_level);
            if (null != role_level_span) {
              jsonObject.replace("role_level_span", role_level_span);
              objIdList.add(role_level_span);
            }
          }
          if (jsonObject.containsKey("objIdList")) {
            jsonObject.replace("objIdList", objIdList);
          }
          break;
        // Positions are skipped here; the caller builds their objIdList from the nested scope
        // names.
        case position:
          break;
      }
    }
    return isModify;
  }

  /**
   * The keys are strings because role_level is read with getString. The map and its localized
   * labels are rebuilt on every call, in the caller's language.
   */
  private Map<String, String> getRoleLevelLabel(SimpleEmployee employee) {
    int languageId = I18nLanguageUtil.getLangId(employee.getId());
    Map<String, String> result = new HashMap<>();
    result.put("0", PermissionConstantConfig.getLabelName(668, employee.getTenantKey(), employee.getId(), languageId));
    result.put("4", PermissionConstantConfig.getLabelName(675, employee.getTenantKey(), employee.getId(), languageId));
    result.put("3", PermissionConstantConfig.getLabelName(676, employee.getTenantKey(), employee.getId(), languageId));
    result.put("1", PermissionConstantConfig.getLabelName(669, employee.getTenantKey(), employee.getId(), languageId));
    result.put("2", PermissionConstantConfig.getLabelName(670, employee.getTenantKey(), employee.getId(), languageId));
    return result;
  }

  /**
   * Gives the labels for the position_level values "1" to "3" in the caller's language. It is
   * rebuilt for each position entry.
   */
  private Map<String, String> getPositionLevelLabel(SimpleEmployee employee) {
    int languageId = I18nLanguageUtil.getLangId(employee.getId());
    Map<String, String> result = new HashMap<>();
    result.put("1", PermissionConstantConfig.getLabelName(668, employee.getTenantKey(), employee.getId(), languageId));
    result.put("2", PermissionConstantConfig.getLabelName(673, employee.getTenantKey(), employee.getId(), languageId));
    result.put("3", PermissionConstantConfig.getLabelName(674, employee.getTenantKey(), employee.getId(), languageId));
    return result;
  }

  /**
   * Builds one descriptor per parseable, typed entry. Aliases are normalized: user and employee
   * become resource, dept becomes department, and channel becomes group. A null datas gives an
   * empty list. Entries with no usable type are dropped without notice.
   */
  @Override
  public List<EmployeeShareData> getEmployeeShareData(List<FormDataOption> datas, SimpleEmployee employee) {
    List<EmployeeShareData> shareDatas = new ArrayList<>();
    if (null == datas) {
      return shareDatas;
    }
    for (FormDataOption data : datas) {
      Object optionObj = data.getOptionObj();
      if (null == optionObj) {
        continue;
      }
      JSONObject jsonObject = this.getJsonObject(this.toJsonString(optionObj));
      if (null == jsonObject) {
        continue;
      }
      // The JSON type wins; the FormDataOption's own type name is only used when the JSON has
      // none.
      String type = this.getTypeByJson(jsonObject);
      if (StringUtils.isEmpty(type)) {
        type = null == data.getType() ? null : data.getType().name();
      }
      EmployeeShareObjTypeEnum objTypeEnum = EmployeeShareObjTypeEnum.getObjTypeEnum(type);
      if (null == objTypeEnum) {
        continue;
      }
      // objId 可能为人员id（id） 也可能为字段option中的
      long objId = data.getOptionId() == null ? this.getLongIdByJSON(jsonObject)
          : Long.parseLong(data.getOptionId());
      List<Long> objIds = new ArrayList<>();
      EmployeeShareData shareData = new EmployeeShareData();
      shareData.setObjTypeEnum(objTypeEnum);
      shareData.setObjIds(objIds);
      // all and allExternal are not listed, so their objIds stay empty.
      switch (objTypeEnum) {
        case resource:
        case external:
        case employeeManager:
        case department:
        case subcompany:
        case group:
          objIds.add(objId);
          break;
        case user:
        case employee:
          shareData.setObjTypeEnum(EmployeeShareObjTypeEnum.resource);
          objIds.add(objId);
          break;
        case dept:
          shareData.setObjTypeEnum(EmployeeShareObjTypeEnum.department);
          objIds.add(objId);
          break;
        case role:
          objIds.add(objId);
          Integer role_level = this.getJsonInteger(jsonObject, "role_level");
          shareData.setRoleLevel(role_level);
          break;
        case position:
          objIds.add(objId);
          Integer position_level = this.getJsonInteger(jsonObject, "position_level");
          shareData.setPositionLevel(position_level);
          List<Long> positionObjIds = new ArrayList<>();
          shareData.setPositionObjIds(positionObjIds);
          // Only the scope list that matches the level is read. Any other level leaves
          // positionObjIds empty.
          if (null != position_level && position_level == 2) {
            JSONArray position_level_subcompany = this.getJsonArray(jsonObject, "position_level_subcompany");
            if (null != position_level_subcompany) {
              for (int i = 0; i < position_level_subcompany.size(); i++) {
                JSONObject obj = position_level_subcompany.getJSONObject(i);
                Long positionObjId = this.getJsonLong(obj);
                positionObjIds.add(positionObjId);
              }
            }
          } else if (null != position_level && position_level == 3) {
            JSONArray position_level_department = this.getJsonArray(jsonObject, "position_level_department");
            if (null != position_level_department) {
              for (int i = 0; i < position_level_department.size(); i++) {
                JSONObject obj = position_level_department.getJSONObject(i);
                Long positionObjId = this.getJsonLong(obj);
                positionObjIds.add(positionObjId);
              }
            }
          }
          break;
        case channel:
          shareData.setObjTypeEnum(EmployeeShareObjTypeEnum.group);
          objIds.add(objId);
          break;
      }
      // An id-based entry whose id resolved to 0 or below is dropped. For example, an unparseable
      // department id gives 0 and is skipped, while an all entry with id 0 is kept because its
      // objIds is empty.
      if (objId <= 0 && !objIds.isEmpty()) {
        continue;
      }
      // Security-level bounds come from a nested seclevel object's min and max. Entries with no
      // seclevel object leave the bounds null.
      switch (objTypeEnum) {
        case department:
        case dept:
        case subcompany:
        case role:
        case all:
        case allExternal:
          JSONObject json_seclevel = this.getJsonObject(jsonObject);
          if (null != json_seclevel) {
            Integer min = this.getJsonInteger(json_seclevel, "min");
            Integer max = this.getJsonInteger(json_seclevel, "max");
            shareData.setMinSeclevel(min);
            shareData.setMaxSeclevel(max);
          }
          break;
      }

      // department_attribute flags become include flags. positions only honour partTimeStaff, read
      // from position_attribute.
      switch (objTypeEnum) {
        case department:
        case dept:
        case subcompany:
          JSONArray department_attribute = this.getJsonArray(jsonObject, "department_attribute");
          if (null != department_attribute) {
            if (department_attribute.contains("subordinate")) {
              shareData.setIncludeSub(true);
            }
            if (department_attribute.contains("partTimeStaff")) {
              shareData.setIncludeAdjunct(true);
            }
            if (department_attribute.contains("include_superior")) {
              shareData.setIncludeSuperior(true);
            }
          }
          break;
        case position:
          JSONArray position_attribute = this.getJsonArray(jsonObject, "position_attribute");
          if (null != position_attribute) {
            if (position_attribute.contains("partTimeStaff")) {
              shareData.setIncludeAdjunct(true);
            }
          }
          break;
      }
      // An empty array explicitly sets downloadable to false. A non-empty array sets it to true
      // only if it contains "downloadable", and otherwise leaves it unset. A missing key or a null
      // value also leaves it unset.
      if (jsonObject.containsKey("permission_select_attribute")) {
        JSONArray permission_select_attribute = this.getJsonArray(jsonObject, "permission_select_attribute");
        if (permission_select_attribute != null) {
          if (permission_select_attribute.isEmpty()) {
            shareData.setDownloadable(false);
          } else {
            for (Object permission : permission_select_attribute) {
              if ("downloadable".equals(permission)) {
                shareData.setDownloadable(true);
              }
            }
          }
        }
      }
      if (jsonObject.containsKey("permission_select")) {
        shareData.setConditionType(jsonObject.getString("permission_select"));
      }
      shareDatas.add(shareData);
    }
    return shareDatas;
  }


  /**
   * Wraps one id in a list for the batch lookup.
   */
  private List<BrowserDataDto> getHrmData(long objId, EmployeeShareObjTypeEnum objTypeEnum, SimpleEmployee employee) {
    return this.getHrmData(Collections.singletonList(objId), objTypeEnum, employee);
  }

  /**
   * Returns null for a null type or employee or for empty ids. all and allExternal match no case
   * and yield an empty list. Other types format the whole id list in one call to the matching
   * browser type for the caller's tenant.
   */
  private List<BrowserDataDto> getHrmData(List<Long> objIds, EmployeeShareObjTypeEnum objTypeEnum,
                                          SimpleEmployee employee) {
    List<BrowserDataDto> datas = null;
    if (null == objTypeEnum || null == employee || objIds.isEmpty()) {
      return datas;
    }
    datas = new ArrayList<>();
    switch (objTypeEnum) {
      case resource:
      case user:
      case employee:
        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, objIds, employee.getTenantKey()));
        break;
      case external:
        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EXTERNAL, objIds, employee.getTenantKey()));
        break;
      case employeeManager:
        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EMPLOYEE_MANAGER, objIds, employee.getTenantKey()));
        break;
      case department:
      case dept:
        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, objIds, employee.getTenantKey()));
        break;
      case subcompany:
        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.SUBCOMPANY, objIds, employee.getTenantKey()));
        break;
      case role:
        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, objIds, employee.getTenantKey()));
        break;
      case position:
        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.POSITION, objIds, employee.getTenantKey()));
        break;
      case group:
      case channel:
        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, objIds, employee.getTenantKey()));
        break;
    }
    return datas;
  }

  /**
   * Sorts every entry's id into a list per type, then loads each non-empty list in one call. Any
   * exception is logged and the map built so far is returned. A failure while sorting therefore
   * returns an empty map, and the later code falls back to single-id lookups.
   */
  private Map<Long, BrowserDataDto> getHrmDataAndcovertMultiLang(List<FormDataOption> datas,
                                                                 SimpleEmployee employee) {
    Map<Long, BrowserDataDto> browserDataMap = new HashMap<>();
    if (null == datas || null == employee) {
      return browserDataMap;
    }
    try {
      List<Long> resourceList = new ArrayList<>();
      List<Long> departmentList = new ArrayList<>();
      List<Long> subcompanyList = new ArrayList<>();
      List<Long> groupList = new ArrayList<>();
      List<Long> roleList = new ArrayList<>();
      List<Long> positionList = new ArrayList<>();
      List<Long> externalList = new ArrayList<>();
      List<Long> employeeManagerList = new ArrayList<>();
      for (FormDataOption data : datas) {
        Object optionObj = data.getOptionObj();
        if (null == optionObj) {
          continue;
        }
        JSONObject jsonObject = this.getJsonObject(this.toJsonString(optionObj));
        if (null == jsonObject) {
          continue;
        }
        // Only the type key is read here, not objType or _entityType as in getTypeByJson, so
        // entries typed only by those keys are not prefetched and are looked up one at a time
        // later.
        String type = this.getJsonString(jsonObject, "type");
        EmployeeShareObjTypeEnum objTypeEnum = EmployeeShareObjTypeEnum.getObjTypeEnum(type);
        if (null == objTypeEnum) {
          continue;
        }
        // objId 可能为人员id（id） 也可能为字段option中的
        long objId = data.getOptionId() == null ? this.getLongIdByJSON(jsonObject)
                : Long.parseLong(data.getOptionId());
        switch (objTypeEnum) {
          case resource:
          case user:
          case employee:
            resourceList.add(objId);
            break;
          case external:
            externalList.add(objId);
            break;
          case employeeManager:
            employeeManagerList.add(objId);
            break;
          case department:
          case dept:
            departmentList.add(objId);
            break;
          case subcompany:
            subcompanyList.add(objId);
            break;
          case role:
            roleList.add(objId);
            break;
          case position:
            positionList.add(objId);
            // 岗位下 分部或部门  需一次加载其名称
            JSONArray position_level_subcompany = this.getJsonArray(jsonObject, "position_level_subcompany");
            // The nested scope ids of a position join the ordinary subcompany and department
            // lists, so their names load in the same batches.
            this.getSubCompanyIds(subcompanyList, position_level_subcompany);
            JSONArray position_level_department = this.getJsonArray(jsonObject, "position_level_department");
            this.getSubCompanyIds(departmentList, position_level_department);
            break;
          case group:
          case channel:
            groupList.add(objId);
            break;
        }
      }
      // 一次加载id对应名称  用于修改表单项，及描述展示用
      if (!resourceList.isEmpty()) {
        List<BrowserDataDto> hrmDatas = this.getHrmData(resourceList, EmployeeShareObjTypeEnum.resource, employee);
        browserDataMap.putAll(this.toMap(hrmDatas));
      }
      if (!departmentList.isEmpty()) {
        List<BrowserDataDto> hrmDatas = this.getHrmData(departmentList, EmployeeShareObjTypeEnum.department, employee);
        browserDataMap.putAll(this.toMap(hrmDatas));
      }
      if (!subcompanyList.isEmpty()) {
        List<BrowserDataDto> hrmDatas = this.getHrmData(subcompanyList, EmployeeShareObjTypeEnum.subcompany, employee);
        browserDataMap.putAll(this.toMap(hrmDatas));
      }
      if (!groupList.isEmpty()) {
        List<BrowserDataDto> hrmDatas = this.getHrmData(groupList, EmployeeShareObjTypeEnum.group, employee);
        browserDataMap.putAll(this.toMap(hrmDatas));
      }
      if (!roleList.isEmpty()) {
        List<BrowserDataDto> hrmDatas = this.getHrmData(roleList, EmployeeShareObjTypeEnum.role, employee);
        browserDataMap.putAll(this.toMap(hrmDatas));
      }
      if (!positionList.isEmpty()) {
        List<BrowserDataDto> hrmDatas = this.getHrmData(positionList, EmployeeShareObjTypeEnum.position, employee);
        browserDataMap.putAll(this.toMap(hrmDatas));
      }
      if (!externalList.isEmpty()) {
        List<BrowserDataDto> hrmDatas = this.getHrmData(externalList, EmployeeShareObjTypeEnum.external, employee);
        browserDataMap.putAll(this.toMap(hrmDatas));
      }
      if (!employeeManagerList.isEmpty()) {
        List<BrowserDataDto> hrmDatas = this.getHrmData(employeeManagerList, EmployeeShareObjTypeEnum.employeeManager,
                employee);
        browserDataMap.putAll(this.toMap(hrmDatas));
      }
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    return browserDataMap;
  }

  /**
   * Appends the id of each array element when it parses to a positive number. Missing or
   * unparseable ids give 0 and are skipped. It is used for both subcompany and department arrays.
   */
  private void getSubCompanyIds(List<Long> departmentList, JSONArray position_level_department) {
    if (null != position_level_department) {
      for (int i = 0; i < position_level_department.size(); i++) {
        JSONObject obj = position_level_department.getJSONObject(i);
        long _objId = this.getJsonLong(obj);
        if (_objId > 0) {
          departmentList.add(_objId);
        }
      }
    }
  }

  /**
   * The key is derived from each DTO's id, and a later DTO with the same key replaces an earlier
   * one.
   */
  private Map<Long, BrowserDataDto> toMap(List<BrowserDataDto> list) {
    Map<Long, BrowserDataDto> map = new HashMap<>();
    if (null != list) {
      for (BrowserDataDto dto : list) {
        map.put(FreeFormUtil.getLongValue(dto.getId()), dto);
      }
    }
    return map;
  }

  /**
   * A String is passed through as JSON text. Any other object is serialized by fastjson. null or a
   * serialization failure gives an empty string, which getJsonObject turns into null.
   */
  private String toJsonString(Object obj) {
    try {
      if (null == obj) {
        return "";
      }
      if (obj instanceof String) {
        return obj.toString();
      }
      return JSON.toJSONString(obj);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    return "";
  }

  /**
   * Empty or null input gives null without parsing. A parse failure is logged and also gives null.
   */
  private JSONObject getJsonObject(String json) {
    JSONObject jsonObject = null;
    try {
      if (null != json && !json.isEmpty()) {
        jsonObject = JSON.parseObject(json);
      }
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    return jsonObject;
  }


  /**
   * Parses the value's string form. For example, 3 or "3" gives 3, while "3.0" or a null value
   * throws, is logged and gives null. A missing key also gives null.
   */
  private Integer getJsonInteger(JSONObject obj, String key) {
    try {
      if (null == obj || !obj.containsKey(key)) {
        return null;
      }
      return Integer.parseInt(obj.get(key).toString());
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    return null;
  }

  /**
   * Reads the element's "id". A missing or unparseable id gives 0, so callers boxing the result
   * get 0, never null.
   */
  private long getJsonLong(JSONObject obj) {
    try {
      if (null == obj || !obj.containsKey("id")) {
        return 0;
      }
      return Long.parseLong(obj.getString("id"));
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    return 0;
  }

  /**
   * The first match wins: a direct "id", then the first element of obj_id, then the first element
   * of obj_id_ plus each enum type, in declaration order. Any failure, such as an empty array or a
   * missing nested id, is logged and gives 0, as does finding no key at all.
   */
  private long getLongIdByJSON(JSONObject obj) {
    try {
      if (obj == null) {
        return 0L;
      }
      if (obj.containsKey("id")) {
        return Long.parseLong(obj.getString("id"));
      } else if (obj.containsKey("obj_id")) {
        return obj.getJSONArray("obj_id").getJSONObject(0).getLong("id");
      }
      EmployeeShareObjTypeEnum[] values = EmployeeShareObjTypeEnum.values();
      for (EmployeeShareObjTypeEnum value : values) {
        String key = "obj_id_" + value.getType();
        if (obj.containsKey(key)) {
          return obj.getJSONArray(key).getJSONObject(0).getLong("id");
        }
      }
      return 0L;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    return 0L;
  }

  /**
   * objType is preferred. If it is empty, a present type key is used even when its value is empty,
   * and _entityType is read only when type is absent. For example, {"objType":"","type":"role"}
   * gives "role". The argument must be non-null.
   */
  private String getTypeByJson(JSONObject jsonObject) {
    String type = jsonObject.getString("objType");
    if (StringUtils.isEmpty(type)) {
      if (jsonObject.containsKey("type")) {
        type = jsonObject.getString("type");
      } else {
        type = jsonObject.getString("_entityType");
      }
    }
    return type;
  }

  /**
   * Returns null when the object is null or lacks the key; otherwise fastjson's string form of the
   * value.
   */
  private String getJsonString(JSONObject obj, String key) {
    if (null != obj && obj.containsKey(key)) {
      return obj.getString(key);
    }
    return null;
  }


  /**
   * Returns null when the object is null or lacks the key.
   */
  private JSONArray getJsonArray(JSONObject obj, String key) {
    if (null != obj && obj.containsKey(key)) {
      return obj.getJSONArray(key);
    }
    return null;
  }

  /**
   * Returns the nested seclevel object, or null when the object is null or has none.
   */
  private JSONObject getJsonObject(JSONObject obj) {
    if (null != obj && obj.containsKey("seclevel")) {
      return obj.getJSONObject("seclevel");
    }
    return null;
  }
}
