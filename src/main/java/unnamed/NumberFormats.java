package unnamed;

import java.text.Collator;
import java.text.DecimalFormat;

/**
 * Number formats.
 */
public final class NumberFormats {
    /**
     * Shared mutable statics that start as null here. A DecimalFormat is not thread-safe when
     * shared across threads.
     */
    public static DecimalFormat decimalFormat;
    public static DecimalFormat integerFormat;
    public static DecimalFormat percentFormat;
    public static Collator collator;
    public static Collator secondaryCollator;
}
