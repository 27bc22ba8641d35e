/*
 * Caches the version number that ElogTableCheckerMapper reports for each main table name, so later
 * lookups for that name skip the database.
 */
package com.zalmevel.common.elog.config;

import com.zalmevel.common.elog.dao.ElogTableCheckerMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ELogCache {

    private Map<String,Long> tableCache = Collections.synchronizedMap(new HashMap<String,Long>());

    @Autowired
    private ElogTableCheckerMapper elogTableCheckerMapper;

    public Long getVersion(String mainTable){
        Long version = tableCache.get(mainTable);
        // Stored nulls look the same as misses to get, so a name without a version row is queried
        // again on every call.
        if(version==null){
            version = elogTableCheckerMapper.getVersion(mainTable);
            tableCache.put(mainTable,version);
        }
        return version;
    }
}
