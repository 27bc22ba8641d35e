/*
 * Reorders the linkage ids of each run-data entry so that a linkage fed by fewer upstream fields
 * runs first. Main-table entries are reordered one by one. Detail-table entries are first merged
 * into one entry per row. Each ordering treats written fields as pointing to their input fields,
 * builds a reachability map and sorts by the largest upstream set. The result is cached per form
 * in a Redis hash, and a config switch can bypass ordering entirely.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.order;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.common.form.config.FormBaseConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunData;
import com.zalmevel.common.form.setting.fdlinkage.dto.order.FdLinkageOrderDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.order.FdLinkageOrderParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.util.FormCostTimeUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FdLinkageRunOrderServiceImpl implements FdLinkageRunOrderService {
    /**
     * Prefix of the Redis item key built in orderList.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FdLinkageRunOrderServiceImpl";

    @Autowired
    private FormBaseConfig formBaseConfig;
    /**
     * Holds computed orders in a per-form Redis hash, so the graph is built once per combination
     * of linkage ids.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    @Override
    public List<FdLinkageRunData> orderRunData(FdLinkageOrderParam param, SimpleEmployee loginEmployee) {
        Long formId = param.getFormId();
        List<FdLinkage> linkages = param.getLinkages();
        List<FdLinkageRunData> runDataList = param.getRunDataList();
        // A missing form id or empty lists return the input unchanged, as does the config switch
        // below.
        if (Objects.isNull(formId) || CollectionUtils.isEmpty(runDataList) || CollectionUtils.isEmpty(linkages)) {
            return runDataList;
        }
        if (formBaseConfig.isLinkageRunOrderClose()) {
            return runDataList;
        }
        // Maps id to definition so that the ids in each run-data entry can be turned back into
        // full linkages for ordering.
        Map<Long, FdLinkage> orderMap = FormListTool.listObjToMapKey(linkages, FdLinkage::getId);
        // A single entry is reordered in place and returned without the main/detail split.
        if (runDataList.size() == 1) {
            FdLinkageRunData runData = runDataList.get(0);
            List<String> orderIdList = this.orderList(param, FormListTool.listObjToList(runData.getLinkageIds(), orderMap::get));
            runData.setLinkageIds(FormListTool.listObjToList(orderIdList, Long::valueOf));
            return runDataList;
        }
        //处理主表
        List<FdLinkageRunData> mainRunDataList = FormListTool.listObjToList(runDataList, runData -> {
            return Objects.isNull(runData.getRowId()) ? runData : null;
        });
        List<FdLinkageRunData> mainLinkageRunDataList = FormListTool.listObjToList(mainRunDataList, runData -> {
            List<String> orderIdList = this.orderList(param, FormListTool.listObjToList(runData.getLinkageIds(), orderMap::get));
            runData.setLinkageIds(FormListTool.listObjToList(orderIdList, Long::valueOf));
            return runData;
        });
        //处理明细表
        List<FdLinkageRunData> tableRunDataList = FormListTool.listObjToList(runDataList, runData -> {
            return Objects.nonNull(runData.getRowId()) ? runData : null;
        });
        // Detail entries are grouped by row id, and the LinkedHashMap keeps rows in first-seen
        // order.
        Map<String, List<FdLinkageRunData>> rowRunDataMap = FormListTool.listObjToCustomMapGroup(new LinkedHashMap<>(), tableRunDataList, FdLinkageRunData::getRowId, runData -> runData);
        List<FdLinkageRunData> tableLinkageRunDataList = FormListTool.listObjToList(new ArrayList<>(rowRunDataMap.entrySet()), runDataMap -> {
            List<FdLinkageRunData> rowRunDataList = runDataMap.getValue();
            if (CollectionUtils.isNotEmpty(rowRunDataList)) {
                // One new entry replaces all entries of a row. It copies row id, data index,
                // action type and target field from the row's first entry.
                FdLinkageRunData runData = new FdLinkageRunData();
                FdLinkageRunData templateRunData = rowRunDataList.get(0);
                runData.setRowId(templateRunData.getRowId());
                runData.setDataIndex(templateRunData.getDataIndex());
                runData.setActionType(templateRunData.getActionType());
                runData.setTargetField(templateRunData.getTargetField());
                // Linkage ids from every entry in the row are flattened and passed through
                // FormUtils.listBasicRepeat, then ordered once together.
                List<Long> mergeIds = FormUtils.listBasicRepeat(FormListTool.listObjToListNest(rowRunDataList, FdLinkageRunData::getLinkageIds));
                List<String> orderIdList = this.orderList(param, FormListTool.listObjToList(mergeIds, orderMap::get));
                runData.setLinkageIds(FormListTool.listObjToList(orderIdList, Long::valueOf));
                Map<String, String> deduceDescMap = new HashMap<>();
                FormListTool.listForEach(rowRunDataList, item -> {
                    // A later entry overwrites an earlier one for the same key, and a null map
                    // adds nothing.
                    deduceDescMap.putAll(Objects.nonNull(item.getDeduceDescMap()) ? item.getDeduceDescMap() : new HashMap<>());
                });
                runData.setDeduceDescMap(deduceDescMap);
                return runData;
            }
            return null;
        });
        // Main-table entries come before detail-row entries in the result.
        return FormUtils.listMerge(mainLinkageRunDataList, tableLinkageRunDataList);
    }


    /**
     * 排序
     *
     * @param param
     * @param fdLinkages
     * @return
     */
    private List<String> orderList(FdLinkageOrderParam param, List<FdLinkage> fdLinkages) {
        Long formId = param.getFormId();
        Map<String, Object> customParam = param.getCustomParam();
        // Empty input gives an empty list. A single linkage needs no ordering and is returned as
        // its id.
        if (CollectionUtils.isEmpty(fdLinkages)) {
            return new ArrayList<>();
        }
        if (fdLinkages.size() > 1) {
            // The item key joins the ids in their given order, so the same linkages listed in
            // another order are cached separately.
            String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "orderList", "FD_LINKAGE_RUN" + "_" + FormUtils.listJoinString(fdLinkages, "_", FdLinkage::getId)).toString();
            // On a cache miss the loader builds one DTO per linkage. Input field ids from all its
            // data sources become sources, and output field ids become targets.
            return formRedisGenericCacheManager.getEntityByRedis("form:hash:setting:common:key:" + formId, redisItem, (key, item) -> {
                List<FdLinkageOrderDto> calcList = FormListTool.listObjToList(fdLinkages, fdLinkage -> new FdLinkageOrderDto.Builder()
                        .id(String.valueOf(fdLinkage.getId()))
                        .sourceIds(FormListTool.listObjToListNest(fdLinkage.getDataSources(), source -> FormListTool.listObjToList(source.getInFields(), BusinessFieldOption::getId)))
                        .targetIds(FormListTool.listObjToListNest(fdLinkage.getDataSources(), source -> FormListTool.listObjToList(source.getOutFields(), BusinessFieldOption::getId)))
                        .build());
                List<String> ordered = this.orderCalcList(calcList);
                // 添加调试回显
                boolean needCalcResult = Optional.ofNullable(customParam).map(obj -> obj.containsKey("needCalcResult")).orElse(false);
                if (needCalcResult) {
                    FormContextParam contextParam = FormContext.get(formId);
                    FormCostTimeUtil.addCostTime(contextParam, "orderList：" + JSON.toJSONString(calcList));
                }
                return ordered;
            });
        }
        return FormListTool.listObjToList(fdLinkages, linkage -> String.valueOf(linkage.getId()));
    }

    private List<String> orderCalcList(List<FdLinkageOrderDto> orderList) {
        // Returns null rather than an empty list, but orderList only calls this with at least two
        // linkages.
        if (CollectionUtils.isEmpty(orderList)) {
            return null;
        }
        // Edges run from a written field to each field it is computed from. When a linkage reads
        // and writes the same field, the edge points to the linkage id instead. A linkage without
        // inputs links each target to its own id.
        List<List<String>> edges = new ArrayList<>();
        for (FdLinkageOrderDto calcDto : orderList) {
            if (CollectionUtils.isNotEmpty(calcDto.getSourceIds())) {
                for (String sourceId : calcDto.getSourceIds()) {
                    for (String targetId : calcDto.getTargetIds()) {
                        if (targetId.equals(sourceId)) {
                            edges.add(ListBuilder.newArrayList(targetId, calcDto.getId()));
                            continue;
                        }
                        edges.add(ListBuilder.newArrayList(targetId, sourceId));
                    }
                }
            } else {
                for (String targetId : calcDto.getTargetIds()) {
                    edges.add(ListBuilder.newArrayList(targetId, calcDto.getId()));
                }
            }
        }
        String[][] res = new String[edges.size()][];
        for (int i = 0; i < res.length; i++) {
            res[i] = edges.get(i).toArray(new String[0]);
        }
        // Maps each node to every node reachable from it, that is, the fields upstream of a field.
        Map<String, Set<String>> ancestors = getAncestors(res);
        for (FdLinkageOrderDto calcDto : orderList) {
            List<Set<String>> setList = FormListTool.listObjToList(calcDto.getSourceIds(), sourceId -> Optional.ofNullable(ancestors.get(sourceId)).orElse(new HashSet<>()));
            // A linkage scores the largest upstream set among its input fields, or an empty set
            // when it has no inputs or none of them are known.
            Set<String> strings = setList.stream().max(Comparator.comparingInt(Set::size)).orElse(new HashSet<>());
            calcDto.setMaxLineList(new ArrayList<>(strings));
        }
        // The stable ascending sort puts lower scores first. Example: L1 reads A and writes B, and
        // L2 reads B and writes C. The edges B→A and C→B give ancestors B={A} and none for A. So
        // L1 scores 0, L2 scores 1, and the order is L1, L2.
        List<FdLinkageOrderDto> collects = orderList.stream().sorted(Comparator.comparingInt(item -> item.getMaxLineList().size())).collect(Collectors.toList());
        return FormListTool.listObjToList(collects, FdLinkageOrderDto::getId);
    }

    private Map<String, Set<String>> getAncestors(String[][] edges) {
        Map<String, Set<String>> graph = new HashMap<>();

        for (String[] edge : edges) {
            String from = edge[0];
            String to = edge[1];
            // The from node always gains to, plus everything to already reaches.
            graph.computeIfAbsent(from, t -> new HashSet<>()).add(to);
            if (graph.containsKey(to)) {
                for (String x : graph.get(to)) {
                    graph.computeIfAbsent(from, t -> new HashSet<>()).add(x);
                }
            }
            // Every node that already reaches from also gains to and what to reaches, so sets
            // built from earlier edges pick up each new edge.
            for (String x : graph.keySet()) {
                if (graph.get(x).contains(from)) {
                    graph.get(x).add(to);
                    for (String s : graph.getOrDefault(to, new HashSet<>())) {
                        graph.get(x).add(s);
                    }
                }
            }
        }
        return graph;
    }


    @Override
    public List<FdLinkageRunData> orderRunData(Long formId, List<FdLinkageRunData> runData, List<FdLinkage> linkages, SimpleEmployee loginEmployee) {
        return null;
    }

    @Override
    public List<String> orderList(Long formId, List<FdLinkage> linkages) {
        return new ArrayList<>();
    }
}
