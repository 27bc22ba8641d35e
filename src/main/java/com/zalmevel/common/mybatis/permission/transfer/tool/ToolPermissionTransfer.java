/*
 * Narrows one SELECT to rows whose chosen column appears in a share table for a single target.
 * getSql turns the target kind into target_type codes through getTargetType and builds a subquery
 * over the tenant's sharded share table. builderExpression then ANDs an IN condition onto the
 * parsed WHERE. Parameters collect in the parameterObject field in placeholder order: the caller's
 * first, then tenant key and target id, then any permission types added by bindInValues. Each ? is
 * then rewritten to a #{params[i]} reference, and the SQL is returned with the flat list of
 * values, or null on failure.
 */
package com.zalmevel.common.mybatis.permission.transfer.tool;

import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.service.PermissionSqlConversionService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSqlConversionServiceImpl;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferModuleChange;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.parser.CCJSqlParser;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 权限转移-工具类实现
 */
public class ToolPermissionTransfer {

    /**
     * Holds the parameters for the SQL being built, in placeholder order. Each getSql call clears
     * it before adding its own parameters.
     */
    private List<Map<String, Object>> parameterObject = new ArrayList<>();
    private final static Logger logger = LoggerFactory.getLogger(ToolPermissionTransfer.class);

    public final static String PERMISSION_SHARE_SUFFIX = "_ph_";

    /**
     * 参数说明：
     *  sql --------------------- 需要处理的SQL，必填
     *  oldMap ------------------ 原SQL中的已有的参数，如果没有可传null
     *  change ------------------ 权限转移信息：
     *    permissionId ---------- 业务模块ID，必填
     *    tableName ------------- 业务表名，与permissionId拼接出权限共享表名，必填
     *    type ------------------ 目前实现：resource、department、subcompany、role、position，必填
     *    targetId -------------- 上述type的ID，必填
     *    permissionType -------- 权限类型的查询条件，可为空
     *    tenantKey ------------- 租户KEY，必填
     *    alias ----------------- 原SQL最终查询出来的字段（需要去哪个字段中筛选符合条件数据）的别名，必填
     *
     * 说明：
     *
     *      returnObject数组第一个为SQL，第二个为参数列表；处理失败返回null
     *
     */
    public Object[] getSql(String sql, List<Map<String, Object>> oldMap, PermissionTransferModuleChange change) {

        // change must be non-null; these reads sit outside the try, so a null change throws
        // instead of returning null.
        String permissionId = change.getPermissionId();
        String tableName = change.getTableName();
        String type = change.getType();
        long targetId = change.getTargetId();
        String permissionType = change.getPermissionType();
        String tenantKey = change.getTenantKey();
        String alias = change.getAlias();
        //根据type获取target_type查询条件
        String targetType = getTargetType(type);
        // An unknown type gives an empty code list, so the call returns null before
        // parameterObject is touched.
        if (StringUtils.isEmpty(targetType)) {
            logger.error("权限转移失败---getSql，targetType 为空", new RuntimeException());
            return null;
        }

        // Drops parameters left by an earlier call on this instance. The caller's parameters go
        // first because the new condition is appended at the end of the existing WHERE.
        parameterObject.clear();
        if (oldMap != null && !oldMap.isEmpty()) {
            parameterObject.addAll(oldMap);
        }

        // For example, tableName orders and permissionId 12 give orders_ph_12, which the sharding
        // bean maps to the tenant's table; the name is spliced into the SQL text, not bound.
        String tableShare = tableName + PERMISSION_SHARE_SUFFIX + permissionId;
        tableShare = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableShare);
        // The subquery is opened here and closed below. Its two ? are tenant_key and target_id,
        // registered in that order on the next line, while the target_type codes are inlined.
        String sqlTarget = " ( select source_id from " + tableShare + " wpsh where wpsh.tenant_key = ? and ( wpsh.delete_type = 0 OR wpsh.delete_type IS NULL ) " +
                " and wpsh.target_type in ( " + targetType + ") and wpsh.target_id = ? ";

