/*
 * Runs the personal centre: user header, order-status counts with badges, coupon count and links
 * to account screens. onCreateView finds the views, creates four badges and wires the menu
 * entries. onResume asks the presenter for status counts, coupon count and user info, but only
 * when MainActivity reports a login. The presenter answers through showStatusCount, showCount and
 * showUserInfo. showUserInfo copies the data into the cached user before redrawing the header.
 * onActivityResult uses three request codes to send the user to login or tab 1 when a returned
 * screen leaves them logged out.
 */
package com.melrolio.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrolio.mobile.AddressActivity;
import com.melrolio.mobile.LoginActivity;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.ModifyPasswordActivity;
import com.melrolio.mobile.MyFavoriteActivity;
import com.melrolio.mobile.SimpleWebViewActivity;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BaseMvpFragment;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.model.UserInfo;
import com.melrolio.mobile.network.modle.StatusCount;
import com.melrolio.mobile.presenter.UserCenterPresenter;
import com.melrolio.mobile.ui.BindingMobileActivity;
import com.melrolio.mobile.ui.DiscountCouponActivity;
import com.melrolio.mobile.ui.ExchangeListActivity;
import com.melrolio.mobile.ui.H5ShareActivity;
import com.melrolio.mobile.ui.MemberInfoActivity;
import com.melrolio.mobile.ui.OrderListActivity;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UserPrefs;
import com.melrolio.mobile.widget.BadgeView;

/**
 * 个人中心
 */
public class PersonFragment extends BaseMvpFragment<UserCenterPresenter> implements UserCenterPresenter.UserCenterView {
    /**
     * Request codes 1 to 3 are told apart in onActivityResult. requestMemberInfo is passed to
     * MemberInfoActivity, and requestLogin is passed when the account screen is opened.
     */
    private final int requestLogin = 1;
    private final int requestTab = 2;
    private final int requestMemberInfo = 3;

    /**
     * Each badge sits on one order-status button; showStatusCount sets the text of all four and
     * shows each badge only when its count is positive.
     */
    private BadgeView waitPayBadge, waitSendBadge, waitReceiveBadge, waitAppraiseBadge;
    private TextView bonusNumText;
    /**
     * Set in onCreateView before any badge is created, because createBadge builds badges with it
     * as context.
     */
    private MainActivity mainActivity;
    private TextView userNameText;
    private TextView userLevelText;

    private ImageView userAvatarView;

    @Bind(R.id.bind_mobile)
    ViewGroup bindMobileLayout;

    @Bind(R.id.service_layout)
    ViewGroup serviceLayout;

