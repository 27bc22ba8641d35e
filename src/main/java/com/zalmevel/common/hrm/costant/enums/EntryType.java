/*
 * Enumerates the kinds of target an entry can refer to, from users, departments, groups and roles
 * to everyone, superiors, external contacts and sub-companies, each carrying a Chinese display
 * label.
 */
package com.zalmevel.common.hrm.costant.enums;

/**
 * 目标类型常量
 *
 */
public enum EntryType {
    /**
     * 用户
     */
    user("用户"),
    /**
     * 部门
     */
    department("部门"),
    /**
     * 群组
     */
    group("群组"),
    /**
     * 角色
     */
    role("角色"),
  /**
   * 所有人
   */
  all("所有人"),
    /**
     * 上级
     */
    sup("上级"), /**
     * 事项所有人
     */
    targetMember("事项所有人"),
    /**
     * 外部联系人
     */
    external("外部联系人"),
    /**
     * 关注我的
     */
    watchMe("关注我的"),
	  /**
	   * 安全级别
	   */
	  secLevel("安全级别"),
	  /**
	   * 分部
	   */
	  subcompany("分部")
	;
    /**
     * Set only by the constructor, and read through getDescription.
     */
    private String description;

    EntryType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
