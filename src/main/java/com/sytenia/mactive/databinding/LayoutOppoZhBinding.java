package com.sytenia.mactive.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_oppo_zh (the vendor instructions of layout_oppo_zh). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutOppoZhBinding extends ViewDataBinding {
  protected LayoutOppoZhBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
