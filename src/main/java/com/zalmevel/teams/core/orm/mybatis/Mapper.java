package com.zalmevel.teams.core.orm.mybatis;

/**
 * 标注在Mapper类上，表示该类是一个Mapper。
 */

public @interface Mapper {
}
