/*
 * MyBatis mapper for MobileInteractData rows. It lists rows by data id together with field ids or
 * an operator id, optionally narrowed by a data status, inserts or updates one row, and deletes
 * rows by ids or by data id, operator and status. Every method except insert and updateById takes
 * a tenantKey, which scopes those statements to one tenant. The @Param names are the names the
 * bound SQL statements use for each argument.
 */
package com.zalmevel.common.form.data.field;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MobileInteractDao {

    List<MobileInteractData> listByDataIdAndFieldIds(@Param("dataId") Long dataId, @Param("fieldIds") List<Long> fieldIds, @Param("tenantKey") String tenantKey);

    List<MobileInteractData> listByDataIdAndFieldIdStatus(@Param("dataId") Long dataId,
                                                          @Param("fieldIds") List<Long> fieldIds,
                                                          @Param("tenantKey") String tenantKey,
                                                          @Param("dataStatus") Integer dataStatus);

    List<MobileInteractData> listByDataIdAndOperatorIdStatus(@Param("dataId") Long dataId,
                                                             @Param("operatorId") Long operatorId,
                                                             @Param("tenantKey") String tenantKey,
                                                             @Param("dataStatus") Integer dataStatus);

    /**
     * MyBatis turns the affected-row count into this boolean, so true means at least one row was
     * written.
     */
    boolean insert(MobileInteractData mobileInteractData);

    boolean updateById(MobileInteractData mobileInteractData);

    boolean deleteByIds(@Param("delIds") List<Long> delIds, @Param("tenantKey") String tenantKey);

    boolean deleteByDataIdAndOperatorIdStatus(@Param("dataId") Long dataId,
                                              @Param("operatorId") Long operatorId,
                                              @Param("tenantKey") String tenantKey,
                                              @Param("dataStatus") Integer dataStatus);

    List<MobileInteractData> listMobileInteractHasData(@Param("fieldIds") List<Long> fieldIds, @Param("tenantKey") String tenantKey);
}
