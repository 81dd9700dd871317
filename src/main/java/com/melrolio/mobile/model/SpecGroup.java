/*
 * Describes one specification group: its id, name, type, memo, display mode, the list of its
 * values, the value currently selected and a set of value ids that cannot be picked. The disabled
 * set is created lazily and kept as one instance, so a set obtained from getDisableSpecValueId
 * stays current after setDisableSpecValueId replaces its contents.
 */
package com.melrolio.mobile.model;

import android.support.annotation.NonNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpecGroup {
    private int spec_id;//  规格项目id
    private String spec_name;//  规格项目名称
    private int spec_type;// 规格类型
    private String spec_memo;// 备注
    private int spec_show_type;// 展示模式
    private List<SpecValue> valueList;//规格值数组
    private SpecValue currentSelectValue;//当前选择的规格值

    private Set<Integer> disableSpecValueId;//不可点的规格值id

    public SpecValue getCurrentSelectValue() {
        return currentSelectValue;
    }

    /**
     * 不可点的规格值id
     * @return
     */
    public Set<Integer> getDisableSpecValueId() {
        // Creates an empty set on first access, so this getter never returns null.
        if (disableSpecValueId == null) {
            disableSpecValueId = new HashSet<>();
        }
        return disableSpecValueId;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public String getSpec_memo() {
        return spec_memo;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public int getSpec_show_type() {
        return spec_show_type;
    }

    public int getSpec_type() {
        return spec_type;
    }

    public List<SpecValue> getValueList() {
        return valueList;
    }

    public void setCurrentSelectValue(SpecValue currentSelectValue) {
        this.currentSelectValue = currentSelectValue;
    }

    /**
     * 设置不可选的规格值id
     * @param disableSpecValueId
     */
    public void setDisableSpecValueId(@NonNull Set<Integer> disableSpecValueId) {
        // Reuses the existing set instead of storing the argument, then clear and addAll replace
        // its contents: a set {1,2} given {3} becomes {3}, and later changes to the argument don't
        // reach the group. A null argument makes addAll throw NullPointerException.
        this.disableSpecValueId = getDisableSpecValueId();
        this.disableSpecValueId.clear();
        this.disableSpecValueId.addAll(disableSpecValueId);
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public void setSpec_memo(String spec_memo) {
        this.spec_memo = spec_memo;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public void setSpec_show_type(int spec_show_type) {
        this.spec_show_type = spec_show_type;
    }

    public void setSpec_type(int spec_type) {
        this.spec_type = spec_type;
    }

    public void setValueList(List<SpecValue> valueList) {
        this.valueList = valueList;
    }
}
