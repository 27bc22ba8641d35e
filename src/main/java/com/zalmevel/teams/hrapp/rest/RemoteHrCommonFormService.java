package com.zalmevel.teams.hrapp.rest;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * The personnel-file (HR) service's forms, called remotely.
 */
public interface RemoteHrCommonFormService {

    /** The fields of the form that an import fills, for the operator. */
    List<EditableComponent> listImportComponentByFormId(FormDataImportEntity entity, SimpleEmployee operator);
}
