package unnamed;

/**
 * The app's resource ids that the library checks at start.
 */
public final class AppResources {
    public static final class Strings {
        public static final int bl_disagree = R.string.bl_disagree;
    }
}
