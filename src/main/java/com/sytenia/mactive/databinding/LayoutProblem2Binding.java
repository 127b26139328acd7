package com.sytenia.mactive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sytenia.mactive.R;

/**
 * Binding for layout_problem2 (the FAQ text of layout_problem2). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutProblem2Binding extends ViewDataBinding {
  protected LayoutProblem2Binding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutProblem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutProblem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutProblem2Binding>inflateInternal(inflater, R.layout.layout_problem2, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutProblem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutProblem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutProblem2Binding>inflateInternal(inflater, R.layout.layout_problem2, null, false, component);
  }

  public static LayoutProblem2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutProblem2Binding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a layout_problem2 layout.
    return (LayoutProblem2Binding)bind(component, view, R.layout.layout_problem2);
  }
}
