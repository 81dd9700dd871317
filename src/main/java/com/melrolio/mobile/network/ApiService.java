/*
 * Declares the shop's HTTP endpoints as Retrofit methods, each returning an RxJava Observable that
 * sends its request only when subscribed; presenters such as CartPresenter pass these to subscribe
 * with an ApiSubscriber. Paths are relative to the base URL that RetrofitClient sets. The session
 * travels in the cookies its PersistentCookieJar keeps, so no method takes a token.
 * @FormUrlEncoded POSTs send their @Field values as a form body, @Multipart ones send @PartMap
 * parts, and GETs put @Query values in the URL. Retrofit leaves out a query or field whose value
 * is null. Most answers are decoded by Gson into Response<T>; getCount and submitAfterSale are
 * decoded without that envelope.
 */
package com.melrolio.mobile.network;

import com.google.gson.internal.LinkedTreeMap;
import com.melrolio.mobile.model.Address;
import com.melrolio.mobile.model.Goods;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.SellbackRefundLog;
import com.melrolio.mobile.model.UserInfo;
import com.melrolio.mobile.network.modle.AdInfo;
import com.melrolio.mobile.network.modle.CartItemList;
import com.melrolio.mobile.network.modle.CheckoutCartItem;
import com.melrolio.mobile.network.modle.DefaultAddress;
import com.melrolio.mobile.network.modle.ExpressChargeInfo;
import com.melrolio.mobile.network.modle.GoodsCommentInfo;
import com.melrolio.mobile.network.modle.GoodsInfo;
import com.melrolio.mobile.network.modle.GoodsListCart;
import com.melrolio.mobile.network.modle.GoodsSpec;
import com.melrolio.mobile.network.modle.LoginUser;
import com.melrolio.mobile.network.modle.LogisticsInfoModel;
import com.melrolio.mobile.network.modle.NeedCodeBonusReq;
import com.melrolio.mobile.network.modle.OrderBean;
import com.melrolio.mobile.network.modle.OrderBonusList;
import com.melrolio.mobile.network.modle.OrderDetails;
import com.melrolio.mobile.network.modle.OrderListBean;
import com.melrolio.mobile.network.modle.OrderPrice;
import com.melrolio.mobile.network.modle.OrderSallBackInfo;
import com.melrolio.mobile.network.modle.PayParam;
import com.melrolio.mobile.network.modle.PaymentShippingResp;
import com.melrolio.mobile.network.modle.ReceiptList;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.network.modle.ReturnOrderList;
import com.melrolio.mobile.network.modle.SaleBackDetails;
import com.melrolio.mobile.network.modle.SaleBackLogModel;
import com.melrolio.mobile.network.modle.StatusCount;
import com.melrolio.mobile.network.modle.SubOrderRep;
import com.melrolio.mobile.network.modle.UserBonusReq;
import com.melrolio.mobile.network.modle.VersionInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The shop's JSON API. Answers come in the Response envelope; errorCode "201" means the session
 * (a cookie) is gone.
 */
public interface ApiService {

    // ---- member

    @FormUrlEncoded
    @POST("api/mobile/member!login.do")
    Observable<Response<LoginUser>> login(@Field("username") String username, @Field("password") String password);

    /**
     * Third-party sign-in with a QQ openid and access_token; it answers a LoginUser like login
     * does, and any session cookie in the answer goes to the client's cookie jar.
     */
    @FormUrlEncoded
    @POST("api/mobile/member!qqLogin.do")
    Observable<Response<LoginUser>> qqLogin(@Field("openid") String openId, @Field("access_token") String accessToken);

    /**
     * WeChat sign-in sends only the code field and answers a LoginUser like the other logins.
     */
    @FormUrlEncoded
    @POST("api/mobile/member!wechatLogin.do")
    Observable<Response<LoginUser>> wechatLogin(@Field("code") String code);

    /**
     * A GET with no parameters; the session is identified only by the cookies the jar attaches.
     */
    @GET("api/mobile/member!logout.do")
    Observable<Response> logout();

