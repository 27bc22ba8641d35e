package com.zalmevel.teams.core.orm.mybatis;

import java.util.List;

/**
 * One page of a query: MyBatis-Plus's page, as the suite's modules pass it around. The result is
 * the page's records under the suite's name.
 */
public class Page<T> extends com.baomidou.mybatisplus.extension.plugins.pagination.Page<T> {

    private static final long serialVersionUID = 1L;

    public Page() {
    }

    public Page(long pageNo, long pageSize) {
        super(pageNo, pageSize);
    }

    public List<T> getResult() {
        return getRecords();
    }

    public void setResult(List<T> result) {
        setRecords(result);
    }
}
