/*
 * Shows the values of one SpecGroup as selectable tags, greying out values whose ids are in the
 * group's disabled set, and keeps a single effective selection. TagFlowLayout reports selection
 * changes through onSelected. That method records the chosen position and tells the
 * SpecSelectionListener to clear and then reselect, or rolls the view back when a disabled value
 * was picked.
 */
package com.melrolio.mobile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.model.SpecGroup;
import com.melrolio.mobile.model.SpecValue;
import com.melrolio.mobile.widget.flowlayout.FlowContainer;
import com.melrolio.mobile.widget.flowlayout.TagAdapter;
import com.melrolio.mobile.widget.flowlayout.TagFlowLayout;

import java.util.Iterator;
import java.util.Set;

public class SpecValueAdapter extends TagAdapter implements TagFlowLayout.OnTagSelectListener {

    public interface SpecSelectionListener {
        public void onSelectionChanged(SpecValue specValue, boolean isSelected);
        public void onClearSelection();
    }

    private Context        context;
    private LayoutInflater inflater;
    private SpecGroup      group;
    /**
     * Index of the last accepted value, or -1 when nothing is selected. onSelected uses it to
     * restore the view after a disabled value is picked.
     */
    private int            selectedPosition = -1;
    private SpecSelectionListener listener;

    public SpecValueAdapter(SpecGroup group, Context context) {
        super(group.getValueList());
        this.context  = context;
        this.group    = group;
        this.inflater = LayoutInflater.from(this.context);
    }

    private boolean isDisabled(int specValueId) {
        return this.group.getDisableSpecValueId().contains(specValueId);
    }

    public View createTagView(FlowContainer parent, int position, SpecValue tag) {
        TextView textView = (TextView) inflater.inflate(R.layout.text_view_spec_select, parent, false);
        textView.setText(tag.getSpec_value());
        // Disabled values are still drawn, but they are made non-clickable and unfocusable, with
        // hint-colored text and a gray background.
        if ( isDisabled(tag.getSpec_value_id()) ) {
            textView.setClickable(false);
            textView.setFocusable(false);
            textView.setTextColor(ContextCompat.getColor(context, R.color.login_edit_hint_text_color));
            textView.setBackgroundResource(R.drawable.shape_round_btn_bg_gray);
        }
        return textView;
    }

    @Override
    public View getView(FlowContainer parent, int position, Object tag) {
        return createTagView(parent, position, (SpecValue) tag);
    }

    public SpecValue getSpecValue(int position) {
        // Out-of-range positions, including the -1 sentinel, yield null instead of throwing.
        return (position >= getCount() || position < 0) ? null : (SpecValue) super.getItem(position);
    }

    public void setListener(SpecSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(Set<Integer> selectedPositions) {
        // With a single value, the selection is pinned to index 0 and no listener call is made, so
        // that value cannot be deselected.
        if ( this.getCount() == 1 ) {
            this.setSelectedList(new int[]{0});
            return;
        }
        Iterator<Integer> iterator = selectedPositions.iterator();
        if ( !iterator.hasNext() ) {
            // When the set is empty, the previous value is reported as deselected. If nothing was
            // selected before, selectedPosition is -1 and the listener receives null.
            SpecValue spec = getSpecValue(selectedPosition);
            listener.onClearSelection();
            listener.onSelectionChanged(spec, false);
            selectedPosition = -1;
            return;
        }
        // only the first selected position is considered
        int position = iterator.next();
        // For example, with position 1 selected and a disabled value at 3 tapped, setSelectedList
        // restores {1}. With nothing selected before, the selection is emptied instead.
        SpecValue spec = getSpecValue(position);
        // Clicking a disabled value restores the previous selection if there was one; otherwise the
        // selection is cleared.
        if ( !isDisabled(spec.getSpec_value_id()) ) {
            selectedPosition = position;
            listener.onClearSelection();
            listener.onSelectionChanged(spec, true);
        }
        else if ( selectedPosition != -1 ) {
            this.setSelectedList(new int[]{selectedPosition});
        }
        else {
            this.setSelectedList();
        }
    }

    public SpecGroup getSpecGroup() {
        return this.group;
    }

    @Override
    public Object getItem(int position) {
        return getSpecValue(position);
    }

    public SpecValue getSelectedValue() {
        SpecValue selected = null;
        Set<Integer> set = getSelectedList();
        // Returns the value at the first position the set iterates to, or null when the set is
        // empty.
        for(int pos:set) {
            selected = getSpecValue(pos);
            break;
        }
        return selected;
    }
}
