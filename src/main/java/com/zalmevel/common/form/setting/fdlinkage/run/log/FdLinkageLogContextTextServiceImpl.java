/*
 * Stores and reads the long detail text of field linkage run logs, keeping the content in the file
 * service and only a pointer in the row. On save, the text object is serialised to JSON and
 * uploaded as a UTF-8 temporary file. The row is then saved with the FILE type, the returned URL
 * and an empty long text. On read, the first row for the entity and tenant is loaded, and for FILE
 * rows its long text is filled from the file, found by id or else by URL.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.log;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextText;
import com.zalmevel.common.form.setting.fdlinkage.context.enums.FdLinkageLogTextEnum;
import com.zalmevel.common.form.setting.fdlinkage.mapper.run.log.FdLinkageLogContextTextMapper;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.file.ud.api.WeaverFileUploadService;
import com.zalmevel.file.ud.common.WeaApiResult;
import com.zalmevel.file.ud.dto.UploadBatchDto;
import com.zalmevel.file.ud.dto.UploadParam;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 字段联动执行日志联动执行日志详情长文本 服务实现类
 * </p>
 *
 */
@Service
public class FdLinkageLogContextTextServiceImpl extends ServiceImpl<FdLinkageLogContextTextMapper, FdLinkageLogContextText> implements FdLinkageLogContextTextService {

	private static final Logger logger = LoggerFactory.getLogger(FdLinkageLogContextTextService.class);

	@Resource
	private FileDownloadService fileDownloadService;
	@Resource
	private WeaverFileUploadService weaverFileUploadService;

	/**
	 * 保存长文本内容
	 *
	 * @param logContextText
	 */
	@Override
	public void saveText(FdLinkageLogContextText logContextText, Long employeeId, String tenantKey) {
		// A null entity is skipped without saving. Creator and tenant are set before the upload so
		// that both save paths below keep them.
		if (Objects.nonNull(logContextText)) {
			logContextText.setCreator(employeeId);
			logContextText.setTenantKey(tenantKey);
			//默认写入文件中
			try {
				String context = JSON.toJSONString(logContextText.getTextObj());
				// This is null when the upload result has no entry, and the row is then saved with
				// a null file URL.
				String fileUrl = uploadFile(context, tenantKey);
				logContextText.setTextEnum(FdLinkageLogTextEnum.FILE);
				logContextText.setFileUrl(fileUrl);
				// The column is blanked because the content now lives in the uploaded file.
				logContextText.setLongText("");
				this.save(logContextText);
			} catch (Exception e) {
				logger.error("FdLinkageLogContextText write file error {}", e.getMessage(), e);
				// If serialising or uploading throws, the row is still saved as FILE type with
				// empty text. No URL is set on this path.
				logContextText.setTextEnum(FdLinkageLogTextEnum.FILE);
				logContextText.setLongText("");
				this.save(logContextText);
			}
		}
	}

	@Override
	public FdLinkageLogContextText getByEntityId(Long entityId, String tenantKey) {
		// Only the first matching row is used, and an empty result gives null.
		List<FdLinkageLogContextText> list = this.list(new QueryWrapper<FdLinkageLogContextText>().lambda().eq(FdLinkageLogContextText::getEntityId, entityId).eq(FdLinkageLogContextText::getTenantKey, tenantKey));
		if (CollectionUtils.isNotEmpty(list)) {
			FdLinkageLogContextText contextText = list.get(0);
			if (Objects.nonNull(contextText)) {
				if (FdLinkageLogTextEnum.FILE.equals(contextText.getTextEnum())) {
					// File id wins over URL. If neither is set, the long text is returned as
					// stored.
					if (Objects.nonNull(contextText.getFileId())) {
						FileData fileData = fileDownloadService.downloadFile(contextText.getFileId());
						String fileText = fileToString(fileData);
						contextText.setLongText(fileText);
					} else if (Objects.nonNull(contextText.getFileUrl())) {
						InputStream fileStream = fileDownloadService.getTempFileStream(contextText.getFileUrl());
						String fileText = fileToString(fileStream);
						// The stream is closed even after a failed read, because fileToString
						// catches read errors instead of throwing.
						IOUtils.closeQuietly(fileStream);
						contextText.setLongText(fileText);
					}
				}
			}
			return contextText;
		}
		return null;
	}

	@Deprecated
	@Override
	public void moveTextToFile() {
	}

	private String uploadFile(String content, String tenantKey) {
		UploadParam uploadParam = new UploadParam();
		uploadParam.setTenantKey(tenantKey);
		uploadParam.setTempSource("FORMLINKAGELOG");
		uploadParam.setUploadType("byteFile");
		uploadParam.setByteFile(content.getBytes(StandardCharsets.UTF_8));
		WeaApiResult<List<UploadBatchDto>> weaApiResult = weaverFileUploadService.uploadTempFile(ListBuilder.newArrayList(uploadParam));
		// Exactly one param is sent, so only the first batch entry is read. A null result, empty
		// data or a null first entry gives null.
		if (Objects.nonNull(weaApiResult) && CollectionUtils.isNotEmpty(weaApiResult.getData()) && Objects.nonNull(weaApiResult.getData().get(0))) {
			return weaApiResult.getData().get(0).getUrl();
		}
		return null;
	}

	private String fileToString(FileData fileData) {
		if (Objects.nonNull(fileData)) {
			return new String(fileData.getData(), StandardCharsets.UTF_8);
		}
		return "";
	}


	private String fileToString(InputStream inputStream) {
		try {
			// A null stream or a read error gives an empty string, so callers never get null. The
			// error is only logged.
			if (Objects.nonNull(inputStream)) {
				return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			logger.error("error {}", e.getMessage(), e);
		}
		return "";
	}
}
