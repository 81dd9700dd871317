/*
 * Lets the user pick one delivery method from a list given by the caller and returns it. onCreate
 * reads the current method and the list from the intent, builds one tagged radio button per
 * method, and checks the one whose type id matches the current method, or the first if there is
 * none. The group's listener moves the check icon and updates the fee notice, and the select
 * button returns selectedShipping with RESULT_OK. The back arrow closes the screen without setting
 * a result.
 */
package com.melrolio.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.model.Shipping;

import java.util.ArrayList;
import java.util.List;

public class DeliverySelectActivity extends Activity {

    private ImageView titleBack;
    private RadioGroup shippingRadioGroup;
    private Button selectButton;
    private List<Shipping> shippingList = new ArrayList<Shipping>();
    private Shipping selectedShipping;
    private TextView shippingNoticeText;
    private Drawable checkedIcon;

    /**
     * Methods are matched by type id, not by identity, because the passed method and the list
     * arrive as separate copies. Each button is added to the group before setChecked, so the
     * change listener fires and draws the check icon; if no id matches, no button is checked.
     */
    private void addShippingButtons() {
        for (int i = 0; i < shippingList.size(); i++) {
            Shipping shipping = shippingList.get(i);
            RadioButton button = (RadioButton) getLayoutInflater().inflate(
                    R.layout.activity_delivery_radiobutton, null);
            button.setText(shipping.getName());
            button.setTag(shipping);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 3);
            shippingRadioGroup.addView(button, params);
            if (selectedShipping != null) {
                if (selectedShipping.getType_id() == shipping.getType_id()) {
                    button.setChecked(true);
                    shippingNoticeText.setText("快递费用：" + selectedShipping.getPrice());
                }
            } else {
                if (i == 0) {
                    selectedShipping = shipping;
                    button.setChecked(true);
                    shippingNoticeText.setText("快递费用：" + selectedShipping.getPrice());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_select);

        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setCompoundDrawables draws with the drawable's own bounds, so without these bounds the
        // icon would have zero size.
        checkedIcon = getResources().getDrawable(R.drawable.order_pickup_butn_seleted_icon);
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());


        shippingNoticeText = (TextView) findViewById(R.id.tv_shipping_notice);
        shippingRadioGroup = (RadioGroup) findViewById(R.id.shipping_radiogroup);
        shippingRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The icon is first removed from every button, so only the newly checked
                        // one shows it.
                        for (int i = 0; i < group.getChildCount(); i++) {
                            ((RadioButton) group.getChildAt(i)).setCompoundDrawables(null, null, null, null);
                        }
                        RadioButton button = (RadioButton) findViewById(checkedId);
                        button.setCompoundDrawables(checkedIcon, null, null, null);
                        // The selection comes from the Shipping stored in the button's tag in
                        // addShippingButtons.
                        selectedShipping = (Shipping) button.getTag();
                        shippingNoticeText.setText("快递费用：" + selectedShipping.getPrice());
                    }
                });

        selectButton = (Button) findViewById(R.id.select_delivery_type_button);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // selectedShipping is null only when no method was passed in and the list was
                // empty.
                data.putExtra("shipping", selectedShipping);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The extras are read after the listener is set, so the preselection in addShippingButtons
        // also sets the icon and the fee text.
        Intent intent = getIntent();
        selectedShipping = (Shipping) intent.getSerializableExtra("shipping");
        shippingList = (List<Shipping>) intent.getSerializableExtra("shippingList");
        addShippingButtons();
    }

}
