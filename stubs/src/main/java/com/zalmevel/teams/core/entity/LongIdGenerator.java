// Stands in for the suite platform's id generator bean: 64-bit snowflake ids, as the project's own IdGenerator makes them.
package com.zalmevel.teams.core.entity;

import org.springframework.stereotype.Component;

@Component
public class LongIdGenerator implements IdGenerator<Long> {

    @Override
    public Long generate() {
        return com.zalmevel.common.distribution.genid.IdGenerator.generate();
    }
}
