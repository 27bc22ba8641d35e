/*
 * Holds one cached hrm_jobset row for the hrm module cache, with id as the @PKColumn key and
 * snake_case columns named explicitly onto camelCase fields. Lombok @Data generates the accessors,
 * equals, hashCode and toString, and by default its equals and hashCode ignore superclass fields.
 * deleteType is an Integer wrapper, so null stays distinct from 0.
 */
package com.zalmevel.common.hrm.cache;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;
import lombok.Data;

@TableCache(name = "{$publicdb}.hrm_jobset")
@Data
public class HrmJobsetComInfo extends AbtractComInfo {

	@PKColumn
	private Long id;

    @CacheColumn(name="job_name")
    private String jobName;

    @CacheColumn(name="job_fullname")
    private String jobFullname;

    @CacheColumn(name = "tenant_key")
    private String tenantKey;

    @CacheColumn(name = "jobtype_id")
    private Long jobtypeId;

    @CacheColumn(name = "delete_type")
    private Integer deleteType;

    @JsonIgnore
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
