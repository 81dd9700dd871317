/*
 * Drives the goods-spec sheet of a product page. It loads goods info and the spec list from the
 * api, works out which spec values can still be chosen given stock and the current picks, and
 * turns the picks into a product, a label and a quantity line for the view. loadGoodsSpec feeds
 * applySpec, which stores the products and groups and the starting disabled set. After that each
 * user pick goes through selectSpecValue and then refreshSpecItems, which recomputes the disabled
 * values of the other groups and redraws every SpecValueAdapter added with addSpecItem. Favorite,
 * buy, cart and share calls report back only through the view callbacks.
 */
package com.melrolio.mobile.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrolio.mobile.adapter.SpecValueAdapter;
import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.Product;
import com.melrolio.mobile.model.SpecGroup;
import com.melrolio.mobile.model.SpecValue;
import com.melrolio.mobile.network.modle.GoodsInfo;
import com.melrolio.mobile.network.modle.GoodsSpec;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.CartManager;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.WxShareUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.observers.Subscribers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GoodsSpecPresenter extends BasePresenter<GoodsSpecPresenter.GoodsSpecView> {
    /**
     * Starting order quantity; increaseQuantity and decreaseQuantity move it by one, and
     * updateQuantityText prints it after the label.
     */
    private int quantity = 1;
    /**
     * -1 means no product is chosen; buyGoods and addToCart return early on -1 before showing any
     * loading.
     */
    private int productId = -1;
    private int maxCount;
    private int goodsId;
    /**
     * Stock reported by the last successful loadGoodsInfo; release sets it back to 0.
     */
    private int storeCount = 0;

    private List<SpecGroup> specGroups;
    /**
     * Adapters in the order addSpecItem received them; index i here lines up with index i of
     * getSelectedSpecValueIds.
     */
    private List<SpecValueAdapter> specItems;
    private List<Product> products;
    /**
     * Filled by collectDisabledSpecValueIds and handed as the same object to every group in
     * applySpec; release empties it but keeps the instance.
     */
    private Set<Integer> disabledSpecValueIds = new HashSet<>();
    /**
     * Last label built by updateSelectedSpecText or updateQuantityText, always without the
     * quantity suffix.
     */
    private String selectedSpecText = "";

    // 标记规格数据是否已经请求完毕，true-请求完毕，false-未请求完毕
    private boolean specRequested = false;
    private String specCode = "";
    private boolean hasSpec = false;
    // 标记是否所有规格组都只有一个规格值
    private boolean singleValueSpec = false;

    public GoodsSpecPresenter(GoodsSpecView view) {
        attachView(view);
    }

    /**
     * Callbacks the presenter drives; showShareImage receives the path returned by
     * WxShareUtils.shareWebpage.
     */
    public interface GoodsSpecView extends LoginRequiredView {
        void showSpecGroup(SpecGroup specGroup);

        void showGoodsInfo(GoodsInfo goodsInfo);

        void showSelectedSpec(String text);

        void showDefaultImage(String defaultImgUrl, boolean singleValueSpec);

        void showPriceRange(double[] priceRange);

        void resetView();

        void showQuantityText(String s);

        void showCartCount(int cartCount);

        void showShareImage(String imagePath);

        void showFavorited();

        void showAddedToCart();

        void showBuySuccess();
    }

    // 收集在其他已选规格下没有可售货品的规格值
    private Set<Integer> getDisabledSpecValueIds(SpecGroup specGroup, int[] selectedSpecIds) {
        // A value stays enabled as soon as one product with enable_store above 0 both carries it
        // and carries every selected id that is not -1; otherwise its id goes into the result.
        // Example: values Red and Blue, other pick L, only product {Red, L} in stock, so Blue is
        // disabled.
        Set<Integer> disabledSpecIds = new HashSet<>();

        for (SpecValue specValue : specGroup.getValueList()) {
            boolean disabled = true;
            for (Product product : products) {
                if (matchesSpecs(product, selectedSpecIds, specValue) && product.getEnable_store() > 0) {
                    disabled = false;
                    break;
                }
            }
            if (disabled) {
                disabledSpecIds.add(specValue.getSpec_value_id());
            }
        }
        return disabledSpecIds;
    }

    /**
     * Stores the products; for goods with specs it records whether every group has at most one
     * value, marks out-of-stock values and shows each group, and for goods without specs it only
     * keeps the single product id. The price range is shown in every case.
     */
    private void applySpec(GoodsSpec specs) {
        // 商品的所有货品集合
        products = specs.getProductList();
        // 是否有规格
        hasSpec = specs.hasSpec();
        // 如果没有规格, 则直接获取该款货品的id
        // 如果有规格, 则根据货品的规格设置规格组
        if (hasSpec) {
            // 货品规格设置
            specGroups = specs.getSpecList();

            // True when no group has more than one value, including when there are no groups at
            // all; it is only recomputed when hasSpec is true.
            singleValueSpec = true;
            for (SpecGroup specGroup : specGroups) {
                if (specGroup.getValueList().size() > 1) {
                    singleValueSpec = false;
                    break;
                }
            }

            // 如果还有货品
            if (products.size() > 0) {
                // 收集所有的灰色货品规格值
                collectDisabledSpecValueIds();
                // Every group gets the same disabled set object, so a disabled id applies in
                // whichever group holds it.
                for (SpecGroup specGroup : specGroups) {
                    specGroup.setDisableSpecValueId(disabledSpecValueIds);
                    view.showSpecGroup(specGroup);
                }
            } else {
                // With specs but no products, the view gets a placeholder GoodsInfo with goods_off
                // and enable_store both 0 and no groups are shown.
                GoodsInfo info = new GoodsInfo();
                info.setGoods_off(0);
                info.setEnable_store(0);
                view.showGoodsInfo(info);
            }
        } else {
            // Goods without specs have one product; its id comes from the spec response rather
            // than from the product list.
            productId = specs.getProductid(); //当前只有一个货品
        }
        view.showPriceRange(getPriceRange(specs));
    }

    /**
     * True only when the product carries specValue and every selected id other than -1; -1 entries
     * are ignored. Example: product ids {3, 7}, value 3, selected [7, -1] gives true; selected [8]
     * gives false.
     */
    private boolean matchesSpecs(Product product, int[] selectedSpecIds, SpecValue specValue) {
        // 获取货品的sku ID集合
        Set<Integer> skuSet = product.getSpecsvIds();
        // 货品包含该规格值时, 再检查其他已选中的规格值
        if (skuSet.contains(specValue.getSpec_value_id())) {
            for (int selectedSpecId : selectedSpecIds) {
                // 其他货品规格值不是未选中的
                if (selectedSpecId != -1) {
                    // 当前货品不包含该规格值时, 返回false
                    if (!skuSet.contains(selectedSpecId)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Collects the current pick of each group except specGroup in list order, -1 where nothing is
     * picked; the array is one shorter than the group count.
     */
    private int[] getOtherSelectedValueIds(SpecGroup specGroup) {
        int[] otherSelectedSpecIds = new int[specGroups.size() - 1];

        int i = 0;
        for (SpecGroup group : specGroups) {
            if (group == specGroup) {
                continue;
            }
            // If specGroup is not in the list, this guard stops writing past the end, so only the
            // first size-1 groups are recorded.
            if (i >= otherSelectedSpecIds.length) {
                continue;
            }
            SpecValue selectedValue = group.getCurrentSelectValue();
            // -1 marks a group with no pick; matchesSpecs skips such entries.
            otherSelectedSpecIds[i] = selectedValue == null ? -1 : selectedValue.getSpec_value_id();
            i++;
        }
        return otherSelectedSpecIds;
    }

    /**
     * Recomputes the disabled set of each group that does not hold the value just changed,
     * measured against the picks in all other groups; the changed value's own group keeps its set
     * as it was.
     */
    private void updateDisabledSpecs(SpecValue specValue) {
        for (SpecGroup specGroup : specGroups) {
            if (specGroup.getValueList().contains(specValue)) {
                continue;
            }
            // The group's set is replaced by a new one, so after this the group no longer shares
            // the set handed out in applySpec.
            specGroup.setDisableSpecValueId(getDisabledSpecValueIds(specGroup, getOtherSelectedValueIds(specGroup)));
        }
    }

    /**
     * Returns [min, max] of product prices, or [0, 0] with no products. Example: prices 30, 20, 45
     * give [20, 45].
     */
    private double[] getPriceRange(GoodsSpec specs) {
        double[] priceRange = new double[2];
        if (specs.getProductList().size() <= 0) {
            priceRange[0] = 0;
            priceRange[1] = 0;
        } else {
            priceRange[0] = specs.getProductList().get(0).getPrice();
            priceRange[1] = priceRange[0];

            for (Product product : specs.getProductList()) {
                double price = product.getPrice();
                priceRange[0] = priceRange[0] > price ? price : priceRange[0];
                priceRange[1] = priceRange[1] < price ? price : priceRange[1];

            }
        }
        return priceRange;
    }

    /**
     * A value counts as out of stock when no product carrying it has enable_store above 0,
     * whatever the other picks are.
     */
    private boolean isSpecValueOutOfStock(int skuId) {
        for (Product product : products) {
            if (product.getSpecsvIds().contains(skuId) && product.getEnable_store() > 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * One id per adapter, -1 where nothing is picked; empty when the goods have no spec or no
     * adapter has been added.
     */
    private int[] getSelectedSpecValueIds() {
        int[] selectedSpecValueIds = {};
        if (hasSpec && specItems != null) {
            selectedSpecValueIds = new int[specItems.size()];
            for (int i = 0; i < specItems.size(); i++) {
                SpecValue specValue = specItems.get(i).getSelectedValue();
                if (specValue == null) {
                    selectedSpecValueIds[i] = -1;
                } else
                    selectedSpecValueIds[i] = specValue.getSpec_value_id();
            }
        }
        return selectedSpecValueIds;
    }

    /**
     * Adds to the shared set without clearing it first; release is what empties it.
     */
    private void collectDisabledSpecValueIds() {
        for (SpecGroup group : specGroups) {
            List<SpecValue> values = group.getValueList();
            for (SpecValue specValue : values) {
                if (isSpecValueOutOfStock(specValue.getSpec_value_id())) {
                    disabledSpecValueIds.add(specValue.getSpec_value_id());
                }
            }
        }
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * doWhat 1 adds a favorite and any other value cancels one.
     */
    public void collectGoods(int doWhat, int goodsId) {
        view.showLoading("收藏商品...");
        Observable<Response> observable = doWhat == 1 ? api.addFavorite(goodsId) : api.cancelFavorite(goodsId);
        subscribe(observable, new ApiSubscriber<>(new ResultCallback<Response>() {

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int errCode, String message) {
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(Response response) {
                // The server message is toasted on every success callback; showFavorited follows
                // only when the response reports success.
                view.showToast(response.getMessage());
                if (response.isSuccess()) {
                    view.showFavorited();
                }
            }

            @Override
            public void onNoLogin() {

            }
        }));
    }

    /**
     * A productId of -1 returns at once with no feedback to the view.
     */
    public void buyGoods(int goodsId, int productId, int quantity) {
        if (productId == -1) {
            return;
        }
        view.showLoading("正在添加购买...");
        Observable<Response> observable = api.buyNow(goodsId, productId, quantity);
        subscribe(observable, new ApiSubscriber<>(new ResultCallback<Response>() {
            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int errCode, String message) {
                view.showToast(message);
                view.hideLoading();
            }

            @Override
            public void onSuccess(Response response) {
                // Result 1 is the success code here; any other result shows the server's error
                // reason.
                if (response.getResult() == 1) {
                    view.showBuySuccess();
                } else {
                    view.showToast(response.getErrReason());
                }
            }

            @Override
            public void onNoLogin() {
            }

        }));
    }

    /**
     * Appends in call order; getSelectedSpecValueIds and getFirstUnselectedGroup read adapters by
     * this order.
     */
    public void addSpecItem(@NonNull SpecValueAdapter specItem) {
        if (specItems == null) {
            specItems = new ArrayList<>();
        }
        specItems.add(specItem);
    }

    public void refreshSpecItems(SpecValue specValue) {
        // The recomputation runs inside filter, which always passes the value on; because
        // observeOn comes before filter, updateDisabledSpecs runs on the main thread, and
        // onCompleted then tells every adapter to redraw.
        Observable.just(specValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<SpecValue, Boolean>() {
            @Override
            public Boolean call(SpecValue specValue) {
                updateDisabledSpecs(specValue);
                return true;
            }
        }).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                for (SpecValueAdapter item : specItems) {
                    item.notifyDataChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * Sets or clears the pick of the first group whose value list contains specValue; a value in
     * no group changes nothing. It must run before refreshSpecItems, which reads the current
     * picks.
     */
    public void selectSpecValue(SpecValue specValue, boolean isSelected) {
        for (SpecGroup specGroup : specGroups) {
            if (specGroup.getValueList().contains(specValue)) {
                specGroup.setCurrentSelectValue(isSelected ? specValue : null);
                return;
            }
        }
    }

    public void setSpecCode(String specCode) {
        this.specCode = specCode;
    }

    /**
     * needSync false keeps the item in the local CartManager and shows the new count at once; true
     * posts to the api and, on result 1, reloads the count from the server with loadCartCount.
     */
    public void addToCart(boolean needSync, int productId, int quantity) {
        if (productId == -1) {
            return;
        }
        view.showLoading("添加.....");
        if (!needSync) {
            CartManager helper = CartManager.getInstance();
            helper.addItem(productId + "", quantity);
            view.showCartCount(helper.getCartCount());
            view.hideLoading();
            view.showAddedToCart();
        } else {
            // Product id and quantity are sent to the api as strings.
            Observable<Response> observable = api.addCart(productId + "", quantity + "");
            subscribe(observable, new ApiSubscriber<>(new ResultCallback<Response>() {
                @Override
                public void onComplete() {
                    view.hideLoading();
                }

                @Override
                public void onError(int errCode, String message) {
                    view.showToast("添加失败");
                }

                @Override
                public void onSuccess(Response response) {
                    if (response.getResult() == 1) {
                        loadCartCount();
                        view.showAddedToCart();
                    } else {
                        view.showToast(response.getMessage());
                    }
                }

                @Override
                public void onNoLogin() {

                }
            }));
        }
    }

    /**
     * The view is cast to Activity for the image load, so it has to be one. An empty thumbnail url
     * stops before any loading is shown; once the bitmap arrives the share goes through
     * WxShareUtils and the returned path is shown.
     */
    public void shareGoods(boolean toTimeline, String goodsThumbUrl, IWXAPI wxApi, String shareUrl, String title, String description) {
        if (TextUtils.isEmpty(goodsThumbUrl)) {
            view.showToast("分享图片地址未获取");
            return;
        }
        view.showLoading("加载图片.....");
        GlideUtils.getInstance().loadBitmap((Activity) view, goodsThumbUrl, 100, new GlideUtils.ImageLoadCallback() {
            @Override
            public void onLoadSucceeded() {
            }

            @Override
            public void onLoadFailed() {
                view.showToast("分享图片加载失败");
                view.hideLoading();
            }

            @Override
            public void onResourceLoaded(Bitmap resource) {
                view.hideLoading();
                String imagePath = WxShareUtils.shareWebpage(wxApi, shareUrl, resource, title, description, toTimeline);
                view.showShareImage(imagePath);
            }
        });
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * On result 1 it caches enable_store in storeCount before showing the info; any other result
     * shows a generic failure toast.
     */
    public void loadGoodsInfo(String goodsId) {
        // 提示正在查询
        view.showLoading("正在获取商品信息.....");
        Observable<Response<GoodsInfo>> observable = api.getGoodsInfo(goodsId);
        subscribe(observable, new ApiSubscriber<>(new ResultCallback<Response<GoodsInfo>>() {
            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onSuccess(Response<GoodsInfo> response) {
                if (response.getResult() == 1) {
                    storeCount = response.getData().getEnable_store();
                    view.showGoodsInfo(response.getData());
                } else {
                    view.showToast("获取商品信息失败");
                }
            }

            @Override
            public void onNoLogin() {

            }
        }));
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getMaxCount() {
        return maxCount;

    }

    /**
     * No loading indicator is shown and errors are only logged. specRequested turns true in
     * onComplete.
     */
    public void loadGoodsSpec(int goodsId) {
        Observable<Response<GoodsSpec>> observable = api.getGoodsSpec(goodsId);
        subscribe(observable, new ApiSubscriber<>(new ResultCallback<Response<GoodsSpec>>() {
            @Override
            public void onComplete() {
                specRequested = true;
            }

            @Override
            public void onError(int code, String message) {
                Logger.logError(message);
            }

            @Override
            public void onSuccess(Response<GoodsSpec> response) {
                if (!response.isSuccess()) {
                    view.showToast(response.getErrReason());
                } else {
                    applySpec(response.getData());
                    // Runs after applySpec so the view gets the freshly computed singleValueSpec.
                    view.showDefaultImage(response.getData().getDefaultimg(), singleValueSpec);
                }
            }

            @Override
            public void onNoLogin() {

            }
        }));
    }

    public int getStoreCount() {
        return storeCount;
    }

    public String getSpecCode() {
        return specCode;
    }

    public boolean isSingleValueSpec() {
        return singleValueSpec;
    }


    public int getQuantity() {
        return quantity;
    }

    /**
     * Moves by one with no bound; maxCount and storeCount are not checked here.
     */
    public void increaseQuantity() {
        quantity++;
    }

    public void decreaseQuantity() {
        quantity--;
    }


    /**
     * Drops products, groups and adapters and empties the disabled set, then resets the view;
     * quantity, productId, hasSpec, goodsId and specCode keep their values.
     */
    public void release() {
        if (products != null) {
            products.clear();
            products = null;
        }

        if (specGroups != null) {
            specGroups.clear();
            specGroups = null;
        }

        if (specItems != null) {
            specItems.clear();
            specItems = null;
        }

        if (disabledSpecValueIds != null) {
            disabledSpecValueIds.clear();
        }
        selectedSpecText = "";
        storeCount = 0;
        // The specs are requested again, so the sheet and the buttons wait for them as on first load.
        specRequested = false;
        singleValueSpec = false;
        view.resetView();
    }

    public boolean isHasSpec() {
        return hasSpec;
    }

    public String getSelectedSpecText() {
        return selectedSpecText;
    }

    public int getProductId() {
        // Goes through the whole list and keeps the id of the last non-null product, not the one
        // that was selected. With no products loaded (the spec request failed) it stays -1, which
        // buy and add-to-cart refuse.
        if (products != null) {
            for (Product product : products) {
                if (product != null) {
                    productId = product.getProduct_id();
                }
            }
        }
        return productId;
    }

    public boolean isSpecRequested() {
        return specRequested;
    }

    /**
     * Creates the list on first use, so callers never get null.
     */
    public List<SpecValueAdapter> getSpecItems() {
        if (specItems == null) {
            specItems = new ArrayList<>();
        }
        return specItems;
    }


    /**
     * Parses the data's string form as a JSON object and shows its count field, or 0 if parsing
     * fails. When not logged in, the local CartManager count is shown instead.
     */
    public void loadCartCount() {
        Observable<Response<Object>> observable = api.getCartCount();
        ResponseCallback callback = new ResponseCallback(view, 1122) {
            @Override
            public void onError(int errCode, String message) {
                super.onError(errCode, message);
                view.showCartCount(0);
            }

            @Override
            public void onNoLogin() {
                int cartCount = CartManager.getInstance().getCartCount(); //购物车数量
                view.showCartCount(cartCount);
            }

            @Override
            public void onFailure(Response response) {
                view.showToast(response.getErrorDesc());
            }

            @Override
            public void onDataReceived(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    int count = jsonObject.getInt("count");
                    view.showCartCount(count);
                } catch (JSONException e) {
                    view.showCartCount(0);
                }
            }
        };
        subscribe(observable, new ApiSubscriber<>(callback));
    }

    /**
     * Builds the label from the adapters that have a pick, in adapter order; the chain runs on a
     * computation thread and the subscriber on the main thread.
     */
    public void updateSelectedSpecText() {
        Observable.from(getSpecItems()).filter(new Func1<SpecValueAdapter, Boolean>() {
            @Override
            public Boolean call(SpecValueAdapter specValueAdapter) {
                return specValueAdapter.getSelectedValue() != null;
            }
        }).map(new Func1<SpecValueAdapter, SpecValue>() {
            @Override
            public SpecValue call(SpecValueAdapter specValueAdapter) {
                return specValueAdapter.getSelectedValue();
            }
        }).map(new Func1<SpecValue, String>() {
            @Override
            public String call(SpecValue specValue) {
                return specValue.getSpec_value();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Subscriber<Object>() {
            StringBuilder builder = new StringBuilder();

            @Override
            public void onCompleted() {
                if (builder.length() > 0) {
                    // Drops the trailing comma: picks Red and L build "Red,L," and the label
                    // becomes the prefix plus "Red,L". With no picks the prompt text is used.
                    selectedSpecText = "已选择：" + builder.toString().substring(0, builder.length() - 1);
                } else {
                    selectedSpecText = "请选择规格";
                }
                view.showSelectedSpec(selectedSpecText);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                builder.append(o).append(",");
            }
        });
    }

    /**
     * Without spec it returns null. For goods with several values per group it returns the first
     * product carrying every picked id; an unpicked adapter gives -1, which matches no product, so
     * the result is null. With no adapters the id array is empty and the first product matches.
     * Single-value goods return the first product.
     */
    public Product getSelectedProduct() {
        if (!hasSpec) {
            return null;
        }
        if (!singleValueSpec) {
            int[] selectedSpecValueIds = getSelectedSpecValueIds();
            for (Product product : products) {
                boolean matches = true;
                for (int selectedSpecId : selectedSpecValueIds) {
                    if (selectedSpecId == -1 || !product.getSpecsvIds().contains(selectedSpecId)) {
                        matches = false; //当前item未选中或规格值id不在当前product中直接取消
                        break;
                    }
                }
                if (matches) {
                    return product; //如果符合就直接返回
                }
            }
            return null;
        } else {
            return products != null && products.size() > 0 ? products.get(0) : null;
        }

    }

    /**
     * Uses the index of the first -1 to look up the adapter; null when every adapter has a pick or
     * the goods have no spec.
     */
    public SpecGroup getFirstUnselectedGroup() {
        int[] selectedSpecValueIds = getSelectedSpecValueIds();
        for (int i = 0; i < selectedSpecValueIds.length; i++) {
            if (selectedSpecValueIds[i] == -1) {
                return specItems.get(i).getSpecGroup();
            }
        }

        return null;
    }


    /**
     * Three steps pick the text: single-value goods show the first value of each group, goods
     * without specs show just the prefix, and anything else falls back to the prompt. Example:
     * values Red and L with quantity 2 give the prefix plus "Red,L x2", while selectedSpecText
     * keeps it without " x2".
     */
    public void updateQuantityText() {
        Observable<String> observable = Observable.just(singleValueSpec).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean aBoolean) {
                String selectedText = null;
                // Reads the field, not the emitted flag; specGroups is set whenever this is true,
                // because applySpec sets both together.
                if (singleValueSpec) {
                    StringBuilder stringBuilder = new StringBuilder("");
                    StringBuilder valueBuilder = new StringBuilder();
                    for (SpecGroup group : specGroups) {

                        valueBuilder.append(group.getValueList().get(0).getSpec_value()).append(",");
                    }
                    // With no groups there is no trailing comma to trim, so the value part stays
                    // empty.
                    String buffer = specGroups.size() > 0 ? valueBuilder.substring(0, valueBuilder.length() - 1) : "";

                    stringBuilder.append("已选择：").append(buffer);
                    selectedSpecText = stringBuilder.toString();
                    stringBuilder.append(" x").append(quantity);
                    selectedText = stringBuilder.toString();
                }
                return selectedText;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String selectedText) {
                if (StringUtils.isEmpty(selectedText)) {
                    if (!hasSpec) { //单一货品
                        StringBuilder stringBuilder = new StringBuilder("");
                        stringBuilder.append("已选择：");
                        selectedSpecText = stringBuilder.toString();
                        stringBuilder.append(" x").append(quantity);
                        selectedText = stringBuilder.toString();
                    }
                }
                return selectedText;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String text) {
                if (StringUtils.isEmpty(text)) {
                    text = "请选择规格数量";
                }
                return text;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation());
        // Subscribed through subscribe so the call is released along with the presenter.
        subscribe(observable, Subscribers.create(new Action1<String>() {
            @Override
            public void call(String selectedText) {
                view.showQuantityText(selectedText);
            }
        }));
    }


}
