package androidx.databinding;

/**
 * The data-binding mapper of the app (DataBindingUtil looks it up under this name): the library's
 * base adapters and the app's layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        addMapper(new com.galbevex.welloneapp.DataBinderMapperImpl());
    }
}
