/*
 * Builds the cache key for a formula's version entry and the small map that is stored under it.
 * The map always holds a "version" flag of "1" (same) or "0" (not same), and sometimes a "formula"
 * entry with the FormulaBean. isSameVersion and getFormulaByCache read back exactly those two keys
 * from whatever object the cache returns.
 */
package com.zalmevel.common.formula.core.bean;

import java.util.HashMap;
import java.util.Map;

public class FormulaCacheConstant {

    public static final String SAME="1";
    public static final String NOT_SAME="0";

    /**
     * Formula id 42 with tenant "TenantA" gives "formula:42:tenanta:version". The tenant is
     * lower-cased, so tenant keys differing only in case share one entry. A null tenantKey throws
     * NullPointerException, and a null formulaId yields "formula:null:...".
     */
    public static String getCacheKey(Long formulaId, String tenantKey){
        return "formula:"+formulaId+":"+tenantKey.toLowerCase()+":version";
    }

    /**
     * Version-only marker carrying no formula, so getFormulaByCache returns null for it.
     */
    public static Map<String,Object> getSameVersion( ){
        Map<String,Object> cacheData = new HashMap<>(2);
        cacheData.put("version",SAME);
        return cacheData;
    }

    public static Map<String,Object> getSameVersionAndData(FormulaBean formulaBean){
        Map<String,Object> cacheData = new HashMap<>(2);
        cacheData.put("version",SAME);
        cacheData.put("formula", formulaBean);
        return cacheData;
    }

    public static Map<String,Object> getNotSameVersion(){
        Map<String,Object> cacheData = new HashMap<>(2);
        cacheData.put("version",NOT_SAME);
        return cacheData;
    }
    /**
     * True only when the map's "version" equals "1". A null input or a missing flag gives false,
     * and a non-Map input throws ClassCastException.
     */
    public static boolean isSameVersion(Object cacheData){
        if(cacheData!=null){
            Map<String,Object> cacheDataMap= (Map<String, Object>) cacheData;
            String version= (String) cacheDataMap.get("version");
            return SAME.equals(version);
        }
        return false;
    }

    /**
     * Returns null when the cache value is null or has no "formula" entry. This is the case for
     * both version-only maps.
     */
    public static FormulaBean getFormulaByCache(Object cacheData){
        if(cacheData!=null){
            Map<String,Object> cacheDataMap= (Map<String, Object>) cacheData;
            Object formula=cacheDataMap.get("formula");
            if(formula!=null){
                return (FormulaBean) formula;
            }
        }
        return null;
    }

}
