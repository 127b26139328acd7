package com.sytenia.mactive.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_mi_en (the vendor instructions of layout_mi_en). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutMiEnBinding extends ViewDataBinding {
  protected LayoutMiEnBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
