/*
 * Binds a list of Address records to rows of an address list and forwards button taps to a single
 * AddressActionListener. getView fills each recycled row and tags the default checkbox, edit
 * button and delete button with the row position. All three share this adapter as their click
 * handler, and onClick reads the tag back to report which row was hit. setDefaultAddress and
 * removeAddress change the list passed to the constructor in place and then notify the view.
 */
package com.melrolio.mobile.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.AddressActivity;
import com.melrolio.mobile.model.Address;
import com.melrolio.mobile.utils.StringUtils;

import java.util.List;

public class AddressListAdapter extends BaseAdapter implements View.OnClickListener {

	public interface AddressActionListener {
		public void onItemClick(int position);
		public void onSetDefaultClick(int position);
		public void onEditClick(int position);
		public void onDeleteClick(int position);
	}

	private AddressActivity         activity;
	private List<Address>           addresses;
	private AddressActionListener   listener;
	/**
	 * When false, getView hides the delete button and attaches no handler to it. This only takes
	 * effect when rows are rebound, because the setter does not notify.
	 */
	private boolean                 deleteVisible = true;
	
	public AddressListAdapter(AddressActivity activity, List<Address> list){
		this.activity   = activity;
		this.addresses  = list;
	}
	
	/**
	 * Returns null instead of throwing for an index outside 0..size-1, so getItem(-1) and
	 * getItem(size) both yield null.
	 */
	public Address getAddress(int position) {
		return (position >= 0 && position < addresses.size()) ? addresses.get(position) : null;
	}

	public void setListener(AddressActionListener listener) {
		this.listener = listener;
	}

	public void setDeleteVisible(boolean visible) {
		this.deleteVisible = visible;
	}
	
	/**
	 * Clears the flag on every address, then sets 1 on the chosen one, so at most one address is
	 * the default. For three addresses and position 2, the flags end as 0, 0, 1.
	 */
	public void setDefaultAddress(int position) {
		for (int i = 0; i < addresses.size(); ++i) {
			addresses.get(i).setDef_addr(0);
		}
		getAddress(position).setDef_addr(1);
		notifyDataSetChanged();
	}

	public void removeAddress(int position) {
		addresses.remove(position);
		notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return this.addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return getAddress(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
    	if(view==null){
    		 LayoutInflater inflater = activity.getLayoutInflater();
    		 view = inflater.inflate(R.layout.activity_address_item, null);
    	}
    	
    	Address address = this.getAddress(i);
		
		TextView nameView = (TextView) view.findViewById(R.id.textview_address_name);
		nameView.setText(address.getName());
		
		TextView phoneView = (TextView) view.findViewById(R.id.textview_address_phone);
		// The mobile number wins when it is non-empty; otherwise the landline is shown, even if it
		// is empty too.
		if (!StringUtils.isEmpty(address.getMobile())) {
			phoneView.setText(address.getMobile());
		} else {
			phoneView.setText(address.getTel());
		}
		TextView addressView = (TextView) view.findViewById(R.id.textview_address_address);
		addressView.setText(String.format("%s, %s, %s, %s", 
				address.getProvince(), 
				address.getCity(), 
				address.getRegion(), 
				address.getAddr()));
    	
    	// 是否默认地址
    	CheckBox checkbox = (CheckBox) view.findViewById(R.id.address_default_btn);
    	TextView default_txt = (TextView) view.findViewById(R.id.address_default_txt);
    	checkbox.setTag(i);
    	
    	checkbox.setOnClickListener(this);
    	// The default row is checked and disabled so it cannot be toggled off. Every other row is
    	// unchecked and re-enabled, because a recycled view may carry the previous row's state.
    	if(address.getDef_addr().equals(1)){
    		checkbox.setChecked(true);
    		checkbox.setEnabled(false);
    		default_txt.setText(R.string.address_default_title);
			default_txt.setTextColor(Color.parseColor("#FF0000"));
    	}else{
    		checkbox.setChecked(false);
    		checkbox.setEnabled(true);
    		default_txt.setText(R.string.address_set_default);
			default_txt.setTextColor(Color.parseColor("#000000"));
    	}
    	
    	//编辑按钮
	
    	View edit_btn = view.findViewById(R.id.address_edit_btn);
    	edit_btn.setTag(i);
    	edit_btn.setOnClickListener(this);
    	
    	// 删除按钮
    	View del_btn = view.findViewById(R.id.address_del_btn);
    	if(deleteVisible){
        	del_btn.setVisibility(View.VISIBLE);
        	del_btn.setTag(i);
        	del_btn.setOnClickListener(this);
    	}else{
    		del_btn.setVisibility(View.GONE);
    	}
    	
    	
    	
    	return view;
    }

	@Override
	public void onClick(View view) {
		if ( listener == null ) {
			return;
		}
		// Every tagged view reports onItemClick first and then the callback for its id. A delete
		// tap on row 4 therefore calls onItemClick(4) followed by onDeleteClick(4).
		int position = (int)view.getTag();
		listener.onItemClick(position);
		switch(view.getId()){
			case R.id.address_default_btn:
				listener.onSetDefaultClick(position);
				break;
			case R.id.address_del_btn:
				listener.onDeleteClick(position);
				break;
			case R.id.address_edit_btn:
				listener.onEditClick(position);
				break;	
		}
	}
	
	

}
