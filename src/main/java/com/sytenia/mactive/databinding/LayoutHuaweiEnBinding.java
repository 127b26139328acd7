package com.sytenia.mactive.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_huawei_en (the vendor instructions of layout_huawei_en). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutHuaweiEnBinding extends ViewDataBinding {
  protected LayoutHuaweiEnBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
