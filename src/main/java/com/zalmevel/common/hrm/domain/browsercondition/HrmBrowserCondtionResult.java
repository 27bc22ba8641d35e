/*
 * Carries one SQL where-clause string as a serializable value, with getters and setters, equality
 * on that string, and a builder-backed constructor.
 */
package com.zalmevel.common.hrm.domain.browsercondition;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class HrmBrowserCondtionResult implements Serializable {

    private String sqlwhere;

    @Builder
    HrmBrowserCondtionResult(final String sqlwhere) {
        this.sqlwhere = sqlwhere;
    }
}
