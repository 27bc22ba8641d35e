/*
 * MyBatis mapper for form layout versions, on top of EntityDao. It reads versions by form, ref id,
 * layout type, terminal type and layout id, lists history limited by a count, and supports batch
 * insert and update, name and description edits, whole-form deletes and delete-type updates.
 */
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.searchentity.FormLayoutVersionSearchEntity;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormLayoutVersionDao extends EntityDao<FormLayoutVersion> {

    /**
     * Returns one version for a form and layout type, while getByFormId below returns a list per
     * terminal type.
     */
    FormLayoutVersion getByFormIdAndType(@Param("formId") Long formId, @Param("layoutType") LayoutType layoutType);

    FormLayoutVersion getSimpleById(@Param("id") Long id);

    FormLayoutVersion getByFormIdAndTypeAndRefId(@Param("formId") Long formId, @Param("refId") Long refId, @Param("layoutType") LayoutType layoutType);

    List<FormLayoutVersion> getByFormId(@Param("formId") Long formId, @Param("terminalType") TerminalType terminalType);

    List<FormLayoutVersion> getByFormIdAndRefId(@Param("formId") Long formId, @Param("refId") Long refId, @Param("terminalType") TerminalType terminalType);

    @Deprecated
    FormLayoutVersion getNewByFormId(Long formId);

    List<FormLayoutVersion> listBySearchEntity(@Param("entity") FormLayoutVersionSearchEntity formLayoutVersionSearchEntity);

    List<FormLayoutVersion> getAllByFormId(Long formId);

    List<FormLayoutVersion> getByFormIds(@Param("formIds") List<Long> formIds, @Param("terminalType") TerminalType terminalType);

    List<FormLayoutVersion> getNewByFormIds(@Param("formIds") List<Long> formIds, @Param("terminalType") TerminalType terminalType);

    void deleteByFormId(Long formId);

    List<FormLayoutVersion> getPerfectForm();

    /**
     * num is a primitive int, so a count is always bound; findHistoryVersionsContainDetail takes
     * the same count but no layout type.
     */
    List<FormLayoutVersion> findHistoryVersions(
            @Param("layoutMultiId") Long layoutMultiId, @Param("layoutType") LayoutType layoutType, @Param("num") int num);

    List<FormLayoutVersion> findHistoryVersionsContainDetail(
            @Param("layoutMultiId") Long layoutMultiId, @Param("num") int num);

    FormLayoutVersion getByLayoutIdAndType(@Param("layoutId") Long layoutId, @Param("layoutType") LayoutType layoutType);

    FormLayoutVersion getByLayoutId(@Param("layoutId") Long layoutId);

    void updateCreateTimeById(FormLayoutVersion formLayoutVersion);

    /**
     * The Java versionId is bound as id, which is the name the mapped SQL sees.
     */
    void updateNameAndDescribeById(@Param("id") Long versionId, @Param("name") String name, @Param("describe") String describe);

    List<FormLayoutVersion> findFormLayoutIds(@Param("layoutIds") List<Long> layoutIds);

    /** As findFormLayoutIds, with the layout text. */
    List<FormLayoutVersion> findFormLayoutByIds(@Param("layoutIds") List<Long> layoutIds);

    void insertDistinct(@Param("formId") Long formId);

    List<FormLayoutVersion> getLanguageDetail();

    /**
     * Lists are bound as entitys, the same name the batch methods of FormLayoutMultipleDao use.
     */
    void batchInsert(@Param("entitys") List<FormLayoutVersion> entitys);

    void batchUpdate(@Param("entitys") List<FormLayoutVersion> entitys);

    /**
     * Same signature as FormLayoutMultipleDao.updateDeleteTypeByFormId, with deleteType likewise a
     * primitive int.
     */
    void updateDeleteTypeByFormId(@Param("formId") Long formId, @Param("deleteType") int deleteType, @Param("employee") SimpleEmployee employee);

    /** While a form is converted: its layout (form_layout_multiple id layoutId) becomes a FLOW layout. */
    int updateDuringConvertLayout(@Param("formId") Long formId, @Param("layoutId") String layoutId, @Param("employee") SimpleEmployee employee);
}
