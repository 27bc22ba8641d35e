/*
 * Keeps a user's Excel import state in a Redis-backed generic cache. Every key is prefixed with a
 * user id and then wrapped by CacheUtils with TeamsSession as the class. Each setter stores one
 * value type under such a key with the same expiry. removeImportCache deletes the fixed set of
 * import keys, and it only reaches the values the setters wrote because both go through
 * getImportCacheKey.
 */
package com.zalmevel.common.form.formapi.impl;

import com.zalmevel.common.form.excel.RowData;
import com.zalmevel.common.form.excel.model.ColumnData;
import com.zalmevel.common.form.excel.model.ImportRate;
import com.zalmevel.common.form.formapi.FormImportAPIService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.teams.cache.CacheUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.teams.security.session.TeamsSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formImportAPIService")
public class FormImportAPIServiceImpl implements FormImportAPIService {
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    @Override
    public void removeImportCache(String importSessionId, SimpleEmployee employee) {
        // Nine keys are removed. Only the session-specific column-data key depends on
        // importSessionId: with id "abc" it is "columnDatasabc", while the other eight are shared
        // by all of the user's imports.
        List<String> keyList = new ArrayList<>();
        keyList.add("excel");
        keyList.add("formName");
        keyList.add("fileName");
        keyList.add("sheetIndex");
        keyList.add("rowIndex");
        keyList.add("columnDatas");
        keyList.add("sheetName");
        keyList.add("columnDatas" + importSessionId);
        keyList.add("wrongDatas");
        for (String key : keyList) {
            // Keys are deleted one by one, each through a separate del call with a one-element
            // array.
            formRedisGenericCacheManager.del(new String[]{getImportCacheKey(key, employee)});
        }
    }

    @Override
    public String getImportCacheKey(String key, SimpleEmployee simpleEmployee) {
        // The user id comes first from the passed employee, then from the current user's employee
        // id, then from the current user id. If all are null, Java string concatenation puts
        // "null" in front of the key.
        Long userId = null;
        if(simpleEmployee != null && simpleEmployee.getId() != null){
            userId = simpleEmployee.getId();
        }else if (UserContext.getCurrentUser() != null){
            userId = UserContext.getCurrentUser().getEmployeeId();
        }else{
            userId = UserContext.getCurrentUserId();
        }
        // For employee id 42 and key "excel", the text "42_excel" is handed to CacheUtils together
        // with TeamsSession.class to build the final cache key.
        return CacheUtils.getCacheKey(userId +"_"+ key, TeamsSession.class);
    }

    /**
     * The expiry passed is 14*60*60, which is 50400. Every setter below uses this same figure and
     * the same key building, and differs only in the value type.
     */
    @Override
    public boolean setImportRateCache(String key, ImportRate value, SimpleEmployee simpleEmployee) {
        //设置14小时过期
        return formRedisGenericCacheManager.setGeneric(getImportCacheKey(key, simpleEmployee), value, (long) 14 * 60 * 60);
    }

    @Override
    public boolean setByteCache(String key, byte[] value, SimpleEmployee simpleEmployee) {
        //设置14小时过期
        return formRedisGenericCacheManager.setGeneric(getImportCacheKey(key,simpleEmployee), value, (long) 14 * 60 * 60);
    }

    @Override
    public boolean setStringCache(String key, String value, SimpleEmployee simpleEmployee) {
        //设置14小时过期
        return formRedisGenericCacheManager.setGeneric(getImportCacheKey(key,simpleEmployee), value, (long) 14 * 60 * 60);
    }

    @Override
    public boolean setIntegerCache(String key, Integer value, SimpleEmployee simpleEmployee) {
        //设置14小时过期
        return formRedisGenericCacheManager.setGeneric(getImportCacheKey(key, simpleEmployee), value, (long) 14 * 60 * 60);
    }

    @Override
    public boolean setColumnDataCache(String key, List<ColumnData> value, SimpleEmployee simpleEmployee) {
        //设置14小时过期
        return formRedisGenericCacheManager.setGeneric(getImportCacheKey(key, simpleEmployee), value, (long) 14 * 60 * 60);
    }

    @Override
    public boolean setWrongDataCache(String key, List<RowData> value, SimpleEmployee simpleEmployee) {
        //设置14小时过期
        return formRedisGenericCacheManager.setGeneric(getImportCacheKey(key, simpleEmployee), value, (long) 14 * 60 * 60);
    }

    @Override
    public boolean setMapCache(String key, Map<Integer, String> value, SimpleEmployee simpleEmployee) {
        //设置14小时过期
        return formRedisGenericCacheManager.setGeneric(getImportCacheKey(key, simpleEmployee), value, (long) 14 * 60 * 60);
    }
}