    /**
     * Each map key becomes a part name and each RequestBody that part's content, so the caller
     * picks the part names and media types.
     */
    @Multipart
    @POST("api/mobile/member!uploadFace.do")
    Observable<Response> uploadFace(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("api/mobile/member!bindPhone.do")
    Observable<Response> modifyNickname(@Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("api/mobile/member!follow.do")
    Observable<Response> modifySex(@Field("sex") String sex);

    @FormUrlEncoded
    @POST("api/mobile/member!cancelRequest.do")
    Observable<Response> modifyBirthday(@Field("birthday") String birthday);

    /**
     * Returns the profile of whichever member the attached session cookie belongs to.
     */
    @GET("api/mobile/member!userInfo.do")
    Observable<Response<UserInfo>> getUserInfo();

    /**
     * Uses the raw Response type, so callers read only the envelope's result and error, not a
     * typed data field.
     */
    @FormUrlEncoded
    @POST("api/mobile/member!bindMobile.do")
    Observable<Response> bindMobile(@Field("mobile") String mobile);

    /** Both passwords as EncryptUtils.encrypt gives them; success ends the session. */
    @FormUrlEncoded
    @POST("api/mobile/member!modifyPassword.do")
    Observable<Response> modifyPassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    // ---- start-up

    @GET("api/mobile/app!checkVersion.do")
    Observable<Response<VersionInfo>> checkVersion(@Query("versionCode") int versionCode, @Query("versionName") String versionName);

    /**
     * position picks which ad slot to fetch; AdInfo.adDisable in the answer can switch that ad
     * off.
     */
    @GET("api/mobile/app!adInfo.do")
    Observable<Response<AdInfo>> getAdInfo(@Query("position") int position);

    // ---- goods and favourites

    @GET("api/mobile/goods!info.do")
    Observable<Response<GoodsInfo>> getGoodsInfo(@Query("goodsId") String goodsId);

    /**
     * Takes the goods id as an int, while getGoodsInfo takes a String; Retrofit writes both as the
     * same query text.
     */
    @GET("api/mobile/goods!spec.do")
    Observable<Response<GoodsSpec>> getGoodsSpec(@Query("goodsId") int goodsId);

    /**
     * The int goodsId is form-encoded as its decimal text; only the envelope comes back.
     */
    @FormUrlEncoded
    @POST("api/mobile/favorite!add.do")
    Observable<Response> addFavorite(@Field("goodsId") int goodsId);

    /**
     * Posts to favorite!cancel.do with goodsId, the same request that cancelCollect sends.
     */
    @FormUrlEncoded
    @POST("api/mobile/favorite!cancel.do")
    Observable<Response> cancelFavorite(@Field("goodsId") int goodsId);

    /**
     * Returns one page of favourites per call, with data decoded straight into a list of Goods.
     */
    @GET("api/mobile/favorite!list.do")
    Observable<Response<List<Goods>>> getFavorites(@Query("page") int page);

    /**
     * Sends exactly the same request as cancelFavorite.
     */
    @FormUrlEncoded
    @POST("api/mobile/favorite!cancel.do")
    Observable<Response> cancelCollect(@Field("goodsId") int goodsId);

    // ---- cart (cartType 0 = cart, 1 = buy now)

    @FormUrlEncoded
    @POST("api/mobile/cart!add.do")
    Observable<Response> addCart(@Field("productId") String productId, @Field("num") String num);

    /**
     * Sends goods id, product id and quantity as ints, where addCart sends its values as strings.
     */
    @FormUrlEncoded
    @POST("api/mobile/cart!buyNow.do")
    Observable<Response> buyNow(@Field("goodsId") int goodsId, @Field("productId") int productId, @Field("num") int num);

    /**
     * The data is typed Object, so Gson hands back its generic map; CartPresenter.loadCartCount
     * reads count from that map's string form.
     */
    @GET("api/mobile/cart!count.do")
    Observable<Response<Object>> getCartCount();

    /**
     * cart is a single form field that holds JSON array text; CartPresenter builds it from
     * LocalCartReq objects with Gson.
     */
    @FormUrlEncoded
    @POST("api/mobile/cart!sync.do")
    Observable<Response> syncCart(@Field("cart") String cart);

    /**
     * cartType selects the cart's selected lines with 0 or the buy-now line with 1.
     */
    @GET("api/mobile/cart!checkoutGoods.do")
    Observable<Response<CheckoutCartItem>> getCheckoutCartGoods(@Query("cartType") int cartType);

    /** The member's cart lines (cartType 0) with their selected flags, and the number of pieces. */
    @GET("api/mobile/cart!list.do")
    Observable<Response<CartItemList>> getCartList();

    /** Cart lines for the guest cart's products (comma-joined product ids), with stock and sale state. */
    @GET("api/mobile/cart!goodsList.do")
    Observable<Response<GoodsListCart>> getCartGoods(@Query("productIds") String productIds);

    /**
     * cartId names the server line and productId its product; num is the new quantity that
     * CartPresenter then shows for the row.
     */
    @FormUrlEncoded
    @POST("api/mobile/cart!updateNum.do")
    Observable<Response> updateCartNum(@Field("cartId") int cartId, @Field("num") int num, @Field("productId") int productId);

    /** Deletes cart lines by their comma-joined cart ids. */
    @FormUrlEncoded
    @POST("api/mobile/cart!delete.do")
    Observable<Response> deleteCart(@Field("cartIds") String cartIds);

    /** Marks exactly these products' lines (comma-joined product ids) selected: the lines checkout cartType 0 takes. */
    @FormUrlEncoded
    @POST("api/mobile/cart!select.do")
    Observable<Response> selectCartItems(@Field("productIds") String productIds);

    // ---- checkout

    @GET("api/mobile/address!default.do")
    Observable<Response<DefaultAddress>> getDefaultAddress();

    /**
     * Returns every saved address of the member, with data decoded straight into a list of
     * Address.
     */
    @GET("api/mobile/address!list.do")
    Observable<Response<List<Address>>> getAddressList();

    /** Saves an address (addr_id 0 = a new one) from Address's fields; answers the saved address. */
    @FormUrlEncoded
    @POST("api/mobile/address!save.do")
    Observable<Response<Address>> saveAddress(@FieldMap Map<String, String> address);

    /**
     * addrId is an address id, such as one from getAddressList or saveAddress.
     */
    @FormUrlEncoded
    @POST("api/mobile/address!setDefault.do")
    Observable<Response> setDefaultAddress(@Field("addrId") int addrId);

    /**
     * Removes one address by addrId; the raw Response carries only the outcome.
     */
    @FormUrlEncoded
    @POST("api/mobile/address!delete.do")
    Observable<Response> deleteAddress(@Field("addrId") int addrId);

    /**
     * Takes no parameters and returns text lines to show about the delivery charge.
     */
    @GET("api/mobile/order!expressCharge.do")
    Observable<Response<ExpressChargeInfo>> getExpressCharge();

    /**
     * Sends cartType as a String, while getOrderBonusList sends an int; both become the same query
     * text.
     */
    @GET("api/mobile/bonus!needCode.do")
    Observable<Response<NeedCodeBonusReq>> getNeedCodeBonus(@Query("types") String types, @Query("cartType") String cartType);

    /**
     * Lists coupons for the checkout, filtered by types and by the cart side given in cartType.
     */
    @GET("api/mobile/bonus!orderList.do")
    Observable<Response<OrderBonusList>> getOrderBonusList(@Query("types") String types, @Query("cartType") int cartType);

    /**
     * PaymentShippingResp decodes only the shipping list from this answer.
     */
    @GET("api/mobile/order!paymentShipping.do")
    Observable<Response<PaymentShippingResp>> getPaymentShipping();

    /**
     * A POST with no fields, so the request carries nothing but the session cookie.
     */
    @POST("api/mobile/order!saveShipping.do")
    Observable<Response> saveShipping();

    /**
     * Prices the checkout for a delivery region and a shipping type on the chosen cart side.
     */
    @GET("api/mobile/order!price.do")
    Observable<Response<OrderPrice>> getOrderPrice(@Query("regionId") int regionId, @Query("shippingId") int shippingId, @Query("cartType") int cartType);

    /**
     * Sends the whole order in one form; a null remark, date, time or invoiceTitle is left out of
     * the body because Retrofit skips null fields.
     */
    @FormUrlEncoded
    @POST("api/mobile/order!create.do")
    Observable<Response<OrderBean>> createOrder(@Field("addressId") int addressId, @Field("remark") String remark, @Field("cartType") int cartType,
                                               @Field("date") String date, @Field("time") String time, @Field("invoiceCategory") int invoiceCategory,
                                               @Field("invoiceTitle") String invoiceTitle, @Field("invoiceId") int invoiceId);

    /**
     * Returns the invoice contents to choose from, each Receipt arriving with its id.
     */
    @GET("api/mobile/order!invoiceList.do")
    Observable<Response<ReceiptList>> getReceiptList();

    // ---- payment

    @GET("api/mobile/payment!params.do")
    Observable<Response<PayParam>> getPayParams(@Query("orderId") String orderId, @Query("paymentId") String paymentId);

    /**
     * The form field sn carries the value the parameter calls orderSn, together with the chosen
     * payment id.
     */
    @FormUrlEncoded
    @POST("api/mobile/payment!confirm.do")
    Observable<Response> confirmPayment(@Field("sn") String orderSn, @Field("paymentId") String paymentId);

    // ---- orders

    @GET("api/mobile/order!statusCount.do")
    Observable<Response<StatusCount>> getStatusCount();

    /**
     * status and keyword filter the list and are left out of the URL when null; page picks which
     * page comes back.
     */
    @GET("api/mobile/order!list.do")
    Observable<Response<OrderListBean>> getOrderList(@Query("status") String status, @Query("keyword") String keyword, @Query("page") int page);

    /**
     * Uses the same filters and paging as getOrderList, but the answer is decoded as sub-orders.
     */
    @GET("api/mobile/order!subList.do")
    Observable<Response<SubOrderRep>> getSubOrders(@Query("status") String status, @Query("keyword") String keyword, @Query("page") int page);

    /**
     * Returns the items of an order, or of one of its sub-orders when subSn is given; a null subSn
     * is not sent.
     */
    @GET("api/mobile/order!items.do")
    Observable<Response<List<OrderItem>>> getOrderItems(@Query("sn") String orderSn, @Query("subSn") String subSn);

    /**
     * Searches the member's order items by keyword alone, returning a bare list.
     */
    @GET("api/mobile/order!searchItems.do")
    Observable<Response<List<OrderItem>>> getOrderItemsByKeyword(@Query("keyword") String keyword);

    /**
     * Returns the full detail of one order, looked up by its sn.
     */
    @GET("api/mobile/order!detailInfo.do")
    Observable<Response<OrderDetails>> getOrderDetail(@Query("sn") String sn);

    /**
     * Form POST of the order sn; the raw Response carries only the outcome.
     */
    @FormUrlEncoded
    @POST("api/mobile/order!confirmReceipt.do")
    Observable<Response> confirmReceipt(@Field("sn") String sn);

    /**
     * Like the other order actions, it names the order by sn, not by a numeric id.
     */
    @FormUrlEncoded
    @POST("api/mobile/order!delete.do")
    Observable<Response> deleteOrder(@Field("sn") String sn);

    /** Cancels a whole unpaid order; reason is the reason's text. */
    @FormUrlEncoded
    @POST("api/mobile/order!cancel.do")
    Observable<Response> cancelOrder(@Field("sn") String sn, @Field("reason") String reason);

    /** Cancels one sub-order; reason is an index into Constants.CANCEL_REASONS. */
    @FormUrlEncoded
    @POST("api/mobile/order!cancelSub.do")
    Observable<Response> cancelSubOrder(@Field("subOrderId") int subOrderId, @Field("reason") int reason);

    /**
     * Returns return and refund information for one order, looked up by sn.
     */
    @GET("api/mobile/order!sallBackInfo.do")
    Observable<Response<OrderSallBackInfo>> getSallBackInfo(@Query("sn") String sn);

    /**
     * Tracking is looked up by sub-order sn, not by order sn.
     */
    @GET("api/mobile/order!logistics.do")
    Observable<Response<LogisticsInfoModel>> getLogistics(@Query("subSn") String subSn);

    /**
     * The data is a bare list of refund log entries, not an object that wraps one.
     */
    @GET("api/mobile/order!refundLogs.do")
    Observable<Response<List<SellbackRefundLog>>> getRefundLogs(@Query("sn") String sn);

    // ---- coupons

    @GET("api/mobile/bonus!list.do")
    Observable<Response<UserBonusReq>> getUserBonus();

    /** Answers {"result":1,"count":N} (unused coupons) without the data envelope. */
    @GET("api/mobile/bonus!count.do")
    Observable<LinkedTreeMap> getCount();

    // ---- reviews

    @GET("api/mobile/comment!goodsComment.do")
    Observable<Response<GoodsCommentInfo>> getGoodsComment(@Query("itemId") String itemId, @Query("goodsId") String goodsId, @Query("orderId") String orderId);

    /**
     * Multipart like uploadFace, so the caller names each part and may mix text bodies with file
     * bodies.
     */
    @Multipart
    @POST("api/mobile/comment!submit.do")
    Observable<Response> submitComment(@PartMap Map<String, RequestBody> params);

    // ---- returns

    /** Answers {"result":1,"id":"..."} or {"result":0,"message":"..."} without the data envelope. */
    @Multipart
    @POST("api/mobile/sellback!apply.do")
    Observable<Object> submitAfterSale(@PartMap Map<String, RequestBody> params);

    /**
     * Lists the return requests of one order; the query key is sn.
     */
    @GET("api/mobile/sellback!list.do")
    Observable<Response<ReturnOrderList>> getReturnOrders(@Query("sn") String orderSn);

    /**
     * id is the return request's id as a String, the kind of id the submitAfterSale answer
     * carries.
     */
    @GET("api/mobile/sellback!detail.do")
    Observable<Response<SaleBackDetails>> getSaleBackDetails(@Query("id") String id);

    /**
     * Cancels a return request by that same String id.
     */
    @FormUrlEncoded
    @POST("api/mobile/sellback!cancel.do")
    Observable<Response> cancelSaleBack(@Field("id") String id);

    /**
     * Returns the progress log of one return request.
     */
    @GET("api/mobile/sellback!log.do")
    Observable<Response<SaleBackLogModel>> getSaleBackLog(@Query("id") String id);

    /**
     * Sends five String fields that name the return request, its goods line and a log entry, with
     * logiName and shipNo for the parcel sent back.
     */
    @FormUrlEncoded
    @POST("api/mobile/sellback!ship.do")
    Observable<Response> submitSaleBackShipping(@Field("id") String id, @Field("goodsInfoId") String goodsInfoId, @Field("logiName") String logiName,
                                                @Field("shipNo") String shipNo, @Field("logId") String logId);
}
