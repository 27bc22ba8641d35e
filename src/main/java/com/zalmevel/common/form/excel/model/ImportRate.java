/*
 * Reports the progress or outcome of an import. It holds total, success and failure row counts, an
 * optional failure file id, a state text, and a code and message. The constructors cover two uses:
 * count-based results, and progress that carries an explicit rate. getRate combines both: it
 * returns the explicit rate when one is set and otherwise derives a percentage from the counts.
 */
package com.zalmevel.common.form.excel.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class ImportRate implements Serializable {

    private static final long serialVersionUID = 8943370380213114094L;

    public ImportRate(Integer total, Integer success, Integer failure) {
        super();
        this.total = total;
        this.success = success;
        this.failure = failure;
    }

    public ImportRate(Integer total, Integer success, Integer failure, Long failureFileId) {
        super();
        this.total = total;
        this.success = success;
        this.failure = failure;
        this.failureFileId = failureFileId;
    }
    
    /**
     * The progress constructor sets only rate and state. total stays null, but getRate still
     * returns the given rate because it checks rate first.
     */
    public ImportRate(Integer rate, String state) {
        super();
        this.rate = rate;
        this.state = state;
    }

    public ImportRate(Integer total, Integer success, Integer failure, Long failureFileId, String state) {
        super();
        this.total = total;
        this.success = success;
        this.failure = failure;
        this.failureFileId = failureFileId;
        this.state = state;
    };

    @Deprecated
    public ImportRate(String state) {
        super();
        this.state = state;
    }

    @Deprecated
    public ImportRate(Integer total, Integer success, Integer failure, String state) {
        super();
        this.total = total;
        this.success = success;
        this.failure = failure;
        this.state = state;
    }

    private String state;

    private Integer total;

    /**
     * success and failure start at 0, so constructors that skip them (such as the rate and
     * state-only ones) leave 0 rather than null. The count constructors overwrite these with
     * whatever they are passed.
     */
    private Integer success = 0;

    private Integer failure = 0;

    /**
     * Stored and returned as given; getRate never reads or updates it.
     */
    private Double dataImportRate;

    private Integer rate;

    /**
     * Serialized as a JSON string so that long file ids stay exact on the client.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long failureFileId;

    private Integer code;

    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public Integer getFailure() {
        return failure;
    }

    public void setFailure(Integer failure) {
        this.failure = failure;
    }

    public Long getFailureFileId() {
        return failureFileId;
    }

    public void setFailureFileId(Long failureFileId) {
        this.failureFileId = failureFileId;
    }


    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    
    public Double getDataImportRate() {
        return dataImportRate;
    }

    
    public void setDataImportRate(Double dataImportRate) {
        this.dataImportRate = dataImportRate;
    }

    /**
     * Returns the explicit rate when set, clamped to 0..100; for example, 150 becomes 100 and -5
     * becomes 0.
     */
    public Integer getRate() {
        if(rate != null){
            if(rate >= 100) return 100;
            else if(rate < 0) return 0;
            return rate;
        }
        // When there is no rate and no total, the import is reported as complete (100).
        if (total == null) {
            return 100;
        }
        // A total of 0 gives 0 and avoids dividing by zero below.
        if (total == 0) {
            return 0;
        }
        // The percentage is rounded to the nearest whole number. For example, total 7, success 2
        // and failure 1 give 300 / 7 = 42.86, which rounds to 43. This branch is not clamped to 100.
        return (int) Math.round(100.0 * (success + failure) / total);
    }
}
