/*
 * Gives each live template field, meaning one with a data template id and deleteType 0, a depth
 * label from "1" to "5" along its parent chain. Top-level fields are those without a parent.
 * getChildFieldLevel then finds each next generation by parent id, for up to four generations, and
 * the labels are written back with setCurrentLevel.
 */
package com.zalmevel.common.form.util.field;

import com.zalmevel.common.form.metadata.field.FormField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description: 表单字段工具类
 */
public class FormFieldUtil {

  /**
   * @Description: 获取当前模板级别
   */
  public static void getCurrentTemplateLevel(List<FormField> formFieldList) {
    if (CollectionUtils.isNotEmpty(formFieldList)) {
      //获取一级节点
      Map<Long, Long> firstLevelMap = getFirstLevel(formFieldList);
      // These maps start empty so that when a generation is missing, the chain stops and the later
      // containsKey checks simply fail.
      Map<Long, Long> secondLevelMap = new HashMap<>();
      Map<Long, Long> thirdLevelMap = new HashMap<>();
      Map<Long, Long> fourthLevelMap = new HashMap<>();
      if (firstLevelMap.size() > 0) {
        secondLevelMap = getChildFieldLevel(formFieldList, firstLevelMap);
      }
      if (secondLevelMap.size() > 0) {
        thirdLevelMap = getChildFieldLevel(formFieldList, secondLevelMap);
      }

      if (thirdLevelMap.size() > 0) {
        fourthLevelMap = getChildFieldLevel(formFieldList, thirdLevelMap);
      }

      for (FormField formField : formFieldList) {
        if (formField.getDataTemplateId() != null && formField.getDeleteType() == 0) {
          // getChildFieldLevel replaced the null values in firstLevelMap with child ids, so a
          // top-level field gets "1" only if it has a live child; a childless top-level field gets
          // no level at all. Trace: A has no parent, B's parent is A and C's parent is B. After
          // the calls, first is {A:B}, second is {B:B} and third is {C:C}, giving A "1", B "2" and
          // C "3".
          if (firstLevelMap.containsKey(formField.getId()) && firstLevelMap.get(formField.getId()) != null) {
            formField.setCurrentLevel("1");
          } else if (secondLevelMap.containsKey(formField.getId())) {
            formField.setCurrentLevel("2");
          } else if (thirdLevelMap.containsKey(formField.getId())) {
            formField.setCurrentLevel("3");
          } else if (fourthLevelMap.containsKey(formField.getId())) {
            formField.setCurrentLevel("4");
          } else if (formField.getParentId() != null && fourthLevelMap.containsKey(formField.getParentId())) {
            formField.setCurrentLevel("5");
          }
        }
      }
    }
  }

  /**
   * @Description: 获取模板顶层
   */
  public static Map<Long, Long> getFirstLevel(List<FormField> formFieldList) {
    Map<Long, Long> firstLevelMap = new HashMap<>();
    for (FormField formField : formFieldList) {
      if (formField.getDataTemplateId() != null && formField.getDeleteType() == 0 && formField.getParentId() == null) {
        firstLevelMap.put(formField.getId(), null);
      }
    }
    return firstLevelMap;
  }

  /**
   * @Description: 获取子级
   */
  public static Map<Long, Long> getChildFieldLevel(List<FormField> formFieldList, Map<Long, Long> parentLevelMap) {
    Map<Long, Long> childLevelMap = new HashMap<>();
    for (FormField formField : formFieldList) {
      if (formField.getDataTemplateId() != null && formField.getDeleteType() == 0 && formField.getParentId() != null && parentLevelMap.containsKey(formField.getParentId())) {
        childLevelMap.put(formField.getId(), formField.getId());
        // This writes into the caller's map, replacing the parent's value with a child id. When a
        // parent has several children, the last one in list order is kept.
        parentLevelMap.put(formField.getParentId(), formField.getId());
      }
    }
    return childLevelMap;
  }
}
