/*
 * Turns form linkage data-source settings into SQL text and fills that text's #{key} placeholders
 * with values taken from the running form. buildSqlScriptByTemplate assembles a SELECT statement
 * from a template's tables, join conditions, where expression, fixed column conditions and order
 * expression. Variable conditions are written as #{fieldId} placeholders. buildVariableDataMap and
 * buildVariableDataListMap collect each requested field's option ids or text content, choosing
 * rows by whether the target field and the source field belong to a sub-form. The buildSqlReplace
 * methods then put those values into the placeholders, either as quoted text literals or, for
 * Number-typed variables, as bare comma-separated numbers.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.builder;

import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageFieldOptionDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfig;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigColumn;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigTable;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceMapping;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean that holds no fields, so each call works only on its arguments.
 */
@Service
public class FdLinkageRunBuildParamServiceImpl implements FdLinkageRunBuildParamService {

    /**
     * Replaces every #{key} with the value in single quotes and any embedded quote doubled. For
     * example, key name with value O'Neil turns #{name} into 'O''Neil'. Placeholders without a map
     * entry stay in the text, and a null or empty map returns the script unchanged.
     */
    @Override
    public String buildSqlReplaceParam(String sqlScript, Map<String, String> variableMap, SimpleEmployee employee) {
        if (!MapUtils.isEmpty(variableMap)) {
            for (Map.Entry<String, String> entry : variableMap.entrySet()) {
                // 转义单引号，防止SQL注入
                String param = "'" + StringUtils.replace(entry.getValue(), "'", "''") + "'";
                // String.replace swaps every occurrence, so one variable may appear several times
                // in the script.
                sqlScript = sqlScript.replace("#{" + entry.getKey() + "}", param);
            }
        }
        return sqlScript;
    }

    /**
     * Joins each list value as a quoted literal separated by commas, so the values a and b'c
     * become 'a','b''c'. This suits the IN (...) clauses built by buildSqlScriptByTemplate. An
     * empty list puts an empty string in place of the placeholder.
     */
    @Override
    public String buildSqlReplaceListParam(String sqlScript
            , Map<String, List<String>> variableMap, SimpleEmployee employee) {
        if (!MapUtils.isEmpty(variableMap)) {
            for (Map.Entry<String, List<String>> entry : variableMap.entrySet()) {
                StringBuilder param = new StringBuilder();
                for (int i = 0; i < entry.getValue().size(); i++) {
                    String result = StringUtils.replace(entry.getValue().get(i), "'", "''");
                    // Only the first element has no leading comma, so commas appear only between
                    // elements.
                    if (i == 0) {
                        param.append("'").append(result).append("'");
                    } else {
                        param.append(",'").append(result).append("'");
                    }
                }
                sqlScript = sqlScript.replace("#{" + entry.getKey() + "}", param.toString());
            }
        }
        return sqlScript;
    }

    /**
     * Does the same substitution, but the variable's type in variableDbTypeMap chooses the literal
     * form. Number joins the values unquoted, and any other type quotes them as text.
     */
    @Override
    public String buildSqlReplaceListParam(String sqlScript
            , Map<String, List<String>> variableMap, Map<String, String> variableDbTypeMap, SimpleEmployee employee) {
        if (!MapUtils.isEmpty(variableMap)) {
            for (Map.Entry<String, List<String>> listEntry : variableMap.entrySet()) {
                // A key absent from variableDbTypeMap gives null here, which falls through to the
                // text branch.
                String dbType = variableDbTypeMap.get(listEntry.getKey());
                // For numeric values 12 and 7 the placeholder becomes 12,7. The lambda maps any
                // non-numeric item to null before the join.
                if ("Number".equals(dbType)) {
                    // 数字字段使用数字SQL语法(过滤非数字)
                    String string = FormUtils.listJoinString(listEntry.getValue(), ","
                            , item -> StringUtils.isNumeric(item) ? item : null);
                    sqlScript = sqlScript.replace("#{" + listEntry.getKey() + "}", string);
                } else {
                    // 文本字段使用文本SQL语法
                    String stringId = FormUtils.listJoinString(listEntry.getValue(), "','"
                            , item -> StringUtils.replace(item, "'", "''"));
                    // The inner separator ',' closes one quote and opens the next, so one outer
                    // pair of quotes turns values x and y into 'x','y'.
                    String string = String.join("", "'", stringId, "'");
                    sqlScript = sqlScript.replace("#{" + listEntry.getKey() + "}", string);
                }
            }
        }
        return sqlScript;
    }

