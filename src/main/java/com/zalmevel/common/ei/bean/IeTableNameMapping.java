/*
 * Lombok data bean, built by builder or constructor, pairing an ieTablename with a tablename under
 * a Long id.
 */
package com.zalmevel.common.ei.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class IeTableNameMapping implements Serializable {


  private Long id;

  private String ieTablename;
  /*** 表名 */
  private String tablename;
}
