/*
 * Registers a Spring service that fulfils the FormLayoutRest contract for form layouts,
 * multi-layout lists and logic-flow component references without reading or storing anything.
 * Every method ignores its arguments. Most return null, listSimpleFormLayoutMultipleByEntity
 * returns an empty list, and save and saveLogicEcode return without effect. With no fields there
 * is no shared state and no call order to respect. Some methods identify the caller by a
 * SimpleEmployee, while the logic-flow ones take an employee id and tenant key, but neither form
 * changes the result.
 */
package com.zalmevel.common.form.api.defimpl.layout;

import com.zalmevel.common.form.api.rest.layout.FormLayoutRest;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.logicflow.remote.base.entity.RemoteLogicLayoutEntity;
import com.zalmevel.logicflow.remote.base.vo.RemoteLogicLayout;
import com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefComponent;
import com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefObj;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class FormLayoutRestImpl implements FormLayoutRest {

    @Override
    public FormLayoutVersion updateCompsByInitDto(final FormInitDto formInitDto, final SimpleEmployee currentUser) {
        // Returns null for any init DTO, so no layout version is built or updated and the caller
        // has nothing to read back.
        return null;
    }

    @Override
    public FormLayoutVersionDto updateSimpleCompsByInitDto(final FormInitDto formInitDto, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<FormLayoutMultiple> listFormLayoutMultipleByEntity(final FormLayoutMultipleSearchEntity searchEntity,
                                                                   final SimpleEmployee currentUser) {
        // Returns null here, while the simple variant below returns an empty list, so only the
        // simple variant's result can be iterated without a null check.
        return null;
    }

    @Override
    public List<FormLayoutMultipleDto> listSimpleFormLayoutMultipleByEntity(final FormLayoutMultipleSearchEntity searchEntity,
                                                                            final SimpleEmployee currentUser) {
        // Collections.emptyList() is an immutable list, so adding to the result throws
        // UnsupportedOperationException; callers that want to append must copy it first.
        return Collections.emptyList();
    }

    @Override
    public FormLayoutMultiple getRefFormLayoutMultiple(final FormBuilderParam formBuilderParam, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormLayoutMultipleDto getSimpleRefFormLayoutMultiple(final FormBuilderParam formBuilderParam,
                                                                final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormLayoutVersion initLayoutByEditorSave(final FormViewAttrParam formViewAttrParam, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormLayoutVersionDto initSimpleLayoutByEditorSave(final FormViewAttrParam formViewAttrParam,
                                                             final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormLayoutMultiple copyFormLayoutMultipleByRefId(final FormLayoutMultipleSaveParam formLayoutMultipleSaveParam,
                                                            final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormLayoutMultipleDto copySimpleFormLayoutMultipleByRefId(final FormLayoutMultipleSaveParam formLayoutMultipleSaveParam,
                                                                     final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormLayoutVersion getLayoutById(final Long layoutId, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Map<String, String> buildFormFieldDetailMap(final FormLayoutVersion formLayoutVersion,
                                                       final Boolean containLayout,
                                                       final SimpleEmployee currentUser) {
        // Returns null whether containLayout is true, false or null, so no field-detail map is
        // built and lookups on the result throw NullPointerException.
        return null;
    }

    @Override
    public Map<String, String> buildOldFormFieldDetailLinkedMap(final FormLayoutVersion formLayoutVersion,
                                                                final Boolean containLayout,
                                                                final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Map<String, String> buildPageLayoutConfigMap(final Long layoutId, final boolean needAllFields, final SimpleEmployee employee) {
        // needAllFields is never read; the result is null for any layout id.
        return null;
    }

    @Override
    public Map<Long, Long> layoutSubFieldId(final Long sourceId, final Long targetId, final SimpleEmployee currentUser) {
        // No mapping from source to target sub-field ids is produced; the result is null even when
        // sourceId equals targetId.
        return null;
    }

    /**
     * Accepts the layout and its entity and returns without storing either, so a later getComps
     * call still returns null.
     */
    @Override
    public void save(final RemoteLogicLayout remoteLogicLayout, final RemoteLogicLayoutEntity remoteLogicLayoutEntity,
                     final Long employeeId, final String tenantKey) {

    }

    @Override
    public List<RemoteLogicRefComponent> getComps(final String refId, final Long employeeId, final String tenantKey) {
        return null;
    }

    /**
     * Like the refId overload above, this returns null, so both ways of asking for components give
     * the same answer.
     */
    @Override
    public List<RemoteLogicRefComponent> getComps(final RemoteLogicRefObj remoteLogicRefObj,
                                                  final Long employeeId,
                                                  final String tenantKey) {
        return null;
    }

    /**
     * Nothing is stored for the given ecode id, version or timestamp; the call returns at once.
     */
    @Override
    public void saveLogicEcode(final String refId,
                               final Long ecodeId,
                               final int ecodeVersion,
                               final Timestamp timestamp,
                               final String tenantKey) {
    }

    @Override
    public List<RemoteLogicRefObj> extendLogicRefObj(final List<RemoteLogicRefObj> refs,
                                                     final String tenantKey,
                                                     final Long employeeId,
                                                     final boolean isCreate,
                                                     final boolean isQueryName) {
        // The refs list is neither extended nor returned. The result is null even when refs is
        // non-empty, and isCreate and isQueryName have no effect.
        return null;
    }

    @Override
    public List<String> getBussinessKeyList() {
        // Takes no arguments and returns null rather than an empty list of keys.
        return null;
    }

    @Override
    public Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(final FormLayoutMultipleSearchEntity searchEntity,
                                                                      final Page<FormLayoutMultiple> page,
                                                                      final SimpleEmployee currentUser) {


        // The page passed in is not filled; null comes back instead of a page object.
        return null;
    }
}
