package com.zalmevel.teams.domain.user.relation;

/**
 * The state of a follow relation between two employees: requested (unapproved), approved, none, or
 * approved both ways. The names are those stored in the relation's type column.
 */
public enum RelationStatus {
    unapproved, approved, none, both_approved
}
