package unnamed;

/**
 * The AppCompat theme attributes, styleables and bools that the library's windows read.
 */
public final class ThemeAttrs {
    public static final class Attr {
        public static final int actionBarStyle = R.attr.actionBarStyle;
        public static final int colorPrimary = R.attr.colorPrimary;
    }

    public static final class Styleable {
        public static final int[] ActionBar = R.styleable.ActionBar;
        public static final int ActionBar_background = R.styleable.ActionBar_background;
        public static final int ActionBar_backgroundSplit = R.styleable.ActionBar_backgroundSplit;
        public static final int ActionBar_backgroundStacked = R.styleable.ActionBar_backgroundStacked;
    }

    public static final class Bool {
        public static final int abc___split_action_bar_is_narrow = R.bool.abc___split_action_bar_is_narrow;
    }
}
