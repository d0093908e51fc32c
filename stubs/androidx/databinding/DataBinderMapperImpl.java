// Stand-in for androidx.databinding.DataBinderMapperImpl, the class that the Android data binding compiler
// generates per app (no artifact ships it): DataBindingUtil creates it and asks it for the binding of every
// inflated layout. As the generated one does, it hands on to the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galbevex.welloneapp.DataBinderMapperImpl());
    }
}
