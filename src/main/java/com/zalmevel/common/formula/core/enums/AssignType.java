/*
 * Lists the ways a formula node gets its value, each with the numeric code stored in assign_type
 * and a Chinese description. getByValue turns a stored code back into a constant. The nested
 * CodeTypeHandler uses it so MyBatis reads the column as a string and writes it as an int.
 */
package com.zalmevel.common.formula.core.enums;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 赋值类型: how a formula node gets its value. The code is the number stored in the assign_type
 * column of esb_formula_detail.
 */
public enum AssignType {
    CONTEXT("1", "上下文映射"),
    FIXED("2", "固定值"),
    FUNCTION("3", "函数"),
    CONVERT("4", "转换"),
    VARIABLE("5", "变量"),
    CONST("6", "常量"),
    APPVARIABLE("7", "应用变量"),
    MULTIPLE("8", "多选/多行文本"),
    SYSTEMPARAMS("9", "系统参数"),
    BASISVALUE("10", "依据值"),
    CUSTOM("11", "自定义");

    private final String value;
    private final String desc;

    AssignType(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /** The type of a stored code; null for an unknown one. */
    public static AssignType getByValue(String value) {
        for (AssignType type : values()) {
            // Trims the input first, so " 3 " finds FUNCTION. A null input is compared as null,
            // which no code equals, so the loop ends and null is returned.
            if (type.value.equals(value == null ? null : value.trim())) {
                return type;
            }
        }
        return null;
    }

    /** Reads and writes the type as its numeric code. */
    public static class CodeTypeHandler extends BaseTypeHandler<AssignType> {

        @Override
        public void setNonNullParameter(PreparedStatement ps, int i, AssignType parameter, JdbcType jdbcType) throws SQLException {
            // Every code is a numeric string, so parseInt succeeds, and CUSTOM is written as 11.
            // BaseTypeHandler sends null parameters down its own path, so parameter is non-null
            // here.
            ps.setInt(i, Integer.parseInt(parameter.getValue()));
        }

        @Override
        public AssignType getNullableResult(ResultSet rs, String columnName) throws SQLException {
            // Reads the column as a string, so a stored 3 arrives as "3" and maps to FUNCTION. SQL
            // NULL or an unknown code gives null.
            return getByValue(rs.getString(columnName));
        }

        @Override
        public AssignType getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
            return getByValue(rs.getString(columnIndex));
        }

        @Override
        public AssignType getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
            return getByValue(cs.getString(columnIndex));
        }
    }
}
