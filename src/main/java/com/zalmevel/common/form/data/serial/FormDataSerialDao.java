package com.zalmevel.common.form.data.serial;

import com.zalmevel.common.form.component.editable.SerialNumber;
import com.zalmevel.common.form.data.detail.FormDataSerial;
import com.zalmevel.common.form.dto.data.serial.OptionSerialDto;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 流水号数据表，设计为字段和选项查询
 * </p>
 */
@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormDataSerialDao {

  /**
   * 查询序列生成的最新流水号
   *
   * @param serialNumber
   * @param employee
   * @return 最新流水号
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
  Integer getLatestSerialWithNoOptionId(@Param("serialNumber") SerialNumber serialNumber, @Param("employee") SimpleEmployee employee) ;

  /**
   * 查询流水号表单数据数据
   *
   *
   * @param fieldId
   * @param serialNumber
   * @param optionIds
   * @param employee
   * @return
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
  List<OptionSerialDto> getLatestSerialWithOptionId(@Param("fieldId") String fieldId, @Param("serialNumber") SerialNumber serialNumber, @Param("optionIdList") List<String> optionIds, @Param("employee") SimpleEmployee employee) ;

  /**
   * 批量保存流水号数据
   *
   * @param formDataSerialList
   */
  void batchInsertFormDataSerial(@Param("formDataSerialList") List<FormDataSerial> formDataSerialList) ;

  /**
   * 根据一个表单数据的dataId，以及选项id查询其所有的流水号数据
   *
   * @param dataIds
   * @param fieldId 流水号的组件id
   * @param optionId
   * @param employee
   * @return 所有流水号数据
   */
  List<FormDataSerial> getLatestSerialWithOptionIdByFormDataId(
      @Param("formDataIdList") List<Long> dataIds, @Param("fieldId") String fieldId,
      @Param("optionId") String optionId, @Param("employee") SimpleEmployee employee);

}
