/*
 * Catalogues the kinds of HR browser control, each with a multilingual label id, two strings and,
 * for a few HR dictionary types, a module tag. Three constructors fill the fields: a
 * three-argument one, a four-argument one that also sets module, and one that takes its label id
 * and name from an HrmCommonLabel.
 */
package com.zalmevel.common.hrm.costant.enums;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

public enum HrmBrowserTypeEnums {

  /**
   * The second argument is stored as description and the third as name, so
   * RESOURCE.getDescription() returns resource and getName() returns the Chinese label.
   */
  RESOURCE(91248L, "resource", "人员浏览框"),
  DEPARTMENT(91249L, "department", "部门浏览框"),
  POSITION(91284L, "position", "岗位浏览框"),
  EXTERNAL(91285L, "external", "外部人员浏览框"),
  ALL(91286L, "all", "所有人浏览框"),
  GRADE(91287L, "grade", "职级浏览框"),
  CHANNEL(91288L, "channel", "群组浏览框"),
  ROLE(91289L, "role", "角色浏览框"),
  EMPLOYEE_MANAGER(97438L, "employeeManager", "分权管理员浏览框"),
  /**
   * These field entries carry label id 0 and an empty name.
   */
  HRM_COMBINATION(0L, "hrmcombination", ""),
  HRM_DEPARTMENT_FIELD(0L, "departmentDesc", ""),
  HRM_SUBCOMPANY_FIELD(0L, "subcompanyDesc", ""),
  HRM_POSTION_FIELD(0L, "positionDesc", ""),
  HRM_EMPLOYEE_FIELD(0L, "employeeDesc", ""),
  FIELD(213824L, "field", "HR字段浏览按钮"),
  SUBCOMPANY(91250L, "subcompany", "分部浏览框"),
  ORGANIZATION(106817L, "organization", "组织浏览按钮"),
  HRMJOBTYPE(155064L, "hrmjobtype", "职务类型浏览按钮"),
  HRMJOBSET(155065L, "hrmjobset_table", "职务浏览按钮"),
  HRMJOBCALL(10258L, "hrmJobcall", "职称浏览按钮"),
  HRMJOBSETLEVEL(218915L, "hrmjobsetlevel", "职等浏览按钮"),
  hrm_personnelStatus(105326L, "hrm_personnelStatus", "人事状态"),
  location(91294L, "hrmlocation", "办公地点"),
  hrDegree(1839L, "hrDegree", "学位", "hr"),
  hrEducation(1838L, "hrEducation", "学历", "hr"),
  hrNation(1843L, "hrNation", "民族", "hr"),
  hrHouseholdType(1844L, "hrHouseholdType", "户口类型", "hr"),
  politicsStatus(1845L, "politicsStatus", "政治面貌", "hr"),
  bank(155060L, "bank", "银行", "hr"),
  branchbank(209257L, "branchbank", "开户行所属分支行", "hr"),
  resourceExternal(52295L, "resourceExternal", "外部联系人"),
  /**
   * Built from a label object, so its id and name come from that object and its description is
   * companyVirtual.
   */
  companyVirtual(HrmCommonLabel.build(268915, "外部联系人维度"), "companyVirtual");
  private final Long labelId;
  private final String description;
  private final String name;
  /**
   * Not final and set only by the four-argument constructor, so it is null for every constant
   * built without a module argument.
   */
  private String module;

  HrmBrowserTypeEnums(HrmCommonLabel label, String description) {
      // The label value is cast to long before being boxed into the Long field.
      this.labelId = ((long) label.getLabel());
      this.name = label.getDefname();
      this.description = description;
  }

  HrmBrowserTypeEnums(Long labelId, String description, String name, String module) {
      this.labelId = labelId;
      this.description = description;
      this.name = name;
      this.module = module;
  }

  HrmBrowserTypeEnums(Long labelId, String description, String name) {
      this.labelId = labelId;
      this.description = description;
      this.name = name;
  }

  public Long getLabelId() {
      return this.labelId;
  }

  public String getDescription() {
      return this.description;
  }

  public String getName() {
      return this.name;
  }

  public String getModule() {
      return module;
  }

}
