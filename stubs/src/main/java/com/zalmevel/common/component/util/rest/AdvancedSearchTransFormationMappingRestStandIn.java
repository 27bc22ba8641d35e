// Stands in for the component service's advanced-search conversion rules (a host that keeps the rules from old
// saved searches to new layouts): no rules are kept here, so only the built-in rules apply.
package com.zalmevel.common.component.util.rest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AdvancedSearchTransFormationMappingRestStandIn implements AdvancedSearchTransFormationMappingRest {

    @Override
    public List<AdvancedSearchTransFormationMapping> getAdvancedSearchTransFormationMapping() {
        return new ArrayList<>();
    }
}
