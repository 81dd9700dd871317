/*
 * Feeds SearchTag entries to a TagFlowLayout, inflating one text view per tag that shows its name.
 * Tag clicks are logged by name and then forwarded to an optional SearchTagClickListener.
 */
package com.melrolio.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.model.SearchTag;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.widget.flowlayout.FlowContainer;
import com.melrolio.mobile.widget.flowlayout.TagAdapter;
import com.melrolio.mobile.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class SearchTagAdapter extends TagAdapter<SearchTag> implements TagFlowLayout.OnTagClickListener {

    public interface SearchTagClickListener {
        public void onTagClick(int position, SearchTag tag);
    }

    private Context            context;
    private LayoutInflater     inflater;
    private SearchTagClickListener listener;
    private List<SearchTag>    tags;

    public SearchTagAdapter(Context context, List<SearchTag> tags) {
        super(tags);
        this.tags = tags;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(FlowContainer parent, int position, SearchTag tag) {
        // Inflated against the parent but not attached, leaving the flow layout to add it. The
        // text comes from getItem(position) rather than from the tag argument.
        TextView textView = (TextView) inflater.inflate(R.layout.text_view_search_tag, parent, false);
        textView.setText(getItem(position).getName());
        return textView;
    }

    public void setListener(SearchTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents of the same list that was handed to the base adapter, so the base
     * class sees the new tags without receiving a new list. If that list is null, only the change
     * notification is sent.
     */
    public void refreshTags(List<SearchTag> tags) {
        if ( this.tags != null ) {
            this.tags.clear();
            this.tags.addAll(tags);
        }
        this.notifyDataChanged();
    }

    @Override
    public boolean onTagClick(View view, int position, FlowContainer parent) {
        Logger.logInfo(getItem(position).getName());
        if ( listener != null ) {
            listener.onTagClick(position, getItem(position));
        }
        return false;
    }
}
