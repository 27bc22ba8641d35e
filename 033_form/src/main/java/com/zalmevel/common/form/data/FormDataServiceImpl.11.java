package com.zalmevel.common.form.data;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {

	@Autowired
	private FormFieldService formFieldService;

	@Autowired
	private ComInfoCache comInfoCache;
	@Autowired
	private HrmCommonUtil hrmCommonUtil;

	@Override
	public void updateManagerData(Long formId, Set<Long> dataIds, SimpleEmployee user) {
		// Missing form, ids or user means nothing is written.
		if(formId == null || CollectionUtils.isEmpty(dataIds) || user == null || user.getEmployeeId() == null) {
			return;
		}
		//只查询上级这种人员类型的字段
		List<FormField> formFields = formFieldService.listManagerFields(formId,null, user);
		if(CollectionUtils.isEmpty(formFields)) {
			return;
		}

		//查询员工的上级信息
		HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, user.getEmployeeId());
		// A missing cached employee or an unresolvable superior also ends without saving.
		if(hrmEmployeeComInfo == null) {
			return;
		}
		// Every record in dataIds gets the same value: the superior of the operating user, not of
		// each record's owner.
		Long manager = hrmEmployeeComInfo.getSuperior();
		SimpleEmployee mgUser = hrmCommonUtil.getSimpleEmployee(manager);
		if(mgUser == null) {
			return;
		}

		List<FormData> formDatas = new ArrayList<FormData>();
		for (Long dataId : dataIds) {

			List<FormDataDetail> dataDetails = new ArrayList<FormDataDetail>();
			for (FormField formField : formFields) {
				// Sub-form fields are skipped, so only main-table manager fields are filled. If a
				// form has only sub-form fields, each record is saved with an empty detail list.
				if(formField.getSubForm() != null ){//排除明细字段
					continue;
				}

				FormDataDetail formDataDetail = new FormDataDetail();
				formDataDetail.setFormField(formField);
				formDataDetail.setFormData(new FormData(formDataDetail.getId()));
				formDataDetail.setOperator(user);
				formDataDetail.setTenantKey(user.getTenantKey());

				FormDataOption option = new FormDataOption();
				// The option stores the superior's id as its key and the username as its display
				// text.
				option.setOptionId(manager.toString());
				option.setContent(mgUser.getUsername());
				formDataDetail.setDataOptions(FormUtils.newArrayList(option));

				dataDetails.add(formDataDetail);
			}

			FormData formData = new FormData();
			formData.setId(dataId);
			formData.setForm(new Form(formId));
			formData.setDataDetails(dataDetails);

			formDatas.add(formData);
		}

		// All records go to a single batch save after both loops finish.
		this.batchSaveFieldDatas(formDatas, false, false, user);
	}

}
