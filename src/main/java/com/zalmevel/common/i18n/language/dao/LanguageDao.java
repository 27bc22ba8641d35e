/*
 * MyBatis mapper for language catalog rows and per-employee language rows; the SQL is kept outside
 * this interface. LanguageService builds the string maps for updateUserLang and insertUserLang,
 * with keys such as id, tenant_key, userid, langid and langtype.
 */
package com.zalmevel.common.i18n.language.dao;

import com.zalmevel.common.i18n.language.entity.Language;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface LanguageDao {
    /**
     * 根据userid查询语言
     */
    Language selectByUserid(long userid);

    /**
     * 批量查询
     */
    @MapKey("userid")
    Map<Long, Language> selectLangIdByUseridBatch(@Param("ids") String ids);

    /**
     * 根据租户查询
     */
    List<Language> selectLangsByTenant_key(String tenant_key);
    
    /**
     * 根据租户查询已被使用语言
     */
    List<Language> selectActiveLangsByTenant(String tenant_key);

    /**
     * 查询所有语言种类
     */
    List<Language> selectLanguageBase();

    /** 
    * 查询所有被使用到的语言。
    */ 
	List<Language> selectLanguageByActive();
	
    /**
     * 更新个人语言种类
     */
    void updateUserLang(Map<String, String> params);

    /**
     * 新增个人语言种类
     */
    void insertUserLang(Map<String, String> params);

    /**
     * 查询当前租户所有语言种类
     */
	List<Language> selectByTenant(String tenant_key);
    
}
