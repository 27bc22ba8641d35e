package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.excel.RowData;
import com.zalmevel.common.form.excel.model.ColumnData;
import com.zalmevel.common.form.excel.model.ImportRate;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Cache access for spreadsheet import, keyed by a String together with the acting employee. Each
 * setter stores one kind of value and reports success as a boolean. getImportCacheKey turns a
 * given key into another one. Callers should use the same key for setting, reading and
 * removeImportCache.
 */
public interface FormImportAPIService {



    /**
     * 删除
     * @param cacheKey
     * @param loginEmployee
     */
    void removeImportCache(String cacheKey, SimpleEmployee loginEmployee);

    /**
     * 模板生成key
     * @param cacheKey
     * @param loginEmployee
     * @return
     */
    String getImportCacheKey(String cacheKey, SimpleEmployee loginEmployee);

    /**
     * 保存进度数据
     *
     * @param cacheKey      key
     * @param importRate    进度信息
     * @param loginEmployee
     * @return
     */
    boolean setImportRateCache(String cacheKey, ImportRate importRate, SimpleEmployee loginEmployee);

    /**
     * 保存Excle二进制内容
     * @param cacheKey
     * @param excelFile
     * @param loginEmployee
     * @return
     */
    boolean setByteCache(String cacheKey,byte[] excelFile,SimpleEmployee loginEmployee);


    /**
     * 保存名称
     * @param cacheKey
     * @param fileName
     * @param loginEmployee
     * @return
     */
    boolean setStringCache(String cacheKey,String fileName,SimpleEmployee loginEmployee);


    /**
     * 数据总数
     * @param cacheKey
     * @param totle
     * @param loginEmployee
     * @return
     */
    boolean setIntegerCache(String cacheKey,Integer totle, SimpleEmployee loginEmployee);


    /**
     * 设置 设置导入对象表头信息
     * @param key
     * @param dto
     * @param loginUser
     * @return
     */
    boolean setColumnDataCache(String key, List<ColumnData> dto, SimpleEmployee loginUser);


    /**
     * 设置导入对象
     * @param key
     * @param valueList
     * @param loginUser
     * @return
     */
    boolean setWrongDataCache(String key, List<RowData> valueList, SimpleEmployee loginUser);


    /**
     * 保存子表单关联主表单字段对应关系
     * @param key
     * @param maps
     * @param simpleEmployee
     * @return
     */
    boolean setMapCache(String key, Map<Integer,String> maps, SimpleEmployee simpleEmployee);
}
