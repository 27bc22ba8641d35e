/*
 * Declares the MyBatis mapper that lists MatrixInfo by keywords and deletes by id, binding the
 * tenant as lower-case tenantkey, which is the spelling the mapped SQL must use.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.teams.domain.matrix.MatrixInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 *<p>Description: 矩阵信息</p>
 */
@Mapper
public interface CommonMatrixInfoDao {

	List<MatrixInfo> queryMatrixInfoList(@Param("keywords") String keywords, @Param("tenantkey") String tenantkey);

	void delete(@Param("id") Long id, @Param("tenantkey") String tenantkey);

}
