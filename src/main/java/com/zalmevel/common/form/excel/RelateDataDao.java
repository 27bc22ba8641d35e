/*
 * MyBatis mapper for related-data records, built on the generic EntityDao. Two lookups return
 * records keyed by name for a tenant, module, target and employee, and one fetches records by id.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.excel.model.RelateData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RelateDataDao extends EntityDao<RelateData> {

    @MapKey("name")
    Map<String,RelateData> selectRelateDataMap(@Param("tenantKey") String tenantKey,
                                               @Param("module") String module,
                                               @Param("targetId") Long targetId,
                                               @Param("employeeId") Long employeeId,
                                               @Param("names") Set<String> names);


    /**
     * Takes the same parameters and uses the same name keying as selectRelateDataMap; only the
     * mapped query differs.
     */
    @MapKey("name")
    Map<String,RelateData> selectRelateDataMapByWx(@Param("tenantKey") String tenantKey,
                                               @Param("module") String module,
                                               @Param("targetId") Long targetId,
                                               @Param("employeeId") Long employeeId,
                                               @Param("names") Set<String> names);

    List<RelateData> selectRelateData(@Param("ids") Set<Long> ids,
                                      @Param("module") String module,
                                      @Param("tenantKey") String tenantKey);

}
