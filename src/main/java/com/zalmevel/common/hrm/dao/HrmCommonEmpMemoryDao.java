/*
 * Declares the MyBatis mapper for SimpleEmpMemory records: single and batch insert and update,
 * delete by id or id list, a paged query driven by a SimpleEmpMemory, and lookups per tenant, per
 * user, or per user and employee.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.SimpleEmpMemory;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
* 记忆点Mapper接口
*/
@Mapper
public interface HrmCommonEmpMemoryDao {

    void insert(SimpleEmpMemory empMemory);

    void update(SimpleEmpMemory empMemory);

    void delete(Long id);

    List<SimpleEmpMemory> pageQuery(SimpleEmpMemory bean, Page<SimpleEmpMemory> page);

    List<SimpleEmpMemory> findAll(@Param("tenantKey") String tenantKey);

    SimpleEmpMemory findByEId(@Param("tenantKey") String tenantKey, @Param("userId") Long userId, @Param("empId") Long empId);

    List<Long> findIdsByUser(@Param("tenantKey") String tenantKey, @Param("userId") Long userId);

    Long deleteByIds(@Param("eIds") List<Long> eIds);

    void saveEmpMemories(@Param("empmemorys") List<SimpleEmpMemory> empmemorys);

    void updateEmpMemories(@Param("empmemorys") List<SimpleEmpMemory> empmemorys);
}
