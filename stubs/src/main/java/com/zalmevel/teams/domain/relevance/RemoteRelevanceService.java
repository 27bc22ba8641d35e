// Stands in for com.zalmevel.teams.domain.relevance.RemoteRelevanceService of the suite (outside code).
package com.zalmevel.teams.domain.relevance;

import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteRelevanceService {

    public void batchCreateSimpleRelevance(List<SimpleRelevance> relevances) {
    }

    /** The relevance linking the object to the target; the stand-in keeps none (batchCreateSimpleRelevance stores nothing). */
    public SimpleRelevance getSimpleByLink(Long objectId, Long targetId) {
        return null;
    }
}
