/*
 * Builds a flat list of tree nodes for a form's field picker from two sources: business fields
 * supplied by BusinessService for a scenario, then the form's own fields from FormFieldService.
 * Form fields are sorted by show order and then id. Each sub-form gets one parent node, emitted
 * the first time one of its fields is met and placed just before that field. Field nodes point
 * back to the sub-form through parentId. Business nodes always come before form-field nodes in the
 * result.
 */
package com.zalmevel.common.form.metadata.field.tree.impl;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.dto.field.tree.FormFieldTreeDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.tree.FormFieldTreeService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.field.FormFieldTreeParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("formFieldTreeService")
public class FormFieldTreeServiceImpl implements FormFieldTreeService {

  protected final static Logger logger = LoggerFactory.getLogger(FormFieldTreeServiceImpl.class);

  @Resource
  private BusinessService businessService;
  @Resource
  private FormFieldService formFieldService;
  @Resource
  private SubFormService subFormService;

  @Override
  public List<FormFieldTreeDto> listFormFieldTree(FormFieldTreeParam params, SimpleEmployee employee) {
    List<FormFieldTreeDto> list = new ArrayList<>();
    // Business nodes are added first; neither half returns null, so an empty source just
    // contributes nothing.
    list.addAll(listBusinessField(params, employee));
    list.addAll(listFormField(params, employee));
    return list;
  }

  /**
   * 列表业务字段
   * 
   * @param params
   * @param employee
   * @return
   */
  private List<FormFieldTreeDto> listBusinessField(FormFieldTreeParam params, SimpleEmployee employee) {
    List<FormFieldTreeDto> list = new ArrayList<>();
    // 根据类型获取业务字段列表
    List<BusinessField> businessFields = null;
    // Business fields are only requested when a scenario is set; otherwise this half contributes
    // no nodes.
    if (params.getBusinessScenarioEnum() != null) {
      try {
        businessFields = businessService.listBusinessField(new BusinessFieldParam.Builder()
            .module(params.getModule().toString())
            .scenario(params.getBusinessScenarioEnum())
            .employeeId(employee.getId())
            .formId(params.getFormId())
            .customParam(params.getCustomParam())
            .tenantKey(employee.getTenantKey())
            .builder());
      } catch (Exception e) {
        // A failure in the business lookup is logged and swallowed, leaving businessFields null,
        // so this half returns an empty list instead of failing the whole tree.
        logger.error(e.getMessage(), e);
      }
    }

    if (CollectionUtils.isNotEmpty(businessFields)) {
      for (BusinessField businessField : businessFields) {
        // Business nodes use the field's valueKey as id, are leaves and carry no parentId.
        list.add(new FormFieldTreeDto.Builder().id(businessField.getValueKey()).name(businessField.getName()).isParent(false).build());
      }
    }
    return list;
  }

  /**
   * 列表表单字段
   * 
   * @param params
   * @param employee
   * @return
   */
  private List<FormFieldTreeDto> listFormField(FormFieldTreeParam params, SimpleEmployee employee) {
    List<FormFieldTreeDto> list = new ArrayList<>();

    Long formId = params.getFormId();
    // A showDelete of 0 becomes an isDelete filter of 0 for both fields and sub-forms; any other
    // value is passed as null, so the search entity gets no isDelete value.
    Integer showDelete = params.getShowDelete().intValue() == 0 ? Integer.valueOf(0) : null;
    List<String> filterComponentKeys = params.getFilterComponentKeys();
    // Without a form id, only business nodes can be returned.
    if (formId != null) {
      FormFieldSearchEntity entity = new FormFieldSearchEntity();
      entity.setFormId(formId);
      entity.setIsDelete(showDelete);
      entity.setNeedOtherProperties(false);
      entity.setContainsComplex(true);
      entity.setContainsPanel(true);
      List<FormField> fieldList = formFieldService.listBySearchEntity(entity, employee);

      if (CollectionUtils.isNotEmpty(fieldList)) {
        // 子表字段
        Map<Long, SubForm> subFormMap = new LinkedHashMap<>();
        // Sub-forms are loaded with the same delete filter and indexed by id, so a field's
        // sub-form reference can be resolved to the sub-form's title.
        List<SubForm> subFormList = subFormService.getSubFormListbyFormId(formId, showDelete, employee);
        if (CollectionUtils.isNotEmpty(subFormList)) {
          subFormList.forEach(subForm -> subFormMap.put(subForm.getId(), subForm));
        }

        // 排序
        fieldList.sort((o1, o2) -> {
          // Ordering is by showOrder ascending, tested by the sign of the difference; equal orders
          // fall back to the field id, so showOrders 2 and 2 with ids 15 and 9 put id 9 first.
          double result = o1.getShowOrder() - o2.getShowOrder();
          if (result > 0) {
            return 1;
          }
          if (result < 0) {
            return -1;
          }
          return o1.getId().compareTo(o2.getId());
        });

        // Holds the sub-forms whose parent node has already been emitted, so each sub-form gets
        // one parent node before its first field in sort order.
        List<Long> finishSubFormIds = new ArrayList<>();
        for (FormField field : fieldList) {
          String componentKey = field.getComponentKey();
          // Fields whose component key is in the filter list are skipped before any sub-form node
          // is added, so a sub-form whose fields are all filtered out gets no parent node.
          if (CollectionUtils.isNotEmpty(filterComponentKeys) && filterComponentKeys.contains(componentKey)) {
            continue;
          }
          // 添加子表节点
          if (field.getSubForm() != null && field.getSubForm().getId() != null && !finishSubFormIds.contains(field.getSubForm().getId())) {
            SubForm subForm = subFormMap.get(field.getSubForm().getId());
            // A field whose sub-form is not among the loaded sub-forms is dropped entirely, field
            // node included; its sub-form id never reaches finishSubFormIds, so every later field
            // of that sub-form is dropped the same way.
            if (subForm == null || subForm.getId() == null) {
              continue;
            }
            finishSubFormIds.add(subForm.getId());
            // The sub-form node's id is the sub-form id as text, and it is the only kind of node
            // marked as a parent.
            list.add(new FormFieldTreeDto.Builder().id(subForm.getId().toString()).name(subForm.getTitle()).isParent(true).build());
          }
          // 添加字段节点
          Long parentId = null;
          if (field.getSubForm() != null && field.getSubForm().getId() != null) {
            parentId = field.getSubForm().getId();
          }
          // Top-level fields get a null parentId; sub-form fields point at the sub-form id used
          // for the parent node above.
          list.add(new FormFieldTreeDto.Builder().id(field.getId().toString()).name(field.getTitle()).isParent(false).parentId(parentId).build());
        }
      }
    }
    return list;
  }

}
