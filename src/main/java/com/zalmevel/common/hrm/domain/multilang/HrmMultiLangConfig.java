/*
 * An empty serializable type; Lombok @Data generates no accessors because no fields are declared.
 */
package com.zalmevel.common.hrm.domain.multilang;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMultiLangConfig implements Serializable {

}
