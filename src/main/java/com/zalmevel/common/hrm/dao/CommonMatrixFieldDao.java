/*
 * Declares the MyBatis mapper for matrix fields: insert, update and delete on MatrixField, plus
 * lookups of a matrix's fields, field data and data values, filtered by matrix, field, row or user
 * ids and by tenantKey.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.teams.domain.matrix.MatrixField;
import com.zalmevel.teams.domain.matrix.MatrixFieldData;
import com.zalmevel.teams.domain.matrix.MatrixFieldDataValue;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 *<p>Description: 矩阵字段</p>
 */
@Mapper
public interface CommonMatrixFieldDao {

    MatrixField getById(Long id);

    void update(MatrixField matrixField);

    /**
     * MyBatis keys mapped statements by method name, so this delete and the two-argument delete
     * below resolve to the one statement id, delete.
     */
    void delete(Long id);

    void insert(MatrixField matrixField);

    List<MatrixField> queryMatrixFields(@Param("matrixId") Long matrixId, @Param("tenantKey") String tenantKey);

    List<MatrixFieldData> queryMatrixFieldDataList(@Param("matrixId") Long matrixId, @Param("fieldId") Long fieldId, @Param("fieldDataValue") Long fieldDataValue, @Param("tenantKey") String tenantKey);

    /**
     * rowIds is a list of Integer, while every other id list here holds Long.
     */
    List<MatrixFieldDataValue> queryMatrixFieldDataValueList(@Param("matrixId") Long matrixId, @Param("fieldId") Long fieldId, @Param("rowIds") List<Integer> rowIds, @Param("tenantKey") String tenantKey);

    List<MatrixFieldDataValue> queryMatrixDataValue(@Param("matrixIds") List<Long> matrixIds, @Param("tenantKey") String tenantKey);

    void delete(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    List<MatrixFieldDataValue> queryKpsOperatorList(@Param("matrixId") Long matrixId, @Param("assessmentFieldId") Long assessmentFieldId, @Param("operatorFieldId") Long operatorFieldId, @Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey);
}
