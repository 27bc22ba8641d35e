/*
 * Holds the data of one traced call: who made it, where it went, what was sent and returned, and
 * its start, end and elapsed times. Instances are built with the no-arg constructor and filled
 * through setters, as ESearchTraceLogService does. Nothing here derives one field from another, so
 * callers must set timeConsuming themselves. equals and hashCode use the same eleven fields, which
 * keeps them consistent. toString renders every field, and that text is what gets written to the
 * log.
 */
package com.zalmevel.common.esearch.utils.entity;

public class ESTraceLogEntity {
   private Integer id;
    private String traceId;
    private String name;
    private String requestIp;
    private String requestUrl;
    private String requestParam;
    private String requestMethod;
    /**
     * The three times are plain longs; their unit is whatever the caller passes in.
     */
    private long requestTime;
    private String responseParam;
    private long responseTime;
    /**
     * Stored as given; the service fills it with endTime minus startTime.
     */
    private long timeConsuming;
    public ESTraceLogEntity() {
    }
    public Integer getId() {
        return this.id;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public String getName() {
        return this.name;
    }

    public String getRequestIp() {
        return this.requestIp;
    }

    public String getRequestUrl() {
        return this.requestUrl;
    }

    public String getRequestParam() {
        return this.requestParam;
    }

    public String getRequestMethod() {
        return this.requestMethod;
    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public String getResponseParam() {
        return this.responseParam;
    }

    public long getResponseTime() {
        return this.responseTime;
    }

    public long getTimeConsuming() {
        return this.timeConsuming;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setTraceId(final String traceId) {
        this.traceId = traceId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRequestIp(final String requestIp) {
        this.requestIp = requestIp;
    }

    public void setRequestUrl(final String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setRequestParam(final String requestParam) {
        this.requestParam = requestParam;
    }

    public void setRequestMethod(final String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestTime(final long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponseParam(final String responseParam) {
        this.responseParam = responseParam;
    }

    public void setResponseTime(final long responseTime) {
        this.responseTime = responseTime;
    }

    public void setTimeConsuming(final long timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ESTraceLogEntity)) return false;
        final ESTraceLogEntity other = (ESTraceLogEntity) o;
        // Asking the other object's canEqual lets a subclass refuse to be equal to a plain
        // ESTraceLogEntity, so a.equals(b) and b.equals(a) stay symmetric.
        if (!other.canEqual((Object) this)) return false;
        // The primitive times are compared first because they are cheap and need no null check.
        if (this.getRequestTime() != other.getRequestTime()) return false;
        if (this.getResponseTime() != other.getResponseTime()) return false;
        if (this.getTimeConsuming() != other.getTimeConsuming()) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$traceId = this.getTraceId();
        final Object other$traceId = other.getTraceId();
        if (this$traceId == null ? other$traceId != null : !this$traceId.equals(other$traceId)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$requestIp = this.getRequestIp();
        final Object other$requestIp = other.getRequestIp();
        if (this$requestIp == null ? other$requestIp != null : !this$requestIp.equals(other$requestIp)) return false;
        final Object this$requestUrl = this.getRequestUrl();
        final Object other$requestUrl = other.getRequestUrl();
        if (this$requestUrl == null ? other$requestUrl != null : !this$requestUrl.equals(other$requestUrl))
            return false;
        final Object this$requestParam = this.getRequestParam();
        final Object other$requestParam = other.getRequestParam();
        if (this$requestParam == null ? other$requestParam != null : !this$requestParam.equals(other$requestParam))
            return false;
        final Object this$requestMethod = this.getRequestMethod();
        final Object other$requestMethod = other.getRequestMethod();
        if (this$requestMethod == null ? other$requestMethod != null : !this$requestMethod.equals(other$requestMethod))
            return false;
        final Object this$responseParam = this.getResponseParam();
        final Object other$responseParam = other.getResponseParam();
        if (this$responseParam == null ? other$responseParam != null : !this$responseParam.equals(other$responseParam))
            return false;
        return true;
    }

    /**
     * Subclasses that add state can override this to return false for base instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ESTraceLogEntity;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $requestTime = this.getRequestTime();
        // A long is folded into an int by XORing its high 32 bits with its low 32 bits. For
        // example, 0x100000001 gives 1 ^ 0x100000001 = 0x100000000, which casts to 0.
        result = result * PRIME + (int) ($requestTime >>> 32 ^ $requestTime);
        final long $responseTime = this.getResponseTime();
        result = result * PRIME + (int) ($responseTime >>> 32 ^ $responseTime);
        final long $timeConsuming = this.getTimeConsuming();
        result = result * PRIME + (int) ($timeConsuming >>> 32 ^ $timeConsuming);
        final Object $id = this.getId();
        // A null field adds the fixed value 43, so nulls still change the result by position.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $traceId = this.getTraceId();
        result = result * PRIME + ($traceId == null ? 43 : $traceId.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $requestIp = this.getRequestIp();
        result = result * PRIME + ($requestIp == null ? 43 : $requestIp.hashCode());
        final Object $requestUrl = this.getRequestUrl();
        result = result * PRIME + ($requestUrl == null ? 43 : $requestUrl.hashCode());
        final Object $requestParam = this.getRequestParam();
        result = result * PRIME + ($requestParam == null ? 43 : $requestParam.hashCode());
        final Object $requestMethod = this.getRequestMethod();
        result = result * PRIME + ($requestMethod == null ? 43 : $requestMethod.hashCode());
        final Object $responseParam = this.getResponseParam();
        result = result * PRIME + ($responseParam == null ? 43 : $responseParam.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Numeric fields print as numbers and null fields print as "null".
        return "ESTraceLogEntity(id=" + this.getId() + ", traceId=" + this.getTraceId() + ", name=" + this.getName() + ", requestIp=" + this.getRequestIp() + ", requestUrl=" + this.getRequestUrl() + ", requestParam=" + this.getRequestParam() + ", requestMethod=" + this.getRequestMethod() + ", requestTime=" + this.getRequestTime() + ", responseParam=" + this.getResponseParam() + ", responseTime=" + this.getResponseTime() + ", timeConsuming=" + this.getTimeConsuming() + ")";
    }

}
