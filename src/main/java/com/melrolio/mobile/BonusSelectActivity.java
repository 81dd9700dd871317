/*
 * Lets the user pick one discount for a cart and reports the choice back to the caller as the
 * activity result. The discount is either a bonus from the list passed in the launching intent or
 * a typed code. useState records which kind is applied, and a bonus and a code exclude each other.
 * Switching kinds therefore first removes the current one on the server, then applies the new one
 * from the removal's callback. Each server step runs as an AsyncTask behind a progress dialog and
 * reads a JSON reply whose result field is 1 on success; any other value toasts its message. The
 * result intent carries bonus_type 0, 1 or 2 plus display text in content.
 */
package com.melrolio.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelravex.shop.R;

import com.melrolio.mobile.model.Bonus;
import com.melrolio.mobile.utils.DateUtils;
import com.melrolio.mobile.utils.HttpUtils;
import com.melrolio.mobile.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusSelectActivity extends Activity {

    /**
     * Usable bonuses from the bonusList extra; its size also builds the "N 张" text returned when a
     * discount is removed, e.g. "3 张" for three bonuses.
     */
    private List<Bonus> bonusList;
    /**
     * The bonus being applied, read again by the async callbacks: either a clicked item's tag, or
     * a new Bonus whose type_name holds the typed code.
     */
    private Bonus selectedBonus;
    private EditText codeInput;
    private TextView useCodeButton;
    /**
     * 表示当前已使用的红包
     * 0：没有使用红包或优惠券
     * 1：使用了红包
     * 2：使用了优惠券
     */
    private int useState = 0;
    /**
     * Code currently applied on the server, taken from the bonus_code extra or a successful
     * submit; cancelCode sends it when removing or switching away from it.
     */
    private String appliedCode = null;
    /**
     * Cart kind from the extraType extra, default 0, sent as cartType when applying a bonus or a
     * code.
     */
    private int cartType = 0;

    /**
     * Intent extra key under which callers pass the cart type.
     */
    public static String extraType = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_select);
        Intent intent = getIntent();
        cartType = intent.getIntExtra(extraType, 0);

        bonusList = (List<Bonus>) intent.getSerializableExtra("bonusList");
        // With no list extra, or an empty one, no usable items are shown.
        if (bonusList != null && bonusList.size() > 0) {
            LinearLayout bonusListLayout = (LinearLayout) findViewById(R.id.layout_bonus_list);
            for (Bonus bonus : bonusList) {
                View itemView = getLayoutInflater().inflate(R.layout.bonus_list_item, null);
                // The tag carries the bonus so the shared click handler can read it back from the
                // clicked view.
                itemView.setTag(bonus);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.bonus_item_bg);
                imageView.setImageResource(R.drawable.bonus_bg);
                TextView textView = (TextView) itemView.findViewById(R.id.bonus_title);
                textView.setText(bonus.getType_name());
                textView = (TextView) itemView.findViewById(R.id.bonus_content);
                textView.setText(bonus.getUseGoodsDesc() + " " + bonus.getLimitInfo());
                textView = (TextView) itemView.findViewById(R.id.bonus_valid);
                // Days left until use_end_date, taking the end date as seconds since the epoch;
                // for example 3 days and 12 hours left shows as 3. The value is negative once the
                // date has passed.
                float toExpirationDate = (bonus.getUse_end_date() - (System.currentTimeMillis() / 1000)) / 86400f;
                // More than a week left shows the full range; a week or less shows a countdown.
                if (toExpirationDate > 7) {
                    textView.setText("有效期: "
                            + DateUtils.format(bonus.getUse_start_date(), "yyyy.MM.dd")
                            + "-" + DateUtils.format(bonus.getUse_end_date(), "yyyy.MM.dd"));
                } else {
                    textView.setText(
                            DateUtils.format(bonus.getUse_end_date(), "yyyy.MM.dd") + "到期"
                                    + " (仅剩" + (int) toExpirationDate + "天)");
                }
                View tagView = itemView.findViewById(R.id.bonus_item_select_tag);
                // A bonus flagged as used is the one already applied, so the state starts at 1 and
                // its item shows the select tag.
                if (bonus.isUsed()) {
                    useState = 1;
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedBonus = (Bonus) view.getTag();
                        useBonus();
                    }
                });
                bonusListLayout.addView(itemView);
            }
        }
        // Unavailable bonuses get the greyed background and neither a tag nor a click listener, so
        // they are display only.
        List<Bonus> disableBonusList = (List<Bonus>) intent.getSerializableExtra("disableBonusList");
        if (disableBonusList != null && disableBonusList.size() > 0) {
            LinearLayout disableBonusListLayout = (LinearLayout) findViewById(R.id.layout_unavailable_bonus_list);
            disableBonusListLayout.setVisibility(View.VISIBLE);
            for (Bonus bonus : disableBonusList) {
                View itemView = getLayoutInflater().inflate(R.layout.bonus_list_item, null);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.bonus_item_bg);
                imageView.setImageResource(R.drawable.bonus_unavilable_bg);
                TextView textView = (TextView) itemView.findViewById(R.id.bonus_title);
                textView.setText(bonus.getType_name());
                textView = (TextView) itemView.findViewById(R.id.bonus_content);
                textView.setText(bonus.getUseGoodsDesc() + " " + bonus.getLimitInfo());
                textView = (TextView) itemView.findViewById(R.id.bonus_valid);
                // Same countdown as the usable list; the int cast truncates toward zero, so 0.4
                // days left shows 0, as does an end less than a day past.
                float toExpirationDate = (bonus.getUse_end_date() - (System.currentTimeMillis() / 1000)) / 86400f;
                if (toExpirationDate > 7) {
                    textView.setText("有效期: "
                            + DateUtils.format(bonus.getUse_start_date(), "yyyy.MM.dd")
                            + "-" + DateUtils.format(bonus.getUse_end_date(), "yyyy.MM.dd"));
                } else {
                    textView.setText(
                            DateUtils.format(bonus.getUse_end_date(), "yyyy.MM.dd") + "到期"
                                    + " (仅剩" + (int) toExpirationDate + "天)");
                }

                disableBonusListLayout.addView(itemView);
            }
        }

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_not_use_bonus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Don't use" undoes whichever discount is active; with nothing applied it just
                // closes, with no result or the one set when a discount was taken off.
                switch (useState) {
                    case 1:
                        clearBonus();
                        break;
                    case 2:
                        cancelCode(appliedCode);
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });

        codeInput = (EditText) findViewById(R.id.bonus_code_input);
        useCodeButton = (TextView) findViewById(R.id.btn_use_code);
        // A bonus_code extra means a code is already applied: the input is locked and state
        // becomes 2. This check runs after the list, so it overrides a state of 1 set there.
        if (intent.hasExtra("bonus_code")) {
            appliedCode = intent.getStringExtra("bonus_code");
            codeInput.setText(appliedCode);
            codeInput.setEnabled(false);
            useCodeButton.setText("已使用");
            useCodeButton.setEnabled(false);
            useState = 2;
        }
        useCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inputs stay disabled while the request is pending; submitCode enables them again
                // on empty input, on a reply, or when clearing the bonus fails.
                useCodeButton.setEnabled(false);
                codeInput.setEnabled(false);
                String code = codeInput.getText().toString().trim();
                // A fresh Bonus carries the code in type_name and replaces any previously clicked
                // bonus, so later callbacks see the code.
                selectedBonus = new Bonus();
                selectedBonus.setType_name(code);
                submitCode();
            }
        });
    }

    /**
     * Applies the code held in selectedBonus. When a bonus is applied, the bonus is cleared first,
     * and clearBonus calls back into this method once that succeeds.
     */
    private void submitCode() {
        if (StringUtils.isEmpty(selectedBonus.getType_name())) {
            Toast.makeText(this, "优惠码不能为空", Toast.LENGTH_SHORT).show();
            useCodeButton.setEnabled(true);
            codeInput.setEnabled(true);
            return;
        }
        if (useState == 1) {
            // 先清除红包
            useState = 2;
            clearBonus();
        } else {
            // 验证优惠码
            final ProgressDialog progressDialog = ProgressDialog.show(BonusSelectActivity.this, null, "使用中…");
            new AsyncTask() {
                @Override
                protected JSONObject doInBackground(Object[] objects) {
                    JSONObject jsonObject = null;
                    String json = HttpUtils.get("/api/mobile/bonus!useSn.do?sn=" + selectedBonus.getType_name()
                    + "&cartType=" + cartType);
                    // An empty reply or one that isn't valid JSON yields null, which the callback
                    // ignores beyond dismissing the dialog and enabling the inputs.
                    if (!StringUtils.isEmpty(json)) {
                        try {
                            jsonObject = new JSONObject(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return jsonObject;

                }

                @Override
                protected void onPostExecute(Object result) {
                    JSONObject jsonObject = (JSONObject) result;
                    progressDialog.dismiss();
                    // Inputs are enabled again whatever the outcome; on success the activity
                    // finishes anyway.
                    useCodeButton.setEnabled(true);
                    codeInput.setEnabled(true);
                    if (jsonObject != null) {
                        try {
                            int res = jsonObject.getInt("result");
                            // A reply without result or message throws JSONException, which is
                            // only logged, leaving the screen as it is.
                            if (res == 1) {
                                // Remember the code so a later "don't use" or bonus click can
                                // cancel it.
                                appliedCode = selectedBonus.getType_name();
                                returnBonus(2, appliedCode);
                            } else {
                                Toast.makeText(BonusSelectActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();

        }
    }

    /**
     * Reports a discount that has no bonus id, such as a code (type 2) or none (type 0).
     */
    private void returnBonus(int type, String content) {
        returnBonusWithId(type, content, null);
    }

    /**
     * Sets the result extras: bonus_type uses the same 0/1/2 meaning as useState, content is the
     * display text, and bonus_id is added only when non-empty. Finishing then closes the screen.
     */
    private void returnBonusWithId(int type, String content, String bonusId) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("bonus_type", type);
        if (!StringUtils.isEmpty(bonusId)) {
            intent.putExtra("bonus_id", bonusId);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 优惠码下架
     */
    private void cancelCode(final String code) {
        // Sends cancelSn for the given code. It is reached from "don't use" with state 2, or from
        // useBonus with state set to 1 to switch to a bonus.
        final ProgressDialog progressDialog = ProgressDialog.show(BonusSelectActivity.this, null, "使用中…");

        new AsyncTask() {
            @Override
            protected JSONObject doInBackground(Object[] objects) {
                JSONObject jsonObject = null;
                String json = HttpUtils.get("/api/mobile/bonus!cancelSn.do?sn=" + code);
                if (!StringUtils.isEmpty(json)) {
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;

            }

            @Override
            protected void onPostExecute(Object result) {
                JSONObject jsonObject = (JSONObject) result;
                progressDialog.dismiss();
                // Only the button is enabled again here; the code input stays as it was.
                useCodeButton.setEnabled(true);
                if (jsonObject != null) {
                    try {
                        int res = jsonObject.getInt("result");
                        if (res == 1) {
                            // State 1 means useBonus started this cancel to switch to a bonus: the
                            // code is dropped (state 0), so the second useBonus call goes straight
                            // to the server.
                            if (useState == 1) {
                                useState = 0;
                                // The code is gone: the caller learns it even if the bonus then fails.
                                setResult(Activity.RESULT_OK, new Intent().putExtra("content", bonusList.size() + " 张"));
                                useBonus();
                            } else {
                                // Otherwise the cancel came from "don't use": return type 0 with
                                // the bonus count as text and finish.
                                returnBonus(0, bonusList.size() + " 张");
                            }
                        } else {
                            Toast.makeText(BonusSelectActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A cancel that failed leaves the code applied, so the bonus waiting on it is not
                // applied and "don't use" still cancels the code.
                if (useState == 1) {
                    useState = 2;
                }
            }
        }.execute();
    }

    /**
     * 使用红包
     */
    private void useBonus() {
        // When a code is applied it must be cancelled first; state 1 tells cancelCode's callback
        // to call this method again once the code is gone.
        if (useState == 2) {
            useState = 1;
            cancelCode(appliedCode);
        } else {
            final ProgressDialog progressDialog = ProgressDialog.show(BonusSelectActivity.this, null, "使用中…");
            new AsyncTask() {
                @Override
                protected JSONObject doInBackground(Object[] objects) {
                    JSONObject jsonObject = null;
                    // Applies the clicked bonus by its id for the current cart type.
                    String json = HttpUtils.get("/api/mobile/bonus!useOne.do?bonusid=" + selectedBonus.getBonus_id()
                    + "&cartType=" + cartType);
                    if (!StringUtils.isEmpty(json)) {
                        try {
                            jsonObject = new JSONObject(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return jsonObject;

                }

                @Override
                protected void onPostExecute(Object result) {
                    JSONObject jsonObject = (JSONObject) result;
                    progressDialog.dismiss();
                    // A null reply or a failed result leaves the activity open with its state
                    // unchanged, so another item can be tried.
                    if (jsonObject != null) {
                        try {
                            int res = jsonObject.getInt("result");
                            if (res == 1) {
                                // Success returns type 1 with the bonus name as text and its id.
                                returnBonusWithId(1, selectedBonus.getType_name(), selectedBonus.getBonus_id());
                            } else {
                                Toast.makeText(BonusSelectActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * 清除红包
     */
    private void clearBonus() {
        // Sends useOne with bonus id 0, the request this class uses to remove the applied bonus.
        // It is reached from "don't use" with state 1, or from submitCode with state set to 2.
        final ProgressDialog progressDialog = ProgressDialog.show(BonusSelectActivity.this, null, "使用中…");
        new AsyncTask() {
            @Override
            protected JSONObject doInBackground(Object[] objects) {
                JSONObject jsonObject = null;
                String json = HttpUtils.get("/api/mobile/bonus!useOne.do?bonusid=0");
                if (!StringUtils.isEmpty(json)) {
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;

            }

            @Override
            protected void onPostExecute(Object result) {
                JSONObject jsonObject = (JSONObject) result;
                progressDialog.dismiss();
                if (jsonObject != null) {
                    try {
                        int res = jsonObject.getInt("result");
                        if (res == 1) {
                            // State 2 means submitCode started this clear to switch to a code: the
                            // bonus is dropped (state 0), so the second submitCode call sends the
                            // code directly.
                            if (useState == 2) {
                                useState = 0;
                                // The bonus is gone: the caller learns it even if the code then fails.
                                setResult(Activity.RESULT_OK, new Intent().putExtra("content", bonusList.size() + " 张"));
                                submitCode();
                            } else {
                                // Otherwise the clear came from "don't use": return type 0 with
                                // the bonus count as text and finish.
                                returnBonus(0, bonusList.size() + " 张");
                            }
                        } else {
                            Toast.makeText(BonusSelectActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A clear that failed leaves the bonus applied, so the code waiting on it is not
                // sent, its input is enabled again and "don't use" still clears the bonus.
                if (useState == 2) {
                    useState = 1;
                    useCodeButton.setEnabled(true);
                    codeInput.setEnabled(true);
                }
            }
        }.execute();
    }
}
