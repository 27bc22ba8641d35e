/*
 * MyBatis type handler that stores LayoutTemplateModuleEnum as an integer column, writing the
 * enum's getType() and mapping a read integer back through getModuleType.
 */
package com.zalmevel.common.form.layout.template;

import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 模板所属模块typeHandler
 */
public class LayoutTemplateModuleEnumHandler extends BaseTypeHandler<LayoutTemplateModuleEnum> {

    /**
     * BaseTypeHandler routes only non-null values here and handles null parameters itself.
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, LayoutTemplateModuleEnum parameter, JdbcType jdbcType) throws SQLException {
        ps.setInt(i, parameter.getType());
    }

    @Override
    public LayoutTemplateModuleEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // getInt returns 0 for SQL NULL, so wasNull is what tells a NULL column apart from a
        // stored 0; NULL maps to null instead of whatever getModuleType gives for 0.
        int type = rs.getInt(columnName);
        if (rs.wasNull()) {
            return null;
        }
        return LayoutTemplateModuleEnum.getModuleType(type);
    }

    @Override
    public LayoutTemplateModuleEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        // Same NULL check as the column-name variant, this time by column index.
        int type = rs.getInt(columnIndex);
        if (rs.wasNull()) {
            return null;
        }
        return LayoutTemplateModuleEnum.getModuleType(type);
    }

    @Override
    public LayoutTemplateModuleEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        int type = cs.getInt(columnIndex);
        if (cs.wasNull()) {
            return null;
        }
        return LayoutTemplateModuleEnum.getModuleType(type);
    }
}
