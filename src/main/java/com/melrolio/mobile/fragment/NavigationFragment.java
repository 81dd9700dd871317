/*
 * Drives the main screen's bottom tab bar: each of five tab layouts sends its click to showTab. In
 * one fragment transaction, showTab hides every tab page it knows, then shows the chosen page or
 * creates it and adds it under a fixed tag into R.id.content, and swaps the tab icons. Pages are
 * created on first use and kept in fields, so later switches reuse them. The personal tab is gated
 * behind login, and the login result comes back through onActivityResult to open it.
 * refreshCartCount takes the count from the local CartManager when no nickname is stored and
 * otherwise asks the presenter to load it, while showCartCount drives the badge drawn over the
 * cart icon.
 */
package com.melrolio.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.pelravex.shop.R;

import com.melrolio.mobile.LoginActivity;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BaseMvpFragment;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.presenter.CartCountPresenter;
import com.melrolio.mobile.utils.CartManager;
import com.melrolio.mobile.widget.BadgeView;

/**
 * 导航fragment
 */

public class NavigationFragment extends BaseMvpFragment implements View.OnClickListener, CartCountPresenter.CartView {


	/**
	 * showTab resets all five icons to their _focus drawable and gives only the selected tab its
	 * _normal drawable.
	 */
	private ImageButton homeIcon, categoryIcon, findIcon, cartIcon, personalIcon;
	/**
	 * The view ids of these clickable containers are the tabId values that showTab switches on.
	 */
	private LinearLayout tabHome, tabGoodsList, tabFind, tabCart, tabPersonal;

	/**
	 * Each page field stays null until its tab is first shown or the page is found again by tag;
	 * null tells showTab to create and add the page instead of showing it.
	 */
	private HomeFragment homeFragment;
	private GoodsListFragment goodsListFragment;
	private FindFragment findFragment;
	public CartFragment cartFragment;
	private PersonFragment personFragment;
	/**
	 * Request code of the login screen started from showTab; onActivityResult acts only on results
	 * carrying this code.
	 */
	public int loginRequestCode = 257;

	/**
	 * Id of the last tab showTab switched to; it is left unchanged when the personal tab is
	 * refused for lack of login.
	 */
	public int currentTab;

	/**
	 * Badge attached to cartIcon, hidden whenever the count is zero.
	 */
	private BadgeView cartBadge;

	private FragmentManager fragmentManager;

	/**
	 * Must run before the first showTab, which reads the icon fields and fragmentManager set here.
	 */
	private void bindViews(View view) {

		tabHome = (LinearLayout) view.findViewById(R.id.tab_item_home);
		tabHome.setOnClickListener(this);
		tabGoodsList = (LinearLayout) view.findViewById(R.id.tab_item_goods_list);
		tabGoodsList.setOnClickListener(this);
		tabFind = (LinearLayout) view.findViewById(R.id.tab_item_find);
		tabFind.setOnClickListener(this);
		tabCart = (LinearLayout) view.findViewById(R.id.tab_item_cart);
		tabCart.setOnClickListener(this);
		tabPersonal = (LinearLayout) view.findViewById(R.id.tab_item_personal);
		tabPersonal.setOnClickListener(this);

		homeIcon = (ImageButton) view.findViewById(R.id.tab_item_home_btn);
		categoryIcon = (ImageButton) view.findViewById(R.id.tab_item_category_btn);
		findIcon = (ImageButton) view.findViewById(R.id.tab_item_find_btn);
		cartIcon = (ImageButton) view.findViewById(R.id.tab_item_cart_btn);
		personalIcon = (ImageButton) view.findViewById(R.id.tab_item_personal_btn);

		//购物车未读信息
		cartBadge = new BadgeView(getActivity(),cartIcon);
		cartBadge.setTextSize(9);
		cartBadge.setBadgeMargin(0,0);
		Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.shape_circle_badge);
		cartBadge.setBackgroundDrawable(drawable);
		int color = ContextCompat.getColor(getContext(),R.color.fill_order_submit_button_pressed);
		cartBadge.setTextColor(color);
		cartBadge.setGravity(Gravity.CENTER);

