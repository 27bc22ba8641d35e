/*
 * Bundle of extractor functions that read an id, parent id, code, name and description from a bean
 * of type T, plus an orgIsDepartment flag; a holder applies each getter to a T instance to read
 * that value. Setters return this, so a whole config can be built in one chained expression.
 * Equality and hashing cover the flag and all five functions.
 */
package com.zalmevel.common.hrm.dto.department;

import java.io.Serializable;
import java.util.function.Function;

import lombok.experimental.Accessors;

@Accessors(
        chain = true
)
public class HrmComDepartBeanConfig<T> implements Serializable {
    /**
     * Java serialization of an instance succeeds only if every non-null function is itself
     * serializable; a lambda or method reference targeted at plain Function is not.
     */
    private Function<T, Long> idGetter;
    private Function<T, Long> parentIdGetter;
    private Function<T, String> codeGetter;
    private Function<T, String> nameGetter;
    private Function<T, String> descriptionGetter;
    /**
     * Primitive, so it is false until setOrgIsDepartment is called.
     */
    private boolean orgIsDepartment;

    public Function<T, Long> getIdGetter() {
        return this.idGetter;
    }

    public Function<T, Long> getParentIdGetter() {
        return this.parentIdGetter;
    }

    public Function<T, String> getCodeGetter() {
        return this.codeGetter;
    }

    public Function<T, String> getNameGetter() {
        return this.nameGetter;
    }

    public Function<T, String> getDescriptionGetter() {
        return this.descriptionGetter;
    }

    public boolean isOrgIsDepartment() {
        return this.orgIsDepartment;
    }

    /**
     * Each setter stores the function and returns this, as in
     * config.setIdGetter(f).setNameGetter(g); getters never set stay null.
     */
    public HrmComDepartBeanConfig<T> setIdGetter(final Function<T, Long> idGetter) {
        this.idGetter = idGetter;
        return this;
    }

    public HrmComDepartBeanConfig<T> setParentIdGetter(final Function<T, Long> parentIdGetter) {
        this.parentIdGetter = parentIdGetter;
        return this;
    }

    public HrmComDepartBeanConfig<T> setCodeGetter(final Function<T, String> codeGetter) {
        this.codeGetter = codeGetter;
        return this;
    }

    public HrmComDepartBeanConfig<T> setNameGetter(final Function<T, String> nameGetter) {
        this.nameGetter = nameGetter;
        return this;
    }

    public HrmComDepartBeanConfig<T> setDescriptionGetter(final Function<T, String> descriptionGetter) {
        this.descriptionGetter = descriptionGetter;
        return this;
    }

    public HrmComDepartBeanConfig<T> setOrgIsDepartment(final boolean orgIsDepartment) {
        this.orgIsDepartment = orgIsDepartment;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmComDepartBeanConfig)) return false;
        // The type argument is erased at run time, so configs for different T compare equal when
        // their flag and function objects match.
        final HrmComDepartBeanConfig<?> other = (HrmComDepartBeanConfig<?>) o;
        if (!other.canEqual((Object) this)) return false;
        // The flag is a cheap primitive test, so it is checked before the five function
        // comparisons.
        if (this.isOrgIsDepartment() != other.isOrgIsDepartment()) return false;
        // Lambdas and method references keep Object's identity equals, so two getters match only
        // when they are the same function object, not merely the same code.
        final Object this$idGetter = this.getIdGetter();
        final Object other$idGetter = other.getIdGetter();
        if (this$idGetter == null ? other$idGetter != null : !this$idGetter.equals(other$idGetter)) return false;
        final Object this$parentIdGetter = this.getParentIdGetter();
        final Object other$parentIdGetter = other.getParentIdGetter();
        if (this$parentIdGetter == null ? other$parentIdGetter != null : !this$parentIdGetter.equals(other$parentIdGetter))
            return false;
        final Object this$codeGetter = this.getCodeGetter();
        final Object other$codeGetter = other.getCodeGetter();
        if (this$codeGetter == null ? other$codeGetter != null : !this$codeGetter.equals(other$codeGetter))
            return false;
        final Object this$nameGetter = this.getNameGetter();
        final Object other$nameGetter = other.getNameGetter();
        if (this$nameGetter == null ? other$nameGetter != null : !this$nameGetter.equals(other$nameGetter))
            return false;
        final Object this$descriptionGetter = this.getDescriptionGetter();
        final Object other$descriptionGetter = other.getDescriptionGetter();
        if (this$descriptionGetter == null ? other$descriptionGetter != null : !this$descriptionGetter.equals(other$descriptionGetter))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmComDepartBeanConfig;
    }

    /**
     * Seeds with 79 for a true flag and 97 for false, so the first step gives 1*59+79=138 or
     * 1*59+97=156, then folds each getter's hash with 59, using 43 for null.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isOrgIsDepartment() ? 79 : 97);
        final Object $idGetter = this.getIdGetter();
        result = result * PRIME + ($idGetter == null ? 43 : $idGetter.hashCode());
        final Object $parentIdGetter = this.getParentIdGetter();
        result = result * PRIME + ($parentIdGetter == null ? 43 : $parentIdGetter.hashCode());
        final Object $codeGetter = this.getCodeGetter();
        result = result * PRIME + ($codeGetter == null ? 43 : $codeGetter.hashCode());
        final Object $nameGetter = this.getNameGetter();
        result = result * PRIME + ($nameGetter == null ? 43 : $nameGetter.hashCode());
        final Object $descriptionGetter = this.getDescriptionGetter();
        result = result * PRIME + ($descriptionGetter == null ? 43 : $descriptionGetter.hashCode());
        return result;
    }

    /**
     * Function fields print through their own toString, which for a lambda shows a generated class
     * name and hash rather than readable code.
     */
    public String toString() {
        return "HrmComDepartBeanConfig(idGetter=" + this.getIdGetter() + ", parentIdGetter=" + this.getParentIdGetter() + ", codeGetter=" + this.getCodeGetter() + ", nameGetter=" + this.getNameGetter() + ", descriptionGetter=" + this.getDescriptionGetter() + ", orgIsDepartment=" + this.isOrgIsDepartment() + ")";
    }
}
