package com.zalmevel.teams.domain.user;

/**
 * The data rank of an employee (how sensitive the person's data is); the names are the stored values.
 */
public enum Rank {
    low, normal, high
}