        addParameter2ParameterObject(tenantKey, targetId);
        // With permission types, the first ) closes the permission_type IN list and the second
        // closes the subquery; without them, only the subquery is closed.
        if (!StringUtils.isEmpty(permissionType)) {
            sqlTarget = sqlTarget + " and wpsh.permission_type in ( " + bindInValues(permissionType) + " ))";
        } else {
            sqlTarget = sqlTarget + " ) ";
        }
        try {
            Statement statement;
            Select selectStatement;
            PlainSelect plainSelect;
            PermissionSqlConversionService permissionSqlConversionService = new PermissionSqlConversionServiceImpl();
            sql = permissionSqlConversionService.SqlConversion(sql);
            statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            // Only a plain SELECT is handled; any other statement fails these casts and ends in
            // the catch, returning null.
            selectStatement = (Select) statement;
            plainSelect = (PlainSelect) selectStatement.getSelectBody();
            Expression where = plainSelect.getWhere();
            // alias must be a column as seen by this WHERE, e.g. WHERE a = 1 with alias t.id
            // becomes WHERE a = 1 AND t.id IN (subquery).
            plainSelect.setWhere(builderExpression(where, alias, sqlTarget, false));
            String sqlResult = plainSelect.toString();
            if (sqlResult.contains(" ^ ")) {
                sqlResult = sqlResult.replace(" ^ ", "||");
            }
            Object[] result = new Object[2];
            if (parameterObject != null && !parameterObject.isEmpty()) {
                // The quoted '{' is a literal brace, so index 0 formats to #{params[0]}. Passing
                // the index as a String keeps MessageFormat from grouping digits, which would turn
                // 1000 into 1,000.
                MessageFormat mf = new MessageFormat("#'{'params[{0}]}");
                for (int i = 0; i < parameterObject.size(); i++) {
                    String value = mf.format(new Object[]{i + ""});
                    // Each pass replaces the leftmost remaining ?, so the i-th placeholder in text
                    // order gets params[i]. The loop count is the parameter count, not the number
                    // of ? in the SQL.
                    sqlResult = sqlResult.replaceFirst("\\?", value);
                }
            }
            result[0] = sqlResult;
            List<Object> params = new ArrayList<>();
            // A caller map with several keys adds all its values in its own key order; every map
            // added in this class holds exactly one key.
            for (Map<String, Object> paramObj : parameterObject) {
                for (String key : paramObj.keySet()) {
                    params.add(paramObj.get(key));
                }
            }
            result[1] = params;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            return result;
        } catch (Exception e) {
            logger.error("权限转移失败---getSql，sql解析异常", e);
        }
        return null;
    }


    /**
     * Each value gets its own single-entry map keyed param_ plus the list size at insertion, e.g.
     * after two caller maps the tenant key is param_2.
     */
    private void addParameter2ParameterObject(Object... objects) {
        for (Object object : objects) {
            Map<String, Object> param = new HashMap<>();
            param.put("param_" + parameterObject.size(), object);
            parameterObject.add(param);
        }
    }


    /**
     * Binds each comma-separated permission type instead of inlining it. Blank items are skipped.
     * A single-quoted value loses its quotes and has doubled quotes collapsed; an integer becomes
     * a Long; anything else stays a String. For example, 'a''b', 3, x binds a'b, 3L and x and
     * returns ?, ?, ?.
     */
    private String bindInValues(String values) {
        StringBuilder placeholders = new StringBuilder();
        for (String item : values.split(",")) {
            String value = item.trim();
            if (value.isEmpty()) {
                continue;
            }
            Object bound;
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                bound = value.substring(1, value.length() - 1).replace("''", "'");
            } else {
                try {
                    bound = Long.valueOf(value);
                } catch (NumberFormatException e) {
                    bound = value;
                }
            }
            addParameter2ParameterObject(bound);
            if (placeholders.length() > 0) {
                placeholders.append(", ");
            }
            placeholders.append("?");
        }
        return placeholders.toString();
    }


    /**
     * The subquery text is stored as a Column name, so it prints verbatim. An OR condition is
     * parenthesized first because AND binds tighter; otherwise a OR b would become a OR (b AND the
     * IN).
     */
    private Expression builderExpression(Expression currentExpression, String mainWhereField, String subSql, boolean notIn) {
        InExpression inExpression = new InExpression();
        inExpression.setNot(notIn);
        inExpression.setLeftExpression(new Column(mainWhereField));
        inExpression.setRightExpression(new Column(subSql));
        if (currentExpression == null) {
            return inExpression;
        }
        return currentExpression instanceof OrExpression ?
                new AndExpression(new Parenthesis(currentExpression), inExpression) :
                new AndExpression(currentExpression, inExpression);
    }


    /**
     * Returns the comma-separated target_type codes that are inlined into the subquery, e.g. role
     * gives 8,9,10. Any other kind, null included, gives an empty string.
     */
    public String getTargetType(String type) {
        if ("resource".equals(type)) {
            String targetType = "";
            targetType = targetType + 1 + ",";
            targetType = targetType + 110 + ",";
            targetType = targetType + 111 + ",";
            targetType = targetType + 1110 + ",";
            targetType = targetType + 1111 + ",";
            targetType = targetType + 112 + ",";
            targetType = targetType + 1120 + ",";
            targetType = targetType + 1121 + ",";
            targetType = targetType + 10001 + ",";
            targetType = targetType + 10002 + ",";
            targetType = targetType + 10003 + ",";
            targetType = targetType + 10004;
            return targetType;
        } else if ("department".equals(type)) {
            String targetType = "";
            targetType = targetType + 2 + ",";
            targetType = targetType + 211 + ",";
            targetType = targetType + 2001 + ",";
            targetType = targetType + 2002 + ",";
            targetType = targetType + 3 + ",";
            targetType = targetType + 301 + ",";
            targetType = targetType + 3001 + ",";
            targetType = targetType + 3002 + ",";
            targetType = targetType + 3011 + ",";
            targetType = targetType + 4 + ",";
            targetType = targetType + 401 + ",";
            targetType = targetType + 4001 + ",";
            targetType = targetType + 4011;
            return targetType;
        } else if ("subcompany".equals(type)) {
            String targetType = "";
            targetType = targetType + 5 + ",";
            targetType = targetType + 501 + ",";
            targetType = targetType + 502 + ",";
            targetType = targetType + 6 + ",";
            targetType = targetType + 6001 + ",";
            targetType = targetType + 7 + ",";
            targetType = targetType + 7001;
            return targetType;
        } else if ("position".equals(type)) {
            String targetType = "";
            targetType = targetType + 12 + ",";
            targetType = targetType + 12001 + ",";
            targetType = targetType + 12111 + ",";
            targetType = targetType + 12112 + ",";
            targetType = targetType + 1201 + ",";
            targetType = targetType + 13 + ",";
            targetType = targetType + 13001 + ",";
            targetType = targetType + 13110 + ",";
            targetType = targetType + 13110 + ",";
            targetType = targetType + 1311 + ",";
            targetType = targetType + 1312 + ",";
            targetType = targetType + 13111 + ",";
            targetType = targetType + 13112;
            return targetType;
        } else if ("role".equals(type)) {
            String targetType = "";
            targetType = targetType + 8 + ",";
            targetType = targetType + 9 + ",";
            targetType = targetType + 10;
            return targetType;
        }
        return "";
    }


}
