/*
 * A serializable settings bean for a serial option: it holds two field ids, a date type, and
 * strings for format, cycle, length, text before and after, start value and joiner. Its only
 * behaviour is the field defaults and the serializer annotations on the ids.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class OptionSerial implements Serializable {

  /**
   * Fixed so Java serialization stays compatible across field changes; changing it makes
   * previously serialized instances unreadable.
   */
  private static final long serialVersionUID = -3660742013655994518L;
  /**
   * Jackson and fastjson both write this id as a JSON string, e.g. 1234567890123456789 becomes
   * "1234567890123456789", so clients parsing numbers as doubles keep every digit.
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
  private Long optionFieldId;
  /**
   * The default holds only when nothing sets the field; an explicit null replaces it.
   */
  private String dateType = "systemdate";
  /**
   * Written as a string, like optionFieldId.
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
  private Long dateFieldId;
  private String format;
  private String cycle;
  /**
   * Kept as text; nothing here checks that it is numeric.
   */
  private String length;
  private String beforeContent;
  private String afterContent;
  /**
   * Start value "1" and joiner "_" are defaults too, replaced by any setter call.
   */
  private String begin = "1";
  private String link = "_";

  public Long getOptionFieldId() {
    return optionFieldId;
  }

  public void setOptionFieldId(Long optionFieldId) {
    this.optionFieldId = optionFieldId;
  }

  public String getDateType() {
    return dateType;
  }

  public void setDateType(String dateType) {
    this.dateType = dateType;
  }

  public Long getDateFieldId() {
    return dateFieldId;
  }

  public void setDateFieldId(Long dateFieldId) {
    this.dateFieldId = dateFieldId;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public String getCycle() {
    return cycle;
  }

  public void setCycle(String cycle) {
    this.cycle = cycle;
  }

  public String getLength() {
    return length;
  }

  public void setLength(String length) {
    this.length = length;
  }

  public String getBeforeContent() {
    return beforeContent;
  }

  public void setBeforeContent(String beforeContent) {
    this.beforeContent = beforeContent;
  }

  public String getAfterContent() {
    return afterContent;
  }

  public void setAfterContent(String afterContent) {
    this.afterContent = afterContent;
  }

  public String getBegin() {
    return begin;
  }

  public void setBegin(String begin) {
    this.begin = begin;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }
}
