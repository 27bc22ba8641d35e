// Stands in for the platform's relevance record (a link from one record to another), as plain data.
package com.zalmevel.teams.domain.relevance;

import java.io.Serializable;

/**
 * One relevance: the record it points at (target) and that record's display names.
 */
public class SimpleRelevance implements Serializable {

    private static final long serialVersionUID = 1L;

    private String primaryName;
    private String targetName;

    public String getPrimaryName() {
        return primaryName;
    }

    public void setPrimaryName(String primaryName) {
        this.primaryName = primaryName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
