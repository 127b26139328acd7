// Stand-in for the androidx.databinding runtime (databinding-runtime / databinding-adapters), which no
// registry serves here: only the members this app's binding classes and activities call.
package androidx.databinding;

/** Normally generated into the app: the root mapper DataBindingUtil starts from. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.sytenia.mactive.DataBinderMapperImpl());
    }
}
