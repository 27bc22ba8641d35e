/*
 * Builds a tree of tables linked by foreign keys, starting from one root table, out of per-table
 * rule strings. buildTableMap parses each table's rule into ForeignKey objects whose relations
 * form an OR tree of table/field leaves. It also records each key under every in-range table the
 * key points at, which gives a reverse index. buildFkTableTree then walks that reverse index level
 * by level: a table joins the tree under a parent whose reverse keys name it, but only once every
 * table its own keys point at is already placed. A shared list of placed tables keeps each table
 * to one node and ends the recursion.
 */
package com.zalmevel.common.ei.table;

import cn.hutool.core.util.ArrayUtil;

import com.zalmevel.common.ei.bean.submodule.FkUseCondition;
import com.zalmevel.common.ei.bean.submodule.FkUseConditionDetail;
import com.zalmevel.common.ei.config.TreeItem;
import com.zalmevel.common.ei.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableFkLinkBuilder {
    private static final Logger logger = LoggerFactory.getLogger(TableFkLinkBuilder.class);
    /**
     * Relation details equal to one of these words are skipped by getTableForeignKey instead of
     * being parsed as table references.
     */
    private static final String[] SPECIAL_KEYS = {"appid", "exportid"};
    private static final String FOREIGN_KEY_SEPARATOR = ";";
    /**
     * Relation details starting with these prefixes, compared ignoring case, produce no foreign
     * key.
     */
    private static final String CONST_START_FLAG = "$CONST";
    private static final String CONST_IF_NULL_START_FLAG = "$CONSTIFNULL";
    private static final String DEFAULT_VALUE_START_FLAG = "$~DEFAULT";
    private static final String CONST_FK_VALUE_NULL = "null";

    /**
     * 根据外键规则构造从根表出发的外键关联树
     */
    public static TreeItem<TableFkLinkItem> buildFkTableTree(BuildFkTableTreeParams params) {
        String rootTableName = params.getRootTableName();
        // 1 把外键规则按表、字段、关联关系映射成map
        Map<String, Table> tableMap = buildTableMap(params);
        // 2 把map按关联关系递归至树结构
        List<String> allTable = new ArrayList<>();
        // allTable is filled in the order tables are placed: the root first, then the tables
        // accepted on each level.
        TreeItem<TableFkLinkItem> root = buildFkTableTree(tableMap, rootTableName, allTable);
        // 3 剔除无需查询主表的外键规则
        if (Objects.nonNull(root)) {
            // The root's own foreign keys are cleared, so only descendants carry keys, and
            // allTableName is set only on the root node.
            root.getData().setForeignKey(new ArrayList<>());
            root.getData().setAllTableName(allTable);
        }
        return root;
    }

    /**
     * @param tableMap        按表、字段、关联关系映射成的tableFkMap
     * @param rootTableName   根表
     * @param parentAllTable 根表的所有子表
     * @return 根节点，根表不存在时为null
     */
    private static TreeItem<TableFkLinkItem> buildFkTableTree(Map<String, Table> tableMap, String rootTableName, List<String> parentAllTable) {
        // buildTableMap puts an entry for every key of the fk rule map, so null here means the
        // root is not among those keys.
        Table rootTable = tableMap.get(rootTableName);
        if (Objects.isNull(rootTable)) {
            return null;
        }
        List<Table> tableList = new ArrayList<>();
        Map<String, List<Table>> parentTableMap = new CaseInsensitiveMap<>();

        // Seeding the placed list with the root stops any descendant from linking back to it as a
        // child. It also lets children whose keys point at the root pass checkReferenceTableRight.
        parentAllTable.add(rootTableName);
        tableList.add(rootTable);
        parentTableMap.put(rootTableName, tableList);

        // The first level map holds only root -> [rootTable], so the result under the root key is
        // a one-element list holding the root node, whose children the recursion has already
        // filled.
        List<TreeItem<TableFkLinkItem>> treeItems = Optional.ofNullable(buildChildTree(tableMap, parentAllTable, parentTableMap).get(rootTableName)).orElse(new ArrayList<>());
        if (CollectionUtils.isNotEmpty(treeItems)) {
            return treeItems.get(0);
        }
        return null;
    }

    /**
     * 按父节点=子节点递归下去
     *
     * @param tableMap          按表、字段、关联关系映射成的tableFkMap
     * @param parentAllTable 父表(根)的所有子表
     * @param nowLevelTableMap  父表=子表的映射
     * @return Map<String, List < TreeItem < TableFkLinkItem>>>父表按顺序和子表预构成的树状map
     */
    private static Map<String, List<TreeItem<TableFkLinkItem>>> buildChildTree(Map<String, Table> tableMap, List<String> parentAllTable, Map<String, List<Table>> nowLevelTableMap) {
        // 树结构map
        Map<String, List<TreeItem<TableFkLinkItem>>> result = new CaseInsensitiveMap<>();

        List<Table> nowLevelTableList = new ArrayList<>();
        // This map holds the nodes of this level keyed by table name, so the next level's child
        // lists can be attached to them after recursion. Names are unique here because
        // getRightAllChildTable admits each table once.
        Map<String, TreeItem<TableFkLinkItem>> nowLevelNodeMap = new CaseInsensitiveMap<>();
        nowLevelTableMap.forEach((parentLevelTableName, childTableList) -> {
            List<TreeItem<TableFkLinkItem>> childNodeList = new ArrayList<>();
            childTableList.forEach(childTable -> {
                String tableName = childTable.getTableName();
                List<ForeignKey> foreignKey = childTable.getForeignKey();
                TreeItem<TableFkLinkItem> node = TreeItem.<TableFkLinkItem>builder().data(TableFkLinkItem.builder()
                        .tableName(tableName)
                        .foreignKey(foreignKey)
                        .build()).children(new ArrayList<>()).build();

                childNodeList.add(node);
                nowLevelNodeMap.put(tableName, node);
                nowLevelTableList.add(childTable);
            });
            // Every parent gets an entry, even with an empty child list, so the caller can find
            // the children for each of its nodes by name.
            result.put(parentLevelTableName, childNodeList);
        });

        // This call also appends the next level's tables to parentAllTable, so later levels cannot
        // place them again.
        Map<String, List<Table>> nowLevelRightAllChildTableMap = getRightAllChildTable(tableMap, parentAllTable, nowLevelTableList);
        // The map has a key for every table of this level even when no child was accepted, so one
        // further call runs with empty lists. That call collects no tables, gets an empty map and
        // stops.
        if (MapUtils.isNotEmpty(nowLevelRightAllChildTableMap)) {
            Map<String, List<TreeItem<TableFkLinkItem>>> nowLevelChildNodeMap = buildChildTree(tableMap, parentAllTable, nowLevelRightAllChildTableMap);
            // Each next-level list is attached to the node of the same table after the recursive
            // call returns, so the tree is filled bottom-up.
            nowLevelNodeMap.forEach((nowLevelTableName, nowLevelTableNode) -> nowLevelTableNode.getChildren().addAll(Optional.ofNullable(nowLevelChildNodeMap.get(nowLevelTableName)).orElse(new ArrayList<>())));
        }
        return result;
    }

    /**
     * 根据表map获取本层级检测合规的子表结构
     *
     * @param tableMap            按表、字段、关联关系映射成的tableFkMap
     * @param parentAllTable   父表(根)的所有子表
     * @param parentTableList 父表(本层级)的所有表
     * @return Map<String, List < Table>>父表按顺序和当前层级的所有子表的构成的map
     */
    private static Map<String, List<Table>> getRightAllChildTable(Map<String, Table> tableMap, List<String> parentAllTable, List<Table> parentTableList) {
        Map<String, List<Table>> childTableMap = new CaseInsensitiveMap<>();
        // This list holds the tables accepted anywhere on this level. They reach parentAllTable
        // only after the whole level, so a table whose keys point at a same-level sibling is
        // rejected here and can be placed one level deeper.
        List<String> peerTableList = new ArrayList<>();
        parentTableList.forEach(parentTable -> {
            // Reverse keys are grouped by the table that owns them, that is, the tables whose keys
            // point at this parent. Example: root a, b has a key to a, c has keys to a and b. On
            // level one both b and c reference a; b passes, but c fails because b is not yet
            // placed. On level two c references b, and both a and b are placed, so c becomes b's
            // child.
            Map<String, List<ForeignKey>> referenceTableMap = parentTable.getReferenceForeignKey().stream().collect(Collectors.groupingBy(ForeignKey::getTableName));
            String parentTableName = parentTable.getTableName();
            List<Table> childTable = new ArrayList<>();
            for (String referenceTableName : referenceTableMap.keySet()) {
                // Owning tables are always keys of the fk rule map, and buildTableMap puts an
                // entry for each of them, so this lookup finds a table.
                Table referenceTable = tableMap.get(referenceTableName);
                // 同级别中子表重复处理
                if (!peerTableList.contains(referenceTable.getTableName()) &&
                        // 已经出现在之前规则中的表
                        !parentAllTable.contains(referenceTable.getTableName()) &&
                        // 外键规则校验
                        checkReferenceTableRight(referenceTable, tableMap, parentAllTable)) {
                    childTable.add(referenceTable);
                    peerTableList.add(referenceTable.getTableName());
                }
            }
            childTableMap.put(parentTableName, childTable);
        });
        // The level's tables are committed after the loop, so every parent on this level sees the
        // same placed set.
        parentAllTable.addAll(peerTableList);
        return childTableMap;
    }

    /**
     * 子表规则校验：外键关联的表只能是本表或已出现的父表，且子表须有外键
     *
     * @param referenceTable     子表
     * @param tableMap
     * @param parentAllTable
     * @return true 合规 false 不合规
     */
    private static boolean checkReferenceTableRight(Table referenceTable, Map<String, Table> tableMap, List<String> parentAllTable) {
        String tableName = referenceTable.getTableName();
        List<ForeignKey> referenceTableForeignKey = referenceTable.getForeignKey();
        // A table without foreign keys is never placed as a child.
        if (CollectionUtils.isEmpty(referenceTableForeignKey)) {
            return false;
        }
        // The inner match reports a violation, which is a key leaf pointing at a table that is not
        // yet placed; a leaf pointing at the table itself is not a violation. The table passes
        // only if no leaf of any of its keys is a violation.
        return referenceTableForeignKey.stream().noneMatch(item -> getAllRelationTable(item.getRelation()).stream().anyMatch(fkRelationTableName -> {
            if (tableMap.containsKey(fkRelationTableName)) {
                // 自表时
                if (fkRelationTableName.equalsIgnoreCase(tableName)) {
                    return false;
                }
                // 非已出现的父表时不合规
                return parentAllTable.stream().noneMatch(name -> name.equalsIgnoreCase(fkRelationTableName));
            }
            // A leaf naming a table absent from tableMap also counts as a violation.
            return true;
        }));
    }

    /**
     * 构造表名到外键关系的tableFkMap
     */
    public static Map<String, Table> buildTableMap(BuildFkTableTreeParams params) {
        Map<String, String> eidFkRule = params.getEidFkRule();
        Map<String, String> eidExcRelationRule = params.getEidExcRelationRule();
        Map<String, String> eidFkValueRule = params.getEidFkValueRule();
        Map<String, String> eidSubTagFkRule = params.getEidSubTagFkRule();
        // The use-condition map is the only input here that is guarded against null.
        Map<String, List<FkUseCondition>> eidFkUseCondition = Optional.ofNullable(params.getEidFkUseCondition()).orElse(new CaseInsensitiveMap<>());

        Map<String, Table> tableFkMap = new CaseInsensitiveMap<>();
        // 所有表范围
        Set<String> tableRange = eidFkRule.keySet();

        // 字段值的规则
        Map<String, Map<String, List<String>>> eidFkValueRuleMap = parseFkValueRule(eidFkValueRule);

        // The keys of eidFkRule define the table range, and every rule string is stripped of
        // whitespace before it is parsed.
        eidFkRule.forEach((eid, fkRule) -> {
            // 当前表的外键规则
            String trueFkRule = Util.null2String(fkRule).replaceAll("\\s+", "");
            // 当前表的扩展规则
            String extraChainRelations = Util.null2String(eidExcRelationRule.get(eid)).replaceAll("\\s+", "");
            // 当前表扩张规则
            String subTagFkRule = Util.null2String(eidSubTagFkRule.get(eid)).replaceAll("\\s+", "");

            // 覆盖规则
            if (StringUtils.isNotBlank(extraChainRelations)) {
                // Overrides apply in order, so a non-blank sub-tag rule wins over the extra-chain
                // rule, which in turn wins over the base rule.
                trueFkRule = extraChainRelations;
            }

            if (StringUtils.isNotBlank(subTagFkRule)) {
                trueFkRule = subTagFkRule;
            }

            // 当前表外键的使用规则Map，key: 外键字段标识  如: field132458
            Map<String, List<FkUseConditionDetail>> tableFkFieldUseConditionMap = new CaseInsensitiveMap<>();

            // 转换数据结构
            Optional.ofNullable(eidFkUseCondition.get(eid)).orElse(new ArrayList<>()).forEach(item -> {
                // Conditions from several entries with the same field are concatenated into one
                // list per field, with the key compared ignoring case.
                String fieldName = item.getFkField();
                List<FkUseConditionDetail> tableFieldConditions = Optional.ofNullable(tableFkFieldUseConditionMap.get(fieldName))
                        .orElse(new ArrayList<>());

                tableFieldConditions.addAll(Optional.ofNullable(item.getCondition()).orElse(new ArrayList<>()));

                tableFkFieldUseConditionMap.put(fieldName, tableFieldConditions);
            });

            // 解析后的字段外键关联规则
            List<ForeignKey> nowTableForeignKeyList = getTableForeignKey(eid, trueFkRule.toLowerCase(), eidFkValueRuleMap, true, tableRange, tableFkFieldUseConditionMap);
            // The table may already exist because an earlier iteration added reverse keys to it,
            // so it is reused rather than replaced.
            Table nowTable = Optional.ofNullable(tableFkMap.get(eid)).orElse(Table.builder()
                    .tableName(eid)
                    .foreignKey(new ArrayList<>())
                    .referenceForeignKey(new ArrayList<>())
                    .build());
            // 旧key没有的映射到当前映射
            nowTable.getForeignKey().addAll(nowTableForeignKeyList);
            tableFkMap.put(eid, nowTable);

            // nowtable的外键值有关联的表
            nowTableForeignKeyList.forEach(nowTableforeignKey -> {
                        // Each in-range table named by any leaf of this key's relation tree gets
                        // the key in its reverse list, which getRightAllChildTable later reads.
                        // Self-references are left out, so a table never becomes its own child.
                        Set<String> relationTableSet = getAllRelationTable(nowTableforeignKey.getRelation());
                        for (String relationTableName : relationTableSet) {
                            // 选中表范围外的过滤掉 自身过滤掉
                            if (tableRange.contains(relationTableName) && !relationTableName.equalsIgnoreCase(eid)) {
                                // 关联表记录中新增当前表 记录反向
                                Table relationTable = Optional.ofNullable(tableFkMap.get(relationTableName)).orElse(Table.builder()
                                        .tableName(relationTableName)
                                        .foreignKey(new ArrayList<>())
                                        .referenceForeignKey(new ArrayList<>())
                                        .build());
                                // 旧key没有的映射到当前映射
                                relationTable.getReferenceForeignKey().add(nowTableforeignKey);
                                tableFkMap.put(relationTableName, relationTable);
                            }
                        }
                    }
            );
        });
        return tableFkMap;
    }

    /**
     * 外键规则树结构转换为树的叶节点集合
     */
    public static Set<String> getAllRelationTable(ForeignKeyRelation relation) {
        Set<String> relationTableSet = new HashSet<>();
        // A node with parent 1 is a combined node whose leaves lie in childRelation; any other
        // node is a leaf that names one table. For an OR of ta.code and tb this returns {ta, tb}.
        if (1 == relation.getParent()) {
            relation.getChildRelation().forEach(child -> relationTableSet.addAll(getAllRelationTable(child)));
        } else {
            relationTableSet.add(relation.getRelationTableName());
        }
        return relationTableSet;
    }

    /**
     * 解析字段外键规则
     *
     * @param tableFkFieldUseConditionMap 外键使用规则
     */
    private static List<ForeignKey> getTableForeignKey(String tableName,
                                                       String fkRule,
                                                       Map<String, Map<String, List<String>>> eidFkValueRuleMap,
                                                       boolean checkRange,
                                                       Set<String> tableRange,
                                                       Map<String, List<FkUseConditionDetail>> tableFkFieldUseConditionMap) {
        // 表外键字段
        Map<String, ForeignKey> tableColForeignKeyMap = new CaseInsensitiveMap<>();
        // 表外键字段对应的或关联规则
        Map<String, List<ForeignKeyRelation>> tableFkFieldRelationMap = new CaseInsensitiveMap<>();
        if (StringUtils.isBlank(fkRule)) {
            return new ArrayList<>();
        }
        // The rule is a list of field=relation items separated by ';'; blank items are ignored.
        String[] fkRuleArr = fkRule.split(FOREIGN_KEY_SEPARATOR);
        for (String fkRuleItem : fkRuleArr) {
            if (StringUtils.isBlank(fkRuleItem)) {
                continue;
            }
            // Only the text between the first and second '=' is used as the relation detail, and
            // an item with no '=' throws.
            String[] itemDetailArr = fkRuleItem.split("=");
            if (itemDetailArr.length < 2) {
                throw new IllegalArgumentException(" table:{" + tableName + "} foreignKey or fkRuleItem format error now value is:{" + fkRuleItem + "}");
            }
            String fkFieldName = itemDetailArr[0];
            String relationDetail = itemDetailArr[1];
            // 特殊字段跳过
            if (ArrayUtil.contains(SPECIAL_KEYS, relationDetail)) {
                // Special words, $CONSTIFNULL, $CONST and $~DEFAULT prefixes, and any detail
                // containing '+' all produce no key for the item.
                continue;
            }
            // 跳过$CONSTIFNULL规则
            if (StringUtils.startsWithIgnoreCase(relationDetail, CONST_IF_NULL_START_FLAG)) {
                continue;
            }
            if (relationDetail.contains("+")) {
                continue;
            }
            if (StringUtils.startsWithIgnoreCase(relationDetail, CONST_START_FLAG) || StringUtils.startsWithIgnoreCase(relationDetail, DEFAULT_VALUE_START_FLAG)) {
                continue;
            }
            // The field is registered only once a relation below survives.
            ForeignKey foreignKey = Optional.ofNullable(tableColForeignKeyMap.get(fkFieldName)).orElse(ForeignKey.builder()
                    .tableName(tableName)
                    .fieldName(fkFieldName)
                    .build());

            // Relations are gathered across items with the same field name, so f1=ta;f1=tb ends as
            // one key with both targets.
            List<ForeignKeyRelation> fkFieldAllRelation = tableFkFieldRelationMap.computeIfAbsent(fkFieldName, k -> new ArrayList<>());

            List<ForeignKeyRelation> oneRuleOrRelationList = parseRelationTable(relationDetail, eidFkValueRuleMap, checkRange, tableRange);

            // Targets out of range yield an empty list, so such an item leaves the field
            // unregistered unless another item for the same field adds a relation.
            if (CollectionUtils.isNotEmpty(oneRuleOrRelationList)) {
                fkFieldAllRelation.addAll(oneRuleOrRelationList);
                tableColForeignKeyMap.put(fkFieldName, foreignKey);
                tableFkFieldRelationMap.put(fkFieldName, fkFieldAllRelation);
            }
        }
        tableColForeignKeyMap.forEach((fkFieldName, foreignKey) -> {
            // 同一字段的多个关联规则按或合并
            List<ForeignKeyRelation> fkFieldAllRelationList = tableFkFieldRelationMap.get(fkFieldName);
            // Only fields with at least one relation reach this point, so the OR builder gets a
            // non-empty list: a single relation is used as is, and several become an OR node.
            ForeignKeyRelation fkFieldRelation = buildOrTableRelation(fkFieldAllRelationList);

            // Fields without use conditions get an empty list rather than null.
            foreignKey.setCondition(Optional.ofNullable(tableFkFieldUseConditionMap.get(fkFieldName)).orElse(new ArrayList<>()));
            foreignKey.setRelation(fkFieldRelation);
        });
        return new ArrayList<>(tableColForeignKeyMap.values());
    }

    /**
     * 解析关联表关系
     */
    private static List<ForeignKeyRelation> parseRelationTable(String relationDetail,
                                                               Map<String, Map<String, List<String>>> eidFkValueRuleMap,
                                                               boolean checkRange,
                                                               Set<String> tableRange) {
        // 取自定义规则$xxx$中的内容
        int idx1 = relationDetail.indexOf("$");
        int idx2 = relationDetail.indexOf("$", idx1 + 1);
        // If the detail holds two '$' signs, only the text between the first two is parsed, so
        // $ta.code$ becomes ta.code; with one '$' or none the detail is used unchanged.
        if (idx1 >= 0 && idx2 >= 0) {
            relationDetail = relationDetail.substring(idx1 + 1, idx2);
        }
        List<ForeignKeyRelation> relationTableList = new ArrayList<>();
        // Alternatives separated by '|' each become one leaf, and alternatives naming out-of-range
        // tables are dropped.
        if (relationDetail.contains("|")) {
            String[] arr = relationDetail.split("\\|");
            Arrays.stream(arr).forEach(item -> {
                ForeignKeyRelation foreignKeyRelation = buildForeignKeyRelation(item, checkRange, tableRange, eidFkValueRuleMap);
                if (Objects.nonNull(foreignKeyRelation)) {
                    relationTableList.add(foreignKeyRelation);
                }
            });
        } else {
            ForeignKeyRelation foreignKeyRelation = buildForeignKeyRelation(relationDetail, checkRange, tableRange, eidFkValueRuleMap);
            if (Objects.nonNull(foreignKeyRelation)) {
                relationTableList.add(foreignKeyRelation);
            }
        }
        return relationTableList;
    }

    /**
     * 根据单个外键表字段规则构建外键的树结构
     */
    private static ForeignKeyRelation buildForeignKeyRelation(String ruleItem,
                                                              boolean checkRange,
                                                              Set<String> tableRange,
                                                              Map<String, Map<String, List<String>>> eidFkValueRuleMap) {

        ForeignKeyRelation result = null;
        String[] split = ruleItem.split("\\.");
        String relationTableName = split[0];
        // The method returns null when range checking is off or the table is not in range, so with
        // checkRange false every leaf is null; the range comparison ignores case.
        if (!checkRange || tableRange.stream().noneMatch(item -> item.equalsIgnoreCase(relationTableName))) {
            return result;
        }
        // A bare table name defaults to field id, so tb is read as tb.id.
        String relationFieldName = split.length > 1 ? split[1] : "id";
        // Value rules are looked up by table and then by field, and a missing entry gives an empty
        // list.
        Map<String, List<String>> tbFkFieldRulMap = Optional.ofNullable(eidFkValueRuleMap.get(relationTableName)).orElse(new CaseInsensitiveMap<>());
        List<String> relationFieldRuleList = Optional.ofNullable(tbFkFieldRulMap.get(relationFieldName)).orElse(new ArrayList<>());
        // Names are trimmed and lowercased, and type 0 with parent 0 marks a plain leaf.
        result = ForeignKeyRelation.builder()
                .type(0)
                .parent(0)
                .relationTableName(relationTableName.trim().toLowerCase())
                .relationFieldName(relationFieldName.trim().toLowerCase())
                .relationFieldValueRule(relationFieldRuleList)
                .build();
        return result;
    }

    /**
     * 构建表字段值的转换规则
     * 入参eidFkValueRule:  表标识=字段值规则
     * <p>
     * 返回: key:表名 value: 表字段到字段值转换规则列表的Map
     */
    private static Map<String, Map<String, List<String>>> parseFkValueRule(Map<String, String> eidFkValueRule) {
        Map<String, Map<String, List<String>>> eidFkValueRuleMap = new CaseInsensitiveMap<>();
        // Util parses each table's value rule into a field -> rule map, and each rule is appended
        // to the list of its field.
        eidFkValueRule.forEach((tableName, fkValueRule) -> {
            Map<String, List<String>> fkValueRuleMap = Optional.ofNullable(eidFkValueRuleMap.get(tableName)).orElse(new CaseInsensitiveMap<>());
            if (StringUtils.isNotBlank(fkValueRule)) {
                // key: 表字段  value: 字段值替换规则
                Map<String, String> convertFieldRuleMap = Util.getCacheColumnConvertFieldRuleMap(fkValueRule);
                convertFieldRuleMap.forEach((fieldName, rule) -> fkValueRuleMap.computeIfAbsent(fieldName, k -> new ArrayList<>()).add(rule));
            }
            eidFkValueRuleMap.put(tableName, fkValueRuleMap);
        });
        return eidFkValueRuleMap;
    }

    /**
     * or 树结构转换 例子{[1,2,3]}=>{parent:1,type:0,childRelation:[1,2,3]}
     */
    private static ForeignKeyRelation buildOrTableRelation(List<ForeignKeyRelation> orForeignKeyRelationList) {
        // An empty input gives an empty leaf with no table, not null.
        if (CollectionUtils.isEmpty(orForeignKeyRelationList)) {
            return ForeignKeyRelation.builder()
                    .type(0)
                    .parent(0)
                    .build();
        }
        // Several relations are wrapped in a node with parent 1 and type 0 for OR, while a single
        // relation is returned without wrapping.
        if (orForeignKeyRelationList.size() > 1) {
            return ForeignKeyRelation.builder()
                    .type(0)
                    .parent(1)
                    .childRelation(orForeignKeyRelationList)
                    .build();
        }
        return orForeignKeyRelationList.get(0);
    }

    /**
     * and 树结构转换 例子{[1,2,3]}=>{parent:1,type:1,childRelation:[1,2,3]}
     */
    private static ForeignKeyRelation buildAndTableRelation(List<ForeignKeyRelation> andForeignKeyRelationList) {
        if (CollectionUtils.isEmpty(andForeignKeyRelationList)) {
            return ForeignKeyRelation.builder()
                    .type(0)
                    .parent(0)
                    .build();
        }
        // This has the same shape as the OR builder, but the wrapper node has type 1 for AND.
        if (andForeignKeyRelationList.size() > 1) {
            return ForeignKeyRelation.builder()
                    .type(1)
                    .parent(1)
                    .childRelation(andForeignKeyRelationList)
                    .build();
        }
        return andForeignKeyRelationList.get(0);
    }
}
