/*
 * Message that drives a pack-and-download job. It identifies the request (uuid, tenant, employee,
 * module, function, export record) and names the files to include by id. It carries the archive
 * options: name, target folder, filename handling, blank-file placeholders, static resources and
 * pack extension. It also holds local-file fields (the zip File, the child File list, the parent
 * directory and a temp folder path) plus raw maps of folders and child files and a map of
 * same-named folders. Two near-identical flags, createdoc and createDoc, are stored separately.
 */
package com.zalmevel.common.batch.entity;

import com.zalmevel.common.batch.consts.FolderType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 打包下载消息实体
 */
public class DocPackDownloadMessage implements Serializable {
    private static final long serialVersionUID = 3607740008847730370L;

    private String uuid; //消息唯一标识id

    /**
     * A Set, so duplicate ids collapse: adding 7, 7 and 9 leaves two entries, and iteration order
     * depends on the Set implementation the caller passes in.
     */
    private Set<Long> fileIds;  //子文件id

    private SimpleEmployee simpleEmployee;
    private String module;  //下载模块
    private String function;

    /**
     * java.io.File holds only a path, so this field and the other File fields make sense only
     * where that path exists; serializing them carries the path string, not the file contents.
     */
    private File zipFile;
    private List<File> fileList; //要下载的子文件
    private String zipFileName; //zip文件夹名称
    private String eteamsId; //压缩包文件在海马中的id
    private Long docPath; //压缩包所在文件夹id
    private List<String> ecodeFileIds; //扫码下载用，加密ids
    /**
     * Separate from the createDoc field below despite the near-identical name: isCreatedoc and
     * isCreateDoc read different fields, both default to false, and setting one leaves the other
     * unchanged.
     */
    private boolean createdoc; //是否需要新建文件 true：需要，false：不需要
    private List<FolderType> fileFolders; //文件夹分类
    private Long refId;
    private boolean replaceFilename;  //false:删除所有特殊字符   true:保留文件命中的空格、括号、单引号、下划线
    private Long mainHtmlFileId;

    /**
     * The field name starts with a capital letter, but its accessors are isFilterException and
     * setFilterException, so bean tools expose the property as filterException.
     */
    private boolean FilterException;

    private String customMethod;
    //key: 文件夹名称 value:文件夹对象
    private Map folders;
    /**
     * Another path-only File, this one for a parent directory; nothing here checks that it exists
     * or is a directory.
     */
    private File parentFile;

    // key:dataid value:fileIds
    private Map childFiles;
    // 同名文件夹集合
    private HashMap<String, List<Long>> sameFolders;
    /**
     * 该压缩包是否新建文档
     */
    private boolean createDoc;

    private String tenantKey;

    /**
     * Temp folder kept as a String path rather than a File; no separator or existence check is
     * done here.
     */
    private String tempFolder;

    //下载历史记录id
    private String exportRecordId;

    private String source;

    private String commonText;

    /**
     * Boolean wrapper that starts as true, so blank files are on by default; setBlankFile accepts
     * null, and unboxing that null in a condition throws NullPointerException.
     */
    private Boolean blankFile = true; //导出文件包含空文件
    //空文件占位类型 0;空白文件 1:仅包含图片的文件
    private String blankFileType;

    // 转pdf 生成零时文件 过期时间
    private Long tempFileTime;
    // 合并html 为pdf时 pdf文件 或 zip文件扩展名
    private String packFileExt;
    // 图片其它筛选 fieldTypes 封装列表
    private List<Long> imageOtherFields;

    //是否需要显示真实名称
    private Boolean realFileName = false;

    //打包的静态资源
    private Set<String> staticFiles;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Set<Long> getFileIds() {
        return fileIds;
    }

    public void setFileIds(Set<Long> fileIds) {
        this.fileIds = fileIds;
    }

    public SimpleEmployee getSimpleEmployee() {
        return simpleEmployee;
    }

