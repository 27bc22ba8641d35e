package com.zalmevel.common.form.biz.convert;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;

import java.util.List;

/**
 * description:流程出参相关接口
 */
public interface BusinessConvertService {

    /**
     * description:获取流程数据
     * --------------
     *
     * @param businessDataParam
     * @param formUser
     * @return
     */
    List<BusinessData> listBusinessData(BusinessDataParam businessDataParam, FormUser formUser);
	/**
	 * description：获取流程出参字段
	 * --------------
	 *
	 * @param  formId
	 * @param  businessFieldParam
	 * @param  formUser
	 * @return
	 */
    List<BusinessField> listBusinessField(Long formId, BusinessFieldParam businessFieldParam, FormUser formUser);
}
