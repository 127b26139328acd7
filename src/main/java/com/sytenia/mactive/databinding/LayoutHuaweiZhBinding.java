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
 * Binding for layout_huawei_zh (the vendor instructions of layout_huawei_zh). The layout has no views with ids, so it only holds the root.
 */
public abstract class LayoutHuaweiZhBinding extends ViewDataBinding {
  protected LayoutHuaweiZhBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutHuaweiZhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHuaweiZhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutHuaweiZhBinding>inflateInternal(inflater, R.layout.layout_huawei_zh, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutHuaweiZhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHuaweiZhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutHuaweiZhBinding>inflateInternal(inflater, R.layout.layout_huawei_zh, null, false, component);
  }

  public static LayoutHuaweiZhBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHuaweiZhBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a layout_huawei_zh layout.
    return (LayoutHuaweiZhBinding)bind(component, view, R.layout.layout_huawei_zh);
  }
}
