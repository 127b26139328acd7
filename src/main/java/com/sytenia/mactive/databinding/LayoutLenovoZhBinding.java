package com.sytenia.mactive.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_lenovo_zh (the vendor instructions of layout_lenovo_zh). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutLenovoZhBinding extends ViewDataBinding {
  protected LayoutLenovoZhBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
