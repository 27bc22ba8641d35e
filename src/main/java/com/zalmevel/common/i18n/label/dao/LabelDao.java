/*
 * Declares a MyBatis mapper whose methods are bound by name to mapped statements defined outside
 * Java. Most queries take a String map carrying the keys LabelService fills, such as tenant_key,
 * indexId and languageId. Lookups come in plain, _mod and _cus variants that LabelService queries
 * separately and then merges. Writes come as insert and update pairs for the _mod and _cus rows.
 */
package com.zalmevel.common.i18n.label.dao;

import com.zalmevel.common.i18n.label.entity.Label;
import com.zalmevel.common.i18n.label.entity.Module;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description label DAO
 */
@Mapper
public interface LabelDao {
    Label selectByIndexId(Map<String, String> map);

    List<Label> selectListByIndexId(Map<String, String> map);

    List<Label> selectByIndexIds(Map<String, String> map);

    List<Map<String, Object>> selectLabelsByIndexId(@Param("indexId") Long indexId);

    List<Map<String, Object>> selectLabelsByIndexIds(@Param("indexIds") String indexIds);

    Label selectByIndexId_mod(Map<String, String> map);

    List<Label> selectByIndexIds_mod(Map<String, String> map);

    List<Label> selectByModule(Map<String, String> map);

    List<Label> selectByModule_mod(Map<String, String> map);

    List<Label> selectByTenantkey_mod(Map<String, String> map);

    Label selectByIndexId_cus(Map<String, String> map);

    List<Label> selectByIndexIds_cus(Map<String, String> map);

    List<Label> selectByModule_cus(Map<String, String> map);

    List<Label> selectByTenantkey_cus(Map<String, String> map);

    List<Label> selectByIndexIdOnly(long indexId);

    List<Label> selectByIndexIdOnly_mod(Map<String, String> map);

    List<Label> selectByModuleOnly(String module);

    List<Label> selectByIndexIdOnly_cus(Map<String, String> map);

    List<Label> selectByModuleOnly_mod(Map<String, String> map);

    List<Label> selectByModuleOnly_cus(Map<String, String> map);

    List<Module> selectFrontModules();

    List<Label> selectByModule1(Map<String, String> map);

    List<Label> selectByModule1_mod(Map<String, String> map);

    List<Label> selectByModule1_cus(Map<String, String> map);

    /**
     * LabelService passes the caller's map through unchanged to insertCusLabel and updateCusLabel.
     * LabelService.updateLabel picks between insertLabelMod and updateLabelMod depending on
     * whether selectByIndexId_mod returns a row with a non-null labelnameCus.
     */
    void insertCusLabel(Map<String, String> map);

    void updateCusLabel(Map<String, String> map);

    void insertLabelMod(Map<String, String> map);

    void updateLabelMod(Map<String, String> map);

    List<String> selectIdsByModule(String module);

    List<String> selectIdsByModule_Cus(String module);

    int getTenantLabelCount(String tenant_key);

    Long getIndexId(String descinfo);

    String getIndexIdByDescModule(String desc, String module);

    /**
     * The statement binds the annotated names indexId, langId and tenantKey.
     * LabelService.selectLabelModified treats any count above zero as true.
     */
    int selectLabelModified(@Param("indexId") long indexId, @Param("langId") int langId, @Param("tenantKey") String tenantKey);
}
