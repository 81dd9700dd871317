/*
 * Loads a member's profile from the server, shows it in an edit form, and posts the edited values
 * back. MemberLoadTask fetches JSON in the background, parses its "data" object into the shared
 * member field, and then fills the widgets on the UI thread. The birthday picker, the sex spinner
 * and the region picker (SelectAddressActivity, request code 1) write straight into member as the
 * user chooses. The text fields are copied into member only when Save passes validation. Save then
 * posts every field from a plain thread, and a Handler shows the outcome and closes the screen on
 * success.
 */
package com.melrolio.mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.model.Member;
import com.melrolio.mobile.model.Region;
import com.melrolio.mobile.utils.DateUtils;
import com.melrolio.mobile.utils.EncryptUtils;
import com.melrolio.mobile.utils.HttpUtils;
import com.melrolio.mobile.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑个人信息
 *
 */
public class PersonEditActivity extends BaseActivity{
 
	private EditText nameEdit;
	private TextView birthdayText;
	private RelativeLayout birthdayLayout;
	private Spinner sexSpinner;
	private EditText provinceEdit;
	private RelativeLayout provinceLayout;
	private EditText addressEdit;
	private EditText zipEdit;
	private EditText mobileEdit;
	private EditText telEdit;
	private Button saveButton;
	private Activity activity; 
	
	private static final String[] sexOptions = new String[]{"男","女"};
	private ArrayAdapter<String> sexAdapter;
	private Member member;
	/**
	 * Shared by the date picker's starting date and onDateSet; it starts at the current time and
	 * is moved to the loaded birthday in onPostExecute.
	 */
	Calendar calendar = Calendar.getInstance();
	private ImageView backButton;

