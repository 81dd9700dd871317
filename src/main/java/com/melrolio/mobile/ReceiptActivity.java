/*
 * Edits the invoice choice for the Receipt passed in the "receipt" extra and returns it with
 * RESULT_OK. The type radio buttons carry tags 0 (no invoice), 1 (personal) and 2 (company).
 * applyInvoiceType writes the tag into the receipt's category and shows or hides the title and
 * content sections to match. Content options are fetched over Retrofit/RxJava and added as radio
 * buttons tagged with Receipt objects, and picking one copies its id and content into the edited
 * receipt. The subscription is kept so the request can be cancelled in onDestroy.
 */
package com.melrolio.mobile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.model.Receipt;
import com.melrolio.mobile.network.ApiService;
import com.melrolio.mobile.network.RetrofitClient;
import com.melrolio.mobile.network.modle.ReceiptList;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.utils.StringUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 填写发票信息页面
 *
 */
public class ReceiptActivity extends BaseActivity{

    private Subscription subscription;
    
    @Bind(R.id.invoice_type_raidogroup)
	RadioGroup invoiceTypeRadioGroup;
	
    @Bind(R.id.invoice_general_layout)
    RadioGroup invoiceGeneralLayout;
    
    @Bind(R.id.invoice_title_layout)
    RelativeLayout invoiceTitleLayout;
    
    @Bind(R.id.company_name)
    EditText companyET;
    
    @Bind(R.id.invoice_content_layout)
    LinearLayout invoiceContentLayout;
   
    
    private Receipt receipt = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt);
		Intent intent = getIntent(); 
		// Every later method dereferences receipt, so the caller must supply this extra.
		receipt = intent.getParcelableExtra("receipt");
		
		invoiceTypeRadioGroup = (RadioGroup)findViewById(R.id.invoice_type_raidogroup);
		invoiceTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				applyInvoiceType();
			}
		});
		
		
		
	 
		// The buttons here are added in populateGeneralOptions with Receipt tags; the chosen id is
		// what saveReceipt later checks.
		invoiceGeneralLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton  = (RadioButton)group.findViewById(checkedId);
				if(radioButton!=null){
					Object tag = radioButton.getTag();
					if(tag instanceof Receipt){
						receipt.setContent(((Receipt)tag).getContent());
						receipt.setId(((Receipt)tag).getId());
					}
				}
			}
		});
		
		
		
		
		
		if(receipt.getCategory() == 2){//如果是单位发票抬头，设置输入框的值
			companyET.setText(receipt.getTitle());
		}
		
		//根据递代过来的值选择选中的单选按钮
		for (int i = 0; i < invoiceTypeRadioGroup.getChildCount(); i++) {
			RadioButton child = (RadioButton) invoiceTypeRadioGroup.getChildAt(i);
			int type = Integer.parseInt(child.getTag().toString());
			if(type ==receipt.getCategory() ){
				child.setChecked(true);
				break;
			}
		}
		
		
		loadReceiptList();
		// Called directly as well, because setChecked on an already-checked button fires no change
		// event.
		applyInvoiceType();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(subscription!=null){
			subscription.unsubscribe();
		}
	}
	
	/**
	 * 应用发票类型的改变
	 */
	private void applyInvoiceType() {
		 
		RadioButton child = (RadioButton) findViewById(invoiceTypeRadioGroup.getCheckedRadioButtonId());
		int tag = Integer.parseInt( child.getTag().toString());
		receipt.setCategory(tag);
		// Category is already stored. Type "1" overwrites the title with a fixed personal title,
		// while type "2" takes its title from companyET at save time.
		switch (child.getTag().toString()) {
		case  "0"://不开发票
			invoiceContentLayout.setVisibility(View.GONE);
			invoiceTitleLayout.setVisibility(View.GONE);
			break;
		case "1"://开发票 个人
			invoiceContentLayout.setVisibility(View.VISIBLE);
			invoiceTitleLayout.setVisibility(View.GONE);
			receipt.setTitle("个人");
			break;
		case "2"://开发票 单位
			invoiceContentLayout.setVisibility(View.VISIBLE);
			invoiceTitleLayout.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 将从服务端加载的发票内容填充入界面
	 * @param receipts
	 */
	private void populateGeneralOptions(List<Receipt> receipts){
		
		for (Receipt receipt: receipts) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.include_receipt_context_layout, null,false);
			radioButton.setTag(receipt);
			Drawable btnDrawable = getResources().getDrawable(R.drawable.button_l);
			// Icon bounds are 72x72 pixels, with 40 pixels of padding before the text.
			btnDrawable.setBounds(0,0,72,72);
			radioButton.setText(receipt.getContent());
			radioButton.setCompoundDrawables(btnDrawable, null, null, null);
			radioButton.setCompoundDrawablePadding(40);
			invoiceGeneralLayout.addView(radioButton);
			
			// Pre-selects the option whose id matches the receipt passed in; the check fires the
			// listener, which copies that same id and content.
			if(receipt.getId()==this.receipt.getId()){//初始化选中
				invoiceGeneralLayout.check(radioButton.getId());
			}
		}
	}
	
	/**
	 * 保存发票信息，并返回
	 */
	private void saveReceipt(){
		
		
		RadioButton child = (RadioButton) findViewById(invoiceTypeRadioGroup.getCheckedRadioButtonId());
		// A company title is required only for type "2".
		if(child.getTag().toString().equals("2")){//单位抬头
		  if(StringUtils.isEmpty(companyET.getText().toString())){
			  Toast.makeText(this, "请输入发票抬头！", Toast.LENGTH_SHORT).show();
			  return;
		  }else{
			  receipt.setTitle(companyET.getText().toString());
		  }
		
		}
		
		 
	 
		 
		// An id of -1 means no content was picked. The screen stays open unless the category is 0,
		// which needs no content.
		if(receipt.getCategory()!= 0&&receipt.getId()==-1){
			Toast.makeText(this, "选择发票内容", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent   = new Intent();
			intent.putExtra("receipt", receipt);
			setResult(RESULT_OK,intent);
			finish();			
		}	
	}
	
	/**
	 * 从服务端加载发票内容
	 */
	private void loadReceiptList() {
		showLoading("获取发票内容...");
		ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
		// The request runs on the io scheduler, and results come back on the main thread so onNext
		// can add views.
		subscription = apiService.getReceiptList()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Response<ReceiptList>>() {
					@Override
					public void onCompleted() {
						hideLoading();
					}

					@Override
					public void onError(Throwable e) {
						// Errors are only logged; the options stay empty and the receipt keeps its
						// passed-in id.
						Logger.logError(e.getMessage());
						hideLoading();
					}

					@Override
					public void onNext(Response<ReceiptList> response) {
						// 处理服务端发票内容加载返回的数据
						if (response.isSuccess()) {
							populateGeneralOptions(response.getData().getInvoiceList());
						} else {
							showToast(response.getErrReason());
						}
					}
				});
	}


	
	/**
	 * Reached through the binder's debounced listeners for the back and save views.
	 */
	@OnClick({R.id.title_back,R.id.save_txt})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.save_txt:
				saveReceipt();
			break;

		default:
			break;
		}
	}
	
}
