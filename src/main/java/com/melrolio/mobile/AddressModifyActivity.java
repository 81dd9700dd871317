/*
 * Fills a form from an optional address, lets the region be picked in SelectAddressActivity,
 * checks the inputs and sends them to the shop as one map. The fields addrId, province, city,
 * region and regionId hold what the form's views don't show. They are seeded from the address
 * being edited and overwritten by the region picker's answer. Only a successful save finishes the
 * screen, and it returns the shop's copy of the address.
 */
package com.melrolio.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.model.Address;
import com.melrolio.mobile.model.Region;
import com.melrolio.mobile.network.ApiService;
import com.melrolio.mobile.network.RetrofitClient;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新建/编辑收货地址. Started with the Serializable extra "address" it edits that address; it saves it
 * on the shop and answers RESULT_OK with the saved address as the extra "address". The region comes from
 * SelectAddressActivity.
 */
public class AddressModifyActivity extends BaseActivity {

    private static final int REQUEST_REGION = 1;

    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText telEdit;
    private TextView regionText;
    private EditText addrEdit;
    private CheckBox defaultCheckBox;

    /**
     * Stays 0 for a new address, so its save sends addr_id "0"; an edited address sends its own
     * id.
     */
    private int addrId;
    /**
     * The save treats a set province as meaning a region was chosen, while city and region may be
     * empty strings.
     */
    private String province;
    private String city;
    private String region;
    /**
     * Holds the id of the deepest region level picked, which is sent as region_id.
     */
    private int regionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_modify);
        Address address = (Address) getIntent().getSerializableExtra("address");
        ((TextView) findViewById(R.id.title_text)).setText(address == null ? "新建收货地址" : "编辑收货地址");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameEdit = (EditText) findViewById(R.id.address_name_et);
        mobileEdit = (EditText) findViewById(R.id.address_mobile_et);
        telEdit = (EditText) findViewById(R.id.address_tel_et);
        regionText = (TextView) findViewById(R.id.address_region_txt);
        addrEdit = (EditText) findViewById(R.id.address_addr_et);
        defaultCheckBox = (CheckBox) findViewById(R.id.address_default_cb);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddressModifyActivity.this, SelectAddressActivity.class), REQUEST_REGION);
            }
        });
        findViewById(R.id.address_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        if (address != null) {
            addrId = address.getAddr_id();
            province = address.getProvince();
            city = address.getCity();
            region = address.getRegion();
            regionId = address.getRegion_id();
            nameEdit.setText(address.getName());
            mobileEdit.setText(address.getMobile());
            telEdit.setText(address.getTel());
            addrEdit.setText(address.getAddr());
            // Integer.valueOf(1).equals keeps a null def_addr from being unboxed; null or any
            // value other than 1 leaves the box unchecked.
            defaultCheckBox.setChecked(Integer.valueOf(1).equals(address.getDef_addr()));
            showRegion();
        }
    }

    private void showRegion() {
        // Null parts print as nothing but the spaces remain, so a province P with no city or
        // county shows as "P  ".
        regionText.setText((province == null ? "" : province) + " " + (city == null ? "" : city) + " "
                + (region == null ? "" : region));
    }

    private void saveAddress() {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String tel = telEdit.getText().toString().trim();
        String addr = addrEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showToast("请输入收货人姓名");
            return;
        }
        // Either phone field satisfies this check: an empty mobile with a tel given passes, and
        // the save stops only when both are empty.
        if (StringUtils.isEmpty(mobile) && StringUtils.isEmpty(tel)) {
            showToast("请输入手机号码");
            return;
        }
        // Only province is checked here, and it is only ever set together with city and region,
        // either from the edited address or from a region choice.
        if (StringUtils.isEmpty(province)) {
            showToast("请选择所在地区");
            return;
        }
        if (StringUtils.isEmpty(addr)) {
            showToast("请输入详细地址");
            return;
        }
        // Sent in Address's own field names; the shop answers the address as it saved it.
        Map<String, String> fields = new HashMap<>();
        // "" + int turns each id into a string for the string map.
        fields.put("addr_id", "" + addrId);
        fields.put("name", name);
        fields.put("mobile", mobile);
        fields.put("tel", tel);
        fields.put("province", province);
        fields.put("city", city);
        fields.put("region", region);
        fields.put("region_id", "" + regionId);
        fields.put("addr", addr);
        // The checkbox becomes "1" or "0", the same form in which def_addr is read in onCreate.
        fields.put("def_addr", defaultCheckBox.isChecked() ? "1" : "0");
        showLoading("保存中...");
        RetrofitClient.getInstance().create(ApiService.class).saveAddress(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Address>>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("保存收货地址失败");
                    }

                    @Override
                    public void onNext(Response<Address> response) {
                        if (response.isSuccess()) {
                            Intent data = new Intent();
                            data.putExtra("address", response.getData());
                            // The caller gets the address as the shop saved it, not the form's
                            // values.
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            // On a refused save the form stays open with its input, ready for
                            // another try.
                            showToast(response.getErrReason());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, a cancelled pick or missing data all keep the current region.
        if (requestCode == REQUEST_REGION && resultCode == RESULT_OK && data != null) {
            Region provinceRegion = (Region) data.getSerializableExtra("province");
            Region cityRegion = (Region) data.getSerializableExtra("city");
            Region countyRegion = (Region) data.getSerializableExtra("county");
            // Without a province nothing changes, so a city or county alone is ignored.
            if (provinceRegion == null) {
                return;
            }
            province = provinceRegion.getLocal_name();
            // Missing lower levels become empty strings rather than null, so the map sent on save
            // holds "" for them.
            city = cityRegion == null ? "" : cityRegion.getLocal_name();
            region = countyRegion == null ? "" : countyRegion.getLocal_name();
            // The deepest level picked names the region the freight is priced by.
            Region last = countyRegion != null ? countyRegion : (cityRegion != null ? cityRegion : provinceRegion);
            // For example, a province and city picked without a county set regionId to the city's
            // id.
            regionId = last.getRegion_id();
            showRegion();
        }
    }
}
