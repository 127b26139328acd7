package com.sytenia.mactive.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_vivo_en (the vendor instructions of layout_vivo_en). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutVivoEnBinding extends ViewDataBinding {
  protected LayoutVivoEnBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
