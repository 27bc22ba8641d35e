/*
 * Converts Long values for MyBatis. It writes them as BigDecimal parameters, and reads any
 * non-null column or out-parameter by trimming its text and parsing it as a long.
 */
package com.zalmevel.common.form.data;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * @description: 统计javabean和jdbctype转化处理
 **/
public class FormBaseCountIdHandler extends BaseTypeHandler<Long> {
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, Long parameter, JdbcType jdbcType) throws SQLException {
        // MyBatis calls this only for non-null values, so valueOf never receives null here.
        ps.setBigDecimal(i, BigDecimal.valueOf(parameter));
    }
    @Override
    public Long getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // A null object gives null. Otherwise " 15 " becomes 15, while text with a fraction such
        // as "15.0" makes Long.parseLong throw NumberFormatException.
        return rs.getObject(columnName) == null ? null : Long.parseLong(rs.getObject(columnName).toString().trim());
    }

    @Override
    public Long getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        // Same null and parsing rules as the name-based read, looked up by position.
        return rs.getObject(columnIndex) == null ? null : Long.parseLong(rs.getObject(columnIndex).toString().trim());

    }
    @Override
    public Long getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return cs.getObject(columnIndex) == null ? null : Long.parseLong(cs.getObject(columnIndex).toString().trim());
    }
}
