package com.zalmevel.common.ei.utils;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.ei.bean.EiSimpleConditionBean;
import com.zalmevel.common.ei.bean.submodule.EiSubSubType;
import com.zalmevel.common.ei.bean.submodule.EiTableGroup;
import com.zalmevel.common.ei.bean.submodule.FkUseCondition;
import com.zalmevel.common.ei.bean.submodule.ParseSubExportParam;
import com.zalmevel.common.ei.bean.submodule.SubModuleDetail;
import com.zalmevel.common.ei.bean.submodule.SubModuleRelationCfgDetail;
import com.zalmevel.common.ei.bean.submodule.SubModuleRelationSqlParams;
import com.zalmevel.common.ei.config.EiSubModuleConfig;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.ei.config.ExportConfigDetail;
import com.zalmevel.common.ei.config.TreeItem;
import com.zalmevel.common.ei.map.core.EiMapBuilder;
import com.zalmevel.common.ei.table.BuildFkTableTreeParams;
import com.zalmevel.common.ei.table.ForeignKey;
import com.zalmevel.common.ei.table.ForeignKeyRelation;
import com.zalmevel.common.ei.table.TableFkLinkBuilder;
import com.zalmevel.common.ei.table.TableFkLinkItem;
import com.zalmevel.common.ei.table.fkfilter.ForeignKeyNoNullFilter;
import com.zalmevel.common.ei.table.fkfilter.ForeignKeyNoNullFilterCtx;
import com.zalmevel.common.ei.table.fkfilter.ForeignKeySelfLoopFilter;
import com.zalmevel.common.ei.table.fkfilter.ForeignKeySelfLoopFilterCtx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EiSubTableUtils {

    private static Logger logger = LoggerFactory.getLogger(EiSubTableUtils.class);

    public static Map<String, Map<String, List<Object>>> parseModuleDataPkValue(ParseSubExportParam param) {
        // 以新id为准
        Map<String, Map<String, List<Object>>> moduleDataPkValue = new HashMap<>();
        Map<String, EiTableGroup> eiTableGroupMap = parseModuleTableGroup(param);
        //All submodule Exportid dedup
        Map<String, List<String>> allSubModuleTbPkInfoMap = new CaseInsensitiveMap();
        EiTableGroup normalTableGroup = eiTableGroupMap.get("ei_normal_table_tag");
        normalModuleDataPkValue(param, moduleDataPkValue, "ei_normal_table_tag", normalTableGroup);
        List<String> groupKeySortList = parseSortGroupKeyList(eiTableGroupMap);
        param.setIgnoreParseErrorInfo(new ArrayList<>());

        for (String groupKey : groupKeySortList) {
            if (!"ei_normal_table_tag".equalsIgnoreCase(groupKey)) {
                EiTableGroup tableGroup = eiTableGroupMap.get(groupKey);
                subModuleDataPkValue(param, moduleDataPkValue, groupKey, tableGroup, allSubModuleTbPkInfoMap);
            }
        }
        checkModuleDataPkValue(allSubModuleTbPkInfoMap, moduleDataPkValue, param);
        return moduleDataPkValue;
    }

    public static Map<String, List<Map<String, Object>>> filterSubSubTypeNoDelete(ParseSubExportParam param) {
        List<EiSubSubType> subSubTypeList = parseSubSubTypeGroup(param);
        if (CollectionUtils.isEmpty(subSubTypeList)) {
            return param.getDataMap();
        }

        Map<String, String> allEidFkRule = Optional.ofNullable(param.getEidFkRule()).orElse(new CaseInsensitiveMap<>());
        Map<String, String> allEidSupplementFkRule = Optional.ofNullable(param.getEidSupplementFkRule()).orElse(new CaseInsensitiveMap<>());
        Map<String, String> allEidFkValueRule = Optional.ofNullable(param.getEidCacheColumnCovertRule()).orElse(new CaseInsensitiveMap<>());
        Map<String, String> eidPkRule = param.getEidPkRule();

        for (EiSubSubType subSubType : subSubTypeList) {
            List<String> subEidList = subSubType.getSubSubTypeEidList();
            String subSubTypeMainTable = subSubType.getSubSubTypeMainTable();
            Map<String, String> eidSubTagFkRule = subSubType.getEidSubTagFkRule();
            String subSubTypeTag = subSubType.getSubSubTypeTag();
            Map<String, List<FkUseCondition>> eidSubTagFkCondition = subSubType.getEidSubTagFkCondition();
            Map<String, String> eidFkRule = new CaseInsensitiveMap<>();
            Map<String, String> eidSupplementFkRule = new CaseInsensitiveMap<>();
            Map<String, String> eidFkValueRule = new CaseInsensitiveMap<>();
            subEidList.forEach(subEid -> {
                eidFkRule.put(subEid, Util.null2String(allEidFkRule.get(subEid)));
                eidSupplementFkRule.put(subEid, Util.null2String(allEidSupplementFkRule.get(subEid)));
                eidFkValueRule.put(subEid, Util.null2String(allEidFkValueRule.get(subEid)));
            });

            TreeItem<TableFkLinkItem> subSubTypeTableTree = TableFkLinkBuilder
                    .buildFkTableTree(BuildFkTableTreeParams.builder().eidFkRule(eidFkRule).eidExcRelationRule(eidSupplementFkRule).rootTableName(subSubTypeMainTable)
                            .eidFkValueRule(eidFkValueRule).eidSubTagFkRule(eidSubTagFkRule).eidFkUseCondition(eidSubTagFkCondition).build());

            int requiredSize = eidFkRule.keySet().size();
            if (Objects.isNull(subSubTypeTableTree)) {
                throw new RuntimeException(" subSubType: " + subSubTypeTag + " ForeignKey tree is null ");
            } else if (requiredSize != subSubTypeTableTree.getData().getAllTableName().size()) {
                throw new IllegalArgumentException(" subTableTree subSubType:" + subSubType + " with ForeignKey not has all group table required: " + requiredSize + " now: " + subSubTypeTableTree.getData().getAllTableName().size() + " not exist:" + JSON.toJSONString(eidFkRule.keySet().stream().filter(item -> !subSubTypeTableTree.getData().getAllTableName().contains(item)).collect(Collectors.toList())));
            }
            String pkRule = Util.null2String(eidPkRule.get(subSubTypeMainTable));
            List<String> pkList = new ArrayList<>(EiPrimaryKeyUtils.getPkMap(pkRule).keySet());
            List<Map<String, Object>> deleteRecord = Optional.ofNullable(param.getDataMap().get(subSubTypeMainTable)).orElse(new ArrayList<>());
            Map<Object, Map<String, Object>> subTypeMainTbMap = getSubMainTbMap(deleteRecord, pkList, null);
            Set<Object> subTypeMainTbExportId = subTypeMainTbMap.keySet();
            List<TreeItem<TableFkLinkItem>> children = subSubTypeTableTree.getChildren();
            Map<String, List<Map<String, Object>>> nowModuleParentRecord = new CaseInsensitiveMap<>();
            Map<String, Map<String, List<Object>>> allModuleDataPkValue = new HashMap<>();
            Map<String, List<String>> allSubModuleTbPkInfoMap = new CaseInsensitiveMap<>();
            Map<String, List<String>> ignoreExistTagMap = new HashMap<>();
            param.getDataMap().put(subSubTypeMainTable, new ArrayList<>());
            nowModuleParentRecord.put(subSubTypeMainTable, deleteRecord);
            for (Object subExportId : subTypeMainTbExportId) {
                filterSubSubTypeNoDelete(param, children, nowModuleParentRecord, allModuleDataPkValue, allSubModuleTbPkInfoMap, String.valueOf(subExportId), subSubTypeTag, new HashMap<>());
            }
        }
        return param.getDataMap();
    }

    private static void filterSubSubTypeNoDelete(ParseSubExportParam param, List<TreeItem<TableFkLinkItem>> nowLevelTreeItemList, Map<String, List<Map<String, Object>>> nowModuleParentRecord, Map<String, Map<String, List<Object>>> allModuleDataPkValue, Map<String, List<String>> allSubModuleTbPkInfoMap, String subNewExportId, String subTypeTag, Map<String, List<String>> ignoreExistTagMap) {
        List<TreeItem<TableFkLinkItem>> childLevelTreeItemList = new ArrayList<>();
        Map<String, List<Map<String, Object>>> nowLevelAllRecordMap = new CaseInsensitiveMap<>();
        nowLevelTreeItemList.forEach(nowLevelTreeItem -> {
            TableFkLinkItem itemData = nowLevelTreeItem.getData();
            String tableName = itemData.getTableName();
            List<Map<String, Object>> nowLevelTableRecordList = Optional.ofNullable(nowLevelAllRecordMap.get(tableName)).orElse(new ArrayList<>());
            nowLevelTableRecordList.addAll(moreSubDataPkValueItem(param, itemData, nowModuleParentRecord, allModuleDataPkValue, allSubModuleTbPkInfoMap, subNewExportId, subTypeTag, false, ignoreExistTagMap));
            nowLevelAllRecordMap.put(tableName, nowLevelTableRecordList);
            List<TreeItem<TableFkLinkItem>> children = nowLevelTreeItem.getChildren();
            childLevelTreeItemList.addAll(children);
        });

        nowLevelAllRecordMap.forEach((tableName, recordList) -> {
            Set<Object> tbPkValList = new HashSet<>();
            List<Map<String, Object>> deleteRecord = Optional.ofNullable(param.getDataMap().get(tableName)).orElse(new ArrayList<Map<String, Object>>());
            List<Map<String, Object>> parentExistRecordList = Optional.ofNullable(nowModuleParentRecord.get(tableName)).orElse(new ArrayList<>());
            Map<String, String> eidPkRule = param.getEidPkRule();
            List<String> tbPkFieldList = new ArrayList<>(EiPrimaryKeyUtils.getPkMap(eidPkRule.get(tableName)).keySet());
            recordList.forEach(record -> {
                Object nowPkValue = EiPrimaryKeyUtils.getPkValueMatchKey(tbPkFieldList, record);
                tbPkValList.add(nowPkValue);
                parentExistRecordList.add(record);
            });
            List<Map<String, Object>> continueDeleteRecord = deleteRecord.stream().filter(item -> !tbPkValList.contains(EiPrimaryKeyUtils.getPkValueMatchKey(tbPkFieldList, item))).collect(Collectors.toList());
            param.getDataMap().put(tableName, continueDeleteRecord);
            nowModuleParentRecord.put(tableName, parentExistRecordList);
        });

        if (CollectionUtils.isNotEmpty(childLevelTreeItemList)) {
            filterSubSubTypeNoDelete(param, childLevelTreeItemList, nowModuleParentRecord, allModuleDataPkValue, allSubModuleTbPkInfoMap, subNewExportId, subTypeTag, ignoreExistTagMap);
        }
    }


    private static List<String> parseSortGroupKeyList(Map<String, EiTableGroup> eiTableGroupMap) {
        List<String> sortGroupKeyList = new ArrayList<>();
        for (String groupKey : eiTableGroupMap.keySet()) {
            EiTableGroup tableGroup = eiTableGroupMap.get(groupKey);
            if (!sortGroupKeyList.contains(groupKey) && MapUtils.isEmpty(tableGroup.getIgnoreExistTagMap())) {
                sortGroupKeyList.add(groupKey);
            }
        }

        for (String groupKey : eiTableGroupMap.keySet()) {
            EiTableGroup tableGroup = eiTableGroupMap.get(groupKey);
            if (!sortGroupKeyList.contains(groupKey) && MapUtils.isNotEmpty(tableGroup.getIgnoreExistTagMap())) {
                sortGroupKeyList.add(groupKey);
            }
        }
        return sortGroupKeyList;
    }

    private static void checkModuleDataPkValue(Map<String, List<String>> allSubModuleTbPkInfoMap, Map<String, Map<String, List<Object>>> moduleDataPkValue, ParseSubExportParam param) {
        String mainExportId = param.getMainExportId();
        String key = mainExportId + '\u0006' + "ei_normal_table_tag";
        Map<String, List<Object>> normalDataPkValue = Optional.ofNullable(moduleDataPkValue.get(key)).orElse(new HashMap<>());
        final Map<String, List<Map<String, Object>>> dataMap = Optional.ofNullable(param.getDataMap()).orElse(new HashMap<>());
        for (String eid : dataMap.keySet()) {
            final List<Map<String, Object>> recordList = Optional.ofNullable(dataMap.get(eid)).orElse(new ArrayList<>());
            final List<String> allSubModuleTbPkInfo = Optional.ofNullable(allSubModuleTbPkInfoMap.get(eid)).orElse(new ArrayList<>());
            Set<String> normalPkList = Optional.ofNullable(normalDataPkValue.get(eid)).orElse(new ArrayList<>()).stream().map(String::valueOf).collect(Collectors.toSet());
            if (recordList.size() != allSubModuleTbPkInfo.size()) {
                Map<String, String> eidPkRule = param.getEidPkRule();
                if (StringUtils.isBlank(eidPkRule.get(eid))) {
                    logger.warn("dataMap has eid:{} but not exist eidPkRule ", eid);
                    continue;
                }
                ExportConfigDetail configDetail = param.getEiConfigDetailMap().get(eid);
                List<String> tbPkList = new ArrayList<>(EiPrimaryKeyUtils.getPkMap(eidPkRule.get(eid)).keySet());
                Set<String> pkStrList = allSubModuleTbPkInfo.stream().map(item -> item.split(String.valueOf('\u0006'))[0]).collect(Collectors.toSet());
                List<String> notExistPkList = new ArrayList<>();
                recordList.forEach(record -> {
                    String pkStrValue = Util.null2String(EiPrimaryKeyUtils.getPkValueMatchKey(tbPkList, record));
                    if (!pkStrList.contains(pkStrValue) && !normalPkList.contains(pkStrValue)) {
                        notExistPkList.add(pkStrValue);
                    }
                });
                boolean ignoreNotExistAnySub = Optional.ofNullable(configDetail.getIeTypeIgnoreNotExistAnySub()).orElse(new ArrayList<>()).contains(param.getMainIeType());
                if (CollectionUtils.isNotEmpty(notExistPkList)) {
                    if (ignoreNotExistAnySub) {
                        param.getIgnoreParseErrorInfo().add(" table:" + eid + " pkValue:" + JSON.toJSONString(notExistPkList) + " not exist any subModule ");
                        continue;
                    }
                    if (logger.isInfoEnabled()) {
                        logger.info("mikaSubModule checkModuleDataPkValue tmp dataMap:{}", JSON.toJSONString(param.getDataMap()));
                    }
                    throw new IllegalArgumentException(" table:" + eid + " pkValue:" + JSON.toJSONString(notExistPkList) + " not exist any subModule ");
                }
            }
        }
    }

    private static void normalModuleDataPkValue(final ParseSubExportParam param, final Map<String, Map<String, List<Object>>> moduleDataPkValue, final String normalGroupKey, final EiTableGroup tableGroup) {
        String newExportId = param.getMainExportId();
        Map<String, String> eidPkRule = param.getEidPkRule();
        Map<String, List<Map<String, Object>>> dataMap = param.getDataMap();
        String key = newExportId + '\u0006' + normalGroupKey;
        List<String> nomarEidList = tableGroup.getEidList();
        Map<String, List<Object>> eidPkValueMap =
                Optional.ofNullable(moduleDataPkValue.get(key)).orElse(new CaseInsensitiveMap());
        getNormalTablePkValue(eidPkRule, dataMap, nomarEidList, eidPkValueMap, param);
        moduleDataPkValue.put(key, eidPkValueMap);
    }


    private static void getNormalTablePkValue(final Map<String, String> eidPkRule,
                                              final Map<String, List<Map<String, Object>>> dataMap, final List<String> nomarEidList,
                                              final Map<String, List<Object>> eidPkValueMap, final ParseSubExportParam param) {
        Map<String, ExportConfig> eiConfigMap = Optional.ofNullable(param.getEiConfigMap()).orElse(new HashMap<>());
        Map<String, ExportConfigDetail> eiConfigDetailMap = Optional.ofNullable(param.getEiConfigDetailMap()).orElse(new HashMap<>());
        nomarEidList.forEach(eid -> {
            List<Map<String, Object>> recordList =
                    Optional.ofNullable(dataMap.get(eid)).orElse(new ArrayList<>());
            List<String> tbPkList =
                    new ArrayList<>(EiPrimaryKeyUtils.getPkMap(eidPkRule.get(eid)).keySet());
            ExportConfig config = eiConfigMap.get(eid);
            ExportConfigDetail configDetail = eiConfigDetailMap.get(eid);
            recordList.forEach(record -> {
                Object pkValue = EiPrimaryKeyUtils.getPkValueMatchKey(tbPkList, record);
                eidPkValueMap.computeIfAbsent(eid, k -> new ArrayList<>()).add(pkValue);

                if (Objects.nonNull(config) && Objects.nonNull(configDetail)) {
                    String notPriGenColumn = config.getNotPriGenColumn();
                    String updateNotPriGenColumn = config.getUpdateNotPriGenColumn();
                    List<String> noNewIdList = Optional.ofNullable(configDetail.getNotPriGenColumnConfig().getUpdateNoNewId()).orElse(new ArrayList<>());
                    if (CollectionUtils.isNotEmpty(noNewIdList)) {
                        List<String> list = Util.parseNotPriGenColumnField(notPriGenColumn);
                        list.addAll(Util.parseNotPriGenColumnField(updateNotPriGenColumn));
                        list = list.stream().distinct().collect(Collectors.toList());
                        final String key = "ie_cus_idm" + '\u0006' + eid.toLowerCase();
                        final HashSet<Object> tmpSet = new HashSet<>(Optional.ofNullable(eidPkValueMap.get(key)).orElse(new ArrayList<>()));
                        list.forEach(field -> {
                            if (noNewIdList.contains(field)) {
                                Object currValue = record.get(field);
                                if (Objects.nonNull(currValue)) {
                                    tmpSet.add(currValue);
                                }
                            }
                        });
                        if (!tmpSet.isEmpty())
                            eidPkValueMap.put(key, new ArrayList<>(tmpSet));
                    }
                }
            });
        });
    }


    private static void subModuleDataPkValue(ParseSubExportParam param, Map<String, Map<String, List<Object>>> moduleDataPkValue, String subGroupKey, EiTableGroup tableGroup, Map<String, List<String>> allSubModuleTbPkInfoMap) {

        Map<String, String> eidPkRule = param.getEidPkRule();
        Map<String, List<Map<String, Object>>> dataMap = param.getDataMap();
        Map<String, Map<Object, Object>> revIdMap = Optional.ofNullable(param.getRevIdMap()).orElse(new HashMap<>());
        List<String> subEidList = tableGroup.getEidList();
        Map<String, String> useMainDyTableField = Optional.ofNullable(tableGroup.getUseMainDyTableField()).orElse(new HashMap<>());
        String subMainEid = tableGroup.getMainEid();
        String pkRule = Util.null2String(eidPkRule.get(subMainEid));
        List<String> pkList = new ArrayList<>(EiPrimaryKeyUtils.getPkMap(pkRule).keySet());
        Map<Object, Map<String, Object>> subMainTbMap = getSubMainTbMap(Optional.ofNullable(dataMap.get(subMainEid)).orElse(new ArrayList<>()), pkList, tableGroup.getMainValCondition());
        Set<Object> subModuleExportId = subMainTbMap.keySet();
        boolean hasMainExportId = subModuleExportId.stream().anyMatch(item -> param.getMainExportId().equalsIgnoreCase(String.valueOf(item)));
        if (hasMainExportId) {
            throw new IllegalArgumentException(" group:" + tableGroup.getSubTypeDes() + " mainEid:" + subMainEid + " mainExportId:" + param.getMainExportId() + " in subModuleExportId:" + JSON.toJSONString(subModuleExportId));
        }

        if (CollectionUtils.isEmpty(subModuleExportId)) {
            return;
        }

        Map<String, String> allEidFkRule = Optional.ofNullable(param.getEidFkRule()).orElse(new CaseInsensitiveMap<>());
        Map<String, String> allEidSupplementFkRule = Optional.ofNullable(param.getEidSupplementFkRule()).orElse(new CaseInsensitiveMap<>());
        Map<String, String> allEidFkValueRule = Optional.ofNullable(param.getEidCacheColumnCovertRule()).orElse(new CaseInsensitiveMap<>());
        Map<String, String> eidFkRule = new CaseInsensitiveMap<>();
        Map<String, String> eidSupplementFkRule = new CaseInsensitiveMap<>();
        Map<String, String> eidFkValueRule = new CaseInsensitiveMap<>();
        subEidList.forEach(subEid -> {
            eidFkRule.put(subEid, Util.null2String(allEidFkRule.get(subEid)));
            //some extra exc relationship rule
            eidSupplementFkRule.put(subEid, Util.null2String(allEidSupplementFkRule.get(subEid)));
            eidFkValueRule.put(subEid, Util.null2String(allEidFkValueRule.get(subEid)));
        });

        Map<String, String> eidSubTagFkRule = Optional.ofNullable(tableGroup.getEidSubTagFkRule()).orElse(new CaseInsensitiveMap<>());

        TreeItem<TableFkLinkItem> subTableTree = TableFkLinkBuilder
                .buildFkTableTree(BuildFkTableTreeParams.builder().eidFkRule(eidFkRule).eidExcRelationRule(eidSupplementFkRule).rootTableName(subMainEid)
                        .eidFkValueRule(eidFkValueRule).eidSubTagFkRule(eidSubTagFkRule).eidFkUseCondition(tableGroup.getEidSubTagFkCondition()).build());

        int requiredSize = eidFkRule.keySet().size();
        if (Objects.isNull(subTableTree)) {
            throw new RuntimeException(" group: " + subGroupKey + " ForeignKey tree is null ");
        } else if (requiredSize != subTableTree.getData().getAllTableName().size()) {
            throw new IllegalArgumentException(" subTableTree with ForeignKey not has all group table required: " + requiredSize + " now: " + subTableTree.getData().getAllTableName().size() + " not exist:" + JSON.toJSONString(eidFkRule.keySet().stream().filter(item -> !subTableTree.getData().getAllTableName().contains(item)).collect(Collectors.toList())));
        }

        Map<String, SubModuleDetail> subModuleDetailMap = Optional.ofNullable(param.getSubModuleDetailMap()).orElse(new HashMap<>());
        Map<String, Map<String, SubModuleDetail>> subModuleDetailTagMap = Optional.ofNullable(param.getSubModuleTagDetailMap()).orElse(new HashMap<>());
        String showField = tableGroup.getShowField().trim();
        Map<String, List<String>> ignoreExistTagMap = Optional.ofNullable(tableGroup.getIgnoreExistTagMap()).orElse(new CaseInsensitiveMap<>());
        subModuleExportId.forEach(subNewExportId -> {
            Map<Object, Object> mainTbIdMap = revIdMap.get(subMainEid);
            String key = String.valueOf(subNewExportId) + '\u0006' + subGroupKey;
            String subOldExportId = null;
            if (MapUtils.isNotEmpty(mainTbIdMap)) {
                subOldExportId = Util.null2String(mainTbIdMap.get(subNewExportId));
                key = key + '\u0006' + subOldExportId;
            }
            Map<String, List<Object>> eidPkValueMap = Optional.ofNullable(moduleDataPkValue.get(key)).orElse(new CaseInsensitiveMap<>());
            Map<String, Object> subMainTbRecord = subMainTbMap.get(subNewExportId);
            Map<String, List<Map<String, Object>>> allParentRecord = new EiMapBuilder<String, List<Map<String, Object>>>() {
            }.forceAllKey(true).executeType("zip").build();
            List<Map<String, Object>> mainTbRecordList = new ArrayList<>();
            mainTbRecordList.add(subMainTbRecord);
            allParentRecord.put(subMainEid, mainTbRecordList);
            List<TreeItem<TableFkLinkItem>> rootLevelTreeItemList = new ArrayList<>();
            rootLevelTreeItemList.add(subTableTree);
            moreSubDataPkValue(param, rootLevelTreeItemList, eidPkValueMap, allParentRecord, moduleDataPkValue, allSubModuleTbPkInfoMap, String.valueOf(subNewExportId), subGroupKey, true, ignoreExistTagMap, useMainDyTableField);
            moduleDataPkValue.put(key, eidPkValueMap);
            subModuleDetailMap.put(String.valueOf(subNewExportId), SubModuleDetail.builder().name(Util.null2String(subMainTbRecord.get(showField))).typeLabel(Util.null2String(tableGroup.getSubTypeLabel())).typeDes(Util.null2String(tableGroup.getSubTypeDes())).build());
            subModuleDetailTagMap.computeIfAbsent(String.valueOf(subNewExportId), k -> new HashMap<>()).put(subGroupKey, SubModuleDetail.builder().name(Util.null2String(subMainTbRecord.get(showField))).typeLabel(Util.null2String(tableGroup.getSubTypeLabel())).typeDes(Util.null2String(tableGroup.getSubTypeDes())).build());

        });
        param.setSubModuleDetailMap(subModuleDetailMap);
        param.setSubModuleTagDetailMap(subModuleDetailTagMap);
    }


    private static void moreSubDataPkValue(ParseSubExportParam param, List<TreeItem<TableFkLinkItem>> nowLevelTreeItemList, Map<String, List<Object>> nowModulePkValueMap, Map<String, List<Map<String, Object>>> nowModuleParentRecord, Map<String, Map<String, List<Object>>> allModuleDataPkValue, Map<String, List<String>> allSubModuleTbPkInfoMap, String subNewExportId, String subGroupKey, boolean isRoot, Map<String, List<String>> ignoreExistTagMap, Map<String, String> useMainDyTableField) {
        List<TreeItem<TableFkLinkItem>> childLevelTreeItemList = new ArrayList<>();
        Map<String, List<Map<String, Object>>> nowLevelAllRecordMap = new CaseInsensitiveMap<>();
        nowLevelTreeItemList.forEach(nowLevelTreeItem -> {
            TableFkLinkItem itemData = nowLevelTreeItem.getData();
            String tableName = itemData.getTableName();
            List<Map<String, Object>> nowLevelTableRecordList = Optional.ofNullable(nowLevelAllRecordMap.get(tableName)).orElse(new ArrayList<>());
            nowLevelTableRecordList.addAll(moreSubDataPkValueItem(param, itemData, nowModuleParentRecord, allModuleDataPkValue, allSubModuleTbPkInfoMap, subNewExportId, subGroupKey, isRoot, ignoreExistTagMap));
            nowLevelAllRecordMap.put(tableName, nowLevelTableRecordList);
            List<TreeItem<TableFkLinkItem>> children = nowLevelTreeItem.getChildren();
            childLevelTreeItemList.addAll(children);
        });


        Map<String, Map<String, List<String>>> subUseDyTableInfoMap = Optional.ofNullable(param.getSubUseDyTableInfoMap()).orElse(new HashMap<>());

        // 子模块需要去除被挪走的主数据 cus_idm
        String normalKey = param.getMainExportId() + '\u0006' + "ei_normal_table_tag";
        Map<String, List<Object>> allNormalTablePkValue = allModuleDataPkValue.get(normalKey);
        nowLevelAllRecordMap.forEach((tableName, recordList) -> {
            List<Object> tbPkValList = Optional.ofNullable(nowModulePkValueMap.get(tableName)).orElse(new ArrayList<>());
            List<Map<String, Object>> parentExistRecordList = Optional.ofNullable(nowModuleParentRecord.get(tableName)).orElse(new ArrayList<>());
            Map<String, String> eidPkRule = param.getEidPkRule();
            List<String> tbPkFieldList = new ArrayList<>(EiPrimaryKeyUtils.getPkMap(eidPkRule.get(tableName)).keySet());
            String useDyTableField = useMainDyTableField.get(tableName);



            ExportConfig config = Optional.ofNullable(param.getEiConfigMap()).orElse(new HashMap<>()).get(tableName);
            ExportConfigDetail configDetail = Optional.ofNullable(param.getEiConfigDetailMap()).orElse(new HashMap<>()).get(tableName);
            List<String> noNewIdFieldList = new ArrayList<>();
            List<String> noNewIdList;
            if(Objects.nonNull(config) && Objects.nonNull(configDetail)){
                String notPriGenColumn = config.getNotPriGenColumn();
                String updateNotPriGenColumn = config.getUpdateNotPriGenColumn();
                noNewIdList = Optional.ofNullable(configDetail.getNotPriGenColumnConfig().getUpdateNoNewId()).orElse(new ArrayList<>());
                if(CollectionUtils.isNotEmpty(noNewIdList)){
                    noNewIdFieldList.addAll(Util.parseNotPriGenColumnField(notPriGenColumn));
                    noNewIdFieldList.addAll(Util.parseNotPriGenColumnField(updateNotPriGenColumn));
                    noNewIdFieldList = noNewIdFieldList.stream().distinct().collect(Collectors.toList());
                }
            } else {
                noNewIdList = new ArrayList<>();
            }
            final String cusKey = "ie_cus_idm" + '\u0006' + tableName.toLowerCase();
            final List<Object> nowNormalExistCusList = Optional.ofNullable(allNormalTablePkValue.get(cusKey)).orElse(new ArrayList<>());
            final HashSet<Object> moveToSubSet = new HashSet<>();
            List<String> finalNoNewIdFieldList = noNewIdFieldList;
            recordList.forEach(record -> {
                Object nowPkValue = EiPrimaryKeyUtils.getPkValueMatchKey(tbPkFieldList, record);
                tbPkValList.add(nowPkValue);
                parentExistRecordList.add(record);
                if (StringUtils.isNotBlank(useDyTableField)) {
                    subUseDyTableInfoMap.computeIfAbsent(subNewExportId, k -> new HashMap<>()).computeIfAbsent(subGroupKey, k -> new ArrayList<>())
                            .add(Util.null2String(record.get(useDyTableField)));
                }
                if(CollectionUtils.isNotEmpty(noNewIdList)){
                    finalNoNewIdFieldList.forEach(field -> {
                        if(noNewIdList.contains(field)){
                            Object currValue = record.get(field);
                            moveToSubSet.add(currValue);
                        }
                    });
                }

            });
            final List<Object> collect = nowNormalExistCusList.stream().filter(i -> !moveToSubSet.contains(i)).collect(Collectors.toList());
            allNormalTablePkValue.put(cusKey,collect);
            nowModulePkValueMap.put(cusKey,new ArrayList<>(moveToSubSet));
            nowModulePkValueMap.put(tableName, tbPkValList);
            nowModuleParentRecord.put(tableName, parentExistRecordList);
        });


        param.setSubUseDyTableInfoMap(subUseDyTableInfoMap);
        if (CollectionUtils.isNotEmpty(childLevelTreeItemList)) {
            moreSubDataPkValue(param, childLevelTreeItemList, nowModulePkValueMap, nowModuleParentRecord, allModuleDataPkValue, allSubModuleTbPkInfoMap, subNewExportId, subGroupKey, false, ignoreExistTagMap, useMainDyTableField);
        }
    }

    private static List<Map<String, Object>> moreSubDataPkValueItem(ParseSubExportParam param, TableFkLinkItem nowLevelTreeNode, Map<String, List<Map<String, Object>>> nowModuleParentRecord, Map<String, Map<String, List<Object>>> allModuleDataPkValue, Map<String, List<String>> allSubModuleTbPkInfoMap, String subNewExportId, String subGroupKey, boolean isRoot, Map<String, List<String>> ignoreExistTagMap) {

        List<Map<String, Object>> nowLevelTableData = new ArrayList<>();
        Map<String, String> eidPkRule = param.getEidPkRule();
        Map<String, List<Map<String, Object>>> dataMap = param.getDataMap();

        String tableName = nowLevelTreeNode.getTableName();
        List<Map<String, Object>> recordList = Optional.ofNullable(dataMap.get(tableName)).orElse(new ArrayList<>());
        List<String> tbPkList = new ArrayList<>(EiPrimaryKeyUtils.getPkMap(eidPkRule.get(tableName)).keySet());
        Set<Object> pkValueSet = new HashSet<>();

        List<String> otherSubModuleTbPkInfoList = Optional.ofNullable(allSubModuleTbPkInfoMap.get(tableName)).orElse(new ArrayList<>());
        Map<String, String> otherSubModuleTbPkInfoMap = new HashMap<>();
        otherSubModuleTbPkInfoList.forEach(info -> {
            String[] split = info.split(String.valueOf('\u0006'));
            otherSubModuleTbPkInfoMap.put(split[0], split[1]);
        });

        if (isRoot) {
            nowLevelTableData.addAll(getRootRecord(tableName, tbPkList, recordList, nowModuleParentRecord, otherSubModuleTbPkInfoMap, pkValueSet, subNewExportId));
        } else {
            List<ForeignKey> foreignKeyList = nowLevelTreeNode.getForeignKey();
            foreignKeyList.forEach(foreignKey -> {
                nowLevelTableData.addAll(getRecordByForeignKey(foreignKey, tableName, tbPkList, recordList, nowModuleParentRecord, otherSubModuleTbPkInfoMap, pkValueSet, subNewExportId, ignoreExistTagMap,param));
            });
        }

        // record dedup
        nowLevelTableData.forEach(item -> {
            Object nowPkValue = EiPrimaryKeyUtils.getPkValueMatchKey(tbPkList, item);
            String nowPkStrValue = Util.null2String(nowPkValue);
            String nowModuleTbPkInfo = nowPkStrValue + '\u0006' + "groupTag:{" + subGroupKey + "} : mainTable PkValue:{" + subNewExportId + "}";
            otherSubModuleTbPkInfoList.add(nowModuleTbPkInfo);
        });
        allSubModuleTbPkInfoMap.put(tableName, otherSubModuleTbPkInfoList);

        // normalTablePkValue dedup
        String normalKey = param.getMainExportId() + '\u0006' + "ei_normal_table_tag";
        List<Object> tableInNormalPkList = Optional.ofNullable(allModuleDataPkValue.get(normalKey)).orElse(new HashMap<>()).get(tableName);
        if (CollectionUtils.isNotEmpty(tableInNormalPkList)) {
            List<Object> trueTableInNormalPkList = tableInNormalPkList.stream().filter(item -> !pkValueSet.contains(item)).collect(Collectors.toList());
            allModuleDataPkValue.get(normalKey).put(tableName, trueTableInNormalPkList);
        }
        return nowLevelTableData;
    }

    private static List<Map<String, Object>> getRootRecord(String tableName, List<String> tbPkList, List<Map<String, Object>> tableAllRecordList, Map<String, List<Map<String, Object>>> nowModuleParentRecord, Map<String, String> otherSubModuleTbPkInfoMap, Set<Object> pkValueSet, String subNewExportId) {
        List<Map<String, Object>> rootRecordList = new ArrayList<>();
        List<Map<String, Object>> parentRecordList = nowModuleParentRecord.get(tableName);
        Set<String> parentPkValueList = parentRecordList.stream().map(item ->
                Util.null2String(EiPrimaryKeyUtils.getPkValueMatchKey(tbPkList, item))).collect(Collectors.toSet());
        tableAllRecordList.forEach(record -> {
            Object nowPkValue = EiPrimaryKeyUtils.getPkValueMatchKey(tbPkList, record);
            String nowPkStrValue = Util.null2String(nowPkValue);
            if (parentPkValueList.contains(nowPkStrValue)) {
                if (otherSubModuleTbPkInfoMap.containsKey(nowPkStrValue)) {
                    throw new IllegalArgumentException(" now mainTable:{" + subNewExportId + "} table:{" + tableName + "} pkValue:{" + nowPkStrValue + "} exists in other submodules: " + otherSubModuleTbPkInfoMap.get(nowPkStrValue));
                }
                pkValueSet.add(nowPkValue);
                rootRecordList.add(record);
            }
        });
        return rootRecordList;
    }



    private static List<Map<String, Object>> getRecordByForeignKey(ForeignKey foreignKey, String tableName, List<String> tbPkList, List<Map<String, Object>> tableAllRecordList, Map<String, List<Map<String, Object>>> nowModuleParentRecord, Map<String, String> otherSubModuleTbPkInfoMap, Set<Object> pkValueSet, String subNewExportId, Map<String, List<String>> ignoreExistTagMap,ParseSubExportParam param) {
        List<Map<String, Object>> result = new ArrayList<>();
        String fieldName = foreignKey.getFieldName();
        ForeignKeyRelation relation = foreignKey.getRelation();
        Map<String, Set<String>> relationValueMap = getRelationValue(relation, nowModuleParentRecord);
        Set<String> relationValue = relationValueMap.keySet();
        tableAllRecordList.forEach(record -> {
            Object nowPkValue = EiPrimaryKeyUtils.getPkValueMatchKey(tbPkList, record);
            String nowPkStrValue = Util.null2String(nowPkValue);
            ForeignKeyNoNullFilterCtx ctx = ForeignKeyNoNullFilterCtx.builder().nowRecord(record).foreignKey(foreignKey).build();
            if (ForeignKeyNoNullFilter.judgeNoNull(ctx) && (!pkValueSet.contains(nowPkValue)) && relationValue.contains(Util.null2String(record.get(fieldName)))) {
                if (otherSubModuleTbPkInfoMap.containsKey(nowPkStrValue)) {
                    List<String> tableIgnoreExistTagList = Optional.ofNullable(ignoreExistTagMap.get(tableName)).orElse(new ArrayList<>());
                    if (tableIgnoreExistTagList.stream().noneMatch(item -> otherSubModuleTbPkInfoMap.get(nowPkStrValue).contains(item))) {
                        throw new IllegalArgumentException(" now mainTable:{" + subNewExportId + "} table:{" + tableName + "} pkValue:{" + nowPkStrValue + "} exists in other submodules: " + otherSubModuleTbPkInfoMap.get(nowPkStrValue));
                    }else{
                        param.getIgnoreParseErrorInfo().add(" now mainTable:{" + subNewExportId + "} table:{" + tableName + "} pkValue:{" + nowPkStrValue + "} exists in other submodules: " + otherSubModuleTbPkInfoMap.get(nowPkStrValue));
                    }
                } else {
                    pkValueSet.add(nowPkValue);
                    result.add(record);
                }
            }
        });

        Set<String> relationTableName = TableFkLinkBuilder.getAllRelationTable(relation);
        if (relationTableName.contains(tableName) && CollectionUtils.isNotEmpty(result)) {
            Map<String, List<Map<String, Object>>> selfTableParentRecordMap = new CaseInsensitiveMap<>();
            ForeignKeySelfLoopFilterCtx keySelfLoopFilterCtx = ForeignKeySelfLoopFilterCtx.builder()
                    .foreignKey(foreignKey).parentRecord(result).relationValueMap(relationValueMap)
                    .build();
            List<Map<String, Object>> selfTableParentRecord = ForeignKeySelfLoopFilter.selfLoopFilter(keySelfLoopFilterCtx);
            selfTableParentRecordMap.put(tableName, selfTableParentRecord);
            result.addAll(getRecordByForeignKey(foreignKey, tableName, tbPkList, tableAllRecordList, selfTableParentRecordMap, otherSubModuleTbPkInfoMap, pkValueSet, subNewExportId, ignoreExistTagMap, param));
        }
        return result;
    }

    private static Map<String, Set<String>> getRelationValue(ForeignKeyRelation relation, Map<String, List<Map<String, Object>>> allParentRecord) {
        Map<String, Set<String>> relationValueMap = new HashMap<>();
        if (0 == relation.getParent()) {
            List<String> relationValueList = new ArrayList<>();
            String relationTableName = relation.getRelationTableName();
            String relationFieldName = relation.getRelationFieldName();
            List<String> relationFieldValueRuleList = relation.getRelationFieldValueRule();
            List<Map<String, Object>> relationTableRecordList = Optional.ofNullable(allParentRecord.get(relationTableName)).orElse(new ArrayList<>());
            relationTableRecordList.forEach(record -> {
                String result = Util.null2String(record.get(relationFieldName));
                if (StringUtils.isNotBlank(result)) {
                    if (CollectionUtils.isNotEmpty(relationFieldValueRuleList)) {
                        Set<String> set = new HashSet<>();
                        relationFieldValueRuleList.forEach(relationFieldValueRule -> {
                            if (StringUtils.isNotBlank(relationFieldValueRule)) {
                                Pattern pattern = Pattern.compile(relationFieldValueRule);
                                Matcher matcher = pattern.matcher(result);
                                while (matcher.find()) {
                                    String target = matcher.group();
                                    set.add(target);
                                }
                            }
                        });
                        relationValueList.addAll(new ArrayList<>(set));
                    } else {
                        relationValueList.add(result);
                    }
                }
            });

            relationValueList.forEach(value -> {
                Set<String> relationList = Optional.ofNullable(relationValueMap.get(value)).orElse(new HashSet<>());
                String relationTag = (relationTableName + '\u0006' + relationFieldName).trim().toLowerCase();
                relationList.add(relationTag);
                relationValueMap.put(value, relationList);
            });

        } else {
            List<ForeignKeyRelation> childRelation = Optional.ofNullable(relation.getChildRelation()).orElse(new ArrayList<>());
            childRelation.forEach(child -> {
                Map<String, Set<String>> childRelationMap = getRelationValue(child, allParentRecord);
                childRelationMap.forEach((value, relationSet) -> {
                    relationSet.addAll(Optional.ofNullable(relationValueMap.get(value)).orElse(new HashSet<>()));
                    relationValueMap.put(value, relationSet);
                });
            });
        }
        return relationValueMap;
    }


    public static Map<String, EiTableGroup> parseModuleTableGroup(ParseSubExportParam param) {
        boolean useSubConfig = Optional.ofNullable(param.getUseSubModule()).orElse(true);
        Map<String, ExportConfigDetail> eiConfigDetailMap = param.getEiConfigDetailMap();
        Map<String, List<EiSubModuleConfig>> serverSubTbMap = getEiSubModuleConfigMap(param);
        Map<String, EiTableGroup> result = new HashMap<>();
        // 收集一些信息
        EiTableGroup normalTableGroup = new EiTableGroup();
        List<String> normalEidList = new ArrayList<>();
        normalTableGroup.setUseModuleList(new ArrayList<>());
        Map<String, List<String>> groupMainEidMap = new HashMap<>();
        serverSubTbMap.forEach((eid, configList) -> {
            if (!useSubConfig || CollectionUtils.isEmpty(configList)) {
                ExportConfigDetail exportConfigDetail = eiConfigDetailMap.get(eid);
                if (CollectionUtils.isNotEmpty(exportConfigDetail.getUseModuleList())) {
                    normalTableGroup.setUseModuleList(exportConfigDetail.getUseModuleList());
                }
                normalEidList.add(eid);
            } else {
                configList.forEach(config -> {
                    final String subTag = Objects.nonNull(config) && StringUtils.isNotEmpty(config.getSubTag())
                            ? config.getSubTag() : "ei_default_sub_table_tag";
                    if (useSubConfig(param, config)) {
                        EiTableGroup subTableGroup = Optional.ofNullable(result.get(subTag)).orElse(new EiTableGroup());
                        List<String> subTableEidList = Optional.ofNullable(subTableGroup.getEidList()).orElse(new ArrayList<>());
                        Map<String, String> eidSubTagFkRule = Optional.ofNullable(subTableGroup.getEidSubTagFkRule()).orElse(new CaseInsensitiveMap<>());
                        Map<String, List<FkUseCondition>> eidSubTagFkCondition = Optional.ofNullable(subTableGroup.getEidSubTagFkCondition()).orElse(new CaseInsensitiveMap<>());
                        subTableEidList.add(eid);
                        eidSubTagFkRule.put(eid, config.getTagFkConfig());
                        eidSubTagFkCondition.put(eid, config.getFkUseCondition());
                        List<String> groupMainEid = Optional.ofNullable(groupMainEidMap.get(subTag)).orElse(new ArrayList<>());

                        // 更新 subTable 信息
                        if ("1".equalsIgnoreCase(config.getSubMainTable())) {
                            subTableGroup.setMainEid(eid);
                            subTableGroup.setShowField(config.getMainTbShowField());
                            subTableGroup.setNormalExportIdBySubSql(config.getNormalExportIdBySubSql());
                            subTableGroup.setNormalExportIdBySubServer(config.getNormalExportIdBySubServer());
                            subTableGroup.setSubTypeLabel(config.getSubTypeLabel());
                            subTableGroup.setSubTypeDes(config.getSubTypeDes());
                            subTableGroup.setRelationList(config.getRelationList());
                            subTableGroup.setRelationOnlyUpdate(config.getRelationOnlyUpdate());
                            subTableGroup.setLimitIeTypeRange(config.getLimitIeTypeRange());
                            subTableGroup.setLimitTableSamePkBroke(config.getLimitTableSamePkBroke());
                            subTableGroup.setUseModuleList(Optional.ofNullable(config.getUseModuleList()).orElse(new ArrayList<>()));
                            subTableGroup.setMainValCondition(config.getMainTbValCondition());
                            subTableGroup.setPackingIetype(config.getPackingIetype());
                            subTableGroup.setPackingTargetQuery(config.getPackingTargetQuery());
                            subTableGroup.setMustPacking(config.getMustPacking());
                            groupMainEid.add(eid);
                        }


                        //   子模块中有一个编辑禁用就为true
                        if ("1".equalsIgnoreCase(config.getSubEditDisable())) {
                            subTableGroup.setSubEditDisable("1");
                        }

                        // 按表收集可忽略的已存在子模块标签
                        if (CollectionUtils.isNotEmpty(config.getIgnoreExistTagList())) {
                            Map<String, List<String>> ignoreExistTagMap = Optional.ofNullable(subTableGroup.getIgnoreExistTagMap()).orElse(new CaseInsensitiveMap<>());
                            ignoreExistTagMap.computeIfAbsent(eid, k -> new ArrayList<>()).addAll(config.getIgnoreExistTagList());
                            subTableGroup.setIgnoreExistTagMap(ignoreExistTagMap);
                        }

                        // 子模块在主模块中对应的用dy的那个表的字段
                        if (StringUtils.isNotBlank(config.getUseMainDyTableField())) {
                            Map<String, String> tableUserMainDyTableMap = Optional.ofNullable(subTableGroup.getUseMainDyTableField()).orElse(new CaseInsensitiveMap<>());
                            tableUserMainDyTableMap.put(eid, config.getUseMainDyTableField());
                            subTableGroup.setUseMainDyTableField(tableUserMainDyTableMap);
                        }
                        subTableGroup.setEidList(subTableEidList);
                        subTableGroup.setEidSubTagFkRule(eidSubTagFkRule);
                        subTableGroup.setEidSubTagFkCondition(eidSubTagFkCondition);
                        groupMainEidMap.put(subTag, groupMainEid);
                        subTableGroup.setGroupModule(param.getModuleName());
                        result.put(subTag, subTableGroup);
                    } else {
                        ExportConfigDetail exportConfigDetail = eiConfigDetailMap.get(eid);
                        if (CollectionUtils.isNotEmpty(exportConfigDetail.getUseModuleList())) {
                            normalTableGroup.setUseModuleList(exportConfigDetail.getUseModuleList());
                        }
                        if (!normalEidList.contains(eid)) {
                            normalEidList.add(eid);
                        }
                    }
                });
            }
        });

        normalTableGroup.setEidList(normalEidList);
        result.put("ei_normal_table_tag", normalTableGroup);
        groupMainEidMap.forEach((groupTag, tmpEidList) -> {
            if (tmpEidList.size() != 1) {
                throw new IllegalArgumentException("group:" + groupTag + " with one more mainTable:" + JSON.toJSONString(tmpEidList));
            }
        });
        return result;
    }

    public static List<EiSubSubType> parseSubSubTypeGroup(ParseSubExportParam param) {
        boolean useSubConfig = Optional.ofNullable(param.getUseSubModule()).orElse(true);
        Map<String, List<EiSubModuleConfig>> serverSubTbMap = getEiSubModuleConfigMap(param);
        Map<String, EiSubSubType> result = new HashMap<>();
        // 收集一些信息
        serverSubTbMap.forEach((eid, configList) -> {
            if (!useSubConfig || CollectionUtils.isEmpty(configList)) {
                return;
            }
            configList.forEach(config -> {
                String subTypeTag = config.getSubSubTypeTag();
                if (useSubConfig(param, config) && StringUtils.isNotBlank(subTypeTag)) {
                    String subSubTypeMainTable = config.getSubSubTypeMainTable();
                    EiSubSubType eiSubSubType = Optional.ofNullable(result.get(subTypeTag)).orElse(
                        EiSubSubType.builder().subSubTypeTag(subTypeTag).subSubTypeEidList(new ArrayList<>()).eidSubTagFkRule(new CaseInsensitiveMap<>()).eidSubTagFkCondition( new CaseInsensitiveMap<>()).build());
                    eiSubSubType.getSubSubTypeEidList().add(eid);
                    eiSubSubType.getEidSubTagFkRule().put(eid, config.getTagFkConfig());
                    eiSubSubType.getEidSubTagFkCondition().put(eid, config.getFkUseCondition());
                    if("1".equals(subSubTypeMainTable)){
                        eiSubSubType.setSubSubTypeMainTable(eid);
                    }
                    result.put(subTypeTag,eiSubSubType);
                }
            });
        });
        return new ArrayList<>(result.values());
    }

    private static boolean useSubConfig(ParseSubExportParam param, EiSubModuleConfig config) {
        final String subTag = Objects.nonNull(config) && StringUtils.isNotEmpty(config.getSubTag())
            ? config.getSubTag() : "ei_default_sub_table_tag";
        return Objects.nonNull(config) && "1".equalsIgnoreCase(config.getSubTable())
            && (Objects.isNull(param.getPackSubTagList()) || param.getPackSubTagList().contains(subTag))
            && (!"ei_normal_table_tag".equalsIgnoreCase(config.getSubTag()));
    }


    private static Map<String, List<EiSubModuleConfig>> getEiSubModuleConfigMap(ParseSubExportParam param) {
        Map<String, ExportConfigDetail> eiConfigDetailMap = param.getEiConfigDetailMap();
        Map<String, List<EiSubModuleConfig>> serverSubTbMap = new CaseInsensitiveMap<>();
        eiConfigDetailMap.forEach((eid, configDetail) -> {
            List<EiSubModuleConfig> canUseSubConfigList = configDetail.getSubModuleConfigList().stream().filter(item -> StringUtils.isEmpty(item.getBelongIeType()) || param.getMainIeType().equalsIgnoreCase(item.getBelongIeType())).collect(Collectors.toList());
            serverSubTbMap.put(eid, canUseSubConfigList);
        });
        return serverSubTbMap;
    }

    private static Map<Object, Map<String, Object>> getSubMainTbMap(List<Map<String, Object>> mainTbRecordList, List<String> pkList,
                                                                    EiSimpleConditionBean mainValCondition) {
        if (CollectionUtils.isNotEmpty(pkList)) {
            if (Objects.nonNull(mainValCondition)) {
                return mainTbRecordList.stream().filter(record -> EiSimpleConditionUtils.recordMeetCondition(record, mainValCondition)).collect(Collectors.toMap(record -> EiPrimaryKeyUtils.getPkValueMatchKey(pkList, record), record -> record));
            } else {
                return mainTbRecordList.stream().collect(Collectors.toMap(record -> EiPrimaryKeyUtils.getPkValueMatchKey(pkList, record), record -> record));
            }
        }
        return new HashMap<>();
    }

    public static String parseNormalExportIdBySubSql(String normalExportIdBySubSql, String subExportId, final String tenantKey) {
        return normalExportIdBySubSql.replaceAll("#\\{subExportId}", Matcher.quoteReplacement(subExportId.replace("'", "''"))).replaceAll("#\\{tenantKey}", "'"+tenantKey+"'");
    }

    private static List<String> escapeSqlValues(List<String> values) {
        return values.stream().map(v -> Objects.isNull(v) ? null : v.replace("'", "''")).collect(Collectors.toList());
    }

    public static String parseSubRelationSql(SubModuleRelationSqlParams params) {
        SubModuleRelationCfgDetail detail = params.getRelationCfgDetail();
        if(StringUtils.isNotBlank(detail.getUseRelationTag())){
            return parseSubMidRelationSql(params);
        }else {
            return parseSubNormalRelationSql(params);
        }
    }


    private static String parseSubNormalRelationSql(SubModuleRelationSqlParams params) {
        String relationType = params.getRelationType();
        String relationSql = Util.null2String(params.getRelationCfgDetail().getRelationSql());
        String tenantKey = params.getTenantKey();
        List<String> relationExportId = escapeSqlValues(params.getRelationExportId());
        Map<String, String> paramType = Optional.ofNullable(params.getRelationCfgDetail().getParamsType()).orElse(new HashMap<>());
        switch (relationType) {
            case "1":
                return relationSql.replaceAll("#\\{mainExportId}", Matcher.quoteReplacement("string".equals(Util.null2String(paramType.get("mainExportId"))) ? "'"+String.join("','", relationExportId)+"'" : String.join(",", relationExportId))).replaceAll("#\\{tenantKey}", "'"+tenantKey+"'");
            case "2":
                return relationSql.replaceAll("#\\{subExportId}", Matcher.quoteReplacement("string".equals(Util.null2String(paramType.get("subExportId"))) ? "'"+String.join("','", relationExportId)+"'" : String.join(",", relationExportId))).replaceAll("#\\{tenantKey}", "'"+tenantKey+"'");
            default:
                return null;
        }
    }


    private static String parseSubMidRelationSql(SubModuleRelationSqlParams params) {
        String relationSql = Util.null2String(params.getRelationCfgDetail().getRelationSql());
        String tenantKey = params.getTenantKey();
        SubModuleRelationCfgDetail detail = params.getRelationCfgDetail();
        Map<String, String> paramsType = Optional.ofNullable(detail.getParamsType()).orElse(new HashMap<>());
        Map<String, List<String>> relationMidMap = Optional.ofNullable(params.getRelationMidMap()).orElse(new HashMap<>());
        List<String> relationMidCol = Optional.ofNullable(params.getRelationMidCol()).orElse(new ArrayList<>());
        if (CollectionUtils.isNotEmpty(relationMidCol)) {
            for (String colName : relationMidCol) {
                List<String> list = escapeSqlValues(Optional.ofNullable(relationMidMap.get(colName)).orElse(new ArrayList<>()));
                String colType = Util.null2String(paramsType.get(colName));
                if (CollectionUtils.isNotEmpty(list)) {
                    relationSql = relationSql.replaceAll("#\\{" + colName + "}", Matcher.quoteReplacement("string".equals(colType) ? "'"+String.join("','", list)+"'" : String.join(",", list)));
                } else {
                    return null;
                }
            }
            return relationSql.replaceAll("#\\{tenantKey}", "'"+tenantKey+"'");
        }
        return null;
    }
}