	private ProgressDialog progressDialog;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches startActivityForResult in the region click handler; cancelled or
		// other results are ignored.
		if(requestCode==1&&resultCode==RESULT_OK){
			if(!memberLoaded()){
				return;
			}
			Region province = (Region)data.getSerializableExtra("province");
			Region city = (Region)data.getSerializableExtra("city");
			Region county = (Region)data.getSerializableExtra("county");
			
			// Names are joined with no separator, e.g. province "A", no city, county "C" gives
			// "AC".
			String address = province.getLocal_name();
			address+=city==null?"":city.getLocal_name();
			address+=county==null?"":county.getLocal_name();
			this.provinceEdit.setText(address);
			
			// Each level updates only its own id and name, so a missing city or county leaves
			// whatever member already held for that level.
			if(province!=null){
				this.member.setProvince_id(province.getRegion_id());
				this.member.setProvince(province.getLocal_name());
			}
			if(city!=null){
				this.member.setCity_id(city.getRegion_id());
				this.member.setCity(city.getLocal_name());
			}
			if(county!=null){
				this.member.setRegion_id(county.getRegion_id());
				this.member.setRegion(county.getLocal_name());
			}
			
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_edit);
		activity = this;
		this.backButton = (ImageView)findViewById(R.id.title_back);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		
		this.nameEdit = (EditText)findViewById(R.id.name_et);
		
		
		this.birthdayText = (TextView)findViewById(R.id.birthday_et);
		this.birthdayLayout = (RelativeLayout)findViewById(R.id.birthday_layout);
		this.birthdayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	 
				 // 生成一个DatePickerDialog对象，并显示。显示的DatePickerDialog允许用户选择日期
				 DatePickerDialog dpd=new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if(!memberLoaded()){
							return;
						}
						// set(year, month, day) keeps the calendar's existing time of day, so the
						// stored instant is not midnight.
						calendar.set(year, monthOfYear, dayOfMonth);
						// Stored in seconds, e.g. 1000000000000 ms becomes 1000000000;
						// onPostExecute multiplies by 1000 to reverse this.
						member.setBirthday(calendar.getTimeInMillis()/1000);
						birthdayText.setText(DateUtils.format(member.getBirthday(), "yyyy-MM-dd"));
						
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				 dpd.show();
	 
				
			}
		});
		
		this.sexSpinner = (Spinner)findViewById(R.id.sex_spinner);
		this.sexAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item,sexOptions);
		this.sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.sexSpinner.setAdapter(this.sexAdapter);
		this.sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions 0 and 1 map to sex codes 1 and 2; onPostExecute reverses this
				// mapping when loading. The first call comes at layout, before member is loaded.
				if(member!=null){
					member.setSex(position+1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		this.provinceEdit  = (EditText)findViewById(R.id.province_et);
		this.provinceLayout = (RelativeLayout)findViewById(R.id.province_layout);
		this.provinceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(PersonEditActivity.this,SelectAddressActivity.class);
				// The result returns through onActivityResult with this same code 1.
				startActivityForResult(intent, 1);
			}
		});
		this.addressEdit = (EditText)findViewById(R.id.address_et);
		this.zipEdit  = (EditText)findViewById(R.id.zipcode_et);
		this.mobileEdit  = (EditText)findViewById(R.id.mobile_et);
		this.telEdit  = (EditText)findViewById(R.id.tel_et);
		
		// Loading is started before the save listener is attached, but member stays null until
		// doInBackground assigns it; until then saving, a birthday and a region are refused.
		MemberLoadTask memberLoadTask  = new MemberLoadTask();
		memberLoadTask.execute();
		
		
		
		this.saveButton = (Button)findViewById(R.id.change_btn);
		this.saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				String name = nameEdit.getText().toString().trim();
				// Trimmed first, so a name of only spaces is rejected too.
				if("".equals(name)){
					Toast.makeText(PersonEditActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();;
					return;
				}
				
				String zipcode = zipEdit.getText().toString().trim();
				// Only the length is checked, and it must be exactly 6 after trimming; the
				// characters themselves are not checked here.
				if("".equals(zipcode)||zipcode.length()!=6){
					Toast.makeText(PersonEditActivity.this, "请输入正确的邮政编码！", Toast.LENGTH_SHORT).show();
					return;
				}
				 
				String mobile = mobileEdit.getText().toString().trim();
				String tel = telEdit.getText().toString().trim();
				// Concatenated only to test that at least one of the two numbers is non-empty.
				String contact = mobile+tel;
				if(StringUtils.isEmpty(contact)){
					Toast.makeText(PersonEditActivity.this, "电话和手机必须填写一项！", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				// The mobile format is checked only when a mobile is given; the landline number is
				// never format-checked.
				if(!StringUtils.isEmpty(mobile)){
					if(!EncryptUtils.isMobileNumber(mobile)){
						Toast.makeText(PersonEditActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
						return ;
					}
				}
				
				// Field checks run first, so field toasts can appear even before the load has
				// finished.
				if(!memberLoaded()){
					return;
				}
				member.setName(name);
				// Unlike the other fields, the address is stored untrimmed.
				member.setAddress(addressEdit.getText().toString());
				member.setZip(zipcode);
				member.setMobile(mobile);
				member.setTel(tel);
		
				
				// The handler below dismisses this dialog for every outcome code.
				progressDialog = ProgressDialog.show(PersonEditActivity.this, null, "正在修改资料…");
				
				// Created inside a click handler on the UI thread, so handleMessage runs there.
				// Codes: 1 is success and closes the screen, 0 shows the server's message from
				// obj, -1 shows a generic failure.
				final Handler handler = new Handler(){
					@Override
					public void handleMessage(android.os.Message msg) {
						progressDialog.dismiss();
						switch(msg.what){
							case 1://成功
								Toast.makeText(PersonEditActivity.this, "修改资料成功！", Toast.LENGTH_SHORT).show();;
									finish();
								break;
							case 0://错误
								Toast.makeText(PersonEditActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();;
								break;
							case -1://失败
								Toast.makeText(PersonEditActivity.this, "修改资料失败，请您重试！", Toast.LENGTH_SHORT).show();;
								break;
						}
						super.handleMessage(msg);
					};
				};
				
				new Thread(){
					public void run() {
						// Null values are sent as "0" for numeric fields and "" for text, so every
						// key is always present in the request.
						Map<String,String> params = new HashMap<String,String>();
						params.put("member.name", member.getName());
						params.put("member.sex", member.getSex()==null?"0":member.getSex().toString());
						params.put("member.birthday", member.getBirthday()==null?"0":member.getBirthday().toString());
						params.put("member.province", member.getProvince()==null?"":member.getProvince());
						params.put("member.province_id", member.getProvince_id()==null?"0":member.getProvince_id().toString());
						params.put("member.city", member.getCity()==null?"":member.getCity());
						params.put("member.city_id", member.getCity_id()==null?"0":member.getCity_id().toString());
						params.put("member.region", member.getRegion()==null?"":member.getRegion());
						params.put("member.region_id", member.getRegion_id()==null?"0":member.getRegion_id().toString());
						params.put("member.address", member.getAddress()==null?"":member.getAddress());
						params.put("member.mobile", member.getMobile()==null?"":member.getMobile());
						params.put("member.tel", member.getTel()==null?"":member.getTel());
						params.put("member.zip", member.getZip()==null?"":member.getZip()); 
						
						String result  = HttpUtils.post("/api/mobile/member!save.do", params);
						// An empty response body counts as a failure without any parsing.
						if("".equals(result)){
							handler.sendEmptyMessage(-1);
							return;
						}		
						try{
							JSONObject jsonObject = new JSONObject(result);
							if(jsonObject==null){
								handler.sendEmptyMessage(-1);
							}else{
							 
								// A "result" of 0 means the server rejected the save and supplied
								// a "message"; any other value is treated as success.
								int errno = jsonObject.getInt("result");
								Message msg =Message.obtain();
								if(errno==0){
									msg.what =0;
									msg.obj = jsonObject.getString("message");
								}else{
									msg.what =1;
								}
								handler.sendMessage(msg);
							}
							 
						}catch(Exception e){
							// Log.e needs a non-null message, and some exceptions have none.
							Log.e("edit member info", String.valueOf(e.getMessage()));
							handler.sendEmptyMessage(-1);
						}
					}
				}.start();
				
				
			}
		});
		
	}
	
	/**
	 * The form edits the loaded member: before the load ends, or after it failed, there is none,
	 * and a toast says so.
	 */
	private boolean memberLoaded(){
		if(member==null){
			Toast.makeText(this, "未获取到个人资料，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
		return member!=null;
	}

	/**
	 * The Integer parameters are unused; execute() is called with none.
	 */
	private class MemberLoadTask extends AsyncTask<Integer, Void, Member>{
	 

		@Override
		protected Member doInBackground(Integer... integers) {
		
			
			String result  = HttpUtils.get("/api/mobile/member!info.do");
			try{
				JSONObject jsonObject = new JSONObject(result);
				JSONObject data = jsonObject.getJSONObject("data");
				// Assigned on the background thread before returning. After a failure the field
				// keeps its prior value, which is null on first load.
				member = Member.toMember(data);
				return member;
			}catch(Exception e){
				Log.e("load member detail", String.valueOf(e.getMessage()));
				return null;
			}
		}
		
		
		@Override
		protected void onPostExecute(Member result) {
			
			// A null result leaves the form empty, and later saves and picks are refused by
			// memberLoaded.
			if(result!=null){
				 nameEdit.setText(result.getName());
				 if(result.getSex()!=null){
					 // Sex codes other than 1 or 2 leave the spinner and member's sex as they are
					 // until the user picks one.
					 if(result.getSex()==1){
						 sexSpinner.setSelection(0);
					 }else if(result.getSex()==2){
						 sexSpinner.setSelection(1);
					 }
				 }
				 
				 if(result.getBirthday()!=null){
					 birthdayText.setText(DateUtils.format(result.getBirthday(),"yyyy-MM-dd"));
					 // Seconds back to milliseconds, e.g. 946684800 becomes 946684800000, so the
					 // picker opens on the saved date.
					 calendar.setTime(new Date(	result.getBirthday()*1000));
				 }
				 
				 // The region line is filled only when a province exists; city and county are
				 // appended only if non-empty.
				 if(!StringUtils.isEmpty(result.getProvince())){
					 String address = result.getProvince();
					 address+=StringUtils.isEmpty(result.getCity())?"":result.getCity();
					 address+=StringUtils.isEmpty(result.getRegion())?"":result.getRegion();
					 provinceEdit.setText(address);
					 
				 }
				 
				 // Empty values leave the widget untouched instead of clearing it.
				 if(!StringUtils.isEmpty(result.getAddress())){
					 addressEdit.setText(result.getAddress());
				 }
				 if(!StringUtils.isEmpty(result.getZip())){
					 zipEdit.setText(result.getZip());
				 }
				 
				 if(!StringUtils.isEmpty(result.getMobile())){
					 mobileEdit.setText(result.getMobile());
				 }
				 if(!StringUtils.isEmpty(result.getTel())){
					 telEdit.setText(result.getTel());
				 }
				 
			}
			super.onPostExecute(result);
			
		 
		
		}

	}
}