    private BadgeView createBadge(View target) {
        // The badge is attached to the given target view. Text size 9 with zero margin keeps a
        // small dot at the badge's default corner.
        BadgeView badge = new BadgeView(mainActivity, target);
        badge.setTextSize(9);
        badge.setBadgeMargin(0, 0);
        badge.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_badge));//设置红点的背景颜色
        badge.setTextColor(ContextCompat.getColor(getContext(), R.color.fill_order_submit_button_pressed));//红点里文字的颜色
        badge.setGravity(Gravity.CENTER);
        return badge;
    }

    private void refreshUserInfo() {
        //0、获取数据
        String name = BaseActivity.getUserNickname();
        String level = BaseActivity.getUserLvname();
        String icon = BaseActivity.getUserFace();
        //1、赋值
        userNameText.setText(name);
        userLevelText.setText(level);
        // An empty icon string shows the default face. Otherwise Glide loads a circular image and
        // falls back to the same default face for both the placeholder and the error image.
        if (StringUtils.isEmpty(icon)) {
            userAvatarView.setImageResource(R.drawable.face_default);
        } else {
            GlideUtils.getInstance().loadCircleImage(PersonFragment.this, icon, userAvatarView, DiskCacheStrategy.SOURCE,true, R.drawable.face_default, R.drawable.face_default);
        }
    }

    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter(this);
    }

    @Override
    public void showCount(int bonusCount) {
        // Zero or a negative count hides the label entirely. A count of 3 shows "3 张".
        if (bonusCount <= 0) {
            bonusNumText.setVisibility(View.GONE);
        } else {
            bonusNumText.setVisibility(View.VISIBLE);
            bonusNumText.setText(bonusCount + " 张");
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        //----------------------保存到缓存--------------------------------
        UserInfo userInfoCache = BaseActivity.getUserInfo();
        userInfoCache.setUname(userInfo.getUname());
        userInfoCache.setLvname(userInfo.getLvname());
        userInfoCache.setNickname(userInfo.getNickname());
        userInfoCache.setSex(userInfo.getSex());
        userInfoCache.setBirthdayStr(userInfo.getBirthdayStr());
        userInfoCache.setMobile(userInfo.getMobile());
        userInfoCache.setFace(userInfo.getFace());
        //----------------------保存到缓存--------------------------------
        if (StringUtils.isEmpty(userInfo.getMobile())) {
            bindMobileLayout.setVisibility(View.VISIBLE);
        } else {
            bindMobileLayout.setVisibility(View.GONE);
        }
        //刷新用户信息
        refreshUserInfo();
    }

    @Override
    public void showStatusCount(StatusCount statusCount) {
        //显示count--------------------------------------------------------------------------------
        {
            // The text is set even for zero so a hidden badge never keeps an old number. A count
            // of 2 shows "2", while 0 hides the badge.
            waitPayBadge.setText(statusCount.getWaitPayCount() + "");
            if (statusCount.getWaitPayCount() > 0) {
                waitPayBadge.show();
            } else {
                waitPayBadge.hide();
            }
        }
        {
            waitSendBadge.setText(statusCount.getWaitSendCount() + "");
            if (statusCount.getWaitSendCount() > 0) {
                waitSendBadge.show();
            } else {
                waitSendBadge.hide();
            }
        }
        {
            waitReceiveBadge.setText(statusCount.getWaitReceiveCount() + "");
            if (statusCount.getWaitReceiveCount() > 0) {
                waitReceiveBadge.show();
            } else {
                waitReceiveBadge.hide();
            }
        }
        {
            waitAppraiseBadge.setText(statusCount.getWaitAppraiseCount() + "");
            if (statusCount.getWaitAppraiseCount() > 0) {
                waitAppraiseBadge.show();
            } else {
                waitAppraiseBadge.hide();
            }
        }
        //显示count--------------------------------------------------------------------------------
    }


    /**
     * 刷新个人中心数据
     */
    public void refreshPersonData() {
        //登陆后才加载个人信息
        if (mainActivity.isLogin()) {
            // Three independent loads; each result arrives through its own show callback, in no
            // fixed order.
            presenter.loadStatusCount();
            presenter.loadCount();
            presenter.loadUserInfo();
        }
    }


    @Override
    public void onLoginRequired(int requestCode) {
        // Only code 111 is handled: cached user data is cleared and the badges are redrawn from a
        // fresh StatusCount. Any other code does nothing here.
        switch (requestCode) {
            case 111:
                //清空用户信息
                BaseActivity.clearUserInfo();
                //刷新数量UI
                showStatusCount(new StatusCount());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, including the call to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Returning OK while still logged out leads to the login screen, started with
                // requestTab so that its own outcome is handled by the next case.
                case requestLogin:
                    //登陆
                    if (!mainActivity.isLogin()) {
                        LoginActivity.startForResult(mainActivity, requestTab);
                    }
                    break;
                case requestTab:
                    // A login screen that returns OK without a login leaves this tab and switches
                    // MainActivity to tab 1.
                    if (!mainActivity.isLogin()) {
                        mainActivity.selectTab(1);
                    }
                    break;
                case requestMemberInfo:
                    if (!mainActivity.isLogin()) {
                        // Leaving the member-info screen logged out also clears the saved user
                        // preferences before switching to tab 1.
                        UserPrefs.clearUser(mainActivity);
                        mainActivity.selectTab(1);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @OnClick({R.id.order_status_wait_pay, R.id.order_status_wait_send, R.id.order_status_wait_receive, R.id.order_status_wait_appraise, R.id.order_status_return, R.id.bind_mobile, R.id.service_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            // The four order entries open the order list filtered by one OrderStatus and titled
            // with that status's label.
            case R.id.order_status_wait_pay:
                //待付款
                OrderListActivity.start(mainActivity, OrderStatus.待付款.getLabel(), OrderStatus.待付款);
                break;
            case R.id.order_status_wait_send:
                //待发货
                OrderListActivity.start(mainActivity, OrderStatus.待发货.getLabel(), OrderStatus.待发货);
                break;
            case R.id.order_status_wait_receive:
                //待收货
                OrderListActivity.start(mainActivity, OrderStatus.待收货.getLabel(), OrderStatus.待收货);
                break;
            case R.id.order_status_wait_appraise:
                //待评价
                OrderListActivity.start(mainActivity, OrderStatus.已完成.getLabel(), OrderStatus.已完成);
                break;
            case R.id.order_status_return:
                //退款
                ExchangeListActivity.start(mainActivity, "");
                break;
            case R.id.bind_mobile:
                //绑定手机号
                BindingMobileActivity.start(activity,0);
                break;
            case R.id.service_layout:
                //客服咨询
                SimpleWebViewActivity.start(mainActivity, "在线客服", "/api/mobile/order!customerJudge.do");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // Assumes the host is a MainActivity. Later badge creation and click handlers rely on this
        // cast having succeeded.
        mainActivity = (MainActivity) getActivity();
        //顶部用户信息------------------------------------------------------------------------------
        //1、查找视图
        userNameText = (TextView) view.findViewById(R.id.user_name);
        userLevelText = ((TextView) view.findViewById(R.id.user_level));
        userAvatarView = (ImageView) view.findViewById(R.id.user_img_view);
        //2、初始化
        userAvatarView.setImageResource(R.drawable.face_default);
        //3、侦听事件
        view.findViewById(R.id.personal_for_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果未登陆
                if (!mainActivity.isLogin()) {
                    showToast("登陆过期或者未登录");
                } else {
                    //已登陆，进入个人信息页
                    MemberInfoActivity.start(mainActivity, PersonFragment.this, requestMemberInfo);
                }
            }
        });

        //顶部用户信息------------------------------------------------------------------------------
        //订单--------------------------------------------------------------------------------------
        {
            //我的订单
            view.findViewById(R.id.person_my_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到全部订单
                    OrderListActivity.start(mainActivity, "全部订单", OrderStatus.全部);
                }
            });
            // The badges attach to the *_btn child views, while the click bindings use the
            // order_status_* ids, so badge and click target are separate views.
            View waitPayBtn = view.findViewById(R.id.order_status_wait_pay_btn);
            waitPayBadge = createBadge(waitPayBtn);
            View waitSendBtn = view.findViewById(R.id.order_status_wait_send_btn);
            waitSendBadge = createBadge(waitSendBtn);
            View waitReceiveBtn = view.findViewById(R.id.order_status_wait_receive_btn);
            waitReceiveBadge = createBadge(waitReceiveBtn);
            View waitAppraiseBtn = view.findViewById(R.id.order_status_wait_appraise_btn);
            waitAppraiseBadge = createBadge(waitAppraiseBtn);
        }
        //订单--------------------------------------------------------------------------------------
        //我的收藏----------------------------------------------------------------------------------
        view.findViewById(R.id.my_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, MyFavoriteActivity.class);
                startActivity(intent);
            }
        });
        //我的收藏----------------------------------------------------------------------------------
        //优惠券1、点击事件-----------------------------------------------------------------------------------------
        view.findViewById(R.id.my_bonus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscountCouponActivity.start(mainActivity);
            }
        });
        //2、赋值--------------------------------------------------------------------------------------------
        bonusNumText = ((TextView) view.findViewById(R.id.my_bonus_num_text));
        //优惠券------------------------------------------------------------------------------------
        //收货地址----------------------------------------------------------------------------------
        view.findViewById(R.id.my_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, AddressActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        //收货地址----------------------------------------------------------------------------------
        //账户设置------------------------------------------------------------------------------
        view.findViewById(R.id.my_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //----------------------------------------------------------------------
                String mobile = BaseActivity.getUserInfo().getMobile();
                // The password screen is reachable only after a mobile number is bound. An empty
                // or missing number shows a toast instead.
                if (StringUtils.isEmpty(mobile)) {
                    showToast("请先绑定手机号");
                } else {
                    Intent intent = new Intent(mainActivity, ModifyPasswordActivity.class);
                    // The request code is requestLogin, so a RESULT_OK from this screen goes
                    // through the requestLogin branch.
                    startActivityForResult(intent, requestLogin);
                }
                //----------------------------------------------------------------------
            }
        });
        //账户设置------------------------------------------------------------------------------
        //好友邀请----------------------------------------------------------------------------------
        view.findViewById(R.id.invite_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed relative invitation page with its query string under the title
                // "好友邀请", passing false for the last flag.
                H5ShareActivity.start(activity, "invitation.html?activityIdt=11111&activityIdb=11112", "好友邀请", false);
            }
        });
        //好友邀请----------------------------------------------------------------------------------
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        //------------------获取用户数据-----------------------------------------------------------------
        refreshPersonData();
        //------------------获取用户数据-----------------------------------------------------------------
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
