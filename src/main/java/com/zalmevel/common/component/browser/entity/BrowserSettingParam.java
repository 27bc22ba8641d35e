/*
 * Lombok generates the accessors, equals, hashCode, toString and both constructors for a business
 * id and a list of control ids.
 */
package com.zalmevel.common.component.browser.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BrowserSettingParam {
  /**
   * 模块id
   */
  private String businessId;

  /**
   * 数据权限管理ids
   */
  private List<String> controlIds;
}
