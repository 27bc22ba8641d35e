/*
 * Decides whether a form data record has electronic invoice details. A record that checkNewForm
 * reports as new-form returns false without any detail lookup. Otherwise, the record's details
 * with the EinvoiceComponent key are fetched, and the result is true only when at least one is
 * found.
 */
package com.zalmevel.common.form.data.invoice;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 判断表单数据是否有电子发票
 */
@Service
public class FormDataInvoiceServiceImpl implements FormDataInvoiceService {
    protected static final Logger logger = LoggerFactory.getLogger(FormDataInvoiceServiceImpl.class);

    @Autowired
    private FormDataDetailService formDataDetailService;
    // 元数据服务层
    @Autowired
    private FormService formService;

    /**
     * 判断是否有电子发票
     * @param dataId
     * @param employee
     * @return
     */
    @Override
    public boolean isHasInvoice(Long dataId, SimpleEmployee employee) {
        //判断是不是新版表单数据
        FormParam formParam = new FormParam();
        formParam.setDataId(dataId);
        boolean newForm = formService.checkNewForm(formParam, employee);
        if (newForm){
            return false;
        }
        // The form id is passed as null, so the lookup uses only the data id and the component
        // key; a null result and an empty list both give false.
        List<FormDataDetail> details = formDataDetailService.getByFormDataAndKeyNew(null, dataId, ComponentType.EinvoiceComponent.name(),employee);
        if (details!=null&&!details.isEmpty()){
            return true;
        }
        return false;
    }
}
