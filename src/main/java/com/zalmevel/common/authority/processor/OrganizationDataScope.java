/*
 * Limits a SELECT to rows whose scope column holds a department the current employee may access,
 * provided data-level authorization is enabled for the resolved module. The module comes from the
 * annotation metadata, or from the current permission context when the annotation uses DEFAULT.
 * The permission code always comes from that context. The granted department list leads to one of
 * three outcomes: no filter, a filter that matches nothing, or an IN filter.
 */
package com.zalmevel.common.authority.processor;

import com.zalmevel.common.authority.annotation.DataScopeMetadata;
import com.zalmevel.common.authority.annotation.DataScopeType;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.annotation.WeaPermissionMetadata;
import com.zalmevel.common.authority.context.PermissionContext;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.hrm.util.HrmContextUtil;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.PlainSelect;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 数据授权 组织级别
 *
 */
@Component
public class OrganizationDataScope implements DataScopeAdater {

    /**
     * Injected lazily, so the real manager bean is resolved only on first use.
     */
    @Autowired
    @Lazy
    private AuthDetachManager authDetachManager;

    @Override
    public void process(PlainSelect plainSelect, Object[] args, DataScopeMetadata dataScopeMetadata) {
        WeaPermissionMetadata currentPermissionMetadata = PermissionContext.getCurrentPermissionMetadata();

        String moduleType = dataScopeMetadata.getModuleType() == ModuleType.DEFAULT ? currentPermissionMetadata.getModuleType() : dataScopeMetadata.getModuleType().toString();
        // 判断是否开启数据级授权
        if (!authDetachManager.isDetachable(moduleType)) {
            return;
        }
        // 获取用户有权限的组织维度
        List<Long> departmentIds = authDetachManager.getDetachOrgByPermissionCode(currentPermissionMetadata.getPermissionCode(),
                HrmContextUtil.getCurrentTenantKey(), HrmContextUtil.getCurrentEmployeeId());
        // 如果有全部权限，则不用查询
        if(departmentIds != null && departmentIds.contains(-1L)){
            return;
        }
        Expression inExpression;
        // Null or empty grants yield the always-false condition 1 = 0, so the query returns no
        // rows instead of all rows.
        if (CollectionUtils.isEmpty(departmentIds)) {
            // 没有任何组织权限，不返回数据
            EqualsTo noScope = new EqualsTo();
            noScope.setLeftExpression(new LongValue("1"));
            noScope.setRightExpression(new LongValue("0"));
            inExpression = noScope;
        } else {
            List<Expression> expressionList = new ArrayList<>();
            // Ids become string literals, so departments 5 and 7 produce scopeName IN ('5', '7').
            for (Long id : departmentIds) {
                expressionList.add(new StringValue(String.valueOf(id)));
            }
            inExpression = new InExpression(new Column(dataScopeMetadata.getScopeName()), new ExpressionList(expressionList));
        }
        Expression where = plainSelect.getWhere();

        if (where == null) {
            plainSelect.setWhere(new Parenthesis(inExpression));
        } else {
            // Wrapping the existing condition keeps its OR terms inside the restriction: WHERE a =
            // 1 OR b = 2 becomes (a = 1 OR b = 2) AND dept IN ('5').
            Parenthesis parenthesis = new Parenthesis(where);
            AndExpression andExpression = new AndExpression(parenthesis, inExpression);
            plainSelect.setWhere(andExpression);
        }

    }

    @Override
    public DataScopeType support() {
        return DataScopeType.ORGANIZATION;
    }
}
