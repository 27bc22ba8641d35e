package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.annotation.InterceptorIgnore;
import com.zalmevel.common.formula.core.entity.CodeCategory;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 编码管理: code categories (esb_code_category) and their codes (esb_code), each code with its
 * name, its third-party code and the id of the record it stands for (et_id), all of one tenant.
 */
@Mapper
public interface CodeManageDao {

    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT id, category_name FROM esb_code_category WHERE tenant_key = #{tenantKey} AND delete_type = 0 ORDER BY id")
    List<CodeCategory> getAllCategory(@Param("tenantKey") String tenantKey);

    /** The codes of the category whose third-party code is the value. */
    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT c.code FROM esb_code c JOIN esb_code_category g ON g.id = c.category_id AND g.tenant_key = c.tenant_key AND g.delete_type = 0"
            + " WHERE g.category_name = #{categoryName} AND c.third_code = #{value} AND c.tenant_key = #{tenantKey} AND c.delete_type = 0 ORDER BY c.id")
    List<String> getCodeByThirdCode(@Param("categoryName") String categoryName, @Param("value") String value, @Param("tenantKey") String tenantKey);

    /** The codes of the category whose name is the value. */
    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT c.code FROM esb_code c JOIN esb_code_category g ON g.id = c.category_id AND g.tenant_key = c.tenant_key AND g.delete_type = 0"
            + " WHERE g.category_name = #{categoryName} AND c.name = #{value} AND c.tenant_key = #{tenantKey} AND c.delete_type = 0 ORDER BY c.id")
    List<String> getCodeByName(@Param("categoryName") String categoryName, @Param("value") String value, @Param("tenantKey") String tenantKey);

    /** The third-party codes of the category whose record id (et_id) is the value. */
    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT c.third_code FROM esb_code c JOIN esb_code_category g ON g.id = c.category_id AND g.tenant_key = c.tenant_key AND g.delete_type = 0"
            + " WHERE g.category_name = #{categoryName} AND c.et_id = #{value} AND c.tenant_key = #{tenantKey} AND c.delete_type = 0 ORDER BY c.id")
    List<String> getThirdCodeByEtId(@Param("categoryName") String categoryName, @Param("value") String value, @Param("tenantKey") String tenantKey);

    /** The third-party codes of the category whose code is the value. */
    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT c.third_code FROM esb_code c JOIN esb_code_category g ON g.id = c.category_id AND g.tenant_key = c.tenant_key AND g.delete_type = 0"
            + " WHERE g.category_name = #{categoryName} AND c.code = #{value} AND c.tenant_key = #{tenantKey} AND c.delete_type = 0 ORDER BY c.id")
    List<String> getThirdCodeByCode(@Param("categoryName") String categoryName, @Param("value") String value, @Param("tenantKey") String tenantKey);

    /** The third-party codes of the category whose name is the value. */
    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT c.third_code FROM esb_code c JOIN esb_code_category g ON g.id = c.category_id AND g.tenant_key = c.tenant_key AND g.delete_type = 0"
            + " WHERE g.category_name = #{categoryName} AND c.name = #{value} AND c.tenant_key = #{tenantKey} AND c.delete_type = 0 ORDER BY c.id")
    List<String> getThirdCodeByName(@Param("categoryName") String categoryName, @Param("value") String value, @Param("tenantKey") String tenantKey);
}
