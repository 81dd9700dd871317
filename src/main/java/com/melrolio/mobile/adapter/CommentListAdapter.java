/*
 * Shows the reviewer name, a formatted timestamp, the text and a star rating for each Comment,
 * inflating a row only when no recycled view is offered.
 */
package com.melrolio.mobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.model.Comment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Activity        activity;
	private List<Comment>   comments;
	
	public CommentListAdapter(Activity activity, List<Comment> comments){
		this.activity   = activity;
		this.comments   = comments;
	}

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
    	// A recycled row is reused as it is; every field below is overwritten, so no text from an
    	// earlier comment remains.
    	if(view==null){
    		 LayoutInflater inflater = activity.getLayoutInflater();
    		 view = inflater.inflate(R.layout.activity_goods_comment_item, null);
    	}
    	// The dateline is treated as seconds. Multiplying by 1000L does the math in long
    	// arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 milliseconds before the Date is
    	// built and formatted as yyyy-MM-dd HH:mm:ss.
    	Comment comment = comments.get(i);
		
    	((TextView)view.findViewById(R.id.comment_uname)).setText(comment.getUname());
    	((TextView)view.findViewById(R.id.comment_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(comment.getDateline() * 1000L)));
    	((TextView)view.findViewById(R.id.comment_content)).setText(comment.getContent());
    	((RatingBar)view.findViewById(R.id.comment_grade)).setRating(comment.getGrade());
    	
    	return view;
    }
}
