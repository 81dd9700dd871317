/*
 * Holds the tag data and the set of selected positions. setSelectedList and notifyDataChanged call
 * the single listener that a layout registers, so that layout rebuilds its tag views.
 */
package com.melrolio.mobile.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the tag views of a TagFlowLayout and holds which positions are selected.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> data;
    private final Set<Integer> selected = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as no tags.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowContainer parent, int position, T t);

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    /**
     * Replaces the whole selection; duplicate positions collapse in the set, and calling it with
     * no positions clears the selection.
     */
    public void setSelectedList(int... positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        notifyDataChanged();
    }

    /**
     * Returns the live set, not a copy. TagFlowLayout edits it in place on each tap, so the
     * adapter's selection follows the taps.
     */
    public Set<Integer> getSelectedList() {
        return selected;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }
}
