package com.zalmevel.common.form.data;

import java.io.Serializable;

/**
 * A count per id (e.g. the data rows of each layout), as the statistics queries return it; the
 * id is read through FormBaseCountIdHandler.
 */
public class FormBaseCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long count;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
