/*
 * Backs the permission-share list and form screens. It resolves which share table a permission id
 * uses, pages share records through PermissionShareService, and turns each PermissionShareBean
 * into a row map of display fields wrapped in a WeaTable, or into a WeaForm for one record. Every
 * entry point resolves the table name the same way: the caller's value first, then
 * FrontDataContainer, then PermissionDataContainer, and it strips a trailing "_ph_<permissionId>".
 * The batched list path first runs the column transfer, then extracted() classifies each target
 * and groups its id by object type, then it makes one browser-data lookup per type, builds each
 * row, and finally hrmNameI18n localizes the names in place. Column definitions merge a static
 * default list whose column objects are shared across calls and changed by setMultiLanguage and
 * setShowColumnAttr. Write calls (delete, update, sort, copy) resolve the table and then delegate
 * to PermissionShareService.
 */
package com.zalmevel.common.component.permission.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.CommonBrowserService;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.component.permission.service.PermissionDataFormService;
import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.component.permission.table.FrontForm;
import com.zalmevel.common.component.permission.table.model.PermissionFormListColumn;
import com.zalmevel.common.component.permission.table.model.ShowColumn;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.hrm.cache.HrmCompanyVirtualComInfo;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.permission.constant.PermissionConstantConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.permission.tool.ToolPermissionShareBeanTransfer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring registers this bean under the explicit name "permissionDataFrontServiceImpl". Its
 * instance fields are all injected collaborators, so data for a single request travels only
 * through method arguments and the maps each call builds.
 */
@Service("permissionDataFrontServiceImpl")
public class PermissionDataFrontServiceImpl implements PermissionDataFrontService {

    private static final Logger logger = LoggerFactory.getLogger(PermissionDataFrontServiceImpl.class);

    @Autowired
    private PermissionShareService permissionShareService;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    /**
     * Supplies the current user id and tenant key, sec-level support, employee and department
     * lookups, and the check that decides whether a permission id is a dimension permission.
     */
    @Autowired
    private PermissionHrmSource permissionHrmSource;

    @Autowired
    private PermissionDataFormService permissionDataFormService;
    @Autowired
    private CommonBrowserService commonBrowserService;


    /**
     * Groups of target_type codes that toSqlWhere treats as one filter. When the requested code is
     * in a group, the whole group becomes an IN list, so a filter of 3001 matches every code in
     * the second group, from 2 through 4022. Groups are scanned in order and the first match wins.
     * A code in no group, such as 17 or 33, is matched alone with "target_type =".
     */
    private static final List<List<Integer>> TARGET_TYPE_GROUP = Arrays.asList(
            Arrays.asList(1, 110, 111, 1110, 1111, 112, 1120, 1121), // 1组
            Arrays.asList(2, 211, 2001, 2002, 3, 301, 3001, 3002, 3011, 4, 401, 4001, 4011, 4021, 4022), // 2-4组
            Arrays.asList(5, 501, 502, 6, 6001, 7, 7001, 7011, 7012, 7021, 7022), // 5-7组
            Arrays.asList(8, 9, 10), // 8-10组
            Arrays.asList(12, 12001, 12111, 12112, 1201, 13, 13001, 13110, 1311, 1312, 13111, 13112), // 12-13组
            Arrays.asList(14, 1411), //14组
            Arrays.asList(11, 1199) // 全部人员
    );

    /**
     * Older list query that builds each row on its own with the per-record transfer. It does not
     * use the batched browser lookup or the row builders of getWeaTable. It returns null when no
     * table name can be resolved for the permission id.
     */
    @Override
    public WeaTable query(Page<PermissionShareBean> page, Map<String, Object> map) {


        // Concatenating with "" turns a missing key into the literal string "null". That is why
        // the check below also compares tableName to "null". A missing permissionId likewise
        // becomes "null" and is looked up under that key.
        String permissionId = map.get("permissionId") + "";
        String tableName = map.get("tableName") + "";
        if (StringUtils.isBlank(tableName) || "null".equals(tableName)) {
            // The fallback order is request value, then front-data container, then the general
            // permission container. Only when all three are empty does the method give up.
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
        }
        if (StringUtils.isEmpty(tableName)) {
            logger.warn("query ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
            tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("query ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                return null;
            }
        }
        // Example: permissionId "doc" and tableName "share_ph_doc" give "share". String.replace
        // removes every occurrence of the text, so the suffix is expected to appear only once.
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }


        // "id" must be a Long or absent. Any other boxed type, such as an Integer from JSON,
        // throws ClassCastException here.
        Long sourceId = (Long) map.get("id");
        String sqlWhere = map.get("sqlWhere") == null ? null : (String) map.get("sqlWhere");
        // toSqlWhere returns at least a single space. With no caller filter and nothing derived,
        // sqlWhere ends up as " ", which the service receives as the filter.
        String sqlWhereAppend = toSqlWhere(map);

        //组装sqlWhere
        if (StringUtils.isNotBlank(sqlWhere)) {
            // Example: caller filter "a = 1" and derived " target_type = 17" combine to "a = 1 AND
            // target_type = 17". A blank derived fragment leaves the caller's filter unchanged.
            if (StringUtils.isNotBlank(sqlWhereAppend)) {
                sqlWhere += (" AND " + sqlWhereAppend);
            }
        } else {
            sqlWhere = sqlWhereAppend;
        }


        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setSourceId(sourceId);
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setSqlWhere(sqlWhere);
        Object objPermissionType = map.get("permissionType");
        if (objPermissionType != null) {
            // permissionType may arrive as a number or a string. It is parsed from its text form,
            // so a non-numeric value throws NumberFormatException before the query runs.
            permissionShareBean.setPermissionType(Integer.parseInt(objPermissionType + ""));
        }

        Page<PermissionShareBean> result = permissionShareService.findPermissionByPage(page, permissionShareBean);
        List<PermissionShareBean> records = result.getRecords();

        String tenant_key = TenantRpcContext.getTenantKey();

        Long employeeId = permissionHrmSource.getCurrentUserId();
        // languageId stays 0 when no current user is known. hrmNameI18n skips its work only for
        // language id 7, so 0 still goes through localization.
        Integer languageId = 0;
        if (ObjectUtils.isNotEmpty(employeeId)) {
            languageId = I18nLanguageUtil.getLangId(employeeId);
        }


        //表头
        List<PermissionFormListColumn> permissionFormListColumns = getPermissionFormListColumnList(permissionId);


        //前端传递要显示的columns 单独设置属性没如以上栏目list中
        Object showColumnsObj = map.get("showColumns");
        if (showColumnsObj != null) {
            // The cast is unchecked. Because of erasure, a list whose elements are not ShowColumn
            // only fails later, inside setShowColumnAttr, when an element is read.
            List<ShowColumn> showColumns = (List<ShowColumn>) showColumnsObj;
            setShowColumnAttr(permissionFormListColumns, showColumns, tenant_key, employeeId, languageId);
        }

        // The FrontForm instance is handed to transfer, which asks it for each column's value by
        // the column's class name.
        FrontForm instance = FrontForm.getInstance(permissionFormListColumns);


        List<Map<String, Object>> data = new ArrayList<>();

        // Read once per call. It decides whether each row's level text is blanked or normalized
        // against the tenant's limit range below.
        boolean seclevelSupport = permissionHrmSource.isSeclevelSupport(null);
        HrmSeclevelRange hrmSeclevelRange = hrmConfigSetCache.getLimitRange(TenantRpcContext.getTenantKey());

        for (PermissionShareBean record : records) {
            // Keys of the row map are the column dataIndex values, for example "obj_id" and
            // "level". Values are whatever the column converter returns for this record.
            Map<String, Object> transferMap = transfer(record, permissionFormListColumns, instance);

            if (ObjectUtils.isNotEmpty(record.getTargetId())) {
                transferMap.put("targetId", record.getTargetId().toString());
            }
            transferMap.put("targetType", record.getTargetType());
            // Adds a readable category label next to the raw targetType, so the grid can show a
            // word instead of a code.
            transferMap.put("objTypeSpan", getTypeSpan(record.getTargetType(), tenant_key, employeeId, languageId, permissionId));


            if (ObjectUtils.isNotEmpty(transferMap.get("obj_id"))) {
                String objId = transferMap.get("obj_id").toString();
                // obj_id is split on "/". For "Sales/sub" the name and obj_id_span become "Sales",
                // and objIdList becomes ["Sales", "sub"].
                List<String> objIdList = Arrays.asList(objId.split("/"));
                transferMap.put("objIdList", objIdList);
                if (!CollectionUtils.isEmpty(objIdList)) {
                    transferMap.put("name", objIdList.get(0));
                    transferMap.put("obj_id_span", objIdList.get(0));
                }
            }

            /**
             * 适配未开启 后控 的情况下
             */
            if (!seclevelSupport) {
                // When security levels are not supported, the level cell is emptied rather than
                // removed, so the row still has a "level" key.
                transferMap.put("level", "");
            } else {
                if (!ObjectUtils.isEmpty(transferMap.get("level"))) {
                    // The level text is expected as "min - max". "10 - 80" splits into two parts.
                    // " - 80" gives ["", "80"], so the minimum is blank. "10 - " gives only ["10"]
                    // because trailing empty strings are dropped, so it is left untouched.
                    List<String> levels = Arrays.asList(transferMap.get("level").toString().split(" - "));

                    if (!CollectionUtils.isEmpty(levels) && levels.size() > 1) {

                        // -1 and 999 act as "unbounded" markers, and so does a blank part.
                        // Example: "-1 - 999" with a tenant range of 10 to 90 becomes "10 - 90". A
                        // non-numeric part throws NumberFormatException.
                        Integer min = -1;
                        if (StringUtils.isNotBlank(levels.get(0))) {
                            min = Integer.valueOf(levels.get(0).trim());
                        }
                        if (min == -1) {
                            min = hrmSeclevelRange.getFrom();
                        }

                        Integer max = 999;
                        if (StringUtils.isNotBlank(levels.get(1))) {
                            max = Integer.valueOf(levels.get(1).trim());
                        }
                        if (max == 999) {
                            max = hrmSeclevelRange.getTo();
                        }

                        transferMap.put("level", "" + min + " - " + max);
                    }
                }
            }

            data.add(transferMap);
            // This sits inside the loop, so each pass runs localization over every row added so
            // far, not only the new one.
            hrmNameI18n(tenant_key, languageId, data);
        }


        // The result carries the service's page number, total and page size, and the same column
        // list used for transfer. The table type is CHECKBOX.
        WeaTable weaTable = new WeaTable();
        weaTable.setData(data);
        weaTable.setCurrent(result.getCurrent());
        weaTable.setTotal(result.getTotal());
        weaTable.setPageSize(result.getSize());
        weaTable.setColumns(permissionFormListColumns);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        return weaTable;

    }

    /**
     * Maps a target_type code to a localized category label through
     * PermissionConstantConfig.getLabelName. Many codes share one label key; for example 3001 and
     * 4022 both use key 2. Codes matching no branch return an empty string. For 33 and 34 the
     * result also depends on permissionId.
     */
    private String getTypeSpan(int targetType, String tenant_key, Long employeeId, int languageId, String permissionId) {

        String typeSpan = "";
        if (targetType == 1 || targetType == 111 || targetType == 1110 || targetType == 1111
                || targetType == 112 || targetType == 1120 || targetType == 1121
                || targetType == 10001 || targetType == 10002 || targetType == 10003 || targetType == 10004
                || targetType == 18 || targetType == 19 || targetType == 1801 || targetType == 191
                || targetType == 101 || targetType == 102 || targetType == 35) {

            //1 -- 人员
            String resourceName = PermissionConstantConfig.getLabelName(1, tenant_key, employeeId, languageId);
            // This branch covers person-like targets: plain people, external variants, meeting
            // targets, superior and subordinate relations, and 35. All of them share label key 1.
            typeSpan = resourceName;
        } else if (targetType == 17) {

            //创建人本人
            String creatorName = SystemEnv.getHtmlLabelName(247527L, languageId, tenant_key, "创建人本人");
            // The fallback text passed last is used when no translation exists for label 247527 in
            // the given language and tenant.
            typeSpan = creatorName;
        } else if (targetType == 2 || targetType == 211 || targetType == 2001 || targetType == 2002
                || targetType == 3 || targetType == 301 || targetType == 3001 || targetType == 3002 || targetType == 3011
                || targetType == 4 || targetType == 401 || targetType == 4001 || targetType == 4011
                || targetType == 4021 || targetType == 4022) {

            //部门
            String departmentName = PermissionConstantConfig.getLabelName(2, tenant_key, employeeId, languageId);
            typeSpan = departmentName;
        } else if (targetType == 5 || targetType == 501 || targetType == 502 || targetType == 6 || targetType == 6001
                || targetType == 7 || targetType == 7001 || targetType == 7011 || targetType == 7012
                || targetType == 7021 || targetType == 7022) {

            //分部
            String subcompanyName = PermissionConstantConfig.getLabelName(5, tenant_key, employeeId, languageId);
            typeSpan = subcompanyName;
        } else if (targetType == 8 || targetType == 9 || targetType == 10) {

            //角色
            String roleName = PermissionConstantConfig.getLabelName(10, tenant_key, employeeId, languageId);

            typeSpan = roleName;
        } else if (targetType == 14 || targetType == 1411) {


            //1411频道
            String groupName = PermissionConstantConfig.getLabelName(1411, tenant_key, employeeId, languageId);

            typeSpan = groupName;
        } else if (targetType == 12 || targetType == 12001 || targetType == 12111 || targetType == 12112
                || targetType == 1201 || targetType == 13 || targetType == 13001 || targetType == 13110
                || targetType == 1311 || targetType == 1312 || targetType == 13111 || targetType == 13112) {

            //岗位
            String positionName = PermissionConstantConfig.getLabelName(12, tenant_key, employeeId, languageId);
            typeSpan = positionName;
        } else if (targetType == 11 || targetType == 1199) {

            //1199-11全部
            String allName = PermissionConstantConfig.getLabelName(11, tenant_key, employeeId, languageId);
            typeSpan = allName;
        } else if (targetType == 110) {

            //110-外部人员
            String externalName = PermissionConstantConfig.getLabelName(110, tenant_key, employeeId, languageId);
            typeSpan = externalName;
        } else if (targetType == 1101) {

            //1101-所有外部人员
            String allExternalName = PermissionConstantConfig.getLabelName(1101, tenant_key, employeeId, languageId);
            typeSpan = allExternalName;
        } else if (targetType == 1102) {

            String attentioName = PermissionConstantConfig.getLabelName(1102, tenant_key, employeeId, languageId);
            typeSpan = attentioName;
        } else if (targetType == 1102) {

            String attentioName = PermissionConstantConfig.getLabelName(684, tenant_key, employeeId, languageId);
            typeSpan = attentioName;
        } else if (targetType == 1102) {

            String attentioName = PermissionConstantConfig.getLabelName(685, tenant_key, employeeId, languageId);
            typeSpan = attentioName;
        } else if (targetType == 1102) {

            String attentioName = PermissionConstantConfig.getLabelName(684, tenant_key, employeeId, languageId);
            typeSpan = attentioName;
        } else if (targetType == 1102) {

            String attentioName = PermissionConstantConfig.getLabelName(685, tenant_key, employeeId, languageId);
            typeSpan = attentioName;
        } else if (targetType == 33) {


            // Under the "channel_share" permission, codes 33 and 34 are shown as people (label key
            // 1). This matches extracted(), which maps them to resource with user_type 4 or 5.
            if ("channel_share".equals(permissionId)) {
                String resourceName = PermissionConstantConfig.getLabelName(1, tenant_key, employeeId, languageId);
                typeSpan = resourceName;
            } else {
                typeSpan = PermissionConstantConfig.getLabelName(210796, tenant_key, employeeId, languageId);
            }

        } else if (targetType == 34) {
            if ("channel_share".equals(permissionId)) {
                String resourceName = PermissionConstantConfig.getLabelName(1, tenant_key, employeeId, languageId);
                typeSpan = resourceName;
            } else {
                typeSpan = PermissionConstantConfig.getLabelName(210797, tenant_key, employeeId, languageId);
            }
        } else if (targetType == 331) {
            typeSpan = PermissionConstantConfig.getLabelName(688, tenant_key, employeeId, languageId);

        } else if (targetType == 1102) {
            typeSpan = PermissionConstantConfig.getLabelName(689, tenant_key, employeeId, languageId);
        } else if (targetType == 53 || targetType == 54 || targetType == 55) {
            //保护人本部门，保护人本分部，保护人本岗位
            typeSpan = PermissionConstantConfig.getLabelName(targetType, tenant_key, employeeId, languageId);

        }

        return typeSpan;
    }

