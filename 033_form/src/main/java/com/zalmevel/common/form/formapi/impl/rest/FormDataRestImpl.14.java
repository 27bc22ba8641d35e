package com.zalmevel.common.form.formapi.impl.rest;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.table.FormDataDetailParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@AopClass
public abstract class FormDataRestImpl implements FormDataRest {
    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);
    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormDataDetailService formDataDetailService;
  private void checkDatas(FormDataDtoParam param, FormDataDto formDataDto) {
    // Checking runs only when needCheckData is exactly TRUE; null counts as off.
    if (!Boolean.TRUE.equals(param.getNeedCheckData())
        || formDataDto == null ||
        formDataDto.getDataDetails() == null ) {
      return;
    }
    List<Map<String, Object>> checkResult = param.getCheckResult();
    if (checkResult == null) {
      checkResult = new ArrayList<>();
    }
    List<FormDataDetailDto> dataDetailDtos = formDataDto.getDataDetails();
    for (FormDataDetailDto detail : dataDetailDtos) {
      Map<String, String> extendParams = detail.getExtendParams();
      // Only the message key marks an error; the other error fields may be absent and are then put
      // as null.
      if (extendParams!=null && extendParams.containsKey ("errorInfo_message")) {
        Map<String, Object> errObj = new HashMap<>();
        errObj.put("dataMark", extendParams.get("errorInfo_dataMark"));
        errObj.put("dataIndex", extendParams.get("errorInfo_dataIndex"));
        errObj.put("message", extendParams.get("errorInfo_message"));
        errObj.put("fieldId", extendParams.get("errorInfo_fieldId"));
        errObj.put("content", extendParams.get("errorInfo_content"));
        //处理完成后 移除
        extendParams.remove("errorInfo_dataMark");
        extendParams.remove("errorInfo_dataIndex");
        extendParams.remove("errorInfo_message");
        extendParams.remove("errorInfo_fieldId");
        extendParams.remove("errorInfo_content");
        checkResult.add(errObj);
      }
    }
    // A new list is stored only when at least one error was collected, so a null check result
    // stays null when every detail passed.
    if (!checkResult.isEmpty()) {
      param.setCheckResult(checkResult);
    }
  }
  @Override
  public List<FormDataDetail> getFormDataDetailsByFormDataDetailParam(FormDataDetailParam param, SimpleEmployee employee) {
    FormDataSearchEntity entity = new FormDataSearchEntity();
    // Both id lists must be non-null, since copying a null list throws.
    entity.setDataIds(new ArrayList<>(param.getDataIds()));
    entity.setFieldIds(new ArrayList<>(param.getFieldIds()));
    entity.setNeedField(false);
    entity.setFormId(param.getFormId());
    return formDataDetailService.getByFormDataIdsAndField(entity, employee);
  }
  /**
   * Never returns normally; it always throws FormDataException.
   */
  private void packageErrorMsg(String errorMsg, SimpleFormField field,
      SimpleEmployee employee) {
    if (field != null) {
      FormField formField = (FormField) formFieldService.getById(field.getId(), employee);
      // errorMsg is used as a format pattern, with the field title filling its placeholder.
      String format = String.format(errorMsg, formField.getTitle());
      logger.error("packageErrorMsg = {}", format);
      throw new FormDataException(format);
    } else {
      logger.error("packageErrorMsg = {}", errorMsg);
      throw new FormDataException(errorMsg);
    }
  }
}
