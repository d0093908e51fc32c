/*
 * Copies a set of the app's view ids into constants under a nested class, so code names them as
 * R2.id.name, as it would R.id.name.
 */
package app;

/**
 * ButterKnife R2: static final copies of the R ids, usable in annotations.
 */
public final class R2 {

    private R2() {
    }

    public static final class id {

        private id() {
        }

        /**
         * Each field holds the same-named R.id value, so renaming or removing that view id breaks
         * compilation here.
         */
        public static final int btn_close = com.galbevex.welloneapp.R.id.btn_close;
        public static final int btn_save2 = com.galbevex.welloneapp.R.id.btn_save2;
        public static final int et_date = com.galbevex.welloneapp.R.id.et_date;
        public static final int et_duration = com.galbevex.welloneapp.R.id.et_duration;
        public static final int iv_activity_icon = com.galbevex.welloneapp.R.id.iv_activity_icon;
        public static final int l_location = com.galbevex.welloneapp.R.id.l_location;
        public static final int pb_location = com.galbevex.welloneapp.R.id.pb_location;
        public static final int tv_activity = com.galbevex.welloneapp.R.id.tv_activity;
        public static final int tv_current_share_mode = com.galbevex.welloneapp.R.id.tv_current_share_mode;
    }
}
