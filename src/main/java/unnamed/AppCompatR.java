package unnamed;

/**
 * AppCompat's theme attributes under the name the crouton queue uses.
 */
public final class AppCompatR {
    public static final class attr {
        public static final int actionBarSize = R.attr.actionBarSize;
    }
}
