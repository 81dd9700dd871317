/*
 * Edit field that can show a search icon on the left and shows a clear icon on the right while it
 * holds text. The constructor reads the attributes, sizes both icons to the same square and
 * installs a text watcher that toggles the right icon on each change. A touch that lifts inside
 * the right icon area goes to the icon listener, which by default empties the field.
 */
package com.melrolio.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.pelravex.shop.R;

import com.melrolio.mobile.utils.DensityUtils;

/**
 * Desc：带搜索图标的EditText 带有输入框清空按钮
 */

public class CleanEditText extends AppCompatEditText{
	private Context context;
	/**
	 * 删除图标是否显示
	 */
	private boolean showClearIcon = false;

	/**
	 * 清空按钮图片
	 */
	private Drawable clearIcon;
	/**
	 * 是否显示搜索图标
	 */
	private boolean showSearchIcon = false;

	/**
	 * 搜索图片
	 */
	private Bitmap iconBitmap;
	private Drawable searchIcon;

	private IconClickListener iconClickListener;
	/**
	 * Icon edge in dp, turned into pixels in applyAttributes and used for both icons.
	 */
	private final float iconSize = 15.0f;

	public CleanEditText(final Context context, AttributeSet attrs){
		// Passing editTextStyle as the default style keeps the platform edit text look when the
		// view is built from XML.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CleanEditText(final Context context, AttributeSet attrs, final int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		applyAttributes(context.obtainStyledAttributes(attrs, R.styleable.CleanEditText));
	}

	private void initListeners(){
		updateCompoundDrawables(showSearchIcon, showClearIcon);
		addTextChangedListener(new TextChangeWatcher());
		iconClickListener = new IconClickListener(){
			@Override
			public void onIconClick(Drawable icon, EditText editText){
				editText.setText("");
			}
		};
	}

	private void applyAttributes(TypedArray attributes){
		int searchIconId = attributes.getResourceId(R.styleable.CleanEditText_searchIcon, R.drawable.icon_search);
		iconBitmap = BitmapFactory.decodeResource(getResources(), searchIconId);
		showSearchIcon = attributes.getBoolean(R.styleable.CleanEditText_showSearchIcon, false);
		searchIcon = new BitmapDrawable(getResources(), iconBitmap);
		int width = DensityUtils.dip2px(context, iconSize);
		// setCompoundDrawables draws each drawable with the bounds it already has, so both icons
		// need bounds before they are shown.
		searchIcon.setBounds(0, 0, width, width);

		// Index 2 is the right drawable, so an icon given in XML on the right is reused as the
		// clear icon; btn_x is only the fallback.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null){
			clearIcon = ContextCompat.getDrawable(getContext(), R.mipmap.btn_x);
		}
		clearIcon.setBounds(0, 0, width, width);
		attributes.recycle();
		initListeners();
	}

	/**
	 * 编辑框的设置搜索图片 和 清空按钮
	 *
	 * @param showSearchIcon 是否显示搜索图标
	 * @param showClearIcon  是否显示清空按钮
	 */
	private void updateCompoundDrawables(boolean showSearchIcon, boolean showClearIcon){
		Drawable startIcon = showSearchIcon ? searchIcon : null;
		Drawable endIcon = showClearIcon ? clearIcon : null;
		// The top and bottom drawables are passed back unchanged; only the left and right slots
		// change.
		setCompoundDrawables(startIcon, getCompoundDrawables()[1], endIcon, getCompoundDrawables()[3]);
	}

	private boolean isInIconArea(MotionEvent event){
		// Covers the strip from where the right drawable starts to the view's own right padding,
		// since total right padding includes the icon and its drawable padding. For example, width
		// 300, paddingRight 10, a 30px icon and 5px drawable padding give x between 255 and 290.
		return event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < (getWidth() - getPaddingRight());
	}

	public boolean onTouchEvent(MotionEvent event){
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if (getCompoundDrawables()[2] != null){
					boolean touchable = isInIconArea(event);
					if (touchable){

					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (getCompoundDrawables()[2] != null){
					boolean touchable = isInIconArea(event);
					if (touchable){
						if (iconClickListener != null){
							iconClickListener.onIconClick(clearIcon, CleanEditText.this);
						}
						// Consuming the up event in the icon area keeps super from placing the
						// cursor there; all other touches go to super as usual.
						return true;
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	public void setOnIconClickListener(IconClickListener iconClickListener){
		this.iconClickListener = iconClickListener;
	}

	public class TextChangeWatcher implements TextWatcher{
		public TextChangeWatcher(){
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count){
			int length = s.length();
			// The search icon follows only the attribute; the clear icon shows for any non-empty
			// text and hides when the text is empty.
			updateCompoundDrawables(showSearchIcon,length > 0);
		}

		public void afterTextChanged(Editable s) {
		}
	}

	public interface IconClickListener{
		void onIconClick(Drawable icon, EditText editText);
	}
}
