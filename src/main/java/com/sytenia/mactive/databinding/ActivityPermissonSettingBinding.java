/*
 * Binding for the activity_permisson_setting layout, holding typed references to its twelve
 * buttons (one of them an ImageButton), three constraint layouts, a grid view, three linear
 * layouts, a relative layout and two text views. Each field is final and set once by the
 * constructor, and the @NonNull marks mean each view must exist in the layout. The static inflate
 * and bind overloads pass R.layout.activity_permisson_setting to ViewDataBinding, and those
 * without a component argument use DataBindingUtil.getDefaultComponent().
 */
package com.sytenia.mactive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sytenia.mactive.R;

public abstract class ActivityPermissonSettingBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBackgroundSet;

  @NonNull
  public final Button btnBatterySet;

  @NonNull
  public final Button btnFloatWindow;

  @NonNull
  public final Button btnHuawei;

  @NonNull
  public final ImageButton btnLeft;

  @NonNull
  public final Button btnLenovo;

  @NonNull
  public final Button btnMeizu;

  @NonNull
  public final Button btnMi;

  @NonNull
  public final Button btnOnePlus;

  @NonNull
  public final Button btnOppo;

  @NonNull
  public final Button btnSamsung;

  @NonNull
  public final Button btnVivo;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView9;

  /**
   * Parameters follow the alphabetical order of the fields, and because eleven of them share the
   * Button type, the compiler cannot catch views passed in the wrong order.
   */
  protected ActivityPermissonSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnBackgroundSet, Button btnBatterySet, Button btnFloatWindow,
      Button btnHuawei, ImageButton btnLeft, Button btnLenovo, Button btnMeizu, Button btnMi,
      Button btnOnePlus, Button btnOppo, Button btnSamsung, Button btnVivo,
      ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2,
      ConstraintLayout constraintLayout3, GridView gridView, LinearLayout layoutDescription,
      LinearLayout linearLayout2, LinearLayout linearLayout3, RelativeLayout relativeLayout2,
      TextView textView5, TextView textView9) {
    // _localFieldCount tells the base class how many observable fields the subclass will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBackgroundSet = btnBackgroundSet;
    this.btnBatterySet = btnBatterySet;
    this.btnFloatWindow = btnFloatWindow;
    this.btnHuawei = btnHuawei;
    this.btnLeft = btnLeft;
    this.btnLenovo = btnLenovo;
    this.btnMeizu = btnMeizu;
    this.btnMi = btnMi;
    this.btnOnePlus = btnOnePlus;
    this.btnOppo = btnOppo;
    this.btnSamsung = btnSamsung;
    this.btnVivo = btnVivo;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.gridView = gridView;
    this.layoutDescription = layoutDescription;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.relativeLayout2 = relativeLayout2;
    this.textView5 = textView5;
    this.textView9 = textView9;
  }

  @NonNull
  public static ActivityPermissonSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters, and the inflated view joins it only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPermissonSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null; it goes unchanged to inflateInternal along with the layout id.
    return ViewDataBinding.<ActivityPermissonSettingBinding>inflateInternal(inflater, R.layout.activity_permisson_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPermissonSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default component and goes on to the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPermissonSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false mean the result is detached and gets no layout parameters from a
    // parent.
    return ViewDataBinding.<ActivityPermissonSettingBinding>inflateInternal(inflater, R.layout.activity_permisson_setting, null, false, component);
  }

  public static ActivityPermissonSettingBinding bind(@NonNull View view) {
    // The view must already be the inflated root of an activity_permisson_setting layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPermissonSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the base class creates a binding for this layout id.
    return (ActivityPermissonSettingBinding)bind(component, view, R.layout.activity_permisson_setting);
  }
}
