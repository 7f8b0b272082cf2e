/*
 * Holds a shared start and end Calendar in static fields, with no logic.
 */
package unnamed;

import java.util.Calendar;

public final class TimeRange {
    public static Calendar startCalendar;
    public static Calendar endCalendar;
}
