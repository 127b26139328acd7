/*
 * Maps layout resource ids and root-view tags to binding classes for twenty layouts of this
 * package. A static table turns each R.layout id into a local index from 1 to 20. getDataBinder
 * switches on that index, checks the root view's tag against the expected "layout/<name>_0"
 * string, and builds the matching binding around the view. getLayoutId runs the reverse path, from
 * tag string back to R.layout id, through a second table held in a nested class. Layout ids not in
 * the table give a null binding or 0 rather than an error, while a known layout with a missing or
 * wrong tag throws.
 */
package com.sytenia.mactive;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytenia.mactive.databinding.ActivityCommonProblemBindingImpl;
import com.sytenia.mactive.databinding.ActivityPermissonSettingBindingImpl;
import com.sytenia.mactive.databinding.LayoutHuaweiEnBindingImpl;
import com.sytenia.mactive.databinding.LayoutHuaweiZhBindingImpl;
import com.sytenia.mactive.databinding.LayoutLenovoEnBindingImpl;
import com.sytenia.mactive.databinding.LayoutLenovoZhBindingImpl;
import com.sytenia.mactive.databinding.LayoutMeizuEnBindingImpl;
import com.sytenia.mactive.databinding.LayoutMeizuZhBindingImpl;
import com.sytenia.mactive.databinding.LayoutMiEnBindingImpl;
import com.sytenia.mactive.databinding.LayoutMiZhBindingImpl;
import com.sytenia.mactive.databinding.LayoutOneplusEnBindingImpl;
import com.sytenia.mactive.databinding.LayoutOneplusZhBindingImpl;
import com.sytenia.mactive.databinding.LayoutOppoEnBindingImpl;
import com.sytenia.mactive.databinding.LayoutOppoZhBindingImpl;
import com.sytenia.mactive.databinding.LayoutProblem1BindingImpl;
import com.sytenia.mactive.databinding.LayoutProblem2BindingImpl;
import com.sytenia.mactive.databinding.LayoutSamsungEnBindingImpl;
import com.sytenia.mactive.databinding.LayoutSamsungZhBindingImpl;
import com.sytenia.mactive.databinding.LayoutVivoEnBindingImpl;
import com.sytenia.mactive.databinding.LayoutVivoZhBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper, so each override below fills in one lookup
 * that the base class declares for this module.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes run from 1 to 20 with no gaps, and 0 is never used: SparseIntArray.get returns 0
   * for an absent key, and getDataBinder treats 0 as a layout it does not handle.
   */
  private static final int LAYOUT_ACTIVITYCOMMONPROBLEM = 1;

  private static final int LAYOUT_ACTIVITYPERMISSONSETTING = 2;

  private static final int LAYOUT_LAYOUTHUAWEIEN = 3;

  private static final int LAYOUT_LAYOUTHUAWEIZH = 4;

  private static final int LAYOUT_LAYOUTLENOVOEN = 5;

  private static final int LAYOUT_LAYOUTLENOVOZH = 6;

  private static final int LAYOUT_LAYOUTMEIZUEN = 7;

  private static final int LAYOUT_LAYOUTMEIZUZH = 8;

  private static final int LAYOUT_LAYOUTMIEN = 9;

  private static final int LAYOUT_LAYOUTMIZH = 10;

  private static final int LAYOUT_LAYOUTONEPLUSEN = 11;

  private static final int LAYOUT_LAYOUTONEPLUSZH = 12;

  private static final int LAYOUT_LAYOUTOPPOEN = 13;

  private static final int LAYOUT_LAYOUTOPPOZH = 14;

  private static final int LAYOUT_LAYOUTPROBLEM1 = 15;

  private static final int LAYOUT_LAYOUTPROBLEM2 = 16;

  private static final int LAYOUT_LAYOUTSAMSUNGEN = 17;

  private static final int LAYOUT_LAYOUTSAMSUNGZH = 18;

  private static final int LAYOUT_LAYOUTVIVOEN = 19;

  private static final int LAYOUT_LAYOUTVIVOZH = 20;

  /**
   * Keys are R.layout resource ids and values are the local indexes above. It is sized 20 to hold
   * every entry and is filled once, in the static block, when the class is first initialized.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each put must pair a layout with its own index. If two values were swapped, that layout
    // would reach another layout's switch case, where the tag comparison would fail and throw
    // IllegalArgumentException.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_problem, LAYOUT_ACTIVITYCOMMONPROBLEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permisson_setting, LAYOUT_ACTIVITYPERMISSONSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_huawei_en, LAYOUT_LAYOUTHUAWEIEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_huawei_zh, LAYOUT_LAYOUTHUAWEIZH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_lenovo_en, LAYOUT_LAYOUTLENOVOEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_lenovo_zh, LAYOUT_LAYOUTLENOVOZH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_meizu_en, LAYOUT_LAYOUTMEIZUEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_meizu_zh, LAYOUT_LAYOUTMEIZUZH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mi_en, LAYOUT_LAYOUTMIEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mi_zh, LAYOUT_LAYOUTMIZH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_oneplus_en, LAYOUT_LAYOUTONEPLUSEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_oneplus_zh, LAYOUT_LAYOUTONEPLUSZH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_oppo_en, LAYOUT_LAYOUTOPPOEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_oppo_zh, LAYOUT_LAYOUTOPPOZH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_problem1, LAYOUT_LAYOUTPROBLEM1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_problem2, LAYOUT_LAYOUTPROBLEM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_samsung_en, LAYOUT_LAYOUTSAMSUNGEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_samsung_zh, LAYOUT_LAYOUTSAMSUNGZH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_vivo_en, LAYOUT_LAYOUTVIVOEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_vivo_zh, LAYOUT_LAYOUTVIVOZH);
  }

  /**
   * Builds the binding for a single root view. Example: R.layout.layout_problem1 looks up 15, the
   * tag must equal "layout/layout_problem1_0", and the result is a new LayoutProblem1BindingImpl
   * wrapping component and view. An unknown layoutId maps to 0 and falls through to return null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of layouts outside the table
      // never need a tag.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag fails with a RuntimeException instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows one pattern. It compares the expected string to the tag with equals, so
      // a tag that is not a String simply fails. It then either constructs the binding or throws
      // IllegalArgumentException naming the layout and the received tag. No case falls through,
      // because each branch returns or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMMONPROBLEM: {
          if ("layout/activity_common_problem_0".equals(tag)) {
            return new ActivityCommonProblemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_common_problem is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERMISSONSETTING: {
          if ("layout/activity_permisson_setting_0".equals(tag)) {
            return new ActivityPermissonSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_permisson_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHUAWEIEN: {
          if ("layout/layout_huawei_en_0".equals(tag)) {
            return new LayoutHuaweiEnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_huawei_en is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHUAWEIZH: {
          if ("layout/layout_huawei_zh_0".equals(tag)) {
            return new LayoutHuaweiZhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_huawei_zh is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLENOVOEN: {
          if ("layout/layout_lenovo_en_0".equals(tag)) {
            return new LayoutLenovoEnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_lenovo_en is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLENOVOZH: {
          if ("layout/layout_lenovo_zh_0".equals(tag)) {
            return new LayoutLenovoZhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_lenovo_zh is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMEIZUEN: {
          if ("layout/layout_meizu_en_0".equals(tag)) {
            return new LayoutMeizuEnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_meizu_en is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMEIZUZH: {
          if ("layout/layout_meizu_zh_0".equals(tag)) {
            return new LayoutMeizuZhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_meizu_zh is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMIEN: {
          if ("layout/layout_mi_en_0".equals(tag)) {
            return new LayoutMiEnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_mi_en is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMIZH: {
          if ("layout/layout_mi_zh_0".equals(tag)) {
            return new LayoutMiZhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_mi_zh is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTONEPLUSEN: {
          if ("layout/layout_oneplus_en_0".equals(tag)) {
            return new LayoutOneplusEnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_oneplus_en is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTONEPLUSZH: {
          if ("layout/layout_oneplus_zh_0".equals(tag)) {
            return new LayoutOneplusZhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_oneplus_zh is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTOPPOEN: {
          if ("layout/layout_oppo_en_0".equals(tag)) {
            return new LayoutOppoEnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_oppo_en is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTOPPOZH: {
          if ("layout/layout_oppo_zh_0".equals(tag)) {
            return new LayoutOppoZhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_oppo_zh is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPROBLEM1: {
          if ("layout/layout_problem1_0".equals(tag)) {
            return new LayoutProblem1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_problem1 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPROBLEM2: {
          if ("layout/layout_problem2_0".equals(tag)) {
            return new LayoutProblem2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_problem2 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSAMSUNGEN: {
          if ("layout/layout_samsung_en_0".equals(tag)) {
            return new LayoutSamsungEnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_samsung_en is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSAMSUNGZH: {
          if ("layout/layout_samsung_zh_0".equals(tag)) {
            return new LayoutSamsungZhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_samsung_zh is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVIVOEN: {
          if ("layout/layout_vivo_en_0".equals(tag)) {
            return new LayoutVivoEnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_vivo_en is invalid. Received: " + tag);
        }
        // Last case. A new layout needs a constant, an INTERNAL_LAYOUT_ID_LOOKUP entry, a case
        // here and an InnerLayoutIdLookup entry, all using the same tag string.
        case  LAYOUT_LAYOUTVIVOZH: {
          if ("layout/layout_vivo_zh_0".equals(tag)) {
            return new LayoutVivoZhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_vivo_zh is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from the lookup. Indexes 1 to 20 all have cases, and
    // each of those cases returns or throws.
    return null;
  }

  /**
   * Variant for a layout whose content spans several root views. Only the first view's tag is
   * consulted.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below is never out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // A known layout still requires a tag on the first view, so a missing tag throws here even
      // though no binding is built afterwards.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout has a case here, so for every layout that passes the tag check this overload
      // returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id. Example: "layout/layout_problem2_0"
   * returns R.layout.layout_problem2. A null tag, or one not in the table, returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early on null also means such calls never trigger initialization of
    // InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // Unboxing a null Integer would throw, so a missing key is turned into 0 explicitly.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only local id 0 has a name, "_all". SparseArray.get returns null for any other id, and that
   * null is passed straight back.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the data binding library's base adapters mapper. A new list
   * and a new mapper are created on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built only when convertBrIdToString first reads sKeys, following
   * Java's lazy class initialization.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-layout table, filled on first use by getLayoutId. Its keys must match the tag strings
   * tested in getDataBinder, and its values must be keys of INTERNAL_LAYOUT_ID_LOOKUP. Otherwise a
   * tag would resolve to a layout id that getDataBinder maps to null.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      sKeys.put("layout/activity_common_problem_0", R.layout.activity_common_problem);
      sKeys.put("layout/activity_permisson_setting_0", R.layout.activity_permisson_setting);
      sKeys.put("layout/layout_huawei_en_0", R.layout.layout_huawei_en);
      sKeys.put("layout/layout_huawei_zh_0", R.layout.layout_huawei_zh);
      sKeys.put("layout/layout_lenovo_en_0", R.layout.layout_lenovo_en);
      sKeys.put("layout/layout_lenovo_zh_0", R.layout.layout_lenovo_zh);
      sKeys.put("layout/layout_meizu_en_0", R.layout.layout_meizu_en);
      sKeys.put("layout/layout_meizu_zh_0", R.layout.layout_meizu_zh);
      sKeys.put("layout/layout_mi_en_0", R.layout.layout_mi_en);
      sKeys.put("layout/layout_mi_zh_0", R.layout.layout_mi_zh);
      sKeys.put("layout/layout_oneplus_en_0", R.layout.layout_oneplus_en);
      sKeys.put("layout/layout_oneplus_zh_0", R.layout.layout_oneplus_zh);
      sKeys.put("layout/layout_oppo_en_0", R.layout.layout_oppo_en);
      sKeys.put("layout/layout_oppo_zh_0", R.layout.layout_oppo_zh);
      sKeys.put("layout/layout_problem1_0", R.layout.layout_problem1);
      sKeys.put("layout/layout_problem2_0", R.layout.layout_problem2);
      sKeys.put("layout/layout_samsung_en_0", R.layout.layout_samsung_en);
      sKeys.put("layout/layout_samsung_zh_0", R.layout.layout_samsung_zh);
      sKeys.put("layout/layout_vivo_en_0", R.layout.layout_vivo_en);
      sKeys.put("layout/layout_vivo_zh_0", R.layout.layout_vivo_zh);
    }
  }
}