    /**
     * Uses the simple row builder without share-browser mode, with objType written into each row.
     * It then points the objType column at objTypeSpan, so the grid shows the label rather than
     * the code. querySimple below does exactly the same.
     */
    @Override
    public WeaTable queryNew(Page<PermissionShareBean> page, Map<String, Object> map) {

        WeaTable weaTable = getSimpleWeaTable(page, map, Boolean.FALSE, Boolean.TRUE);
        if (ObjectUtils.isNotEmpty(weaTable)) {
            List<WeaTableColumn> columns = weaTable.getColumns();
            for (WeaTableColumn weaTableColumn : columns) {
                //共享类型字典返回改为字符串
                if ("objType".equals(weaTableColumn.getDataIndex())) {
                    // Changes the dataIndex on the column object itself. Any later reader of these
                    // column objects in this call, such as queryApplet, sees "objTypeSpan".
                    weaTableColumn.setDataIndex("objTypeSpan");
                }
            }
        }
        return weaTable;
    }

    @Override
    public WeaTable querySimple(Page<PermissionShareBean> page, Map<String, Object> map) {
        WeaTable weaTable = getSimpleWeaTable(page, map, Boolean.FALSE, Boolean.TRUE);
        if (ObjectUtils.isNotEmpty(weaTable)) {
            List<WeaTableColumn> columns = weaTable.getColumns();
            for (WeaTableColumn weaTableColumn : columns) {
                //共享类型字典返回改为字符串
                if ("objType".equals(weaTableColumn.getDataIndex())) {
                    weaTableColumn.setDataIndex("objTypeSpan");
                }
            }
        }
        return weaTable;
    }

    /**
     * Same as queryNew, but it uses the full row builder. That builder adds supDepList for
     * department and person targets, and it keeps obj_id as a display string instead of an id
     * list.
     */
    @Override
    public WeaTable queryComplete(Page<PermissionShareBean> page, Map<String, Object> map) {
        WeaTable weaTable = getWeaTable(page, map, Boolean.FALSE, Boolean.TRUE);
        if (ObjectUtils.isNotEmpty(weaTable)) {
            List<WeaTableColumn> columns = weaTable.getColumns();
            for (WeaTableColumn weaTableColumn : columns) {
                //共享类型字典返回改为字符串
                if ("objType".equals(weaTableColumn.getDataIndex())) {
                    weaTableColumn.setDataIndex("objTypeSpan");
                }
            }
        }
        return weaTable;
    }

    private WeaTable getSimpleWeaTable(Page<PermissionShareBean> page, Map<String, Object> map, Boolean isShareBrowser, Boolean isObjType) {
        // Chooses the simple builder: getSimpleStringObjectMap leaves out the superior-department
        // lookup and turns obj_id into a list of id strings.
        return getWeaTable(page, map, isShareBrowser, isObjType, true);
    }

    private WeaTable getWeaTable(Page<PermissionShareBean> page, Map<String, Object> map, Boolean isShareBrowser, Boolean isObjType) {
        return getWeaTable(page, map, isShareBrowser, isObjType, false);
    }


    /**
     * The main batched list builder. It resolves the table, collects optional filters into a query
     * bean, and pages records. It then builds a base row per record and gathers target ids by
     * object type. Browser data is fetched once per type, merged into each row, and finished by
     * the simple or the full builder. hrmNameI18n then localizes all rows in one pass.
     */
    private WeaTable getWeaTable(Page<PermissionShareBean> page, Map<String, Object> map, Boolean isShareBrowser, Boolean isObjType, Boolean isSimple) {
        String permissionId = map.get("permissionId") + "";
        String tableName = map.get("tableName") + "";
        if (StringUtils.isBlank(tableName) || "null".equals(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
        }
        if (StringUtils.isEmpty(tableName)) {
            logger.warn("query ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
            tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("query ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                return null;
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }


        // These casts require Long values. enableExtend must be a Boolean when present; a string
        // "true" throws ClassCastException.
        Long sourceId = (Long) map.get("id");
        Long sourceSubId = (Long) map.get("subId");
        Long permissionConfigId = (Long) map.get("permissionConfigId");
        boolean enableExtend = map.get("enableExtend") == null ? false : (boolean) map.get("enableExtend");
        String permissionExtend = map.get("permissionExtend") == null ? null : (String) map.get("permissionExtend");
        String sqlWhere = map.get("sqlWhere") == null ? null : (String) map.get("sqlWhere");
        String tenantKey = map.get("tenantKey") == null ? null : (String) map.get("tenantKey");
        // Same combining rule as in query(). The derived fragment is ANDed onto the caller's
        // filter, or replaces it when the caller's filter is blank.
        String sqlWhereAppend = toSqlWhere(map);

        //组装sqlWhere
        if (StringUtils.isNotBlank(sqlWhere)) {
            if (StringUtils.isNotBlank(sqlWhereAppend)) {
                sqlWhere += (" AND " + sqlWhereAppend);
            }
        } else {
            sqlWhere = sqlWhereAppend;
        }


        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId(permissionId);
        // The bean's tenant key is set only when the request map supplied one. Later,
        // getBrowserDataDto receives whatever the bean holds, not the RPC-context fallback used
        // for labels.
        if (ObjectUtils.isNotEmpty(tenantKey)) {
            permissionShareBean.setTenantKey(tenantKey);
        }
        permissionShareBean.setSourceId(sourceId);
        permissionShareBean.setSourceSubId(sourceSubId);
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setPermissionConfigId(permissionConfigId);
        permissionShareBean.setEnableExtend(enableExtend);
        permissionShareBean.setPermissionExtend(permissionExtend);
        permissionShareBean.setSqlWhere(sqlWhere);

        // Each optional filter is parsed from its string form only when non-empty. A non-numeric
        // value throws NumberFormatException and aborts the query.
        if (ObjectUtils.isNotEmpty(map.get("sourceType"))) {
            permissionShareBean.setSourceType(Integer.valueOf(map.get("sourceType").toString()));
        }

        Object objPermissionType = map.get("permissionType");
        if (objPermissionType != null) {
            permissionShareBean.setPermissionType(Integer.parseInt(objPermissionType + ""));
        }


        Object targetStationBsId = map.get("targetStationBsId");
        if (ObjectUtils.isNotEmpty(targetStationBsId)) {
            permissionShareBean.setTargetStationBsId(Long.valueOf(targetStationBsId.toString()));
        }
        Object targetStationLevel = map.get("targetStationLevel");
        if (ObjectUtils.isNotEmpty(targetStationLevel)) {
            permissionShareBean.setTargetStationLevel(Integer.valueOf(targetStationLevel.toString()));
        }
        Object targetRoleLevel = map.get("targetRoleLevel");
        if (ObjectUtils.isNotEmpty(targetRoleLevel)) {
            permissionShareBean.setTargetRoleLevel(Integer.valueOf(targetRoleLevel.toString()));
        }
        Object sourceIds = map.get("sourceIds");
        if (ObjectUtils.isNotEmpty(sourceIds)) {
            permissionShareBean.setSourceIds(sourceIds.toString());
        }


        Page<PermissionShareBean> result = permissionShareService.findPermissionByPage(page, permissionShareBean);
        List<PermissionShareBean> records = result.getRecords();

        Long employeeId = permissionHrmSource.getCurrentUserId();
        // Labels, the sec-level range and localization use this tenant key. When the map gave
        // none, it comes from the RPC context.
        if (ObjectUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        Integer languageId = 0;
        if (ObjectUtils.isNotEmpty(employeeId)) {
            languageId = I18nLanguageUtil.getLangId(employeeId);
        }


        //表头
        List<PermissionFormListColumn> permissionFormListColumns = getPermissionFormListColumnList(permissionId);
        //前端传递要显示的columns 单独设置属性没如以上栏目list中
        Object showColumnsObj = map.get("showColumns");
        if (showColumnsObj != null) {
            List<ShowColumn> showColumns = (List<ShowColumn>) showColumnsObj;
            setShowColumnAttr(permissionFormListColumns, showColumns, tenantKey, employeeId, languageId);
        }

        FrontForm instance = FrontForm.getInstance(permissionFormListColumns);


        List<Map<String, Object>> data = new ArrayList<>();

        boolean seclevelSupport = permissionHrmSource.isSeclevelSupport(null);
        HrmSeclevelRange hrmSeclevelRange = hrmConfigSetCache.getLimitRange(tenantKey);


        // With no records, no browser lookups or localization run. The table still returns an
        // empty data list with the page info.
        if (!CollectionUtils.isEmpty(records)) {
            // The batched transfer gives one value per column dataIndex. The code below expects
            // six of them to be maps from record id to cell value. A missing key becomes an empty
            // map, so lookups simply yield null.
            Map<String, Object> transferMaps = transfer(records, permissionFormListColumns, instance);

            Object permissionType = transferMaps.get("permissionType");
            Map<Long, Integer> permissionTypeMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(permissionType)) {
                permissionTypeMap = (Map<Long, Integer>) permissionType;
            }

            Object obj_id = transferMaps.get("obj_id");
            Map<Long, String> obj_idMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(obj_id)) {
                obj_idMap = (Map<Long, String>) obj_id;
            }

            Object type = transferMaps.get("type");
            Map<Long, Boolean> typeMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(type)) {
                typeMap = (Map<Long, Boolean>) type;

            }

            Object level = transferMaps.get("level");
            Map<Long, String> levelMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(level)) {
                levelMap = (Map<Long, String>) level;
            }

            Object objType = transferMaps.get("objType");
            Map<Long, String> objTypeMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(objType)) {
                objTypeMap = (Map<Long, String>) objType;
            }

            Object seclevel = transferMaps.get("seclevel");
            Map<Long, String> seclevelMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(seclevel)) {
                seclevelMap = (Map<Long, String>) seclevel;
            }


            Map<Long, Map<String, Object>> transfer = new HashMap<>();
            Map<String, List<Long>> extracted = new HashMap<>();
            for (PermissionShareBean record : records) {
                Long id = record.getId();
                Map<String, Object> transferMap = new HashMap<>();
                // Every row is marked downloadable, and its id is a string so large ids survive
                // JSON clients unchanged.
                transferMap.put("download", true);
                transferMap.put("id", id + "");
                transferMap.put("permissionType", permissionTypeMap.get(id));
                transferMap.put("type", typeMap.get(id));
                transferMap.put("level", levelMap.get(id));
                transferMap.put("objType", objTypeMap.get(id));
                transferMap.put("seclevel", seclevelMap.get(id));

                // With queryFlag false, extracted does not look up browser data. It only fills the
                // row's classification fields and adds the target id to the list for its objType,
                // removing duplicates. The same map is passed back in on each iteration.
                extracted = extracted(record, transferMap, isShareBrowser, isObjType, false, extracted);
                // This runs after extracted, so the converter's obj_id value replaces the id list
                // that extracted put for some target types.
                if (ObjectUtils.isNotEmpty(obj_idMap.get(id))) {
                    transferMap.put("obj_id", obj_idMap.get(id));
                }

                transfer.put(id, transferMap);
            }

            // One HrmBrowserDataFormat call per object type instead of one per record. Example:
            // three department targets and two people make two calls.
            Iterator<Map.Entry<String, List<Long>>> iterator = extracted.entrySet().iterator();

