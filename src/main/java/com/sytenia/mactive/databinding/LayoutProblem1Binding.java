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
 * Binding for layout_problem1 (the FAQ text of layout_problem1). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutProblem1Binding extends ViewDataBinding {
  protected LayoutProblem1Binding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutProblem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutProblem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutProblem1Binding>inflateInternal(inflater, R.layout.layout_problem1, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutProblem1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutProblem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutProblem1Binding>inflateInternal(inflater, R.layout.layout_problem1, null, false, component);
  }

  public static LayoutProblem1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutProblem1Binding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a layout_problem1 layout.
    return (LayoutProblem1Binding)bind(component, view, R.layout.layout_problem1);
  }
}
