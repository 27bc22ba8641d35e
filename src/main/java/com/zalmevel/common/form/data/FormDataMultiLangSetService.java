/*
 * Declares the contract for multilingual settings attached to form data. It covers lookups, saves
 * and deletes of FormDataMultiLangSet entries by label id, by form data ids, or through an
 * asynchronous message, plus filling a main FormData with multilingual content. Every method takes
 * the acting SimpleEmployee.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.common.form.dto.data.FormDataMultiLangSetDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 表单数据多语言设置相关服务接口
 *
 */
public interface FormDataMultiLangSetService {
     List<FormDataMultiLangSet> getFormDataMultiLangSetByLableId(Long labelId , SimpleEmployee sender);
     List<FormDataMultiLangSet> listFormDataMultiLangSetByLableIds(List<Long> labelIds,boolean needText ,SimpleEmployee sender);
     /**
      * Saves a list and returns a list, whereas the overload below saves a single DTO.
      */
     List<FormDataMultiLangSet> saveFormDataMultiLangSet(List<FormDataMultiLangSet> multiLangSetList,SimpleEmployee sender);
     void deleteFormDataMutiLangSet(List<FormDataMultiLangSet> multiLangSets,SimpleEmployee sender);
     FormDataMultiLangSetDto getFormDataMultiLangSet(FormDataMultiLangSet mutiLangSet,SimpleEmployee sender);
     FormDataMultiLangSetDto saveFormDataMultiLangSet(FormDataMultiLangSetDto multiLangSetDto,SimpleEmployee sender);
     void saveFormDataMultiLang(Long formId ,FormData mainFormData,SimpleEmployee sender);
     /**
      * Deletes through a FormDataMultiLangSetMessage, unlike the direct deletes by entries, data
      * ids or label ids.
      */
     void asyncDeleteFormDataMutiLangSet(FormDataMultiLangSetMessage message,SimpleEmployee sender);
     void deleteFormDataMutiLangSetByDataIds(Long formId, List<Long> formDataIds,SimpleEmployee sender);
     void deleteFormDataMutiLangSetByLabelIds(List<Long> labelIds,SimpleEmployee sender);
     void fillMutiLangData(Long formId,FormData mainFormData,SimpleEmployee sender);
     void fillMutiLangDataToContent(Long formId,FormData mainFormData,SimpleEmployee sender);
     /**
      * Returns label content as a two-level map of Strings.
      */
     Map<String,Map<String,String>> listLabelContentGroupByField(List<Long> labelIds,SimpleEmployee sender);
}
