/*
 * Lists the member's addresses fetched from the shop and lets each be set as default, edited,
 * deleted or added; in select mode a tapped row is returned to the caller instead. Row actions go
 * through change(), which sends the request and updates the local list only when the shop reports
 * success, then refreshes the rows and the empty text. Adding or editing opens
 * AddressModifyActivity, and a RESULT_OK from it reloads the whole list rather than patching it.
 */
package com.melrolio.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.adapter.AddressListAdapter;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.model.Address;
import com.melrolio.mobile.network.ApiService;
import com.melrolio.mobile.network.RetrofitClient;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收货地址列表. Started with "select_address" true (checkout), a tap on a row answers RESULT_OK with
 * that address as the Serializable extra "address"; otherwise the list is for managing addresses.
 * The addresses, and every change to them, live on the shop.
 */
public class AddressActivity extends BaseActivity implements AddressListAdapter.AddressActionListener {

    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_EDIT = 2;

    /**
     * The adapter is built on this same list, so clearing and refilling it here and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    private final List<Address> addresses = new ArrayList<>();
    private AddressListAdapter adapter;
    private TextView emptyText;
    private boolean selectMode;
    /**
     * Built on the first delete and reused afterwards; the Dialog it belongs to is kept in its
     * tag.
     */
    private View deleteDialog;
    /**
     * The row the delete dialog is about, and -1 until a delete is first asked for. The listener
     * is made only once and cannot capture a position, so it reads this field when confirm is
     * tapped.
     */
    private int deletePosition = -1;
    /**
     * Holds the latest list load, which is cancelled in onDestroy.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        selectMode = getIntent().getBooleanExtra("select_address", false);
        ((TextView) findViewById(R.id.title_text)).setText(selectMode ? "选择收货地址" : "收货地址");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyText = (TextView) findViewById(R.id.address_empty_txt);

        adapter = new AddressListAdapter(this, addresses);
        adapter.setListener(this);
        // A list for choosing offers no delete.
        adapter.setDeleteVisible(!selectMode);
        ListView listView = (ListView) findViewById(R.id.address_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectMode) {
                    Intent data = new Intent();
                    data.putExtra("address", adapter.getAddress(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        findViewById(R.id.address_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddressActivity.this, AddressModifyActivity.class), REQUEST_ADD);
            }
        });
        loadAddresses();
    }

    /**
     * Replaces the whole list with the shop's answer. On a refused response or an error, the old
     * rows stay and only the empty text is refreshed.
     */
    private void loadAddresses() {
        showLoading("获取收货地址...");
        subscription = api().getAddressList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<Address>>>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text "null".
                        Logger.logError(String.valueOf(e.getMessage()));
                        hideLoading();
                        showToast("获取收货地址失败");
                        // Runs even on error, so the empty text still matches the list; for
                        // example, a failed first load shows it.
                        showAddresses();
                    }

                    @Override
                    public void onNext(Response<List<Address>> response) {
                        if (response.isSuccess()) {
                            addresses.clear();
                            addresses.addAll(response.getData());
                        } else {
                            showToast(response.getErrReason());
                        }
                        showAddresses();
                    }
                });
    }

    private void showAddresses() {
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Every button of a row reports here before its own callback; the row's own tap is taken by the
     * list, so nothing is done here.
     */
    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onSetDefaultClick(final int position) {
        // The Runnable runs only after the shop reports success, so the default mark moves in the
        // adapter only then.
        change(api().setDefaultAddress(adapter.getAddress(position).getAddr_id()), new Runnable() {
            @Override
            public void run() {
                adapter.setDefaultAddress(position);
            }
        });
    }

    private ApiService api() {
        return RetrofitClient.getInstance().create(ApiService.class);
    }

    /**
     * Sends a change of the member's addresses; once the shop has made it, the list shows it.
     */
    private void change(Observable<Response> call, final Runnable done) {
        showLoading("保存中...");
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("网络连接失败，请检查网络");
                        // On error the local list is left untouched, and the adapter is only asked
                        // to redraw its rows.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            // done runs before showAddresses, so a removed row is gone before the
                            // empty text is chosen; deleting the only address therefore shows the
                            // empty text.
                            done.run();
                        } else {
                            showToast(response.getErrReason());
                        }
                        showAddresses();
                    }
                });
    }

    @Override
    public void onEditClick(int position) {
        Intent intent = new Intent(this, AddressModifyActivity.class);
        // The whole address is passed on; AddressModifyActivity fills its form from it and keeps
        // its addr_id for the save.
        intent.putExtra("address", adapter.getAddress(position));
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onDeleteClick(int position) {
        deletePosition = position;
        if (deleteDialog == null) {
            deleteDialog = DialogUtils.createConfirmDialog(this, "确定删除该收货地址吗？", "取消", "删除",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = (Dialog) deleteDialog.getTag();
                            if (v.getId() == R.id.confirm_btn) {
                                // Copied from deletePosition when confirm is tapped, so the
                                // Runnable removes the row this dialog was shown for even if
                                // deletePosition changes before the shop answers.
                                final int position = deletePosition;
                                change(api().deleteAddress(adapter.getAddress(position).getAddr_id()), new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.removeAddress(position);
                                    }
                                });
                            }
                            // The dialog closes on either button, and a delete already sent keeps
                            // going through change().
                            dialog.dismiss();
                        }
                    });
        }
        ((Dialog) deleteDialog.getTag()).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled alike, and any result other than OK, such as backing out
        // of the form, leaves the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The shop holds what was saved, and which address is now the default.
        loadAddresses();
    }

    @Override
    protected void onDestroy() {
        // Stops the list load's callbacks from reaching this finished activity's views.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
