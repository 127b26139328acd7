package com.sytenia.mactive.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_oppo_en (the vendor instructions of layout_oppo_en). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutOppoEnBinding extends ViewDataBinding {
  protected LayoutOppoEnBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
