/*
 * Search bar made from an inflated layout with an edit field, a back image, a cancel text and a
 * tips area that callers fill. setSearchListener wires the behaviour by subscribing to the field's
 * focus, text and editor-action streams. Focus shows the tips and the cancel text, each text
 * change updates query, and the keyboard search action hands a non-blank query to the listener.
 * Clicks arrive in onClick through the binder.
 */
package com.melrolio.mobile.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.melrolio.mobile.utils.StringUtils;
import com.zhy.autolayout.AutoLinearLayout;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class SearchView extends FrameLayout{
	private InputMethodManager inputMethodManager;
	@Bind(R.id.search_back_img)
	ImageView searchBackImg;
	@Bind(R.id.cancel_txt)
	TextView cancelTxt;
	@Bind(R.id.search_edt)
	EditText searchEdt;
	@Bind(R.id.search_tips_layout)
	AutoLinearLayout searchTipsLayout;

	@Nullable
	private SearchListener listener;
	private String query;

	public SearchView(Context context, @Nullable AttributeSet attrs){
		super(context, attrs);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With this view as root, the layout's children are attached to this frame, and
		// ButterKnife then finds them by id for the bound fields.
		View view = LayoutInflater.from(context).inflate(R.layout.include_search_layout, this);

		ButterKnife.bind(this, view);
	}


	public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = LayoutInflater.from(context).inflate(R.layout.include_search_layout, this);
		ButterKnife.bind(this, view);
	}

	public void setSearchListener(@Nullable SearchListener listener){
		// The field gets focus and the keyboard before the subscriptions start. The focus, text
		// and search behaviour exists only after this method has run.
		searchEdt.requestFocus();
		inputMethodManager.showSoftInput(searchEdt, 0);
		this.listener = listener;
		RxView.focusChanges(searchEdt).subscribe(new Consumer<Boolean>(){
			@Override
			public void accept(Boolean hasFocus) throws Exception{
				setTipsVisible(hasFocus);
				cancelTxt.setVisibility(hasFocus ? VISIBLE : GONE);
				if (SearchView.this.listener != null)
					SearchView.this.listener.onFocusChanged(hasFocus);

			}
		});
		// textChanges emits the current text on subscribe, so query holds a value before any
		// editor action arrives.
		RxTextView.textChanges(searchEdt).subscribe(new Consumer<CharSequence>(){
			@Override
			public void accept(CharSequence charSequence) throws Exception{
				query = charSequence.toString();
				if (SearchView.this.listener != null)
					SearchView.this.listener.onTextChanged(charSequence.toString());
			}
		});
		RxTextView.editorActions(searchEdt)
				.filter(new Predicate<Integer>() {
					@Override
			public boolean test(Integer actionId) throws Exception{
				return actionId == EditorInfo.IME_ACTION_SEARCH;
			}
		}).subscribe(new Consumer<Integer>(){
			@Override
			public void accept(Integer actionId) throws Exception{
				// Blank queries are ignored: "   " does nothing, while " shoes " passes and is
				// sent untrimmed.
				if (!StringUtils.isEmpty(query.trim())){
					hideKeyboard();
					if (SearchView.this.listener != null)
						SearchView.this.listener.onSearch(query);
				}

			}
		});
	}

	private void hideKeyboard(){
		if (inputMethodManager.isActive()){
			inputMethodManager.hideSoftInputFromWindow(searchEdt.getApplicationWindowToken(), 0);
		}
		// When the field had focus, clearing it makes the focus subscriber hide the tips and the
		// cancel text, once setSearchListener has run.
		searchEdt.clearFocus();
	}

	public void setTipsVisible(boolean visible){
		searchTipsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible){
			hideKeyboard();
		}
	}

	@OnClick({R.id.search_back_img, R.id.cancel_txt})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.search_back_img:
				if (listener != null)
					listener.onBackClick();
				break;
			case R.id.cancel_txt:
				// Cancel only hides the keyboard and itself; the typed text is kept.
				hideKeyboard();
				cancelTxt.setVisibility(GONE);
				break;
		}
	}

	public void setContextLayout(View view){
		searchTipsLayout.addView(view);
	}

	public void setSearchText(String text){
		// The new text goes through textChanges, so query and the listener's onTextChanged update
		// as well once setSearchListener has run.
		searchEdt.setText(text);
	}

	public interface SearchListener{
		void onBackClick();

		void onSearch(String query);

		void onFocusChanged(boolean hasFocus);

		void onTextChanged(String str);
	}

}