            Map<String, Map<String, Object>> browserDataMap = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<String, List<Long>> entry = iterator.next();
                List<Long> ids = entry.getValue();
                String objTypeStr = entry.getKey();
                getBrowserDataDto(permissionShareBean.getTenantKey(), browserDataMap, ids, objTypeStr);
            }


            for (PermissionShareBean record : records) {
                Long id = record.getId();
                Map<String, Object> transferMap = transfer.get(id);

                String objTypeString = transferMap.get("objType") + "";
                // Browser data is keyed as "objType,targetId", for example "department,42". Rows
                // whose type had no browser enum, or whose lookup failed, find nothing and keep
                // their base fields.
                Map<String, Object> browserDataMapInfo = browserDataMap.get(objTypeString + "," + record.getTargetId());
                if (ObjectUtils.isNotEmpty(browserDataMapInfo)) {

                    transferMap.put("browserType", browserDataMapInfo.get("browserType"));
                    transferMap.put("icon", browserDataMapInfo.get("icon"));
                    transferMap.put("_entityType", browserDataMapInfo.get("_entityType"));
                    transferMap.put("avatar", browserDataMapInfo.get("avatar"));
                    transferMap.put("name", browserDataMapInfo.get("name"));

                }
                if (isSimple) {
                    // The row is passed in, so the builder does not call transfer again and does
                    // not repeat the browser lookup. It only adds ids, flags, labels, level and
                    // special-type names.
                    transferMap = getSimpleStringObjectMap(isShareBrowser, isObjType, record, permissionId, employeeId, languageId, permissionFormListColumns, instance, seclevelSupport, hrmSeclevelRange, transferMap);

                } else {
                    transferMap = getStringObjectMap(isShareBrowser, isObjType, record, permissionId, employeeId, languageId, permissionFormListColumns, instance, seclevelSupport, hrmSeclevelRange, transferMap);
                }
                data.add(transferMap);
            }
            // Runs once over the finished rows. It may rewrite name, content, obj_id, obj_id_span
            // and objIdList with localized text.
            hrmNameI18n(tenantKey, languageId, data);
        }

        WeaTable weaTable = new WeaTable();
        weaTable.setData(data);
        weaTable.setCurrent(result.getCurrent());
        weaTable.setTotal(result.getTotal());
        weaTable.setPageSize(result.getSize());
        weaTable.setColumns(permissionFormListColumns);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        return weaTable;
    }

    @Override
    public List<Map<String, Object>> hrmNameI18n(String tenant_key, Integer languageId, List<Map<String, Object>> data) {
        if (languageId == 7) {
            return data;
        }
        // 以 targetId 为键 查询 EMPLOYEE_NAME
        Map<Long, String> resourceMap = new HashMap<>();

        // 以 targetId 为键 查询 POSITION_NAME
        Map<Long, String> positionMap = new HashMap<>();

        // 以 targetId 为键 查询 GROUP_NAME
        Map<Long, String> groupMap = new HashMap<>();

        // 以 targetId 为键 查询 DEPARTMENT_NAME
        Map<Long, String> departmentMap = new HashMap<>();
        List<String> dataIds = new ArrayList<>();
        for (Map<String, Object> dataInfo : data) {
            // Every row must have a targetId whose string form is a number. A missing value
            // becomes "null" and throws NumberFormatException.
            Long targetId = Long.valueOf(dataInfo.get("targetId") + "");
            String browserType = dataInfo.get("browserTypeStr") + "";
            // External people share the employee-name bucket. Role ids are only collected here,
            // because role names come from the browser service further down.
            if ("resource".equals(browserType) || "external".equals(browserType)) {
                resourceMap.put(targetId, dataInfo.get("name") + "");
            } else if ("role".equals(browserType)) {
                dataIds.add(targetId.toString());
            } else if ("group".equals(browserType)) {
                groupMap.put(targetId, dataInfo.get("name") + "");
            } else if ("position".equals(browserType)) {
                positionMap.put(targetId, dataInfo.get("name") + "");
                // Positions other than 1311 and 1312 also register their owning organization id
                // with an empty name. That id is then translated as a department name and used for
                // the text in brackets.
                Integer targetType = Integer.valueOf(dataInfo.get("targetType").toString());
                if (targetType != 1311 && targetType != 1312) {
                    Long targetStationBsId = null;
                    if (ObjectUtils.isNotEmpty(dataInfo.get("targetStationBsId"))) {
                        targetStationBsId = Long.valueOf(dataInfo.get("targetStationBsId") + "");
                    } else {
                        // When the row has no targetStationBsId, the id is read from the bean that
                        // extracted stored under "permissionShareBean". The JSON round trip
                        // rebuilds it as a PermissionShareBean whatever its stored form.
                        PermissionShareBean permissionShareBean = JSON.parseObject(JSONObject.toJSONString(dataInfo.get("permissionShareBean")), PermissionShareBean.class);
                        targetStationBsId = permissionShareBean.getTargetStationBsId();
                    }
                    departmentMap.put(targetStationBsId, "");
                }
            } else if ("department".equals(browserType) || "subcompany".equals(browserType)) {
                departmentMap.put(targetId, dataInfo.get("name") + "");
            }
        }

        Map<Long, String> longStringMap = new HashMap<>();

        if (!resourceMap.isEmpty()) {
            // All categories share one id-keyed map. If a department and an employee have the same
            // numeric id, the category merged later wins; the order is employee, position, group,
            // department, then roles.
            longStringMap.putAll(HrmI18nUtil.batchCovertMultiLang(resourceMap, tenant_key, languageId, HrmMultiLangType.EMPLOYEE_NAME));
        }
        if (!positionMap.isEmpty()) {
            longStringMap.putAll(HrmI18nUtil.batchCovertMultiLang(positionMap, tenant_key, languageId, HrmMultiLangType.POSITION_NAME));
        }
        if (!groupMap.isEmpty()) {
            longStringMap.putAll(HrmI18nUtil.batchCovertMultiLang(groupMap, tenant_key, languageId, HrmMultiLangType.GROUP_NAME));
        }
        if (!departmentMap.isEmpty()) {
            longStringMap.putAll(HrmI18nUtil.batchCovertMultiLang(departmentMap, tenant_key, languageId, HrmMultiLangType.DEPARTMENT_NAME));
        }

        // The role query is always sent, even when dataIds is empty. Its results are added last,
        // so role names override any earlier entry with the same id.
        List<BrowserParam> paramList = new ArrayList<>();
        BrowserParam param = new BrowserParam();
        param.setModule("AUTH");
        param.setFromModule("demo");
        param.setBrowserType("role");
        param.setDataIds(dataIds);
        param.setUser((SimpleEmployee) UserContext.getCurrentUser());
        paramList.add(param);
        Map<String, List<BrowserEntity>> map = commonBrowserService.queryBrowserByParam(paramList);
        List<BrowserEntity> roles = Optional.ofNullable(map.get("role")).orElse(new ArrayList<>());
        for (BrowserEntity browserEntity : roles) {
            longStringMap.put(Long.valueOf(browserEntity.getDataId()), browserEntity.getContent());
        }

        for (Map<String, Object> dataInfo : data) {
            Long targetId = Long.valueOf(dataInfo.get("targetId").toString());
            String name = longStringMap.get(targetId);
            // Rows with no localized name keep their current text.
            if (StringUtils.isBlank(name)) {
                continue;
            }
            String objIdStr = dataInfo.get("obj_id") + "";
            // When obj_id has suffixes, only the part before the first "/" is replaced. Example:
            // "Sales/sub" with localized name "Ventes" becomes "Ventes/sub".
            if (objIdStr.contains("/")) {
                objIdStr = name.concat(objIdStr.substring(objIdStr.indexOf("/")));
            } else {
                if ("role".equals(dataInfo.get("browserType") + "")) {
                    //角色国际化处理
                    if (objIdStr.lastIndexOf("(") > 0) {
                        String replaceStr = objIdStr.substring(0, objIdStr.lastIndexOf("("));
                        objIdStr = objIdStr.replace(replaceStr, name);
                        name = objIdStr;
                    } else {
                        objIdStr = name;
                    }
                } else {
                    objIdStr = name;
                }
            }

            {
                //括号内所属组织名称国际化处理
                Long targetStationBsId = null;
                if (ObjectUtils.isNotEmpty(dataInfo.get("targetStationBsId"))) {
                    targetStationBsId = Long.valueOf(dataInfo.get("targetStationBsId") + "");
                } else {
                    PermissionShareBean permissionShareBean = JSON.parseObject(JSONObject.toJSONString(dataInfo.get("permissionShareBean")), PermissionShareBean.class);
                    targetStationBsId = permissionShareBean.getTargetStationBsId();
                }
                // The text inside the last brackets is replaced with the translated organization
                // name. Example: "Clerk(Sales)" with org translation "Ventes" becomes
                // "Clerk(Ventes)". Text without a ")" is left as is.
                if (ObjectUtils.isNotEmpty(targetStationBsId) && ObjectUtils.isNotEmpty(longStringMap.get(targetStationBsId))) {
                    int index = objIdStr.lastIndexOf(")");
                    if (index != -1) {
                        int indexOf = objIdStr.substring(0, index).lastIndexOf("(");
                        String relaceStr = objIdStr.substring(indexOf + 1, index);

                        objIdStr = objIdStr.replace(relaceStr, longStringMap.get(targetStationBsId));
                    }
                }
            }


            // name, content and obj_id_span all take the localized name. obj_id keeps the rebuilt
            // string, and objIdList is split from it again.
            dataInfo.put("name", name);
            dataInfo.put("content", name);
            dataInfo.put("obj_id_span", name);
            dataInfo.put("obj_id", objIdStr);
            List<String> objIdList = Arrays.asList(objIdStr.split("/"));
            dataInfo.put("objIdList", objIdList);
        }
        return data;
    }

    /**
     * Looks up icon, entity type, avatar and name for one object type's ids, and writes them into
     * browserDataMap under "objType,id". From getWeaTable, only the eight names mapped below can
     * arrive, because extracted collects ids only for types that have a browser enum.
     */
    public void getBrowserDataDto(String tenantKey, Map<String, Map<String, Object>> browserDataMap, List<Long> ids, String objTypeStr) {
        HrmBrowserTypeEnums browserType = null;
        if ("resource".equals(objTypeStr)) {
            browserType = HrmBrowserTypeEnums.RESOURCE;
        } else if ("role".equals(objTypeStr)) {
            browserType = HrmBrowserTypeEnums.ROLE;
        } else if ("group".equals(objTypeStr)) {
            browserType = HrmBrowserTypeEnums.CHANNEL;
        } else if ("position".equals(objTypeStr)) {
            browserType = HrmBrowserTypeEnums.POSITION;
        } else if ("all".equals(objTypeStr)) {
            browserType = HrmBrowserTypeEnums.ALL;
        } else if ("department".equals(objTypeStr)) {
            browserType = HrmBrowserTypeEnums.DEPARTMENT;
        } else if ("subcompany".equals(objTypeStr)) {
            browserType = HrmBrowserTypeEnums.SUBCOMPANY;
        } else if ("external".equals(objTypeStr)) {
            browserType = HrmBrowserTypeEnums.EXTERNAL;
        }

        try {
            List<BrowserDataDto> format = HrmBrowserDataFormat.format(browserType, ids, tenantKey);

            // An empty or null result adds nothing, so rows of this type keep their base fields.
            if (CollectionUtils.isEmpty(format)) {
                return;
            }

            for (BrowserDataDto browserDataDto : format) {
                Map<String, Object> dataInfo = new HashMap<>();
                dataInfo.put("browserType", browserType.getDescription());
                dataInfo.put("icon", browserDataDto.getIcon());
                dataInfo.put("_entityType", browserDataDto.get_entityType());
                dataInfo.put("avatar", browserDataDto.getAvatar());
                dataInfo.put("name", browserDataDto.getName());
                browserDataMap.put(objTypeStr + "," + browserDataDto.getId(), dataInfo);
            }

        } catch (Exception e) {
            logger.error("getBrowserDataDto ::: HrmBrowserDataFormat.format 异常", e);
            if (logger.isInfoEnabled()) {
                logger.info("----HrmBrowserDataFormat.format入参----browserType:{},ids:{},tenantKey:{}"
                        , JSONObject.toJSONString(browserType)
                        , JSONObject.toJSONString(ids)
                        , tenantKey);
            }
        }
    }

    /**
     * Public single-record entry point. It passes no prepared row, so the builder runs transfer
     * and an immediate browser lookup for this one record.
     */
    @Override
    public Map<String, Object> getPermissionMap(Boolean isShareBrowser, Boolean isObjType, PermissionShareBean record, String permissionId, Long employeeId, Integer languageId, List<PermissionFormListColumn> permissionFormListColumns, FrontForm instance, boolean seclevelSupport, HrmSeclevelRange hrmSeclevelRange) {
        return getStringObjectMap(isShareBrowser, isObjType, record, permissionId, employeeId, languageId, permissionFormListColumns, instance, seclevelSupport, hrmSeclevelRange);
    }


    public Map<String, Object> getStringObjectMap(Boolean isShareBrowser, Boolean isObjType, PermissionShareBean record, String permissionId, Long employeeId, Integer languageId, List<PermissionFormListColumn> permissionFormListColumns, FrontForm instance, boolean seclevelSupport, HrmSeclevelRange hrmSeclevelRange) {
        return getStringObjectMap(isShareBrowser, isObjType, record, permissionId, employeeId, languageId, permissionFormListColumns, instance, seclevelSupport, hrmSeclevelRange, null);
    }

    /**
     * Full row builder. It adds target and source ids as strings, the four inclusion flags, the
     * type label and browser data when needed. It then builds obj_id as a display string with a
     * superior-department list and suffix labels, normalizes level, applies share-browser keys,
     * and finally gives names to superior, subordinate and watchMe targets.
     */
    public Map<String, Object> getStringObjectMap(Boolean isShareBrowser, Boolean isObjType, PermissionShareBean record, String permissionId, Long employeeId, Integer languageId, List<PermissionFormListColumn> permissionFormListColumns, FrontForm instance, boolean seclevelSupport, HrmSeclevelRange hrmSeclevelRange, Map<String, Object> transferMap) {
        Boolean flag = false;
        // ObjectUtils.isEmpty is true for null and for an empty map, so an empty map passed in is
        // replaced. flag then makes extracted run with an immediate lookup.
        if (ObjectUtils.isEmpty(transferMap)) {
            transferMap = transfer(record, permissionFormListColumns, instance);
            flag = true;
        }

        if (ObjectUtils.isNotEmpty(record.getTargetId())) {
            transferMap.put("targetId", record.getTargetId().toString());
        }
        if (ObjectUtils.isNotEmpty(record.getSourceOriginId())) {
            transferMap.put("sourceOriginId", record.getSourceOriginId().toString());
        }
        if (ObjectUtils.isNotEmpty(record.getTargetStationBsId())) {
            transferMap.put("targetStationBsId", record.getTargetStationBsId().toString());
        }
        if (ObjectUtils.isNotEmpty(record.getTargetSourceId())) {
            transferMap.put("targetSourceId", record.getTargetSourceId().toString());
        }
        transferMap.put("sourceId", record.getSourceId());
        transferMap.put("seclevel", null);
        Integer targetType = record.getTargetType();
        // Stores the record's original code. When flag is set, the extracted call below replaces
        // it with the normalized code, for example 4001 becomes 2. In the batched path, the
        // original code stays.
        transferMap.put("targetType", targetType);
        Object objType = transferMap.get("objType");
        if (!ObjectUtils.isEmpty(objType)) {
            // Only the part before the first "+" is kept. For example "a+b" becomes "a"; a value
            // without "+" is unchanged.
            List<String> stringList = Arrays.asList(objType.toString().split("\\+"));
            transferMap.put("objType", stringList.get(0));
        }
        String tenantKey = record.getTenantKey();

        // Adds hq, targetSubBordinateInclude, targetSupBordinateInclude and extra as booleans
        // derived from targetType. The suffix steps below read them.
        getObjIdInfo(transferMap, targetType);
        transferMap.put("objTypeSpan", getTypeSpan(targetType, tenantKey, employeeId, languageId, permissionId));


        String objId = "";
        if (ObjectUtils.isNotEmpty(transferMap.get("obj_id"))) {
            objId = transferMap.get("obj_id").toString();
        }
        if (flag) {
            extracted(record, transferMap, isShareBrowser, isObjType, true, new HashMap<>());
        }
        Object browserType = transferMap.get("browserType");
        // For people and external people, and whenever obj_id is blank, the browser-supplied name
        // becomes the base display text instead of the converter's obj_id.
        if (ObjectUtils.isNotEmpty(transferMap.get("name"))
                && (HrmBrowserTypeEnums.RESOURCE.getDescription().equals(browserType)
                || HrmBrowserTypeEnums.EXTERNAL.getDescription().equals(browserType)
                || StringUtils.isBlank(objId))) {
            objId = transferMap.get("name") + "";
        }


        //部门上级
        if (2 == targetType || 211 == targetType || 2001 == targetType || 2002 == targetType
                || 3 == targetType || 301 == targetType || 3001 == targetType || 3002 == targetType || 3011 == targetType
                || 4 == targetType || 401 == targetType || 4001 == targetType || 4011 == targetType || 4021 == targetType || 4022 == targetType) {
            // Department-type targets get the names of all their superior departments in
            // supDepList. The helper's only output is that list; objId is unchanged after the
            // call.
            List<String> supDepList = new ArrayList<>();
            extracted(tenantKey, Lists.newArrayList(record.getTargetId()), supDepList, objId);
            transferMap.put("supDepList", supDepList);
        } else if (1 == targetType) {
            // A person target uses the person's own department as the starting point. When no
            // department is found, supDepList is not added.
            Long targetDepId = permissionHrmSource.getTargetDepId(record.getTargetId(), tenantKey);
            if (ObjectUtils.isNotEmpty(targetDepId)) {
                List<String> supDepList = new ArrayList<>();
                extracted(tenantKey, Arrays.asList(targetDepId), supDepList, objId);
                transferMap.put("supDepList", supDepList);
            }

        }

        // Each true flag appends "/" and a label: key 666 for subordinates, 683 for superiors, 667
        // for part-time staff. Example: "Sales" with the subordinate and part-time flags becomes
        // "Sales/<666>/<667>".
        if (ObjectUtils.isNotEmpty(transferMap.get("targetSubBordinateInclude"))
                && "true".equals(transferMap.get("targetSubBordinateInclude").toString())) {
            String labelName = PermissionConstantConfig.getLabelName(666, tenantKey, employeeId, languageId);
            objId = objId.concat("/").concat(labelName);
        }
        if (ObjectUtils.isNotEmpty(transferMap.get("targetSupBordinateInclude"))
                && "true".equals(transferMap.get("targetSupBordinateInclude").toString())) {
            String labelName = PermissionConstantConfig.getLabelName(683, tenantKey, employeeId, languageId);
            objId = objId.concat("/").concat(labelName);
        }
        if (ObjectUtils.isNotEmpty(transferMap.get("extra"))
                && "true".equals(transferMap.get("extra").toString())) {
            String labelName = PermissionConstantConfig.getLabelName(667, tenantKey, employeeId, languageId);
            objId = objId.concat("/").concat(labelName);
        }
        transferMap.put("obj_id", objId);
        List<String> objIdList = Arrays.asList(objId.split("/"));
        transferMap.put("objIdList", objIdList);
        if (!CollectionUtils.isEmpty(objIdList)) {
            // The first segment becomes the visible name, so the suffixes show up only in obj_id
            // and objIdList.
            transferMap.put("name", objIdList.get(0));
            transferMap.put("obj_id_span", objIdList.get(0));
        }


        if (!seclevelSupport) {
            transferMap.put("seclevel", null);
            transferMap.put("level", "");
        } else {
            // Same "min - max" parsing as in query(), but a blank bound takes the tenant range
            // directly, with no -1 or 999 markers. Example: " - 80" with a range from 10 gives min
            // 10 and max 80, so level is "10 - 80" and seclevel is {min: 10, max: 80}.
            if (!ObjectUtils.isEmpty(transferMap.get("level"))) {
                List<String> levels = Arrays.asList(transferMap.get("level").toString().split(" - "));

                if (!CollectionUtils.isEmpty(levels) && levels.size() > 1) {
                    Integer min = hrmSeclevelRange.getFrom();
                    if (StringUtils.isNotBlank(levels.get(0))) {
                        min = Integer.valueOf(levels.get(0).trim());
                    }

                    Integer max = hrmSeclevelRange.getTo();
                    if (StringUtils.isNotBlank(levels.get(1))) {
                        max = Integer.valueOf(levels.get(1).trim());
                    }


                    Map<String, Object> secLevelMap = new HashMap<>();
                    secLevelMap.put("min", min);
                    secLevelMap.put("max", max);
                    transferMap.put("seclevel", secLevelMap);

                    transferMap.put("level", "" + min + " - " + max);
                }
            }
        }

        // In share-browser mode the row's id becomes the target id, and the share record id moves
        // to shareKey. This lets a picker treat rows as selected objects while still knowing which
        // share to edit.
        if (isShareBrowser) {
            transferMap.put("shareKey", transferMap.get("id"));
            transferMap.put("id", transferMap.get("targetId"));
            transferMap.put("content", transferMap.get("name"));
            transferMap.put("permissionId", permissionId);
            transferMap.put("permissionType", record.getPermissionType());
            transferMap.put("sourceId", record.getSourceId().toString());
            transferMap.put("sourceType", record.getSourceType());
        }
        // The labels below use the RPC-context tenant. Earlier steps in this method used the
        // record's own tenant key.
        String tenant_key = TenantRpcContext.getTenantKey();

        // Direct-superior targets. For a dimension permission the name is "user（label）" with
        // full-width brackets, or null when the user has no name. Otherwise it is just the label.
        // These writes replace the obj_id built above.
        if (18 == targetType) {
            String targetTypeName = SystemEnv.getHtmlLabelName(210773L, languageId, tenant_key, "直接上级");
            Long targetId = record.getTargetId();
            String targetIdName = "";
            if (targetId != null && targetId != 0) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                // getEmployeeInfoById is called only for a non-zero targetId. Its result is used
                // directly.
                targetIdName = employeeInfo.getUsername();
            }
            if (permissionHrmSource.isDimensionPermissionId(permissionId)) {
                String name = null;
                if (StringUtils.isNotBlank(targetIdName)) {
                    name = targetIdName + "（" + targetTypeName + "）";
                }
                transferMap.put("name", name);
                transferMap.put("objIdList", Arrays.asList(name));
                transferMap.put("obj_id", name);
                transferMap.put("obj_id_span", name);
            } else {
                transferMap.put("name", targetTypeName);
                transferMap.put("objIdList", Arrays.asList(targetTypeName));
                transferMap.put("obj_id", targetTypeName);
                transferMap.put("obj_id_span", targetTypeName);
            }

        } else if (19 == targetType) {
            String targetTypeName = SystemEnv.getHtmlLabelName(210774L, languageId, tenant_key, "所有上级");
            Long targetId = record.getTargetId();
            String targetIdName = "";
            if (targetId != null && targetId != 0) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                targetIdName = employeeInfo.getUsername();
            }
            if (permissionHrmSource.isDimensionPermissionId(permissionId)) {
                // For a dimension permission, organization id 1 uses the fixed dimension label.
                // Any other id uses the virtual-company name, or the id itself when none is found.
                // A null id uses the "all dimensions" label. Example: user "Li" with org name
                // "Project A" gives "Li（<210774>-Project A）".
                Long targetOrganizationId = record.getTargetOrganizationId();
                if (targetOrganizationId != null) {
                    String name = null;
                    if (targetOrganizationId == 1) {
                        name = SystemEnv.getHtmlLabelName(222886L, languageId, tenant_key, "行政维度");
                    } else {
                        HrmCompanyVirtualComInfo hrmCompanyVirtualComInfo = permissionHrmSource.getHrmCompanyVirtualComInfo(targetOrganizationId);
                        name = targetOrganizationId.toString();
                        if (hrmCompanyVirtualComInfo != null) {
                            name = hrmCompanyVirtualComInfo.getName();
                        }
                    }

                    if (StringUtils.isNotBlank(targetIdName)) {
                        name = targetIdName + "（" + targetTypeName + "-" + name + "）";
                    }
                    transferMap.put("name", name);
                    transferMap.put("objIdList", Arrays.asList(name));
                    transferMap.put("obj_id", name);
                    transferMap.put("obj_id_span", name);
                } else {
                    //所有维度
                    String name = SystemEnv.getHtmlLabelName(219673L, languageId, tenant_key, "所有维度");
                    if (StringUtils.isNotBlank(targetIdName)) {
                        name = targetIdName + "（" + targetTypeName + "-" + name + "）";
                    }
                    transferMap.put("name", name);
                    transferMap.put("objIdList", Arrays.asList(name));
                    transferMap.put("obj_id", name);
                    transferMap.put("obj_id_span", name);
                }
            } else {
                String name = targetTypeName;
                if (StringUtils.isNotBlank(targetIdName)) {
                    name = targetIdName + "（" + targetTypeName + "）";
                }
                transferMap.put("name", name);
                transferMap.put("objIdList", Arrays.asList(name));
                transferMap.put("obj_id", name);
                transferMap.put("obj_id_span", name);
            }

        } else if (1801 == targetType) {
            String targetTypeName = SystemEnv.getHtmlLabelName(224083L, languageId, tenant_key, "直接下级");
            Long targetId = record.getTargetId();
            String targetIdName = "";
            if (targetId != null && targetId != 0) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                targetIdName = employeeInfo.getUsername();
            }
            if (permissionHrmSource.isDimensionPermissionId(permissionId)) {
                String name = null;
                if (StringUtils.isNotBlank(targetIdName)) {
                    name = targetIdName + "（" + targetTypeName + "）";
                }
                transferMap.put("name", name);
                transferMap.put("objIdList", Arrays.asList(name));
                transferMap.put("obj_id", name);
                transferMap.put("obj_id_span", name);
            } else {
                transferMap.put("name", targetTypeName);
                transferMap.put("objIdList", Arrays.asList(targetTypeName));
                transferMap.put("obj_id", targetTypeName);
                transferMap.put("obj_id_span", targetTypeName);
            }
        } else if (191 == targetType) {
            String targetTypeName = SystemEnv.getHtmlLabelName(210778L, languageId, tenant_key, "所有下级");
            Long targetId = record.getTargetId();
            String targetIdName = "";
            if (targetId != null && targetId != 0) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                targetIdName = employeeInfo.getUsername();
            }
            if (permissionHrmSource.isDimensionPermissionId(permissionId)) {
                String name = null;
                if (StringUtils.isNotBlank(targetIdName)) {
                    name = targetIdName + "（" + targetTypeName + "）";
                }
                transferMap.put("name", name);
                transferMap.put("objIdList", Arrays.asList(name));
                transferMap.put("obj_id", name);
                transferMap.put("obj_id_span", name);
            } else {
                transferMap.put("name", targetTypeName);
                transferMap.put("objIdList", Arrays.asList(targetTypeName));
                transferMap.put("obj_id", targetTypeName);
                transferMap.put("obj_id_span", targetTypeName);
            }
        } else if (1102 == targetType) {
            String name = SystemEnv.getHtmlLabelName(210780L, languageId, tenant_key, "关注我的");
            transferMap.put("objType", "watchMe");
            transferMap.put("_entityType", "watchMe");
            transferMap.put("name", name);
            transferMap.put("objIdList", Arrays.asList(name));
            transferMap.put("obj_id", name);
            transferMap.put("obj_id_span", name);
            transferMap.put("content", name);
        }

        return transferMap;
    }

    /**
     * Simple row builder. It shares the id, flag, label, level, share-browser and special-name
     * steps with getStringObjectMap, but it has no superior-department lookup. obj_id ends as a
     * list of id strings instead of display text.
     */
    public Map<String, Object> getSimpleStringObjectMap(Boolean isShareBrowser, Boolean isObjType, PermissionShareBean record, String permissionId, Long employeeId, Integer languageId, List<PermissionFormListColumn> permissionFormListColumns, FrontForm instance, boolean seclevelSupport, HrmSeclevelRange hrmSeclevelRange, Map<String, Object> transferMap) {
        Boolean flag = false;
        if (ObjectUtils.isEmpty(transferMap)) {
            transferMap = transfer(record, permissionFormListColumns, instance);
            flag = true;
        }

        if (ObjectUtils.isNotEmpty(record.getTargetId())) {
            transferMap.put("targetId", record.getTargetId().toString());
        }
        if (ObjectUtils.isNotEmpty(record.getSourceOriginId())) {
            transferMap.put("sourceOriginId", record.getSourceOriginId().toString());
        }
        if (ObjectUtils.isNotEmpty(record.getTargetStationBsId())) {
            transferMap.put("targetStationBsId", record.getTargetStationBsId().toString());
        }
        if (ObjectUtils.isNotEmpty(record.getTargetSourceId())) {
            transferMap.put("targetSourceId", record.getTargetSourceId().toString());
        }
        transferMap.put("sourceId", record.getSourceId());
        transferMap.put("seclevel", null);
        Integer targetType = record.getTargetType();
        transferMap.put("targetType", targetType);
        Object objType = transferMap.get("objType");
        if (!ObjectUtils.isEmpty(objType)) {
            List<String> stringList = Arrays.asList(objType.toString().split("\\+"));
            transferMap.put("objType", stringList.get(0));
        }
        String tenantKey = record.getTenantKey();

        getObjIdInfo(transferMap, targetType);
        transferMap.put("objTypeSpan", getTypeSpan(targetType, tenantKey, employeeId, languageId, permissionId));

        String objId = "";
        String obj_id_Str = "";

        if (ObjectUtils.isNotEmpty(transferMap.get("obj_id"))) {
            objId = transferMap.get("obj_id").toString();
            // obj_id_Str keeps the converter's raw obj_id before name substitution and suffixes.
            // The obj_id list is built from it below.
            obj_id_Str = transferMap.get("obj_id").toString();
        }
        if (flag) {
            extracted(record, transferMap, isShareBrowser, isObjType, true, new HashMap<>());
        }
        Object browserType = transferMap.get("browserType");
        if (ObjectUtils.isNotEmpty(transferMap.get("name"))
                && (HrmBrowserTypeEnums.RESOURCE.getDescription().equals(browserType)
                || HrmBrowserTypeEnums.EXTERNAL.getDescription().equals(browserType)
                || StringUtils.isBlank(objId))) {
            objId = transferMap.get("name") + "";
        }

        if (ObjectUtils.isNotEmpty(transferMap.get("targetSubBordinateInclude"))
                && "true".equals(transferMap.get("targetSubBordinateInclude").toString())) {
            String labelName = PermissionConstantConfig.getLabelName(666, tenantKey, employeeId, languageId);
            objId = objId.concat("/").concat(labelName);
        }
        if (ObjectUtils.isNotEmpty(transferMap.get("targetSupBordinateInclude"))
                && "true".equals(transferMap.get("targetSupBordinateInclude").toString())) {
            String labelName = PermissionConstantConfig.getLabelName(683, tenantKey, employeeId, languageId);
            objId = objId.concat("/").concat(labelName);
        }
        if (ObjectUtils.isNotEmpty(transferMap.get("extra"))
                && "true".equals(transferMap.get("extra").toString())) {
            String labelName = PermissionConstantConfig.getLabelName(667, tenantKey, employeeId, languageId);
            objId = objId.concat("/").concat(labelName);
        }

        // Example: raw obj_id "42" gives ["42"]. An empty raw value gives [""]. Meanwhile objId,
        // which carries the suffixes, feeds objIdList and the name.
        List<String> objIdStrList = Arrays.asList(obj_id_Str.split("/"));
        transferMap.put("obj_id", objIdStrList);

        List<String> objIdList = Arrays.asList(objId.split("/"));
        transferMap.put("objIdList", objIdList);
        if (!CollectionUtils.isEmpty(objIdList)) {
            transferMap.put("name", objIdList.get(0));
            transferMap.put("obj_id_span", objIdList.get(0));
        }

        if (!seclevelSupport) {
            transferMap.put("seclevel", null);
            transferMap.put("level", "");
        } else {
            if (!ObjectUtils.isEmpty(transferMap.get("level"))) {
                List<String> levels = Arrays.asList(transferMap.get("level").toString().split(" - "));

                if (!CollectionUtils.isEmpty(levels) && levels.size() > 1) {
                    Integer min = hrmSeclevelRange.getFrom();
                    if (StringUtils.isNotBlank(levels.get(0))) {
                        min = Integer.valueOf(levels.get(0).trim());
                    }

                    Integer max = hrmSeclevelRange.getTo();
                    if (StringUtils.isNotBlank(levels.get(1))) {
                        max = Integer.valueOf(levels.get(1).trim());
                    }


                    Map<String, Object> secLevelMap = new HashMap<>();
                    secLevelMap.put("min", min);
                    secLevelMap.put("max", max);
                    transferMap.put("seclevel", secLevelMap);

                    transferMap.put("level", "" + min + " - " + max);
                }
            }
        }

        if (isShareBrowser) {
            transferMap.put("shareKey", transferMap.get("id"));
            transferMap.put("id", transferMap.get("targetId"));
            transferMap.put("content", transferMap.get("name"));
            transferMap.put("permissionId", permissionId);
            transferMap.put("permissionType", record.getPermissionType());
            transferMap.put("sourceId", record.getSourceId().toString());
            transferMap.put("sourceType", record.getSourceType());
        }
        String tenant_key = TenantRpcContext.getTenantKey();

        if (18 == targetType) {
            String targetTypeName = SystemEnv.getHtmlLabelName(210773L, languageId, tenant_key, "直接上级");
            Long targetId = record.getTargetId();
            String targetIdName = "";
            if (targetId != null && targetId != 0) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                targetIdName = employeeInfo.getUsername();
            }
            if (permissionHrmSource.isDimensionPermissionId(permissionId)) {
                String name = null;
                if (StringUtils.isNotBlank(targetIdName)) {
                    name = targetIdName + "（" + targetTypeName + "）";
                }
                transferMap.put("name", name);
                transferMap.put("objIdList", Arrays.asList(name));
                transferMap.put("obj_id", name);
                transferMap.put("obj_id_span", name);
            } else {
                transferMap.put("name", targetTypeName);
                transferMap.put("objIdList", Arrays.asList(targetTypeName));
                transferMap.put("obj_id", targetTypeName);
                transferMap.put("obj_id_span", targetTypeName);
            }

        } else if (19 == targetType) {
            String targetTypeName = SystemEnv.getHtmlLabelName(210774L, languageId, tenant_key, "所有上级");
            Long targetId = record.getTargetId();
            String targetIdName = "";
            if (targetId != null && targetId != 0) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                targetIdName = employeeInfo.getUsername();
            }
            if (permissionHrmSource.isDimensionPermissionId(permissionId)) {
                Long targetOrganizationId = record.getTargetOrganizationId();
                if (targetOrganizationId != null) {
                    // Unlike the full builder, the name starts from the type label. When the user
                    // and the organization both resolve to blank, the type label remains instead
                    // of null.
                    String name = targetTypeName;
                    if (targetOrganizationId == 1) {
                        name = SystemEnv.getHtmlLabelName(222886L, languageId, tenant_key, "行政维度");
                    } else {
                        HrmCompanyVirtualComInfo hrmCompanyVirtualComInfo = permissionHrmSource.getHrmCompanyVirtualComInfo(targetOrganizationId);
                        name = targetOrganizationId.toString();
                        if (hrmCompanyVirtualComInfo != null) {
                            name = hrmCompanyVirtualComInfo.getName();
                        }
                    }

                    if (StringUtils.isNotBlank(targetIdName)) {
                        name = targetIdName + "（" + targetTypeName + "-" + name + "）";
                    }
                    transferMap.put("name", name);
                    transferMap.put("objIdList", Arrays.asList(name));
                    transferMap.put("obj_id", name);
                    transferMap.put("obj_id_span", name);
                } else {
                    //所有维度
                    String name = SystemEnv.getHtmlLabelName(219673L, languageId, tenant_key, "所有维度");
                    if (StringUtils.isNotBlank(targetIdName)) {
                        name = targetIdName + "（" + targetTypeName + "-" + name + "）";
                    }
                    transferMap.put("name", name);
                    transferMap.put("objIdList", Arrays.asList(name));
                    transferMap.put("obj_id", name);
                    transferMap.put("obj_id_span", name);
                }
            } else {
                String name = targetTypeName;
                if (StringUtils.isNotBlank(targetIdName)) {
                    name = targetIdName + "（" + targetTypeName + "）";
                }
                transferMap.put("name", name);
                transferMap.put("objIdList", Arrays.asList(name));
                transferMap.put("obj_id", name);
                transferMap.put("obj_id_span", name);
            }

        } else if (1801 == targetType) {
            String targetTypeName = SystemEnv.getHtmlLabelName(224083L, languageId, tenant_key, "直接下级");
            Long targetId = record.getTargetId();
            String targetIdName = "";
            if (targetId != null && targetId != 0) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                targetIdName = employeeInfo.getUsername();
            }
            if (permissionHrmSource.isDimensionPermissionId(permissionId)) {
                String name = targetTypeName;
                if (StringUtils.isNotBlank(targetIdName)) {
                    name = targetIdName + "（" + targetTypeName + "）";
                }
                transferMap.put("name", name);
                transferMap.put("objIdList", Arrays.asList(name));
                transferMap.put("obj_id", name);
                transferMap.put("obj_id_span", name);
            } else {
                transferMap.put("name", targetTypeName);
                transferMap.put("objIdList", Arrays.asList(targetTypeName));
                transferMap.put("obj_id", targetTypeName);
                transferMap.put("obj_id_span", targetTypeName);
            }
        } else if (191 == targetType) {
            String targetTypeName = SystemEnv.getHtmlLabelName(210778L, languageId, tenant_key, "所有下级");
            Long targetId = record.getTargetId();
            String targetIdName = "";
            if (targetId != null && targetId != 0) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                targetIdName = employeeInfo.getUsername();
            }
            if (permissionHrmSource.isDimensionPermissionId(permissionId)) {
                String name = targetTypeName;
                if (StringUtils.isNotBlank(targetIdName)) {
                    name = targetIdName + "（" + targetTypeName + "）";
                }
                transferMap.put("name", name);
                transferMap.put("objIdList", Arrays.asList(name));
                transferMap.put("obj_id", name);
                transferMap.put("obj_id_span", name);
            } else {
                transferMap.put("name", targetTypeName);
                transferMap.put("objIdList", Arrays.asList(targetTypeName));
                transferMap.put("obj_id", targetTypeName);
                transferMap.put("obj_id_span", targetTypeName);
            }
        } else if (1102 == targetType) {
            String name = SystemEnv.getHtmlLabelName(210780L, languageId, tenant_key, "关注我的");
            transferMap.put("objType", "watchMe");
            transferMap.put("_entityType", "watchMe");
            transferMap.put("name", name);
            transferMap.put("objIdList", Arrays.asList(name));
            transferMap.put("obj_id", name);
            transferMap.put("obj_id_span", name);
            transferMap.put("content", name);
        }
        Long targetId = record.getTargetId();
        // Any non-zero targetId finally replaces obj_id with a one-element id list, for example
        // ["42"]. This also overrides the special-type names written just above.
        if (targetId != null && targetId != 0) {
            List<String> objIds = new ArrayList<>();
            objIds.add(targetId.toString());
            transferMap.put("obj_id", objIds);

        }
        return transferMap;
    }

    /**
     * Sets four flags from code lists, defaulting to false, and always writes all four keys. One
     * code can set several flags. For example 4022 sets the subordinate, superior and part-time
     * flags, and 13111 sets part-time and hq.
     */
    private void getObjIdInfo(Map<String, Object> transferMap, Integer targetType) {
        Boolean hq = false;
        Boolean targetSubBordinateInclude = false;
        Boolean targetSupBordinateInclude = false;
        Boolean extra = false;

        if (3 == targetType || 301 == targetType || 3001 == targetType || 3002 == targetType
                || 3011 == targetType || 4021 == targetType || 4022 == targetType
                || 502 == targetType || 6 == targetType || 6001 == targetType
                || 7021 == targetType || 7022 == targetType) {
            //包含下级
            targetSubBordinateInclude = true;

        }
        if (4 == targetType || 401 == targetType || 4001 == targetType || 4011 == targetType
                || 7 == targetType || 7001 == targetType || 7011 == targetType || 7012 == targetType
                || 4021 == targetType || 4022 == targetType || 7021 == targetType || 7022 == targetType) {
            //包含上级
            targetSupBordinateInclude = true;

        }
        if (2001 == targetType || 2002 == targetType || 3001 == targetType || 3002 == targetType
                || 3011 == targetType || 4001 == targetType || 4011 == targetType
                || 501 == targetType || 502 == targetType
                || 12111 == targetType || 12112 == targetType || 1201 == targetType
                || 13110 == targetType || 13110 == targetType || 13111 == targetType || 13112 == targetType
                || 7011 == targetType || 7012 == targetType || 4022 == targetType || 7022 == targetType
        ) {
            //包含兼职人员
            extra = true;
        }
        if (1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType) {
            //总部人员
            hq = true;
        }
        transferMap.put("hq", hq);
        transferMap.put("targetSubBordinateInclude", targetSubBordinateInclude);
        transferMap.put("targetSupBordinateInclude", targetSupBordinateInclude);
        transferMap.put("extra", extra);
    }

    @Override
    public WeaTable queryByShareBrowser(Page<PermissionShareBean> page, Map<String, Object> map) {
        // Simple builder in share-browser mode. Rows are keyed by target id, position org ids are
        // {id} maps, and objType is always written.
        return getWeaTable(page, map, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
    }

    /**
     * Wraps queryNew for a mobile list response: rows, paging, dataType "list" and a layout
     * template of visible columns. A null table, meaning no table name was resolved, returns an
     * empty map.
     */
    @Override
    public Map<String, Object> queryApplet(Page<PermissionShareBean> page, Map<String, Object> map) {
        Map<String, Object> responseMap = new HashMap<>();
        WeaTable weaTable = this.queryNew(page, map);
        if (weaTable == null) {
            return responseMap;
        }
        responseMap.put("data", weaTable.getData());
        responseMap.put("total", weaTable.getTotal());
        responseMap.put("current", weaTable.getCurrent());
        responseMap.put("pageSize", weaTable.getPageSize());
        responseMap.put("dataType", "list");

        // Raw cast, because WeaTable exposes columns as WeaTableColumn. The list is expected to
        // hold the PermissionFormListColumn objects set by getWeaTable.
        List<PermissionFormListColumn> columns = (List) Optional.ofNullable(weaTable.getColumns()).orElse(new ArrayList<>());
        String str = "col1_row";
        List<Map<String, Object>> configList = new ArrayList<>();
        int number = 0;
        for (int i = 0; i < columns.size(); i++) {
            Map<String, Object> configMap = new HashMap<>();
            // Row keys number only visible columns, in order: "col1_row1", "col1_row2", and so on.
            // Hidden columns do not use a number.
            configMap.put("key", str + (number + 1));
            PermissionFormListColumn permissionFormListColumn = columns.get(i);

            if (!permissionFormListColumn.isHide()) {
                List<Map<String, String>> configs = new ArrayList<>();
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("key", permissionFormListColumn.getDataIndex());
                configs.add(stringMap);
                configMap.put("configs", configs);
                //对象放置第一个
                if ("obj_id".equals(permissionFormListColumn.getDataIndex())) {
                    configList.add(0, configMap);
                } else {
                    configList.add(configMap);
                }
                number = number + 1;
            }
        }

        Map<String, Object> configsMap = new HashMap<>();
        configsMap.put("key", "col1");
        configsMap.put("configs", configList);
        List<Map<String, Object>> col1_rowList = new ArrayList<>();
        col1_rowList.add(configsMap);

        Map<String, Object> templateMap = new HashMap<>();
        // The template key uses the total column count, hidden columns included. With eight
        // columns it is "col1_row8", whatever the number visible.
        templateMap.put(str + columns.size(), col1_rowList);
        responseMap.put("template", templateMap);
        return responseMap;
    }

    @Override
    public WeaForm queryById(String permissionId, String id) {
        // Shorthand overloads fill in an empty filtration, label span 6, an empty tenant key and
        // an empty table name before reaching the full queryById.
        return queryById(permissionId, id, "", 6);
    }

    @Override
    public WeaForm queryById(String permissionId, String id, String filtration, int labelSpan) {
        return queryById(permissionId, id, filtration, labelSpan, "");
    }

    @Override
    public WeaForm queryById(String permissionId, String id, String filtration, int labelSpan, String tenantKey) {
        return queryById(permissionId, id, filtration, labelSpan, tenantKey, "");
    }

    /**
     * Loads one share record and builds the data map that PermissionDataFormService turns into an
     * edit form. It returns null for a blank id, an unresolved table, or a missing record.
     */
    @Override
    public WeaForm queryById(String permissionId, String id, String filtration, int labelSpan, String tenantKey, String tableName) {
        if (StringUtils.isBlank(id)) {
            logger.warn("queryById ::: id为空");
            return null;
        }

        if (StringUtils.isBlank(tableName) || "null".equals(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
        }
        if (StringUtils.isEmpty(tableName)) {
            logger.warn("queryById ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
            tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("queryById ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                return null;
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        if (StringUtils.isBlank(tenantKey)) {
            // A blank tenant key falls back to the current tenant from PermissionHrmSource, and it
            // is set on the lookup bean.
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        PermissionShareBean permissionShareQuery = new PermissionShareBean();

        permissionShareQuery.setTableName(tableName);
        permissionShareQuery.setPermissionId(permissionId);
        // id must be numeric; otherwise Long.valueOf throws NumberFormatException.
        permissionShareQuery.setId(Long.valueOf(id));
        permissionShareQuery.setTenantKey(tenantKey);

        PermissionShareBean permissionShareBean = permissionShareService.getPermissionShareById(permissionShareQuery);

        if (ObjectUtils.isEmpty(permissionShareBean)) {
            return null;
        }

        Map<String, Object> data = new HashMap<>();

        Integer targetType = permissionShareBean.getTargetType();
        data.put("id", permissionShareBean.getId().toString());
        data.put("targetId", permissionShareBean.getTargetId().toString());


        boolean seclevelSupport = permissionHrmSource.isSeclevelSupport(null);
        // The seclevel map is added only when levels are supported and a minimum is stored. The
        // maximum is copied as is and may be null.
        if (seclevelSupport && ObjectUtils.isNotEmpty(permissionShareBean.getTargetMinSecLevel())) {
            hrmConfigSetCache.getLimitRange(TenantRpcContext.getTenantKey());
            Integer targetMinSecLevel = permissionShareBean.getTargetMinSecLevel();
            Integer targetMaxSecLevel = permissionShareBean.getTargetMaxSecLevel();
            Map<String, Object> seclevel = new HashMap<>();
            seclevel.put("min", targetMinSecLevel);
            seclevel.put("max", targetMaxSecLevel);
            data.put("seclevel", seclevel);
        }
        data.put("permissionId", permissionId);
        data.put("sourceId", permissionShareBean.getSourceId().toString());
        data.put("sourceType", permissionShareBean.getSourceType());

        data.put("permissionType", permissionShareBean.getPermissionType());

        // Run as a form, not a share picker: position org ids become plain string lists, objType
        // is written, and browser data is fetched at once. It also fills the form keys such as
        // obj_id_department, role_level and user_type.
        extracted(permissionShareBean, data, false, true, true, new HashMap<>());
        // The form gets a separate display string built from the converter's obj_id plus suffix
        // labels.
        String objIdStr = getObjIdStr(permissionId, tenantKey, permissionShareBean, targetType);
        data.put("obj_idStr", objIdStr);

        WeaForm weaForm = permissionDataFormService.getWeaForm(data, permissionId, filtration, labelSpan);

        return weaForm;
    }

    /**
     * Builds obj_id display text for one record: the converter's obj_id value followed by "/label"
     * for each inclusion flag, in the same order and with the same label keys as the row builders.
     */
    private String getObjIdStr(String permissionId, String tenantKey, PermissionShareBean permissionShareBean, Integer targetType) {
        List<PermissionFormListColumn> permissionFormListColumns = getPermissionFormListColumnList(permissionId);
        FrontForm instance = FrontForm.getInstance(permissionFormListColumns);
        Map<String, Object> transferMap = transfer(permissionShareBean, permissionFormListColumns, instance);
        getObjIdInfo(transferMap, targetType);

        Long employeeId = permissionHrmSource.getCurrentUserId();
        Integer languageId = 0;
        if (ObjectUtils.isNotEmpty(employeeId)) {
            languageId = I18nLanguageUtil.getLangId(employeeId);
        }


        String objIdStr = "";
        if (ObjectUtils.isNotEmpty(transferMap.get("obj_id"))) {
            objIdStr = transferMap.get("obj_id").toString();
        }

        //部门上级
        if (2 == targetType || 211 == targetType || 2001 == targetType || 2002 == targetType
                || 3 == targetType || 301 == targetType || 3001 == targetType || 3002 == targetType || 3011 == targetType
                || 4 == targetType || 401 == targetType || 4001 == targetType || 4011 == targetType || 4021 == targetType || 4022 == targetType) {
            List<String> supDepList = new ArrayList<>();
            extracted(tenantKey, Lists.newArrayList(permissionShareBean.getTargetId()), supDepList, objIdStr);
            transferMap.put("supDepList", supDepList);
        } else if (1 == targetType) {
            // Person targets look up their own department first, just as the full row builder
            // does.
            Long targetDepId = permissionHrmSource.getTargetDepId(permissionShareBean.getTargetId(), tenantKey);
            if (ObjectUtils.isNotEmpty(targetDepId)) {
                List<String> supDepList = new ArrayList<>();
                extracted(tenantKey, Arrays.asList(targetDepId), supDepList, objIdStr);
                transferMap.put("supDepList", supDepList);
            }
        }


        if (ObjectUtils.isNotEmpty(transferMap.get("targetSubBordinateInclude"))
                && "true".equals(transferMap.get("targetSubBordinateInclude").toString())) {
            String labelName = PermissionConstantConfig.getLabelName(666, tenantKey, employeeId, languageId);
            objIdStr = objIdStr.concat("/").concat(labelName);
        }
        if (ObjectUtils.isNotEmpty(transferMap.get("targetSupBordinateInclude"))
                && "true".equals(transferMap.get("targetSupBordinateInclude").toString())) {
            String labelName = PermissionConstantConfig.getLabelName(683, tenantKey, employeeId, languageId);
            objIdStr = objIdStr.concat("/").concat(labelName);
        }
        if (ObjectUtils.isNotEmpty(transferMap.get("extra"))
                && "true".equals(transferMap.get("extra").toString())) {
            String labelName = PermissionConstantConfig.getLabelName(667, tenantKey, employeeId, languageId);
            objIdStr = objIdStr.concat("/").concat(labelName);
        }


        return objIdStr;
    }


    @Override
    public WeaForm queryById(String permissionId, String id, String filtration) {
        return queryById(permissionId, id, filtration, 6);
    }

    @Override
    public Map<String, Object> queryPermissionById(String permissionId, String id) {
        return queryPermissionById(permissionId, id, "");
    }

    /**
     * Returns the full row map for one share record. The id is overwritten at the end as the
     * record's Long id instead of the string the builder set. It returns null for a blank id, an
     * unresolved table or a missing record.
     */
    @Override
    public Map<String, Object> queryPermissionById(String permissionId, String id, String tableName) {
        if (StringUtils.isBlank(id)) {
            logger.warn("queryById ::: id为空");
            return null;
        }
        if (StringUtils.isBlank(tableName) || "null".equals(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
        }
        if (StringUtils.isEmpty(tableName)) {
            logger.warn("queryPermissionById ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
            tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("queryPermissionById ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                return null;
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        PermissionShareBean permissionShareQuery = new PermissionShareBean();
        permissionShareQuery.setTableName(tableName);
        permissionShareQuery.setPermissionId(permissionId);
        permissionShareQuery.setId(Long.valueOf(id));
        PermissionShareBean permissionShareBean = permissionShareService.getPermissionShareById(permissionShareQuery);


        if (ObjectUtils.isEmpty(permissionShareBean)) {
            return null;
        }

        Long employeeId = permissionHrmSource.getCurrentUserId();
        Integer languageId = 0;
        if (ObjectUtils.isNotEmpty(employeeId)) {
            languageId = I18nLanguageUtil.getLangId(employeeId);
        }

        boolean seclevelSupport = permissionHrmSource.isSeclevelSupport(null);
        List<PermissionFormListColumn> permissionFormListColumns = getPermissionFormListColumnList(permissionId);
        FrontForm instance = FrontForm.getInstance(permissionFormListColumns);
        HrmSeclevelRange hrmSeclevelRange = hrmConfigSetCache.getLimitRange(TenantRpcContext.getTenantKey());


        // Passing null as the row makes the builder run transfer and an immediate browser lookup,
        // as getPermissionMap does.
        Map<String, Object> transferMap = getStringObjectMap(false, true, permissionShareBean, permissionId, employeeId, languageId, permissionFormListColumns, instance, seclevelSupport, hrmSeclevelRange, null);
        transferMap.put("id", permissionShareBean.getId());
        transferMap.put("permissionId", permissionShareBean.getPermissionId());

        return transferMap;
    }

    /**
     * Classifies one record's target. It builds department and position attribute lists, folds
     * variant codes into a base code with an optional user_type, and picks the objType and form
     * keys. Browser data is then either collected by type (queryFlag false) or fetched at once
     * (queryFlag true). It returns the browserTypeMap passed in, now with any new id added.
     */
    public Map<String, List<Long>> extracted(PermissionShareBean permissionShareBean, Map<String, Object> data, Boolean isShareBrowser, Boolean isObjType, Boolean queryFlag, Map<String, List<Long>> browserTypeMap) {
        Integer targetType = permissionShareBean.getTargetType();
        List<String> department_attribute = new ArrayList<>();
        // Codes 53 to 55 get a fixed name. Later steps may still overwrite it.
        if (53 == targetType) {
            data.put("name", "保护人本部门");
        }
        if (54 == targetType) {
            data.put("name", "保护人本分部");
        }
        if (55 == targetType) {
            data.put("name", "保护人本岗位");
        }
        // Department and subcompany attributes: "partTimeStaff", "subordinate" and
        // "include_superior". A code can carry several; 4022, for example, carries all three.
        if (2001 == targetType || 2002 == targetType || 3001 == targetType || 3002 == targetType
                || 4001 == targetType || 4011 == targetType || 4022 == targetType
                || 501 == targetType || 502 == targetType
                || 7011 == targetType || 7012 == targetType || 7022 == targetType) {
            department_attribute.add("partTimeStaff");
        }
        if (3 == targetType || 3001 == targetType || 3002 == targetType
                || 4021 == targetType || 4022 == targetType || 502 == targetType
                || 6 == targetType || 7021 == targetType || 7022 == targetType) {
            department_attribute.add("subordinate");
        }
        if (4 == targetType || 401 == targetType || 4001 == targetType || 4011 == targetType
                || 4021 == targetType || 4022 == targetType
                || 7 == targetType || 7001 == targetType || 7011 == targetType || 7012 == targetType
                || 7021 == targetType || 7022 == targetType) {
            department_attribute.add("include_superior");
        }


        List<String> position_attribute = new ArrayList<>();
        if (12111 == targetType || 12112 == targetType || 13110 == targetType
                || 13110 == targetType || 13111 == targetType || 13112 == targetType) {
            position_attribute.add("partTimeStaff");
        }

        String user_type = "";
        // Variant codes are folded into a base code so that one branch below serves them all.
        // Example: 4001 becomes 2 (department) and 7022 becomes 6 (subcompany). The folded value
        // is what ends up in data under "targetType".
        if (2002 == targetType || 4 == targetType || 4001 == targetType) {
            targetType = 2;
        } else if (3002 == targetType || 4021 == targetType || 4022 == targetType) {
            targetType = 3;
        } else if (501 == targetType || 7 == targetType || 7011 == targetType) {
            targetType = 5;
        } else if (502 == targetType || 7021 == targetType || 7022 == targetType) {
            targetType = 6;
        } else if (12111 == targetType) {
            targetType = 12;
        } else if (13110 == targetType) {
            targetType = 13;
        } else if (13111 == targetType) {
            targetType = 1311;
        } else if (1 == targetType) {
            targetType = 1;
            user_type = "1";
        } else if (101 == targetType) {
            targetType = 1;
            user_type = "2";
        } else if (102 == targetType) {
            targetType = 1;
            user_type = "3";
        } else if (33 == targetType && "channel_share".equals(permissionShareBean.getPermissionId())) {
            targetType = 1;
            user_type = "4";
        } else if (34 == targetType && "channel_share".equals(permissionShareBean.getPermissionId())) {
            targetType = 1;
            user_type = "5";
        } else if (35 == targetType) {
            targetType = 1;
            user_type = "6";
        }
        if (StringUtils.isNotBlank(user_type)) {
            data.put("user_type", user_type);
        }

        // The whole bean is stored in the row. hrmNameI18n later reads targetStationBsId from it
        // when the row has no such key.
        data.put("permissionShareBean", permissionShareBean);

        String objType = "";
        List<String> obj_id = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(permissionShareBean.getTargetId())) {
            obj_id.add(permissionShareBean.getTargetId().toString());
        }
        HrmBrowserTypeEnums browserType = null;


        // Codes matching no branch leave objType empty and no browser type, so no lookup or icon
        // data is added for them.
        if (1 == targetType || 17 == targetType) {
            //人员 / 创建人本人
            objType = "resource";
            data.put("obj_id", obj_id);
            browserType = HrmBrowserTypeEnums.RESOURCE;

        } else if (10001 == targetType) {
            objType = "meetingHead";
            data.put("obj_id", obj_id);
        } else if (10002 == targetType || 10003 == targetType || 10004 == targetType) {
            //会议自定义
            objType = "meetingCustom";
            data.put("obj_id", obj_id);
            data.put("_entityType", "formField_multiple");
        } else if (18 == targetType) {
            //直接上级
            objType = "superior";
            data.put("obj_id", obj_id);
            data.put("_entityType", "superior");
        } else if (19 == targetType) {
            //所有上级
            objType = "superiorAll";
            data.put("obj_id", obj_id);
            data.put("_entityType", "superiorAll");
        } else if (1102 == targetType) {
            data.put("obj_id", obj_id);
            objType = "watchMe";
            data.put("_entityType", "watchMe");
        } else if (8 == targetType || 9 == targetType || 10 == targetType) {
            //角色
            objType = "role";
            // role_level defaults to "4" when the record has no role level.
            if (ObjectUtils.isNotEmpty(permissionShareBean.getTargetRoleLevel())) {
                data.put("role_level", permissionShareBean.getTargetRoleLevel().toString());
            } else {
                data.put("role_level", "4");
            }

            data.put("obj_id_role", obj_id);
            browserType = HrmBrowserTypeEnums.ROLE;
        } else if (14 == targetType || 1411 == targetType) {
            //1411频道
            objType = "group";
            data.put("obj_id_group", obj_id);
            browserType = HrmBrowserTypeEnums.CHANNEL;
        } else if (12 == targetType || 13 == targetType || 1311 == targetType) {
            //岗位
            objType = "position";
            data.put("obj_id_position", obj_id);
            data.put("position_attribute", position_attribute);
            // position_level defaults to "1" when no station level is stored.
            if (ObjectUtils.isEmpty(permissionShareBean.getTargetStationLevel())) {
                data.put("position_level", "1");
            } else {
                data.put("position_level", "" + permissionShareBean.getTargetStationLevel());
            }
            String key = "position_level_subcompany";
            // Code 12 stores the owning org under position_level_department. 13 and 1311 store it
            // under position_level_subcompany.
            if (12 == targetType) {
                key = "position_level_department";
            }
            // The form expects a list of id strings. Share-browser mode expects a list of {id}
            // maps. Both hold at most one entry.
            if (!isShareBrowser) {
                List<String> position_level_subcompany = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(permissionShareBean.getTargetStationBsId())) {
                    position_level_subcompany.add(permissionShareBean.getTargetStationBsId().toString());
                }
                data.put(key, position_level_subcompany);
            } else {
                List<Map<String, String>> position_level_subcompany = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(permissionShareBean.getTargetStationBsId())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", permissionShareBean.getTargetStationBsId().toString());
                    position_level_subcompany.add(map);
                }
                data.put(key, position_level_subcompany);
            }


            browserType = HrmBrowserTypeEnums.POSITION;
        } else if (11 == targetType) {
            //11-全部
            objType = "all";
            browserType = HrmBrowserTypeEnums.ALL;

        } else if (2 == targetType || 3 == targetType || 2001 == targetType || 3001 == targetType) {
            //部门
            objType = "department";
            data.put("obj_id_department", obj_id);
            data.put("department_attribute", department_attribute);
            browserType = HrmBrowserTypeEnums.DEPARTMENT;
        } else if (5 == targetType || 6 == targetType) {
            //分部
            objType = "subcompany";
            data.put("obj_id_subcompany", obj_id);
            data.put("department_attribute", department_attribute);
            browserType = HrmBrowserTypeEnums.SUBCOMPANY;
        } else if (110 == targetType) {
            //110-外部人员
            objType = "external";
            data.put("obj_id_external", obj_id);
            browserType = HrmBrowserTypeEnums.EXTERNAL;
        } else if (1101 == targetType) {
            //1101-所有外部人员
            objType = "allExternal";
        } else if (1102 == targetType) {
            objType = "watchMe";
            data.put("obj_id", obj_id);
        } else if (36 == targetType) {
            //36-crm客户
            objType = "customer";
            data.put("obj_id", obj_id);
        } else if (3601 == targetType) {
            objType = "customerType";
            data.put("obj_id", obj_id);
        }

        // objType is written only in object-type or share-browser mode. browserTypeStr below is
        // always written, so hrmNameI18n can bucket every row.
        if (isObjType || isShareBrowser) {
            data.put("objType", objType);
        }

        data.put("targetType", targetType);
        data.put("browserTypeStr", objType);
        // "All external" has no browser enum, so its icon and entity type are set directly here.
        if (null == browserType && "allExternal".equals(objType)) {
            data.put("icon", "Icon-all02");
            data.put("_entityType", "allExternal");
        } else if (ObjectUtils.isNotEmpty(browserType)) {
            if (!queryFlag) {
                // The same list object is put back under objType. It collects ids across calls,
                // and a repeated target id is not added twice.
                List<Long> ids = Optional.ofNullable(browserTypeMap.get(objType)).orElse(new ArrayList<>());
                if (ObjectUtils.isNotEmpty(permissionShareBean.getTargetId()) && !ids.contains(permissionShareBean.getTargetId())) {
                    ids.add(permissionShareBean.getTargetId());
                }
                browserTypeMap.put(objType, ids);
            } else {
                List<Long> ids = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(permissionShareBean.getTargetId())) {
                    ids.add(permissionShareBean.getTargetId());
                }

                try {

                    List<BrowserDataDto> format = HrmBrowserDataFormat.format(browserType, ids, permissionShareBean.getTenantKey());

                    // browserType is set only after format returns. If format throws, the row
                    // keeps no browserType and no icon fields.
                    data.put("browserType", browserType.getDescription());

                    if (!CollectionUtils.isEmpty(format)) {
                        BrowserDataDto browserDataDto = format.get(0);
                        data.put("icon", browserDataDto.getIcon());
                        data.put("_entityType", browserDataDto.get_entityType());
                        data.put("avatar", browserDataDto.getAvatar());
                        data.put("name", browserDataDto.getName());
                    }

                } catch (Exception e) {
                    if (logger.isInfoEnabled()) {
                        logger.info("----HrmBrowserDataFormat.format入参----browserType:{},ids:{},tenantKey:{}"
                                , JSONObject.toJSONString(browserType)
                                , JSONObject.toJSONString(ids)
                                , permissionShareBean.getTenantKey());
                    }
                }

            }
        }
        return browserTypeMap;
    }

    /**
     * Looks up all superior departments of the given ids, with the disabled-org flag set to false,
     * and appends their names to supDepList in the order returned. A null result counts as empty.
     * Reassigning objId inside is not seen by the caller.
     */
    private void extracted(String tenantKey, List<Long> depIds, List<String> supDepList, String objId) {
        HrmOrgRelationCodition codition = new HrmOrgRelationCodition();
        codition.setIds(depIds);
        codition.setTenantKey(tenantKey);
        codition.setQueryType(HrmOrgRelationQueryType.org_allSuper_department);
        codition.setConstainDisableOrg(false);
        List<HrmDepartmentComInfo> orgRelationByCondtionList = Optional.ofNullable(hrmCommonDepartmentService.findOrgRelationByCondtion(codition)).orElse(new ArrayList<>());
        StringBuilder depStringBuilder = new StringBuilder();
        for (HrmDepartmentComInfo orgRelationByCondtion : orgRelationByCondtionList) {
            supDepList.add(orgRelationByCondtion.getName());

            depStringBuilder.append(orgRelationByCondtion.getName()).append("/");
        }
        if (StringUtils.isNotBlank(depStringBuilder)) {
            objId = objId.concat("(").concat(depStringBuilder.substring(0, depStringBuilder.length() - 1)).concat(")");
        }
    }


    /**
     * Applies the caller's visible-column choice. Every column is hidden first and then relabelled
     * by its id. Columns named in showColumns are shown again with the requested width. An empty
     * or missing column list, or an empty showColumns, leaves the columns untouched.
     */
    private void setShowColumnAttr(List<PermissionFormListColumn> permissionFormListColumns, List<ShowColumn> showColumns, String tenant_key, Long employeeId, int languageId) {
        if (permissionFormListColumns == null || permissionFormListColumns.isEmpty()) {
            return;
        }

        if (showColumns.isEmpty()) {
            return;
        }

        Map<String, ShowColumn> showColumnMap = new HashMap<>();
        for (ShowColumn showColumn : showColumns) {
            showColumnMap.put(showColumn.getDataIndex(), showColumn);
        }


        for (PermissionFormListColumn permissionFormListColumn : permissionFormListColumns) {
            // Hiding first means any column the front end did not name stays hidden.
            permissionFormListColumn.setHide(true);
            ShowColumn showColumn = showColumnMap.get(permissionFormListColumn.getDataIndex());
            //objType 和 objTypeSpan 根据前端是否有一个来进行适配 处理前端 保存Id问题
            if (("objType").equals(permissionFormListColumn.getDataIndex()) && showColumn == null) {
                showColumn = showColumnMap.get("objTypeSpan");

            } else if (("objTypeSpan").equals(permissionFormListColumn.getDataIndex()) && showColumn == null) {
                showColumn = showColumnMap.get("objType");
            }
            //重置列title
            String labelName = permissionFormListColumn.getTitle();
            int id = permissionFormListColumn.getId();
            // Column ids 2 to 8 match the static defaults and are retitled with fixed label keys.
            // Id 1 and unmatched ids keep their current title. Id 6 is also set to start a new
            // line.
            if (2 == id) {
                //共享类型
                labelName = PermissionConstantConfig.getLabelName(677, tenant_key, employeeId, languageId);
            } else if (3 == id) {
                //对象类型
                labelName = PermissionConstantConfig.getLabelName(661, tenant_key, employeeId, languageId);
            } else if (4 == id) {
                //权限
                labelName = PermissionConstantConfig.getLabelName(678, tenant_key, employeeId, languageId);
            } else if (5 == id) {
                //下载权限
                labelName = PermissionConstantConfig.getLabelName(679, tenant_key, employeeId, languageId);
            } else if (6 == id) {
                //对象
                labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
                permissionFormListColumn.setNewLine(true);
            } else if (7 == id) {
                //安全级别
                labelName = PermissionConstantConfig.getLabelName(663, tenant_key, employeeId, languageId);
            } else if (8 == id) {
                //权限项
                labelName = PermissionConstantConfig.getLabelName(680, tenant_key, employeeId, languageId);
            }
            permissionFormListColumn.setTitle(labelName);

            if (showColumn != null) {
                permissionFormListColumn.setHide(false);
                permissionFormListColumn.setWidth(showColumn.getShowColumnWidth());
            }
        }
    }

    @Override
    public boolean delete(String permissionId, String ids) {
        // Shorthand overloads pass empty tenant key, user id and table name. The userId argument
        // is not forwarded to the service.
        return delete(permissionId, ids, "", "");
    }

    @Override
    public boolean delete(String permissionId, String ids, String tenantKey, String userId) {
        return delete(permissionId, ids, tenantKey, userId, "");
    }

    @Override
    public boolean delete(String permissionId, String ids, String tenantKey, String userId, String tableName) {
        if (StringUtils.isBlank(tableName) || "null".equals(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
        }
        if (StringUtils.isEmpty(tableName)) {
            logger.warn("delete ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
            tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("delete ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                return false;
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        // ids is a comma-separated list, for example "12,34" gives [12, 34]. Any bad part, such as
        // the empty one in "12,,34", is logged and makes the whole call return false before
        // anything is deleted.
        String[] strs = ids.split(",");
        List<Long> idList = new ArrayList<>();
        try {
            for (String str : strs) {
                idList.add(Long.parseLong(str));
            }
        } catch (Exception e) {
            logger.error("delete ::: PermissionDataFrontServiceImpl 异常", e);
            return false;
        }

        return permissionShareService.delete(idList, tableName, permissionId, tenantKey);
    }

    @Override
    public int deletePermission(PermissionShareBean permissionShareBean) {
        String permissionId = permissionShareBean.getPermissionId();
        if (StringUtils.isBlank(permissionId)) {
            return 0;
        }

        String tableName = permissionShareBean.getTableName();
        if (StringUtils.isBlank(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
        }
        if (StringUtils.isEmpty(tableName)) {
            logger.warn("deletePermission ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
            tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("deletePermission ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                return 0;
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }


        permissionShareBean.setTableName(tableName);
        return permissionShareService.deletePermission(permissionShareBean);
    }

    @Override
    public boolean add(PermissionShareBean permissionShareBean) {
        // The add variants delegate directly. No table-name resolution happens here, so the beans
        // must already carry what the service needs.
        return permissionShareService.add(permissionShareBean);
    }

    @Override
    public boolean add(List<PermissionShareBean> permissionShareBeanList) {
        return permissionShareService.add(permissionShareBeanList);
    }

    @Override
    public Map<String, String> addList(List<PermissionShareBean> permissionShareBeanList) {
        return permissionShareService.addList(permissionShareBeanList);
    }

    /**
     * Updates one record by id through updateTargetType, with idList set to that single id. It
     * returns false only when no table resolves; otherwise it returns true once the call finishes.
     */
    @Override
    public boolean update(PermissionShareBean permissionShareBean) {
        String permissionId = permissionShareBean.getPermissionId();

        String tableName = permissionShareBean.getTableName();
        if (StringUtils.isBlank(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
        }
        if (StringUtils.isEmpty(tableName)) {
            logger.warn("update ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
            tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("update ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                return false;
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        permissionShareBean.setTableName(tableName);

        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setIdList(Lists.newArrayList(permissionShareBean.getId()));
        permissionShareService.updateTargetType(permissionShareBean);
        return true;
    }

    /**
     * Reorders a record by changing its updateTime. Top sets it 2000 ms before the first record
     * findPermission returns for the same source and tenant. Bottom sets it to now. Otherwise it
     * moves 3000 ms before its own current time. The target id comes from id or from the first
     * element of idList.
     */
    @Override
    public boolean sort(PermissionShareBean permissionShareBean) {
        String permissionId = permissionShareBean.getPermissionId();

        String tableName = permissionShareBean.getTableName();
        if (StringUtils.isBlank(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
        }
        if (StringUtils.isEmpty(tableName)) {
            logger.warn("sort ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
            tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("sort ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                return false;
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTableName(tableName);

        Boolean top = permissionShareBean.getTop();
        PermissionShareBean permissionShareBeanQuery = new PermissionShareBean();

        Long id = null;
        if (ObjectUtils.isNotEmpty(permissionShareBean.getId())) {
            id = permissionShareBean.getId();
        } else if (!CollectionUtils.isEmpty(permissionShareBean.getIdList())) {
            id = permissionShareBean.getIdList().get(0);
        }
        if (id == null) {
            logger.warn("id不能为空");
            return false;
        }
        permissionShareBeanQuery.setId(id);
        permissionShareBeanQuery.setTableName(tableName);
        permissionShareBeanQuery.setPermissionId(permissionId);
        List<PermissionShareBean> permission = permissionShareService.findPermission(permissionShareBeanQuery);
        if (CollectionUtils.isEmpty(permission)) {
            return false;
        }
        PermissionShareBean shareBean = permission.get(0);
        if (ObjectUtils.isNotEmpty(top) && top) {
            PermissionShareBean permissionShareQuery = new PermissionShareBean();
            permissionShareQuery.setSourceId(shareBean.getSourceId());
            permissionShareQuery.setTenantKey(shareBean.getTenantKey());
            permissionShareQuery.setTableName(tableName);
            permissionShareQuery.setPermissionId(permissionId);

            List<PermissionShareBean> permissions = permissionShareService.findPermission(permissionShareQuery);
            PermissionShareBean shareBeanFirst = permissions.get(0);
            // Example: if the first record's time is 1,000,000 ms, the moved record gets 998,000
            // ms. The service's own ordering decides what "first" means.
            permissionShareBean.setUpdateTime(new Timestamp(shareBeanFirst.getUpdateTime().getTime() - 2000));
        } else {
            Boolean bottom = permissionShareBean.getBottom();
            long time = shareBean.getUpdateTime().getTime();
            if (ObjectUtils.isNotEmpty(bottom) && bottom) {
                permissionShareBean.setUpdateTime(new Timestamp(new Date().getTime()));
            } else {
                // Neither top nor bottom: the record moves 3 seconds earlier than its stored time,
                // for example 1,000,000 becomes 997,000.
                permissionShareBean.setUpdateTime(new Timestamp(time - 3000));
            }

        }
        permissionShareService.updateTargetType(permissionShareBean);

        return true;
    }

    /**
     * Shorthand overloads pass an empty tenant key and table name; the tenantKey argument is not
     * used by the full version.
     */
    @Override
    public boolean copyPermission(String permissionId, Integer permissionType, Long sourceIdOld, Long sourceIdNew) {
        return copyPermission(permissionId, permissionType, sourceIdOld, sourceIdNew, "");
    }

    @Override
    public boolean copyPermission(String permissionId, Integer permissionType, Long sourceIdOld, Long sourceIdNew, String tenantKey) {
        return copyPermission(permissionId, permissionType, sourceIdOld, sourceIdNew, tenantKey, "");
    }

    /**
     * Copies all share records of one source and permission type to a new source. It reads them
     * with getPermissionBySourceId, clears each id so they are inserted as new rows, points them
     * at sourceIdNew, and adds them in one batch. Nothing to copy counts as success.
     */
    @Override
    public boolean copyPermission(String permissionId, Integer permissionType, Long sourceIdOld, Long sourceIdNew, String tenantKey, String tableName) {
        if (StringUtils.isBlank(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
        }

        if (StringUtils.isEmpty(tableName)) {
            logger.warn("copyPermission ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
            tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("copyPermission ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                return false;
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }


        PermissionShareBean permissionShare = new PermissionShareBean();
        permissionShare.setPermissionId(permissionId);
        permissionShare.setPermissionType(permissionType);
        permissionShare.setTableName(tableName);
        permissionShare.setSourceId(sourceIdOld);

        List<PermissionShareBean> permissionShareBeanList = permissionShareService.getPermissionBySourceId(permissionShare);

        if (CollectionUtils.isEmpty(permissionShareBeanList)) {
            return true;
        }

        for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
            permissionShareBean.setId(null);
            permissionShareBean.setSourceId(sourceIdNew);
            permissionShareBean.setTableName(tableName);
            permissionShareBean.setPermissionId(permissionId);
        }

        return permissionShareService.add(permissionShareBeanList);
    }

    /**
     * Builds one row map: for each column it localizes the column title, then asks FrontForm for
     * the record's value using the column's class name. Columns sharing a dataIndex overwrite one
     * another, and the last one wins.
     */
    private Map<String, Object> transfer(PermissionShareBean record, List<PermissionFormListColumn> permissionFormListColumns, FrontForm instance) {
        Long employeeId = permissionHrmSource.getCurrentUserId();
        String tenant_key = TenantRpcContext.getTenantKey();
        Map<String, Object> result = new HashMap<>();
        for (PermissionFormListColumn permissionFormListColumn : permissionFormListColumns) {
            //处理多语言
            setMultiLanguage(permissionFormListColumn, employeeId, tenant_key);
            String dataIndex = permissionFormListColumn.getDataIndex();
            String className = permissionFormListColumn.getClassName();
            result.put(dataIndex, instance.transfer(record, className));
        }
        return result;
    }

    /**
     * Batched form of transfer. Each column's value is computed over the whole record list;
     * getWeaTable reads the values as maps from record id to cell value.
     */
    public Map<String, Object> transfer(List<PermissionShareBean> recordList, List<PermissionFormListColumn> permissionFormListColumns, FrontForm instance) {
        Long employeeId = permissionHrmSource.getCurrentUserId();
        String tenant_key = TenantRpcContext.getTenantKey();
        Map<String, Object> result = new HashMap<>();
        for (PermissionFormListColumn permissionFormListColumn : permissionFormListColumns) {

            //处理多语言
            setMultiLanguage(permissionFormListColumn, employeeId, tenant_key);
            String dataIndex = permissionFormListColumn.getDataIndex();
            String className = permissionFormListColumn.getClassName();
            result.put(dataIndex, instance.transfer(recordList, className));
        }
        return result;
    }


    /**
     * Sets a column's title from a fixed label code chosen by its dataIndex, falling back to the
     * current title. It does nothing without a tenant or user. Unlisted dataIndex values, such as
     * "id", log a warning and keep their title.
     */
    private void setMultiLanguage(PermissionFormListColumn permissionFormListColumn, Long employeeId, String tenant_key) {
        if (StringUtils.isEmpty(tenant_key) || employeeId == null) {
            return;
        }

        String dataIndex = permissionFormListColumn.getDataIndex();
        String title = permissionFormListColumn.getTitle();
        int languageId = I18nLanguageUtil.getLangId(employeeId);

        Integer code = null;
        if ("type".equals(dataIndex)) {
            code = 10109;
        } else if ("objType".equals(dataIndex)) {
            code = 20684;
        } else if ("seclevel".equals(dataIndex)) {
            code = 11876;
        } else if ("download".equals(dataIndex)) {
            code = 110758;
        } else if ("obj_id".equals(dataIndex)) {
            code = 94807;
        } else if ("level".equals(dataIndex)) {
            code = 101803;
        } else if ("permissionType".equals(dataIndex)) {
            code = 110759;
        }


        if (code == null) {
            logger.warn("setMultiLanguage code == null");
            return;
        }

        // The title is changed on the shared column object, so the fallback for the next call is
        // the text already localized for this user.
        permissionFormListColumn.setTitle(SystemEnv.getHtmlLabelName(code.intValue(), languageId, tenant_key, title));
    }

    /**
     * Merges the eight default columns with those registered for the permission id; the new list
     * holds the same column objects, not copies. The "level" column is removed when the current
     * tenant does not support security levels.
     */
    public List<PermissionFormListColumn> getPermissionFormListColumnList(String permissionId) {
        List<PermissionFormListColumn> columnList = FrontDataContainer.permissionFormListColumnMap.get(permissionId);
        List<PermissionFormListColumn> allColumns = new ArrayList<>(permissionFormListColumnDefaultList);
        if (columnList != null && !columnList.isEmpty()) {
            allColumns.addAll(columnList);
        }
        boolean isSupportSecLevel = hrmConfigSetCache.isSeclevelSupport(TenantRpcContext.getCurrentTenantKey());
        List<PermissionFormListColumn> filter = new ArrayList<>();
        for (PermissionFormListColumn permissionFormListColumn : allColumns) {
            if ("level".equals(permissionFormListColumn.getDataIndex()) && !isSupportSecLevel) {
                continue;
            }
            filter.add(permissionFormListColumn);
        }
        return filter;
    }

    /**
     * Static default columns, ids 1 to 8, which setShowColumnAttr matches by id. Each names the
     * converter class FrontForm uses for that column's value. The double-brace initializer creates
     * an anonymous ArrayList subclass.
     */
    private static List<PermissionFormListColumn> permissionFormListColumnDefaultList = new ArrayList<PermissionFormListColumn>() {{
        add(new PermissionFormListColumn(1, "default", false, "id", "5%", "id", "com.zalmevel.common.component.permission.table.impl.FrontFormListColumnId"));

        add(new PermissionFormListColumn(2, "default", false, "type", "10%", "共享类型", "com.zalmevel.common.component.permission.table.impl.FrontFormListColumnType"));
        add(new PermissionFormListColumn(3, "default", false, "objType", "20%", "对象类型", "com.zalmevel.common.component.permission.table.impl.FrontFormListColumnObjType"));
        add(new PermissionFormListColumn(4, "default", false, "seclevel", "15%", "权限", "com.zalmevel.common.component.permission.table.impl.FrontFormListColumnSecLevel"));
        add(new PermissionFormListColumn(5, "default", false, "download", "10%", "下载权限", "com.zalmevel.common.component.permission.table.impl.FrontFormListColumnDownload"));
        add(new PermissionFormListColumn(6, "default", false, "obj_id", "20%", "对象", "com.zalmevel.common.component.permission.table.impl.FrontFormListColumnObjId"));
        add(new PermissionFormListColumn(7, "default", false, "level", "10%", "安全级别", "com.zalmevel.common.component.permission.table.impl.FrontFormListColumnLevel"));
        add(new PermissionFormListColumn(8, "default", false, "permissionType", "10%", "权限项", "com.zalmevel.common.component.permission.table.impl.FrontFormListColumnPermissionType"));
    }};


    /**
     * Derives an extra SQL fragment from the request map: a target_type filter, optional IN lists
     * of target ids and organization ids, and a LIKE on target_id from the quick-search text. With
     * nothing to add it returns a single space. Example: targetType 17 with quick search "12"
     * gives "  target_type = 17 and target_id like  '%12%'".
     */
    public String toSqlWhere(Map<String, Object> params) {

        StringBuilder sqlBuilder = new StringBuilder(" ");
        List<Map<String, Object>> mapList = new ArrayList<>();

        Map params1 = new HashMap<>();

        // Works on a copy, so the caller's map is not changed by the placeholder values set below.
        params1.putAll(params);

        // Only an Integer 11 or 1199 matches here, since equals compares boxed types; those "all"
        // codes get targetId 0. The copy also gets sourceId and sourceType 1 before conversion.
        if (params1.get("targetType") != null && (params1.get("targetType").equals(11) || params1.get("targetType").equals(1199))) {
            params1.put("targetId", 0);
        }
        params1.put("sourceId", 1);
        params1.put("sourceType", 1);
        mapList.add(params1);
        // The list holds one map, so at most one bean comes back, and each IN list below has at
        // most one value.
        List<PermissionShareBean> permissionShareBeanList = new ToolPermissionShareBeanTransfer().transferList(mapList);


        if (permissionShareBeanList != null && permissionShareBeanList.size() > 0
                && permissionShareBeanList.get(0).getTargetType() != null) {
            PermissionShareBean permissionShareBean = permissionShareBeanList.get(0);

            if (permissionShareBean.getTargetType() == null) {
                return sqlBuilder.toString();
            }

            Boolean flag = false;
            StringBuilder inClause = new StringBuilder();
            for (List<Integer> group : TARGET_TYPE_GROUP) {
                if (group.contains(permissionShareBean.getTargetType())) {
                    flag = true;
                    inClause.append(" target_type IN ( ");
                    for (int i = 0; i < group.size(); i++) {
                        inClause.append(group.get(i));
                        if (i < group.size() - 1) {
                            inClause.append(",");
                        }
                    }
                    inClause.append(" ) ");
                    break;
                }
            }

            if (flag) {
                sqlBuilder.append(inClause);
            } else {
                sqlBuilder.append(" target_type = " + permissionShareBean.getTargetType());
            }

            // Null target ids are dropped. Example: targetId 42 adds " and  target_id IN ( 42 ) ".
            List<Long> targetIds = permissionShareBeanList.stream()
                    .map(PermissionShareBean::getTargetId)
                    .filter(targetId -> targetId != null)
                    .collect(Collectors.toList());

            if (targetIds != null && targetIds.size() > 0) {
                StringBuilder inClause1 = new StringBuilder();
                inClause1.append(" target_id IN ( ");
                for (int i = 0; i < targetIds.size(); i++) {
                    inClause1.append(targetIds.get(i));
                    if (i < targetIds.size() - 1) {
                        inClause1.append(",");
                    }
                }
                inClause1.append(" ) ");
                sqlBuilder.append(" and ").append(inClause1);
            }

            List<Long> target_organization_ids = permissionShareBeanList.stream()
                    .map(PermissionShareBean::getTargetOrganizationId)
                    .filter(getTargetOrganizationId -> getTargetOrganizationId != null)
                    .collect(Collectors.toList());

            if (target_organization_ids != null && target_organization_ids.size() > 0) {
                StringBuilder inClause1 = new StringBuilder();
                inClause1.append(" target_organization_id IN ( ");
                for (int i = 0; i < target_organization_ids.size(); i++) {
                    inClause1.append(target_organization_ids.get(i));
                    if (i < target_organization_ids.size() - 1) {
                        inClause1.append(",");
                    }
                }
                inClause1.append(" ) ");
                sqlBuilder.append(" and ").append(inClause1);
            }
        }
        // searchParam must be a map whose "quickSearchDatas" map holds the text under key "0". A
        // missing text still adds the LIKE, with "%%" matching every target_id.
        Map<String, Object> seachParams = (Map<String, Object>) params.get("searchParam");
        if (seachParams != null) {
            String type = "";
            String object = "";

            Map<String, Object> quickSearchDatas = (Map<String, Object>) seachParams.get("quickSearchDatas");

            if (quickSearchDatas != null && quickSearchDatas.get("0") != null) {
                object = null2String(quickSearchDatas.get("0"));
            }

            // 转义反斜杠和单引号，防止拼接到SQL中被注入
            object = object.replace("\\", "\\\\").replace("'", "''");
            // sqlBuilder starts as " ", which counts as blank, so " and " is added only when a
            // target_type part came first.
            if (StringUtils.isNotBlank(sqlBuilder)) {
                sqlBuilder.append(" and ");
            }
            sqlBuilder.append("target_id like  '%" + object + "%'");
        }
        return sqlBuilder.toString();
    }

    public static String null2String(Object o) {
        // Null becomes "" instead of the string "null" that concatenation would give.
        return o == null ? "" : o.toString();
    }

    /**
     * 将输入字符串的第一个和最后一个字符保留，其余每个字符以*替换。
     * 如果输入字符串为null或长度小于等于2，则返回原字符串。
     *
     * @param input 输入字符串
     * @return 脱敏后的字符串
     */
    public static String maskStringExceptFirstLast(String input) {
        if (input == null || input.length() <= 2) {
            return input; // 长度小于等于2时，不进行脱敏处理
        }

        // Example: "secret" has length 6, so it keeps "s" and "t" and puts 4 stars between them:
        // "s****t".
        int length = input.length();
        // 第一个和最后一个字符保留，其余字符使用等量的*代替
        return input.charAt(0) + StringUtils.repeat("*", length - 2) + input.charAt(length - 1);
    }
}
