/*
 * Declares the operations of a form layout import, all driven by the same import parameter and
 * acting employee: listing importable fields, listing page layout entities, and saving, which
 * returns the resulting FormLayoutVersion.
 */
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.dto.layout.FormLayoutImportDto;
import com.zalmevel.common.form.param.FormLayoutImportParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormLayoutImportService {

    List<FormLayoutImportDto> getFields(FormLayoutImportParam formLayoutImportParam, SimpleEmployee simpleEmployee);


    FormLayoutVersion saveFormLayout(FormLayoutImportParam formLayoutImportParam, SimpleEmployee simpleEmployee);

    List<PageLayoutEntity> listPageLayoutEntity(FormLayoutImportParam formLayoutImportParam, SimpleEmployee simpleEmployee);


}
