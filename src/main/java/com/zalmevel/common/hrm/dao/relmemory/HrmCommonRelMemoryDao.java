/*
 * MyBatis mapper for relation-memory records scoped by tenant key, creator and rname, covering
 * batch save and update of record lists, lookups by those keys, and deletion by an id list. Each
 * @Param name is the key the bound SQL statement reads that argument by, so renaming one breaks
 * its statement.
 */
package com.zalmevel.common.hrm.dao.relmemory;

import com.zalmevel.common.hrm.domain.relmemory.HrmCommonRelMemory;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonRelMemoryDao {
    void updateRelMemorys(@Param("relmemorys") List<HrmCommonRelMemory> relmemorys);

    void saveRelMemorys(@Param("relmemorys") List<HrmCommonRelMemory> relmemorys);

    List<Long> findIdsByUser(@Param("tenantKey") String tenantKey,
                             @Param("creator") Long creator,
                             @Param("rname") String rname);

    /**
     * MyBatis fills the returned Long from the delete statement's result rather than returning
     * nothing.
     */
    Long deleteByIds(@Param("eIds") List<Long> eIds);

    HrmCommonRelMemory findByrId(@Param("tenantKey") String tenantKey,
                                 @Param("creator") Long creator,
                                 @Param("rname") String rname,
                                 @Param("rId") Long rId);

    List<HrmCommonRelMemory> findByCreator(@Param("tenantKey") String tenantKey,
                                           @Param("creator") Long creator,
                                           @Param("rname") String rname);

    /**
     * Returns full records, not ids; status and type narrow the tenant, creator and rname lookup.
     */
    List<HrmCommonRelMemory> findIdsByCreatorAndInfo(@Param("tenantKey") String tenantKey,
                                                     @Param("creator") Long creator,
                                                     @Param("rname") String rname,
                                                     @Param("status") Boolean status,
                                                     @Param("type") String type);
}
