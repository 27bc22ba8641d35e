/*
 * Pairs two SimpleEmployee references with a RelationStatus as a plain bean. The objects are
 * stored as given, so a relation shares them with whoever built it.
 */
package com.zalmevel.teams.domain.user.relation;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * A follow relation: the fans employee follows the follow employee; type tells its state.
 */
public class SimpleUserRelation extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private SimpleEmployee follow;
    private SimpleEmployee fans;
    private RelationStatus type;

    public SimpleUserRelation() {
    }

    /**
     * The arguments go follow first, then fans, and swapping them reverses who follows whom. type
     * stays null until setType is called.
     */
    public SimpleUserRelation(SimpleEmployee follow, SimpleEmployee fans) {
        this.follow = follow;
        this.fans = fans;
    }

    public SimpleEmployee getFollow() {
        return follow;
    }

    public void setFollow(SimpleEmployee follow) {
        this.follow = follow;
    }

    public SimpleEmployee getFans() {
        return fans;
    }

    public void setFans(SimpleEmployee fans) {
        this.fans = fans;
    }

    public RelationStatus getType() {
        return type;
    }

    public void setType(RelationStatus type) {
        this.type = type;
    }


}