    /**
     * Returns one entry per requested variable id, defaulting to an empty string. The default is
     * overwritten with the matching run field's option ids joined by commas, or with its content
     * when it has no options. The branches below decide which sub-form row counts.
     */
    @Override
    public Map<String, String> buildVariableDataMap(FdLinkageRunParam runParam, List<String> variableIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(variableIds)) {
            return new HashMap<>();
        }
        // 数据源
        List<FdLinkageRunFieldDto> dataList = runParam.getDataList();
        List<FdLinkageRunFieldDto> moduleDataList = runParam.getModuleDataList();
        if (moduleDataList != null) {
            // Module data is appended after the form's own data. A module entry for the same field
            // id that yields a value is therefore visited later and overwrites the earlier value.
            dataList.addAll(moduleDataList);
        }
        // 表单字段信息
        Map<String, SimpleFormField> formFieldMap = runParam.getFieldMap();
        // 目标字段为明细字段标记
        boolean subFormFlag = false;
        // Only a numeric target field id is looked up in the field map. Any other target keeps
        // subFormFlag false and is treated as a main-table target.
        if (NumberUtils.isNumber(runParam.getTargetField())) {
            SimpleFormField formField = formFieldMap.get(runParam.getTargetField());
            subFormFlag = formField.getSubFormId() != null;
        }
        // Keys are the requested ids with empty values, so ids never found in the data still
        // appear in the result as empty strings.
        Map<String, String> variableMap = FormUtils.listObjToMapKey(variableIds, String.class
                , item -> item, item -> "");
        for (FdLinkageRunFieldDto runFieldDto : dataList) {
            String fieldId = runFieldDto.getFieldId();
            if (!variableMap.containsKey(fieldId)) {
                // 变量列表不包含本字段，忽略取值
                continue;
            }
            String variableContent = null;
            // 本字段是否为子表字段
            boolean runFieldSubFormFlag = runFieldDto.getSubFormId() != null;
            // There are four cases. A main target with a sub-form source reads only row 1. A
            // sub-form target with a sub-form source reads only the row equal to runParam's data
            // index. Any target with a main source reads that field's single value.
            if (!subFormFlag) {
                if (runFieldSubFormFlag) {
                    // 目标字段主表字段 && 本字段子表字段 -- 获取第一行选项ID
                    if (!CollectionUtils.isEmpty(runFieldDto.getOptionList()) && runFieldDto.getDataIndex() == 1) {
                        // 本字段如果有选项
                        variableContent = FormUtils.listJoinString(runFieldDto.getOptionList(), ","
                                , FdLinkageFieldOptionDto::getId);
                    } else if (!StringUtils.isEmpty(runFieldDto.getContent()) && runFieldDto.getDataIndex() == 1) {
                        // Content is used only when the option list is empty, so options take
                        // priority over text.
                        variableContent = runFieldDto.getContent();
                    }
                } else {
                    // 目标字段主表字段 && 本字段主表字段 -- 获取选项ID（不存在多行）
                    if (!CollectionUtils.isEmpty(runFieldDto.getOptionList())) {
                        variableContent = FormUtils.listJoinString(runFieldDto.getOptionList(), ","
                                , FdLinkageFieldOptionDto::getId);
                    } else if (!StringUtils.isEmpty(runFieldDto.getContent())) {
                        variableContent = runFieldDto.getContent();
                    }
                }
            } else {
                // equals on the data index means a source row counts only when it matches the
                // target's row. For example, target row 3 reads only the source field's row 3.
                if (runFieldSubFormFlag) {
                    // 目标字段子表字段 && 本字段子表字段 -- 获取对应子表行选项ID（删除行也可能存在值）
                    if (!CollectionUtils.isEmpty(runFieldDto.getOptionList())
                            && runFieldDto.getDataIndex().equals(runParam.getDataIndex())) {
                        // 本字段如果有选项
                        variableContent = FormUtils.listJoinString(runFieldDto.getOptionList(), ","
                                , FdLinkageFieldOptionDto::getId);
                    } else if (!StringUtils.isEmpty(runFieldDto.getContent())
                            && runFieldDto.getDataIndex().equals(runParam.getDataIndex())) {
                        variableContent = runFieldDto.getContent();
                    }
                } else {
                    // 目标字段子表字段 && 本字段主表字段 -- 获取选项ID（不存在多行）
                    if (!CollectionUtils.isEmpty(runFieldDto.getOptionList())) {
                        variableContent = FormUtils.listJoinString(runFieldDto.getOptionList(), ","
                                , FdLinkageFieldOptionDto::getId);
                    } else if (!StringUtils.isEmpty(runFieldDto.getContent())) {
                        variableContent = runFieldDto.getContent();
                    }
                }
            }
            // 填入变量值
            if (!StringUtils.isBlank(variableContent)) {
                // A blank result keeps the current value, so a later blank entry never clears a
                // value an earlier entry supplied.
                variableMap.put(fieldId, variableContent);
            }
        }
        return variableMap;
    }

    /**
     * Mirrors buildVariableDataMap but keeps option ids as separate list items instead of a
     * comma-joined string, with an empty list as the default. The result has the shape
     * buildSqlReplaceListParam consumes.
     */
    @Override
    public Map<String, List<String>> buildVariableDataListMap(FdLinkageRunParam runParam, List<String> variableIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(variableIds)) {
            return new HashMap<>();
        }
        // 数据源
        List<FdLinkageRunFieldDto> dataList = runParam.getDataList();
        List<FdLinkageRunFieldDto> moduleDataList = runParam.getModuleDataList();
        if (moduleDataList != null) {
            // As in buildVariableDataMap, module entries come last and can overwrite form entries
            // for the same field.
            dataList.addAll(moduleDataList);
        }
        // 表单字段信息
        Map<String, SimpleFormField> formFieldMap = runParam.getFieldMap();
        // 目标字段为明细字段标记
        boolean subFormFlag = false;
        if (NumberUtils.isNumber(runParam.getTargetField())) {
            SimpleFormField formField = formFieldMap.get(runParam.getTargetField());
            subFormFlag = formField.getSubFormId() != null;
        }
        Map<String, List<String>> variableMap = FormUtils.listObjToMapKey(variableIds, String.class
                , item -> item, item -> new ArrayList<>());
        for (FdLinkageRunFieldDto runFieldDto : dataList) {
            String fieldId = runFieldDto.getFieldId();
            if (!variableMap.containsKey(fieldId)) {
                // 变量列表不包含本字段，忽略取值
                continue;
            }
            // A fresh list is made per data entry, so a matching later entry replaces, rather than
            // extends, an earlier value for the same field.
            List<String> variableContent = new ArrayList<>();
            // 本字段是否为子表字段
            boolean runFieldSubFormFlag = runFieldDto.getSubFormId() != null;
            if (!subFormFlag) {
                if (runFieldSubFormFlag) {
                    // 目标字段主表字段 && 本字段子表字段 -- 获取第一行选项ID
                    if (!CollectionUtils.isEmpty(runFieldDto.getOptionList()) && runFieldDto.getDataIndex() == 1) {
                        // 本字段如果有选项
                        variableContent.addAll(FormUtils.listObjToList(runFieldDto.getOptionList(), String.class
                                , FdLinkageFieldOptionDto::getId));
                    } else if (!StringUtils.isEmpty(runFieldDto.getContent()) && runFieldDto.getDataIndex() == 1) {
                        variableContent.add(runFieldDto.getContent());
                    }
                } else {
                    // 目标字段主表字段 && 本字段主表字段 -- 获取选项ID
                    if (!CollectionUtils.isEmpty(runFieldDto.getOptionList())) {
                        variableContent.addAll(FormUtils.listObjToList(runFieldDto.getOptionList(), String.class
                                , FdLinkageFieldOptionDto::getId));
                    } else if (!StringUtils.isEmpty(runFieldDto.getContent())) {
                        variableContent.add(runFieldDto.getContent());
                    }
                }
            } else {
                if (runFieldSubFormFlag) {
                    // 目标字段子表字段 && 本字段子表字段 -- 获取对应子表行选项ID（删除行也可能存在值）
                    if (!CollectionUtils.isEmpty(runFieldDto.getOptionList())
                            && runFieldDto.getDataIndex().equals(runParam.getDataIndex())) {
                        // 本字段如果有选项
                        variableContent.addAll(FormUtils.listObjToList(runFieldDto.getOptionList(), String.class
                                , FdLinkageFieldOptionDto::getId));
                    } else if (!StringUtils.isEmpty(runFieldDto.getContent())
                            && runFieldDto.getDataIndex().equals(runParam.getDataIndex())) {
                        variableContent.add(runFieldDto.getContent());
                    }
                } else {
                    // 目标字段子表字段 && 本字段主表字段 -- 获取选项ID
                    if (!CollectionUtils.isEmpty(runFieldDto.getOptionList())) {
                        variableContent.addAll(FormUtils.listObjToList(runFieldDto.getOptionList(), String.class
                                , FdLinkageFieldOptionDto::getId));
                    } else if (!StringUtils.isEmpty(runFieldDto.getContent())) {
                        variableContent.add(runFieldDto.getContent());
                    }
                }
            }
            // 填入变量值
            if (!CollectionUtils.isEmpty(variableContent)) {
                // Empty lists leave the default or an earlier value in place.
                variableMap.put(fieldId, variableContent);
            }
        }
        return variableMap;
    }

    /**
     * Returns null unless the linkage type is template. Otherwise it returns one string shaped as
     * SELECT columns FROM tables and joins, then optional WHERE, AND and ORDER BY parts. Variable
     * conditions stay as #{field} placeholders for the replace methods.
     */
    @Override
    public String buildSqlScriptByTemplate(FdLinkageSource fdlDataSource, SimpleEmployee employee) {
        if (!"template".equals(fdlDataSource.getLinkageType())) {
            return null;
        }
        // 模板配置
        FdLinkageSourceConfig template = fdlDataSource.getTemplate();
        // 排序条件
        String orderCondition = template.getOrderCondition();
        // SQL过滤条件
        String whereCondition = template.getWhereCondition();
        // 涉及表组
        List<FdLinkageSourceConfigTable> tables = template.getTables();
        // 固定查询条件
        List<FdLinkageSourceConfigColumn> columns = template.getColumns();
        // 字段取值
        List<FdLinkageSourceMapping> mappings = fdlDataSource.getDataMappings();

        /// 是否主动指定查询字段
        boolean tableSome = CollectionUtils.isNotEmpty(mappings)
                && FormListTool.listSome(mappings, item -> StringUtils.isNotBlank(item.getSourceTable()));
        // 生成表简称对照字典
        Map<String, String> tableKvNickNameMap = FormListTool.listObjToMapKey(tables
                , FdLinkageSourceConfigTable::getSourceField
                , table -> StringUtils.isEmpty(table.getTableNickName())
                        ? table.getSourceField() : table.getTableNickName());
        // 拼装SQL语句
        StringBuilder sb = new StringBuilder("SELECT");
        // 拼装查询字段
        if (tableSome) {
            // Selects only the mapped fields when at least one mapping names a source table. A
            // mapping whose table is in the nickname map becomes alias.field AS field: table
            // orders nicknamed o with field amount gives o.amount AS amount. Otherwise the bare
            // field name is used.
            sb.append(" ").append(FormUtils.listJoinString(mappings, ","
                    , mapping -> {
                        // 表简称存在 -> 拼装别名查询
                        String tableNickName = tableKvNickNameMap.get(mapping.getSourceTable());
                        return Objects.nonNull(tableNickName)
                                ? String.format("%s.%s AS %s", tableNickName
                                , mapping.getSourceField(), mapping.getSourceField()) : mapping.getSourceField();
                    }));
        } else {
            // When no mapping names a table, all columns are selected.
            sb.append(" *");
        }
        sb.append(" FROM");
        // 拼装表名
        for (int i = 0; i < tables.size(); i++) {
            // A table with join type inner or left is preceded by INNER JOIN or LEFT JOIN. Any
            // other non-empty join type writes no keyword. A table without a join type, other than
            // the first, is preceded by a comma.
            FdLinkageSourceConfigTable table = tables.get(i);
            // 表有关联方式，使用关联语法(首个表也可能会有关联方式)
            if (StringUtils.isNotEmpty(table.getJoinType())) {
                if ("inner".equals(table.getJoinType())) {
                    sb.append(" INNER JOIN");
                } else if ("left".equals(table.getJoinType())) {
                    sb.append(" LEFT JOIN");
                }
            } else if (i > 0) {
                // 未指定关联方式，第一个表序号为0，除去第一个表外每个表前面添加逗号
                sb.append(",");
            }
            // The nickname follows the title as the table alias. An empty nickname leaves just a
            // trailing space.
            sb.append(" ").append(table.getTableTitle());
            sb.append(" ").append(StringUtils.isNotEmpty(table.getTableNickName())
                    ? table.getTableNickName() : "");
            // 表有关联方式才有关联条件
            if (StringUtils.isNotEmpty(table.getJoinType()) && StringUtils.isNotEmpty(table.getJoinCondition())) {
                // A join condition that already starts with ON after trimming and upper-casing is
                // used as is. Both a.id = b.id and on a.id = b.id therefore produce a single ON.
                if (!table.getJoinCondition().toUpperCase().trim().startsWith("ON")) {
                    // 隐式添加 ON
                    sb.append(" ON");
                }
                sb.append(" ").append(table.getJoinCondition());
            }
        }
        // 表达式过滤语句，存在则明确添加
        if (!StringUtils.isEmpty(whereCondition)) {
            // The where expression gets WHERE prepended only if it does not already start with it,
            // checked the same way as ON.
            if (!whereCondition.toUpperCase().trim().startsWith("WHERE")) {
                // 隐式添加 WHERE
                sb.append(" WHERE");
            }
            sb.append(" ").append(whereCondition);
        }
        // 拼装查询条件
        if (!CollectionUtils.isEmpty(columns)) {
            // The first fixed condition opens with WHERE only when there is no where expression.
            // Every later condition, or every condition when a where expression exists, starts
            // with AND.
            String joiner;
            if (StringUtils.isEmpty(whereCondition)) {
                // 不存在表达式过滤条件时，使用 WHERE 开始筛选查询条件
                joiner = " WHERE";
            } else {
                // 存在表达式过滤条件时，使用 AND 筛选查询条件
                joiner = " AND";
            }
            // Conditions missing their variable field or constant text are skipped before the
            // joiner is written, so a skip never leaves a dangling WHERE or AND.
            for (FdLinkageSourceConfigColumn column : columns) {
                // 非空校验
                if (("variable".equals(column.getSourceType()) && StringUtils.isEmpty(column.getSourceField()))
                        || ("constant".equals(column.getSourceType()) && StringUtils.isEmpty(column.getSourceContent()))) {
                    continue;
                }
                sb.append(joiner);
                // 获取列对应的表简称（没有则可使用原名）
                String tableNickName = tableKvNickNameMap.get(column.getColumnTable());
                // The nickname map gives the table's nickname or, without one, its source field as
                // the column qualifier.
                sb.append(" ").append(tableNickName).append(".").append(column.getColumnField());
                // A variable column emits a placeholder to be filled later, so source field 12
                // gives #{12}. A constant is quoted with its quotes doubled. Any other source type
                // yields an empty string, and then no operator is appended.
                sb.append(operateAndMiddleAppend(column.getOperate(), column, entity -> {
                    if ("variable".equals(entity.getSourceType())) {
                        return " #{" + entity.getSourceField() + "}";
                    } else if ("constant".equals(entity.getSourceType())) {
                        return " '" + StringUtils.replace(entity.getSourceContent(), "'", "''") + "'";
                    }
                    return "";
                }));
                // 列拼接 AND 查询
                joiner = " AND";
            }
        }
        // 排序表达式，存在则明确添加
        if (!StringUtils.isEmpty(orderCondition)) {
            // An order expression not starting with ORDER gets ORDER BY prepended, so o.amount
            // desc becomes ORDER BY o.amount desc.
            if (!orderCondition.toUpperCase().trim().startsWith("ORDER")) {
                sb.append(" ORDER BY");
            }
            sb.append(" ").append(orderCondition);
        }
        return sb.toString();
    }

    /**
     * Builds the operator part of a condition: eq gives " = value" and in gives " IN (value)". Any
     * other operator, or an empty value, gives an empty string, leaving only the qualified column
     * name in the clause.
     */
    private <T> String operateAndMiddleAppend(String operate, T entity, HandlerOperateMiddleAppend<? super T> handler) {
        StringBuilder sb = new StringBuilder();
        String content = handler.handler(entity);
        if (!StringUtils.isEmpty(content)) {
            if ("eq".equals(operate)) {
                sb.append(" = ").append(handler.handler(entity));
            } else if ("in".equals(operate)) {
                sb.append(" IN (").append(handler.handler(entity)).append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Callback that renders the right-hand value of a condition for operateAndMiddleAppend.
     */
    interface HandlerOperateMiddleAppend<T> {
        String handler(T value);
    }

}
