package com.zalmevel.common.hrm.domain.browsercondition;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One condition of a browser's advanced search: the condition (field) id, its operator (eq, in, ...)
 * and its value; arrayValue tells that the value is a list of ids.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HrmSimpleCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String operate;

    private Object value;

    private boolean arrayValue;
}
