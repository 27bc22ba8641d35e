// Stands in for the data-security service's batch of one field's values to mask or decrypt, grouped by country.
package com.zalmevel.datasecurity.dto.encrypt;

import com.zalmevel.datasecurity.entity.EncryptFieldConfig;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TransDesensitizationData implements Serializable {

    private static final long serialVersionUID = 1L;

    private EncryptFieldConfig encryptFieldConfig;
    private List<DetailData> detailData;

    public EncryptFieldConfig getEncryptFieldConfig() {
        return encryptFieldConfig;
    }

    public TransDesensitizationData setEncryptFieldConfig(EncryptFieldConfig encryptFieldConfig) {
        this.encryptFieldConfig = encryptFieldConfig;
        return this;
    }

    public List<DetailData> getDetailData() {
        return detailData;
    }

    public TransDesensitizationData setDetailData(List<DetailData> detailData) {
        this.detailData = detailData;
        return this;
    }

    /** The values of one country: record id (or key) to value. */
    public static class DetailData implements Serializable {

        private static final long serialVersionUID = 1L;

        private Long countryId;
        private Map<Object, String> data;

        public Long getCountryId() {
            return countryId;
        }

        public DetailData setCountryId(Long countryId) {
            this.countryId = countryId;
            return this;
        }

        public Map<Object, String> getData() {
            return data;
        }

        public DetailData setData(Map<Object, String> data) {
            this.data = data;
            return this;
        }
    }
}
