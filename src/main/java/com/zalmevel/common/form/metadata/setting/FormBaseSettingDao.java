/*
 * MyBatis mapper for form base settings, looked up by form id, by module name, or for a whole list
 * of form ids. Some lookups are narrowed further by a part-type string or by a FormBaseSetting
 * argument. Most methods that take a caller take a FormUser, but the last four, which work on
 * lists of form ids, take a SimpleEmployee, so callers must pass the matching user type. Further
 * operations are inherited from EntityDao.
 */
package com.zalmevel.common.form.metadata.setting;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 表单基础设置Mapper
 *
 */
@Mapper
public interface FormBaseSettingDao extends EntityDao<FormBaseSetting> {

    List<FormBaseSetting> listFormSettingsByEntity(@Param("entity") FormBaseSetting entity, @Param("employee") FormUser employee);

    /**
     * This method takes no caller, only the entity, so the SQL can filter only on that entity's
     * properties.
     */
    FormBaseSetting getByFormId(@Param("entity") FormBaseSetting entity);

    List<FormBaseSetting> listMobileLayoutSettingByFormIds(@Param("formIds") List<Long> formIds, @Param("employee") FormUser employee);

    FormBaseSetting getSystemBaseSetting(@Param("module") String module, @Param("employee") FormUser employee);

    /**
     * This method takes no arguments at all, so its result depends only on the SQL and not on the
     * caller or a form.
     */
    FormBaseSetting getDefaultBaseSetting();

    FormBaseSetting getFormBaseSetting(@Param("entity") FormBaseSetting entity, @Param("employee") FormUser employee);

    /**
     * The setting is the single unannotated argument, so the SQL reads its properties directly by
     * name, without an entity prefix.
     */
    void updateSystemBaseSetting(FormBaseSetting formBaseSetting);

    FormBaseSetting getFormBaseSettingById(@Param("id") Long id, @Param("employee") FormUser employee);

    FormBaseSetting getFormBaseSettingSupportPart(@Param("formId") Long formId, @Param("baseSettingPartType") String baseSettingPartType, @Param("employee") FormUser employee);

    FormBaseSetting getSystemBaseSettingSupportPart(@Param("module") String module, @Param("baseSettingPartType") String baseSettingPartType, @Param("employee") FormUser employee);

    void updateIntelligentFillStatus(@Param("formBaseSettingId") Long formBaseSettingId, @Param("intelligentFillEdit") boolean intelligentFillEdit, @Param("intelligentFillOpen") boolean intelligentFillOpen, @Param("employee") FormUser employee);

    FormBaseSetting getSystemBaseSettingItemType(@Param("module") String module, @Param("formBaseSetting") FormBaseSetting formBaseSetting, @Param("employee") FormUser employee);

    FormBaseSetting getFormBaseSettingItemType(@Param("formId") Long formId, @Param("formBaseSetting") FormBaseSetting formBaseSetting, @Param("employee") FormUser employee);

    List<FormBaseSetting> listFormBaseSettingSupportPart(@Param("formIds") List<Long> formIds, @Param("baseSettingPartType") String baseSettingPartType, @Param("employee") SimpleEmployee employee);

    List<FormBaseSetting> listFormBaseSettingItemType(@Param("formIds") List<Long> formIds, @Param("formBaseSetting") FormBaseSetting formBaseSetting, @Param("employee") SimpleEmployee employee);

    void batchUpdateFormBaseSetting(@Param("formIds") List<Long> formIds, @Param("formBaseSetting") FormBaseSetting formBaseSetting, @Param("employee") SimpleEmployee employee);

    void batchInsertFormBaseSetting(@Param("formBaseSettings") List<FormBaseSetting> formBaseSettings, @Param("employee") SimpleEmployee employee);
}
