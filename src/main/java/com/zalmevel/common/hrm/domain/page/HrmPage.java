package com.zalmevel.common.hrm.domain.page;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

/**
 * One page of personnel records: MyBatis-Plus's page whose setters hand back this page type, so a
 * page can be built in one chain.
 */
public class HrmPage<T> extends Page<T> {

    private static final long serialVersionUID = 1L;

    public HrmPage() {
    }

    public HrmPage(long current, long size) {
        super(current, size);
    }

    @Override
    public HrmPage<T> setCurrent(long current) {
        super.setCurrent(current);
        return this;
    }

    @Override
    public HrmPage<T> setSize(long size) {
        super.setSize(size);
        return this;
    }

    @Override
    public HrmPage<T> setTotal(long total) {
        super.setTotal(total);
        return this;
    }

    @Override
    public HrmPage<T> setRecords(List<T> records) {
        super.setRecords(records);
        return this;
    }

    private List<Object> data;

    public List<Object> getData() {
        return data;
    }

    public HrmPage setData(List<Object> data) {
        this.data = data;
        return this;
    }
}
