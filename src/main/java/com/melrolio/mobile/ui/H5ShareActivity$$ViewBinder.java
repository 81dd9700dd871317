/*
 * Wires the views of H5ShareActivity's layout to its fields and click handler. bind looks up each
 * required view by id in source, casts it to the field's type and stores it on the target. The
 * title back button, the share icon and five share-panel buttons each get a debouncing listener
 * that forwards to the single target.onClick, which then branches on the view id. unbind clears
 * only the five view fields.
 */
package com.melrolio.mobile.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

import com.melrolio.mobile.widget.BottomPanel.AutoSlideBottomPanel;
import com.melrolio.mobile.widget.webView.YiPinWebView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class H5ShareActivity$$ViewBinder<T extends H5ShareActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, so the layout must hold every id
   * used here; the description string only appears in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sbv, "field 'sharePanel'");
    target.sharePanel = finder.<AutoSlideBottomPanel>castView(view, R.id.sbv, "field 'sharePanel'");
    // The share icon is both stored in a field and given a click listener, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.share_icon, "field 'shareIcon' and method 'onClick'");
    target.shareIcon = finder.<ImageView>castView(view, R.id.share_icon, "field 'shareIcon'");
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // has run its posted re-enable step, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.<YiPinWebView>castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = finder.<PtrFrameLayout>castView(view, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.<TextView>castView(view, R.id.title_text, "field 'titleText'");
    // The back button has no field; it is looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_weChat_friends, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_moment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_qq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_qZone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.copy_link, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Listeners set in bind stay on the views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.sharePanel = null;
    target.shareIcon = null;
    target.webView = null;
    target.ptrFrameLayout = null;
    target.titleText = null;
  }
}
