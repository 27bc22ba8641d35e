/*
 * Implements FormSecondServiceRest with six methods, each of which ignores its arguments and
 * returns null; they cover form data, sub-forms, attachment settings, field options, relation data
 * and batch field saves. Unlike the two classes above, it carries no Spring stereotype annotation,
 * so component scanning does not register it on the strength of this class alone. No state is kept
 * between calls.
 */
package com.zalmevel.common.form.api.defimpl.second;

import com.zalmevel.common.form.api.rest.second.FormSecondServiceRest;
import com.zalmevel.common.form.data.second.FormDataSearchCondition;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.setting.attachment.dto.FormAttachConfigDto;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public class FormSecondServiceRestImpl implements FormSecondServiceRest {

    @Override
    public Map<String, Object> getFormData(final FormDataSearchCondition searchCondition, final SimpleEmployee currentUser) {
        // Returns null rather than an empty map for any search condition.
        return null;
    }

    @Override
    public List<SubForm> listSubFormByOrder(final SubFormParam subFormParam, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Map<String, FormAttachConfigDto> queryRunAttachConfig(final FormAttachmentParam param, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Map<Long, List<FieldOption>> listFormFieldOptions(final FieldOptionSearchEntity param, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Map<String, Map<String, RelateData>> getOptionInfoByParam(final List<SearchRelateEntity> searchRelateList, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Map<String, Object> batchSaveFormField(final FormFieldParam formFieldParam, final SimpleEmployee currentUser) {
        // No fields are saved and no result map is built; the caller receives null.
        return null;
    }
}
