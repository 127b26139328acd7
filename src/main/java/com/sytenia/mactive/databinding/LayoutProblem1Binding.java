package com.sytenia.mactive.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_problem1 (the FAQ text of layout_problem1). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutProblem1Binding extends ViewDataBinding {
  protected LayoutProblem1Binding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
