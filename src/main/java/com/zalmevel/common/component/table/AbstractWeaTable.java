/*
 * Holds the page number and page size for a table query and turns them into Page objects. The
 * request-based getPage and the no-argument getPage both write into the pageNum and pageSize
 * fields before building the Page. As a result, getPageNum and getPageSize afterwards report what
 * the last such call used. The overloads that take explicit numbers leave the fields untouched.
 * Until something overwrites them, pageNum is 1 and pageSize is 10.
 */
package com.zalmevel.common.component.table;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.util.CommonPageUtil;

import java.beans.Transient;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 抽象 WeaTable
 */
public abstract class AbstractWeaTable<T> implements Serializable {
    protected final static String PAGE_NUM_NAME = "current";
    protected final static String PAGE_SIZE_NAME = "pageSize";

    protected final static String PAGE_ORDE_NAME = "pageOrder";
    protected long pageNum = 1L;
    protected long pageSize = 10L;

    /**
     * pageUID 和pageSize关联，更改同pageSize更改逻辑
     */
    private String pageUid;

    @Deprecated
    public Page<T> getPage(HttpServletRequest request) {
        // Only non-blank values overwrite the fields, and NumberUtils.toLong yields 0 for text
        // that is not a number, so a parameter current=abc sets pageNum to 0 rather than keeping
        // 1.
        String num = request.getParameter(PAGE_NUM_NAME);
        String size = request.getParameter(PAGE_SIZE_NAME);
        if (StringUtils.isNotEmpty(num) && StringUtils.isNotBlank(num)) {
            this.pageNum = NumberUtils.toLong(num);
        }
        if (!StringUtils.isEmpty(size) && StringUtils.isNotBlank(size)) {
            this.pageSize = NumberUtils.toLong(size);
        }
        Page<T> page = new Page<>(this.pageNum, this.pageSize);
        return page;
    }

    /**
     * Marked so that java.beans persistence and fastjson skip it as a property and do not trigger
     * the pageUid lookup below.
     */
    @Transient
    @JSONField(serialize = false)
    public Page<T> getPage() {
        // Replaces any size set through setPageSize with the one CommonPageUtil returns for
        // pageUid, and keeps it in the field.
        pageSize = CommonPageUtil.getPageSize(pageUid);
        Page<T> page = new Page<>(this.pageNum, this.pageSize);
        return page;
    }

    public int getPageSizeFromPageUid() {
        return CommonPageUtil.getPageSize(pageUid);
    }

    public Page<T> getPage(long pageNum, long pageSize) {
        Page<T> page = new Page<>(pageNum, pageSize);
        return page;
    }

    public Page<T> getPage(long pageNum, long pageSize, String sort) {
        Page<T> page = new Page<>(pageNum, pageSize);
        return page;
    }

    public long getPageNum() {
        return pageNum;
    }

    public void setPageNum(long pageNum) {
        this.pageNum = pageNum;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }
}
