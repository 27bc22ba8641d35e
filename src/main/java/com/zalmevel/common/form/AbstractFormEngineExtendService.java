/*
 * Gives default implementations of the form engine extension hooks, so a subclass overrides only
 * the ones it needs. Each default does nothing: the value-returning hooks return null and the copy
 * hook has an empty body.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public abstract class AbstractFormEngineExtendService implements FormEngineExtendService{

	@Override
	public Long getObjectIdByDataId(Long dataId, SimpleEmployee employee) {
		return null;
	}

	@Override
	public void resetCopyForm(FormCopyParam copyParam, SimpleEmployee employee) {
		
	}

	@Override
	public PageLayoutEntity resetPageLayout(FormViewAttrParam param, SimpleEmployee employee) {
		return null;
	}

	@Override
	public PageLayoutEntity resetPrintPageLayout(FormViewAttrParam param, SimpleEmployee employee) {
		return null;
	}
	

}