		fragmentManager = getFragmentManager();
		// After the activity is recreated the manager brings back the tab pages it held; they are
		// taken up again by their tags, so showTab hides them and adds none a second time.
		homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
		goodsListFragment = (GoodsListFragment) fragmentManager.findFragmentByTag("goodsList");
		findFragment = (FindFragment) fragmentManager.findFragmentByTag("find");
		cartFragment = (CartFragment) fragmentManager.findFragmentByTag("cart");
		personFragment = (PersonFragment) fragmentManager.findFragmentByTag("person");
	}


	/**
	 * The presenter comes from createCartPresenter, and refreshCartCount and onActivityResult cast
	 * it back to CartCountPresenter.
	 */
	@Override
	protected BasePresenter createPresenter() {
		return createCartPresenter();
	}


	/**
	 * 展示导航
	 */
	public void showTab(int tabId) {

		// The personal tab needs a login: without one, login is started and nothing changes, so
		// the current tab stays selected.
		if (tabId == R.id.tab_item_personal && !((BaseActivity) getActivity()).isLogin()) {
			LoginActivity.startForResultFromFragment(this, activity, loginRequestCode);
			return;
		}

		// All icons take the unselected look first; the switch below then sets only the chosen
		// tab's icon again.
		homeIcon.setImageResource(R.drawable.tab_item_home_focus);
		categoryIcon.setImageResource(R.drawable.tab_item_goods_list_focus);
		findIcon.setImageResource(R.drawable.tab_item_find_focus);
		cartIcon.setImageResource(R.drawable.tab_item_cart_focus);
		personalIcon.setImageResource(R.drawable.tab_item_personal_focus);

		// Every hide plus the one show or add go into this single transaction, so the pages change
		// in one step.
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (goodsListFragment != null) {
			transaction.hide(goodsListFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
		if (cartFragment != null) {
			transaction.hide(cartFragment);
		}
		if (personFragment != null) {
			transaction.hide(personFragment);
		}


		// An id outside these five cases leaves every page hidden and every icon unselected, yet
		// it is still stored in currentTab.
		switch (tabId) {
			case R.id.tab_item_home:
				homeIcon.setImageResource(R.drawable.tab_item_home_normal);
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
					transaction.add(R.id.content, homeFragment, "home");
				} else {
					transaction.show(homeFragment);
				}
				break;
			case R.id.tab_item_goods_list:
				categoryIcon.setImageResource(R.drawable.tab_item_goods_list_normal);

				// The goods list reads its parameter from MainActivity on every visit: a new page
				// gets it as the "param" argument, and an existing page reloads with it through
				// loadWithParam.
				String param = ((MainActivity) activity).getParam();
				if (goodsListFragment == null) {
					goodsListFragment = new GoodsListFragment();
					Bundle bundle = new Bundle();
					bundle.putString("param", param);
					goodsListFragment.setArguments(bundle);
					transaction.add(R.id.content, goodsListFragment, "goodsList");
				} else {
					transaction.show(goodsListFragment);
					goodsListFragment.loadWithParam(param);
				}
				break;
			case R.id.tab_item_find:
				findIcon.setImageResource(R.drawable.tab_item_find_normal);
				if (findFragment == null) {
					findFragment = new FindFragment();
					transaction.add(R.id.content, findFragment, "find");
				} else {
					transaction.show(findFragment);
				}
				break;
			case R.id.tab_item_cart:
				cartIcon.setImageResource(R.drawable.tab_item_cart_normal);
				if (cartFragment == null) {
					cartFragment = new CartFragment();
					transaction.add(R.id.content, cartFragment, "cart");
				} else {
					transaction.show(cartFragment);
				}
				break;
			case R.id.tab_item_personal:
				personalIcon.setImageResource(R.drawable.tab_item_personal_normal);
				if (personFragment == null) {
					personFragment = new PersonFragment();
					transaction.add(R.id.content, personFragment, "person");
				} else {
					transaction.show(personFragment);
					// An existing personal page is refreshed each time it is shown again, not only
					// on creation.
					personFragment.refreshPersonData();
				}
				break;
		}

		// commitAllowingStateLoss does not throw when the activity state has already been saved,
		// at the cost that this change may be lost if that state is restored.
		transaction.commitAllowingStateLoss();
		currentTab = tabId;
	}


	protected CartCountPresenter createCartPresenter() {
		return new CartCountPresenter(this);
	}

	@Override
	public void showCartCount(int cartCount) {
		// Zero hides the badge instead of showing "0"; any other value is shown as text, so 3
		// gives a visible badge reading "3".
		if (cartCount == 0) {
			cartBadge.setText("0");
			cartBadge.hide();
		} else {
			cartBadge.setText(cartCount + "");
			cartBadge.show();
		}
	}

	/**
	 * 获取购物车数量，如果已登陆从服务端获取。如果没登陆从本地购物车获取
	 */
	public void refreshCartCount() {
		// A null nickname is taken as logged out, so the local cart count is shown at once;
		// otherwise the presenter is asked to load the count.
		if (BaseActivity.getUserNickname() == null) {
			showCartCount(CartManager.getInstance().getCartCount());
		} else {
			((CartCountPresenter) presenter).loadCartCount();
		}
	}

	@Override
	public void onLoginRequired(int requestCode) {
		// Only request code 1001 is handled: stored user info is cleared and the badge falls back
		// to the local cart count; other codes are ignored.
		switch (requestCode) {
			case 1001:
				//取消登录，清空用户的登陆信息
				BaseActivity.clearUserInfo();
				showCartCount(CartManager.getInstance().getCartCount());
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for loginRequestCode changes anything: a confirmed login opens the
		// personal tab and syncs the cart through the presenter, otherwise home is shown; any
		// other result leaves the current tab as it is.
		if (requestCode == loginRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				if (((MainActivity) getActivity()).isLogin()) {
					showTab(R.id.tab_item_personal);
					((CartCountPresenter) presenter).syncCart();
				} else {
					showTab(R.id.tab_item_home);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		showTab(v.getId());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation, container, false);
		bindViews(view);
		// Every new view starts on the home tab, so currentTab is reset to home whenever the view
		// is built again.
		showTab(R.id.tab_item_home);
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The count is loaded only after onCreateView, because showCartCount writes to cartBadge,
		// which bindViews creates.
		refreshCartCount();
	}
}
