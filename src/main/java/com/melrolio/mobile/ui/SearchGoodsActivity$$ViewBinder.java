/*
 * Connects the search screen's view fields to its inflated layout and wires its three sort
 * controls to one click handler. bind looks up each view by id through the finder, casts it to the
 * field's declared type and stores it on the target. The composite, price and category controls
 * each get a debouncing listener that forwards to target.onClick. unbind clears every field that
 * bind sets, so the two methods must be changed together whenever a field is added or removed.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class SearchGoodsActivity$$ViewBinder<T extends SearchGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is missing from the
    // source layout, so a renamed or removed id breaks the screen at bind time instead of later.
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.search_goods_list, "field 'searchGoodsList'");
    target.searchGoodsList = finder.castView(view, R.id.search_goods_list, "field 'searchGoodsList'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'ptrLayout'");
    target.ptrLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'ptrLayout'");
    view = finder.findRequiredView(source, R.id.search_result_layout, "field 'searchResultLayout'");
    target.searchResultLayout = finder.castView(view, R.id.search_result_layout, "field 'searchResultLayout'");
    view = finder.findRequiredView(source, R.id.composite_sort_txt, "field 'compositeSortTxt' and method 'onClick'");
    target.compositeSortTxt = finder.castView(view, R.id.composite_sort_txt, "field 'compositeSortTxt'");
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap on a sort control reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.price_txt, "field 'priceTxt'");
    target.priceTxt = finder.castView(view, R.id.price_txt, "field 'priceTxt'");
    view = finder.findRequiredView(source, R.id.price_sort_txt, "field 'priceSortTxt' and method 'onClick'");
    target.priceSortTxt = finder.castView(view, R.id.price_sort_txt, "field 'priceSortTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.category_sort_txt, "field 'categorySortTxt' and method 'onClick'");
    target.categorySortTxt = finder.castView(view, R.id.category_sort_txt, "field 'categorySortTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_price_sort_icon, "field 'searchPriceSortIcon'");
    target.searchPriceSortIcon = finder.castView(view, R.id.search_price_sort_icon, "field 'searchPriceSortIcon'");
    view = finder.findRequiredView(source, R.id.base_line_view, "field 'baseLineView'");
    // baseLineView and emptyLayout are declared as plain View, so the found view is stored
    // directly with no cast.
    target.baseLineView = view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = view;
  }

  @Override
  public void unbind(T target) {
    target.searchView = null;
    target.searchGoodsList = null;
    target.ptrLayout = null;
    target.searchResultLayout = null;
    target.compositeSortTxt = null;
    target.priceTxt = null;
    target.priceSortTxt = null;
    target.categorySortTxt = null;
    target.searchPriceSortIcon = null;
    target.baseLineView = null;
    target.emptyLayout = null;
  }
}
