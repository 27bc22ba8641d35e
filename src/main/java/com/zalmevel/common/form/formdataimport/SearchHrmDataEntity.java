/*
 * Holds the parameters of a search: a retry type, two matching flags, a set of string values, a
 * single flag and a condition parameter. Instances are filled either through setters or through
 * the nested builder. The builder stages each value and copies them all into a fresh object in
 * build.
 */
package com.zalmevel.common.form.formdataimport;

import com.zalmevel.common.form.excel.param.ConditionDataParam;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;

import java.io.Serializable;
import java.util.Set;

/**
 * 查询对象
 **/
public class SearchHrmDataEntity implements Serializable {
	private static final long serialVersionUID = -972961754958268262L;
	private FormDataImportRepeatRetryType retryType;
	private boolean matchingRetryType;
	/**
	 * Package-private, as is matchingDimension below, so classes in this package can read and
	 * write both without the accessors.
	 */
	Set<String> values;
	boolean matchingDimension;
	/**
	 * The field is named isSingle but exposed as getSingle and setSingle.
	 */
	private boolean isSingle;
	private ConditionDataParam conditionDataParam;


	/**
	 * This no-arg constructor is what build uses before copying each staged value in.
	 */
	public SearchHrmDataEntity() {}

	public FormDataImportRepeatRetryType getRetryType() {
		return retryType;
	}

	public void setRetryType(FormDataImportRepeatRetryType retryType) {
		this.retryType = retryType;
	}

	public Set<String> getValues() {
		return values;
	}

	public void setValues(Set<String> values) {
		this.values = values;
	}

	public boolean getMatchingDimension() {
		return matchingDimension;
	}

	public void setMatchingDimension(boolean matchingDimension) {
		this.matchingDimension = matchingDimension;
	}

	public boolean getMatchingRetryType() {
		return matchingRetryType;
	}

	public void setMatchingRetryType(boolean matchingRetryType) {
		this.matchingRetryType = matchingRetryType;
	}

	public boolean getSingle() {
		return isSingle;
	}

	public void setSingle(boolean single) {
		isSingle = single;
	}

	public ConditionDataParam getConditionDataParam() {
		return conditionDataParam;
	}

	public void setConditionDataParam(ConditionDataParam conditionDataParam) {
		this.conditionDataParam = conditionDataParam;
	}

	/**
	 * Each staging method returns the builder itself, so calls chain; values left unset stay false
	 * or null in the built entity.
	 */
	public static final  class SearchHrmDataEntityBuilder {
		private FormDataImportRepeatRetryType retryType;
		private boolean matchingRetryType;
		private Set<String> values;
		private boolean matchingDimension;
		private boolean isSingle;
		private ConditionDataParam conditionDataParam;

		public SearchHrmDataEntityBuilder() {
		}

		/**
		 * A static factory whose name matches the outer class;
		 * SearchHrmDataEntityBuilder.SearchHrmDataEntity().values(set).isSingle(true).build()
		 * gives an entity with those two values set.
		 */
		public static SearchHrmDataEntityBuilder SearchHrmDataEntity() {
			return new SearchHrmDataEntityBuilder();
		}

		public SearchHrmDataEntityBuilder retryType(FormDataImportRepeatRetryType retryType) {
			this.retryType = retryType;
			return this;
		}

		public SearchHrmDataEntityBuilder matchingRetryType(boolean matchingRetryType) {
			this.matchingRetryType = matchingRetryType;
			return this;
		}

		public SearchHrmDataEntityBuilder values(Set<String> values) {
			this.values = values;
			return this;
		}

		public SearchHrmDataEntityBuilder matchingDimension(boolean matchingDimension) {
			this.matchingDimension = matchingDimension;
			return this;
		}

		public SearchHrmDataEntityBuilder isSingle(boolean isSingle) {
			this.isSingle = isSingle;
			return this;
		}

		public SearchHrmDataEntityBuilder conditionDataParam(ConditionDataParam conditionDataParam) {
			this.conditionDataParam = conditionDataParam;
			return this;
		}

		/**
		 * Every call creates a new entity. Two builds from one builder share the same values Set
		 * reference, so changing that set affects both.
		 */
		public SearchHrmDataEntity build() {
			SearchHrmDataEntity searchHrmDataEntity = new SearchHrmDataEntity();
			searchHrmDataEntity.setRetryType(retryType);
			searchHrmDataEntity.setMatchingRetryType(matchingRetryType);
			searchHrmDataEntity.setValues(values);
			searchHrmDataEntity.setMatchingDimension(matchingDimension);
			// Writes the private field directly, which the nested class is allowed to do; this has
			// the same effect as calling setSingle.
			searchHrmDataEntity.isSingle = this.isSingle;
			searchHrmDataEntity.setConditionDataParam(conditionDataParam);
			return searchHrmDataEntity;
		}
	}
}
