// Stand-in for the androidx.databinding runtime (databinding-runtime / databinding-adapters), which no
// registry serves here: only the members this app's binding classes and activities call.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Minimal stand-in for the databinding-runtime class of the same name. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
