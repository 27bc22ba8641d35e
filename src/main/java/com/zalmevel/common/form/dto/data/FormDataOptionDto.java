package com.zalmevel.common.form.dto.data;

import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.file.ud.dto.UploadParam;

import java.io.Serializable;

/**
 * 表单操作日志明细传输对象.
 */
public class FormDataOptionDto implements Serializable {

	/** 序列号. */
	private static final long serialVersionUID = 4479921940727092591L;

	/** 操作日志ID. */
	private String optionId;
	/** 附件地址. */
	private String fileUrl;
	/** 附件内容字节. */
	private byte[] fileByte;
	/** 上传文件对象信息 . */
	private UploadParam uploadParam;
	/** 目标主体ID. */
	private Long targetId;
	/** 明细内容. */
	private String content;
	/** 明细类型. */
	private ModuleSource type;
	/** 评分. */
	private String score;
	/**操作对象. */
	private Object optionObj;

	/**
	 * Gets the file url.
	 * 
	 * @return the file url
	 */
	public String getFileUrl() {
		// The file can be given as fileUrl, fileByte or uploadParam. This class does not require
		// any of them or check them against each other.
		return fileUrl;
	}

	/**
	 * Sets the file url.
	 * 
	 * @param fileUrl
	 *            the new file url
	 */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * Gets the file byte.
	 *
	 * @return the file byte
	 */
	public byte[] getFileByte() {
		// Returns the stored array itself, so changes made to it by a caller show in this object.
		return fileByte;
	}

	/**
	 * Sets the file byte.
	 * 
	 * @param fileByte
	 *            the new file byte
	 */
	public void setFileByte(byte[] fileByte) {
		this.fileByte = fileByte;
	}

	/**
	 * Gets the target id.
	 * 
	 * @return the target id
	 */
	public Long getTargetId() {
		return targetId;
	}

	/**
	 * Sets the target id.
	 * 
	 * @param targetId
	 *            the new target id
	 */
	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	/**
	 * Gets the content.
	 * 
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Sets the content.
	 * 
	 * @param content
	 *            the new content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public ModuleSource getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the new type
	 */
	public void setType(ModuleSource type) {
		this.type = type;
	}

	/**
	 * Gets the score.
	 * 
	 * @return the score
	 */
	public String getScore() {
		return score;
	}

	/**
	 * Sets the score.
	 * 
	 * @param score
	 *            the new score
	 */
	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Gets the option id.
	 * 
	 * @return the option id
	 */
	public String getOptionId() {
		return optionId;
	}

	/**
	 * Sets the option id.
	 * 
	 * @param optionId
	 *            the new option id
	 */
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	/**
	 * Gets the option obj.
	 * 
	 * @return the option obj
	 */
	public Object getOptionObj() {
		return optionObj;
	}

	/**
	 * Sets the option obj.
	 * 
	 * @param optionObj
	 *            the new option obj
	 */
	public void setOptionObj(Object optionObj) {
		this.optionObj = optionObj;
	}

	/**
	 * Gets the upload param.
	 * 
	 * @return the upload param
	 */
	public UploadParam getUploadParam() {
		return uploadParam;
	}

	/**
	 * Sets the upload param.
	 * 
	 * @param uploadParam
	 *            the new upload param
	 */
	public void setUploadParam(UploadParam uploadParam) {
		this.uploadParam = uploadParam;
	}

	/**
	 * 传输对象转实体对象.
	 * 
	 * @param dto
	 *            传输对象
	 * 
	 * @return 实体对象
	 */
	public static FormDataOption toFormDataOption(FormDataOptionDto dto) {
		// A field-by-field copy, so dto must not be null. Any field added to this class must be
		// added here and in toFormDataOptionDto, or it is silently dropped.
		FormDataOption option = new FormDataOption();
		option.setOptionId(dto.getOptionId());
		option.setOptionObj(dto.getOptionObj());
		option.setContent(dto.getContent());
		option.setType(dto.getType());
		option.setTargetId(dto.getTargetId());
		option.setFileUrl(dto.getFileUrl());
		option.setFileByte(dto.getFileByte());
		option.setScore(dto.getScore());
		option.setUploadParam(dto.getUploadParam());
		return option;
	}

	/**
	 * 实体对象转传输对象.
	 * 
	 * @param dto
	 *            实体对象
	 * 
	 * @return 传输对象
	 */
	public static FormDataOptionDto toFormDataOptionDto(FormDataOption entity) {
		// The entity must not be null, and the same nine
		// fields are copied as in toFormDataOption.
		FormDataOptionDto option = new FormDataOptionDto();
		option.setOptionId(entity.getOptionId());
		option.setOptionObj(entity.getOptionObj());
		option.setContent(entity.getContent());
		option.setType(entity.getType());
		option.setTargetId(entity.getTargetId());
		option.setFileUrl(entity.getFileUrl());
		option.setFileByte(entity.getFileByte());
		option.setScore(entity.getScore());
		option.setUploadParam(entity.getUploadParam());
		return option;
	}

}
