// Stands in for the suite component utilities' query builder: a MyBatis-Plus wrapper with an equality
// condition for each non-null field of the example record that maps to a column.
package com.zalmevel.component.utils.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

public class QueryHelp {

    public static <T> QueryWrapper<T> getQueryWrapper(T condition, Class<T> type) {
        QueryWrapper<T> wrapper = new QueryWrapper<>();
        TableInfo tableInfo = TableInfoHelper.getTableInfo(type);
        if (condition == null || tableInfo == null) {
            return wrapper;
        }
        if (tableInfo.getKeyProperty() != null) {
            addEq(wrapper, condition, type, tableInfo.getKeyProperty(), tableInfo.getKeyColumn());
        }
        for (TableFieldInfo fieldInfo : tableInfo.getFieldList()) {
            addEq(wrapper, condition, type, fieldInfo.getProperty(), fieldInfo.getColumn());
        }
        return wrapper;
    }

    private static <T> void addEq(QueryWrapper<T> wrapper, T condition, Class<T> type, String property, String column) {
        Field field = ReflectionUtils.findField(type, property);
        if (field == null) {
            return;
        }
        ReflectionUtils.makeAccessible(field);
        Object value = ReflectionUtils.getField(field, condition);
        if (value != null && !(value instanceof String && ((String) value).isEmpty())) {
            wrapper.eq(column, value);
        }
    }
}
