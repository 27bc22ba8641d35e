package com.zalmevel.teams.core.orm.mybatis;

/**
 * Marks the classes that MyBatis registers type aliases for (the super type given to the session
 * factory): an entity implementing it can be named by its simple name in mapper XML.
 */
public interface MybatisType {
}
