package com.sytenia.mactive.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_samsung_zh (the vendor instructions of layout_samsung_zh). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutSamsungZhBinding extends ViewDataBinding {
  protected LayoutSamsungZhBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
