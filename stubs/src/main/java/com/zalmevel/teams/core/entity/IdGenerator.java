// Stands in for the suite platform's id generator bean (the ids of new records).
package com.zalmevel.teams.core.entity;

public interface IdGenerator<T> {

    T generate();
}