    public void setSimpleEmployee(SimpleEmployee simpleEmployee) {
        this.simpleEmployee = simpleEmployee;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    /**
     * Returns the stored list object, so adding to or removing from it changes this message.
     */
    public List<File> getFileList() {
        return fileList;
    }

    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public String getEteamsId() {
        return eteamsId;
    }

    public void setEteamsId(String eteamsId) {
        this.eteamsId = eteamsId;
    }

    public Long getDocPath() {
        return docPath;
    }

    public void setDocPath(Long docPath) {
        this.docPath = docPath;
    }

    public boolean isCreatedoc() {
        return createdoc;
    }

    public void setCreatedoc(boolean createdoc) {
        this.createdoc = createdoc;
    }

    public List<FolderType> getFileFolders() {
        return fileFolders;
    }

    public void setFileFolders(List<FolderType> fileFolders) {
        this.fileFolders = fileFolders;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public boolean isReplaceFilename() {
        return replaceFilename;
    }

    public void setReplaceFilename(boolean replaceFilename) {
        this.replaceFilename = replaceFilename;
    }

    public Long getMainHtmlFileId() {
        return mainHtmlFileId;
    }

    public void setMainHtmlFileId(Long mainHtmlFileId) {
        this.mainHtmlFileId = mainHtmlFileId;
    }

    public boolean isFilterException() {
        return FilterException;
    }

    public void setFilterException(boolean filterException) {
        FilterException = filterException;
    }

    public String getCustomMethod() {
        return customMethod;
    }

    public void setCustomMethod(String customMethod) {
        this.customMethod = customMethod;
    }

    /**
     * Raw Map, so keys and values come back as Object and callers cast them to a name and a folder
     * object themselves; the stored map is returned directly, not copied.
     */
    public Map getFolders() {
        return folders;
    }

    public void setFolders(Map folders) {
        this.folders = folders;
    }

    public File getParentFile() {
        return parentFile;
    }

    public void setParentFile(File parentFile) {
        this.parentFile = parentFile;
    }

    /**
     * Raw Map again: the compiler does not check its id-to-file-ids shape, so a value of the wrong
     * type shows up only as a ClassCastException when it is read.
     */
    public Map getChildFiles() {
        return childFiles;
    }

    public void setChildFiles(Map childFiles) {
        this.childFiles = childFiles;
    }

    /**
     * Declared as HashMap rather than Map, so setSameFolders accepts only a HashMap or a subclass;
     * each folder name maps to a list of Long ids.
     */
    public HashMap<String, List<Long>> getSameFolders() {
        return sameFolders;
    }

    public void setSameFolders(HashMap<String, List<Long>> sameFolders) {
        this.sameFolders = sameFolders;
    }

    public boolean isCreateDoc() {
        return createDoc;
    }

    public void setCreateDoc(boolean createDoc) {
        this.createDoc = createDoc;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }


    public List<String> getEcodeFileIds() {
        return ecodeFileIds;
    }

    public void setEcodeFileIds(List<String> ecodeFileIds) {
        this.ecodeFileIds = ecodeFileIds;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getTempFolder() {
        return tempFolder;
    }

    public void setTempFolder(String tempFolder) {
        this.tempFolder = tempFolder;
    }

    public String getExportRecordId() {
        return exportRecordId;
    }

    public void setExportRecordId(String exportRecordId) {
        this.exportRecordId = exportRecordId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCommonText() {
        return commonText;
    }

    public void setCommonText(String commonText) {
        this.commonText = commonText;
    }

    public Boolean getBlankFile() {
        return blankFile;
    }

    public void setBlankFile(Boolean blankFile) {
        this.blankFile = blankFile;
    }

    /**
     * Being a String, values such as "0" and "1" must be compared as text, not as numbers; any
     * other string is stored without a check.
     */
    public String getBlankFileType() {
        return blankFileType;
    }

    public void setBlankFileType(String blankFileType) {
        this.blankFileType = blankFileType;
    }

    public Long getTempFileTime() {
        return tempFileTime;
    }

    public void setTempFileTime(Long tempFileTime) {
        this.tempFileTime = tempFileTime;
    }

    public String getPackFileExt() {
        return packFileExt;
    }

    public void setPackFileExt(String packFileExt) {
        this.packFileExt = packFileExt;
    }

    public List<Long> getImageOtherFields() {
        return imageOtherFields;
    }

    public void setImageOtherFields(List<Long> imageOtherFields) {
        this.imageOtherFields = imageOtherFields;
    }

    /**
     * Starts as false but is a Boolean wrapper, so a null set here must be checked before it is
     * used in a condition.
     */
    public Boolean getRealFileName() {
        return realFileName;
    }

    public void setRealFileName(Boolean realFileName) {
        this.realFileName = realFileName;
    }

    /**
     * A Set of resource strings, so each one is held once; null until set.
     */
    public Set<String> getStaticFiles() {
        return staticFiles;
    }

    public void setStaticFiles(Set<String> staticFiles) {
        this.staticFiles = staticFiles;
    }
}
