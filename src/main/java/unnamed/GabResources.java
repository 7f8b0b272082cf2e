package unnamed;

/**
 * The resource ids that the library's permission windows use.
 */
public final class GabResources {
    public static final class Strings {
        public static final int bl_error = R.string.bl_error;
        public static final int bl_no_app_found = R.string.bl_no_app_found;
        public static final int bl_waiting = R.string.bl_waiting;
    }

    public static final class Ids {
        public static final int close = R.id.close;
        public static final int container = R.id.container;
        public static final int onoff = R.id.onoff;
        public static final int text1 = R.id.text1;
        public static final int toolbar_top = R.id.toolbar_top;
    }

    public static final class Layouts {
        public static final int gab__manage_app_permissions_wnd = R.layout.gab__manage_app_permissions_wnd;
        public static final int gab__permission_list_item = R.layout.gab__permission_list_item;
    }
}
