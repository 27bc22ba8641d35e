/*
 * Manages tables named by the caller through the mapper: it creates one with a given key column,
 * fills one column with Long values in chunks, and drops it.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.mybatis.permission.mapper.PermissionTmpMapper;
import com.zalmevel.common.mybatis.permission.service.PermissionTmpService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class PermissionTmpServiceImpl implements PermissionTmpService {
    @Lazy
    @Autowired
    private PermissionTmpMapper permissionTmpMapper;
    @Override
    public boolean create(String tableName, String pk) {
        return permissionTmpMapper.create(tableName,pk);
    }

    /**
     * Splits the values into full chunks and a remainder. For 7 values with batchSize 3: group=2
     * and mode=1, giving sublists [0,3), [3,6) and then [6,7). The same map is reused and its
     * "list" entry is replaced before each mapper call. A batchSize of 0 throws
     * ArithmeticException, and an empty list makes no calls; the method itself always returns
     * true.
     */
    @Override
    public boolean insertBatch(String tableName, String field, List<Long> fieldValues, int batchSize) {
        Map map = new HashMap();
        map.put("tableName",tableName);
        map.put("field",field);
        int fieldValuesSize = fieldValues.size();
        int group = fieldValuesSize/batchSize;
        int mode = fieldValuesSize%batchSize;
        for (int i = 0;i < group;i++){
            int start = i*batchSize;
            int end = start + batchSize;
            map.put("list",fieldValues.subList(start,end));
            permissionTmpMapper.insertBatch(map);
        }
        if(mode >0 ){
            int start = group*batchSize;
            int end = start + mode;
            map.put("list",fieldValues.subList(start,end));
            permissionTmpMapper.insertBatch(map);
        }
        return true;
    }

    @Override
    public boolean drop(String tableName) {
        return permissionTmpMapper.drop(tableName);
    }
}
