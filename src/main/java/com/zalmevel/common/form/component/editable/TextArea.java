/*
 * A text-area form component whose display and editing settings are bean properties.
 * getComponentKey reports MultiLanguage when the parent key already says so, and TextArea
 * otherwise. height and picZoomRatio are clamped in both setter and getter, and each getter writes
 * the clamped value back to the field. The legacy maxlen accessors are hidden from JSON: the
 * setter drops its argument and the getter derives its value from maxLen, so maxLen is the only
 * length limit this class stores.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;

import io.swagger.annotations.ApiModelProperty;

public class TextArea extends EditableComponent {
    private static final long serialVersionUID = -1013070126210772198L;
    /**
     * Defaults to "large"; the setter stores any string, including null, unchanged.
     */
    private String size="large";
    private TextRegular regular;
    /**
     * Visible rows, default 3; both accessors keep the value within 1 to 100.
     */
    private int height = 3;
    private Boolean richEditor = false;
    private Boolean cleanPaste = false;
    
	@ApiModelProperty("字段-图片缩放比例")
    private int picZoomRatio;
    
    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;
	
    // 禁止扩展高度，默认false
    @ApiModelProperty("字段-禁止扩展高度")
    private Boolean disableAutoHeight = false;
    // 是否支持html
    @ApiModelProperty("字段-是否支持html")
    private Boolean supportHtml = false;
    // 只读模式下是否解析超链接标签
    @ApiModelProperty("字段-是否解析超链接")
    private Boolean readonlyTransLink = false;
    // 字段最大长度
    @ApiModelProperty("字段-最大长度")
    private Integer maxLen;
    // 是否显示上限计数
    @ApiModelProperty("字段-显示上限计数")
    private Boolean showCount = false;
    
	// 富文本编辑器工具配置
    private String richEditorToolDisplay;

	@ApiModelProperty("字段-移动端展示适配")
	private Boolean formatMobileStyle = false;

    public TextArea() {}

    /**
     * The maxlen argument goes to setMaxlen, which discards it, so only required is stored; call
     * setMaxLen to set a length limit.
     */
    public TextArea(boolean required, int maxlen) {
        setRequired(required);
        setMaxlen(maxlen);
    }

    public TextArea(boolean required) {
        setRequired(required);
    }

    @Override
    public ComponentType getComponentKey() {
    	// Any other parent key, including null, yields TextArea, because
    	// MultiLanguage.equals(null) is false.
    	if(ComponentType.MultiLanguage.equals(super.getComponentKey())) {
    		return ComponentType.MultiLanguage;
    	}else {
    		return ComponentType.TextArea;
    	}
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Derived from maxLen: null gives 200, 50 gives 50.
     */
    @Deprecated
    @JSONField(serialize = false, deserialize = false)
    public int getMaxlen() {
    	// maxLen为空时返回默认长度
    	return getMaxLen() == null ? 200 : getMaxLen();
    }

    /**
     * 旧组件模式使用，长度改由maxLen设置，此处不做处理
     */
    @Deprecated
    @JSONField(serialize = false, deserialize = false)
    public void setMaxlen(int maxlen) {
    }

    public TextRegular getRegular() {
        return regular;
    }

    public void setRegular(TextRegular regular) {
        this.regular = regular;
    }

    /**
     * Clamps to 1..100 and stores the result, so a value that reached the field without the setter
     * is corrected on first read: 0 becomes 1, 150 becomes 100.
     */
    public int getHeight() {
        if (height < 1) {
            height = 1;
        } else if (height > 100) {
            height = 100;
        }
        return height;
    }

    /**
     * Same 1..100 range as the getter, so a stored height is already in range.
     */
    public void setHeight(int height) {
        if (height < 1) {
            height = 1;
        } else if (height > 100) {
            height = 100;
        }
        this.height = height;
    }
    
    public Boolean getRichEditor() {
		return richEditor;
	}

	public void setRichEditor(Boolean richEditor) {
		this.richEditor = richEditor;
	}

	public Boolean getCleanPaste() {
		return cleanPaste;
	}

	public void setCleanPaste(Boolean cleanPaste) {
		this.cleanPaste = cleanPaste;
	}
	
	/**
	 * 图片缩放比例
	 */
	public int getPicZoomRatio() {
		// Clamps to 0..100 and writes back: -5 becomes 0, 120 becomes 100. Unlike height, 0 is
		// allowed, and it is also the field's default.
		if (picZoomRatio < 0) {
			picZoomRatio = 0;
		} else if (picZoomRatio > 100) {
			picZoomRatio = 100;
		}
		return picZoomRatio;
	}
	/**
	 * 图片缩放比例
	 */
	public void setPicZoomRatio(int picZoomRatio) {
		// Same 0..100 range as the getter.
		if(picZoomRatio<0){
			picZoomRatio=0;
		}else if (picZoomRatio>100) {
			picZoomRatio=100;
		}
		this.picZoomRatio = picZoomRatio;
	}

	@Override
	public Boolean getEnableVoiceSearch(){
		return this.enableVoiceSearch;
	}
	@Override
	public void setEnableVoiceSearch(Boolean enableVoiceSearch){
		this.enableVoiceSearch = enableVoiceSearch;
	}



    public Boolean getDisableAutoHeight() {
		return disableAutoHeight;
	}

	public void setDisableAutoHeight(Boolean disableAutoHeight) {
		this.disableAutoHeight = disableAutoHeight;
	}

	public Boolean getSupportHtml() {
		return supportHtml;
	}

	public void setSupportHtml(Boolean supportHtml) {
		this.supportHtml = supportHtml;
	}

	public Boolean getReadonlyTransLink() {
		return readonlyTransLink;
	}

	public void setReadonlyTransLink(Boolean readonlyTransLink) {
		this.readonlyTransLink = readonlyTransLink;
	}

	public Integer getMaxLen() {
		return maxLen;
	}

	public void setMaxLen(Integer maxLen) {
		this.maxLen = maxLen;
	}

	public Boolean getShowCount() {
		return showCount;
	}

	public void setShowCount(Boolean showCount) {
		this.showCount = showCount;
	}

	public String getRichEditorToolDisplay() {
		return richEditorToolDisplay;
	}

	public void setRichEditorToolDisplay(String richEditorToolDisplay) {
		this.richEditorToolDisplay = richEditorToolDisplay;
	}

	public Boolean getFormatMobileStyle() {
		return formatMobileStyle;
	}

	public void setFormatMobileStyle(Boolean formatMobileStyle) {
		this.formatMobileStyle = formatMobileStyle;
	}
}
