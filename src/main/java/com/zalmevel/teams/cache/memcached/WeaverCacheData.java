/*
 * Serializable holder for one string field, bytesData, with a getter, a setter and a toString that
 * prints it.
 */
package com.zalmevel.teams.cache.memcached;

import java.io.Serializable;

public class WeaverCacheData implements Serializable {

    private String bytesData;


    public String getBytesData() {
        return bytesData;
    }

    public void setBytesData(String bytesData) {
        this.bytesData = bytesData;
    }

    @Override
    public String toString() {
        return "WeaverCacheData{" +
                "bytesData='" + bytesData + '\'' +
                '}';
    }

}
