/*
 * Pairs an ImportRate progress value with a rateKey string in one serializable result; both start
 * null and are filled through the setters.
 */
package com.zalmevel.common.form.imports;

import com.zalmevel.common.form.excel.model.ImportRate;

import java.io.Serializable;

public class FormImportRateResult implements Serializable {
    private static final long serialVersionUID = -424945815939330411L;

    private String rateKey;

    private ImportRate importRate;

    public String getRateKey() {
        return rateKey;
    }

    public void setRateKey(String rateKey) {
        this.rateKey = rateKey;
    }

    public ImportRate getImportRate() {
        return importRate;
    }

    public void setImportRate(ImportRate importRate) {
        this.importRate = importRate;
    }
}
