/*
 * Resolves the theme attribute colorPrimary of a context to a color, returning opaque gray
 * 0xFF808080 when it cannot be read. resolveColor asks obtainAttrs for a one-entry
 * styled-attribute array, reads index 0, and recycles the array. Both methods share the static
 * attrHolder array and are synchronized on the class.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.appcompat.widget.TintTypedArray;

public final class ThemeColors {
    //#region theme
    @Deprecated
    public static int getPrimaryColor(Context context) {
        return resolveColor(context, R.attr.colorPrimary);
    }

    //#region ThemeColors
    private static final int[] attrHolder = new int[1];

    /**
     * Gray is returned when no array is obtained or getColor throws; the finally block recycles
     * the array in both the success and the error case.
     */
    @ColorInt
    private static synchronized int resolveColor(Context context, @AttrRes int atr) {
        @ColorInt int defValue = 0xFF808080;
        @ColorInt int c = defValue;
        final TintTypedArray a = obtainAttrs(context, atr);
        if (a != null) {
            try {
                c = a.getColor(0, defValue);
            } catch (Exception e) {
                return defValue;
            } finally {
                a.recycle();
            }
        }
        return c;
    }

    // falls back to the application context unless the context carries a theme
    private static synchronized TintTypedArray obtainAttrs(Context context, @AttrRes int atr) {
        if (!(context instanceof Application)
                && !(context instanceof ContextThemeWrapper)
                && !(context instanceof androidx.appcompat.view.ContextThemeWrapper)) {
            context = context.getApplicationContext();
        }
        attrHolder[0] = atr;
        try {
            // Any exception while obtaining the attributes turns into null, which resolveColor
            // treats as the gray default.
            return TintTypedArray.obtainStyledAttributes(context, null, attrHolder);
        } catch (Exception e) {
            return null;
        }
    }
    //#endregion

    //#endregion
}
