package unnamed;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Immutable style: every field is final and is set once from a Builder.
 */
public final class CroutonStyle {
    public static final CroutonStyle ALERT;

    public static final CroutonStyle INFO;

    public static final CroutonStyle CONFIRM;

    static {
        // Presets: ALERT lasts 5000 and INFO and CONFIRM last 3000. Each sets its own background
        // color and wraps its height.
        Builder alertBuilder = new Builder();
        alertBuilder.duration = 5000;
        alertBuilder.backgroundColor = 0xFFFF4444;
        alertBuilder.heightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
        ALERT = alertBuilder.build();

        Builder infoBuilder = new Builder();
        infoBuilder.duration = 3000;
        infoBuilder.backgroundColor = 0xFF99CC00;
        infoBuilder.heightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
        INFO = infoBuilder.build();

        Builder confirmBuilder = new Builder();
        confirmBuilder.duration = 3000;
        confirmBuilder.backgroundColor = 0xFF33B5E5;
        confirmBuilder.heightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
        CONFIRM = confirmBuilder.build();
    }

    /**
     * Mutable builder. Fields the constructor leaves unset stay 0, including weight, alpha,
     * rotation, paddingLeft, textAppearanceResId and both animation ids.
     */
    public static final class Builder {
        public Builder() {
            duration = 3000;
            paddingDp = 10;
            backgroundResId = android.R.color.holo_blue_light;
            imageResId = 0;
            backgroundColor = -1;
            translucent = false;
            textColorResId = android.R.color.white;

            // Height wraps content and width matches the parent unless they are overridden.
            heightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
            widthPx = ViewGroup.LayoutParams.MATCH_PARENT;
            gravity = Gravity.CENTER;
            imageDrawable = null;

            marginLeft = 0;
            marginTop = 0;
            paddingRight = 0;
            paddingTop = 0;
            paddingBottom = 0;

            scaleType = ImageView.ScaleType.FIT_XY;
        }

        /**
         * Each call returns a new style. Later builder changes do not affect it, though
         * imageDrawable is the same shared reference.
         */
        public CroutonStyle build() {
            return new CroutonStyle(this);
        }

        int duration;
        int paddingDp;
        int textAppearanceResId;

        int heightPx;
        int widthPx;
        int gravity;
        int marginLeft;
        int marginTop;
        int paddingLeft;
        int paddingRight;
        int paddingTop;
        int paddingBottom;

        Drawable imageDrawable;
        int imageResId;

        int backgroundResId;
        int backgroundColor;
        boolean translucent;
        int textColorResId;
        ImageView.ScaleType scaleType;
        float weight;
        float alpha;
        float rotation;
        int animInResId;
        int animOutResId;
    }

    private CroutonStyle(final Builder builder) {
        this.duration = builder.duration;
        this.paddingDp = builder.paddingDp;
        this.backgroundResId = builder.backgroundResId;
        this.imageResId = builder.imageResId;
        this.backgroundColor = builder.backgroundColor;
        this.translucent = builder.translucent;
        this.textColorResId = builder.textColorResId;
        this.textAppearanceResId = builder.textAppearanceResId;

        this.heightPx = builder.heightPx;
        this.widthPx = builder.widthPx;
        this.gravity = builder.gravity;
        this.imageDrawable = builder.imageDrawable;
        this.marginLeft = builder.marginLeft;
        this.marginTop = builder.marginTop;

        this.paddingLeft = builder.paddingLeft;
        this.paddingRight = builder.paddingRight;
        this.paddingTop = builder.paddingTop;
        this.paddingBottom = builder.paddingBottom;

        this.scaleType = builder.scaleType;
        this.weight = builder.weight;
        this.alpha = builder.alpha;
        this.rotation = builder.rotation;
        this.animInResId = builder.animInResId;
        this.animOutResId = builder.animOutResId;
    }

    final int duration;
    final int paddingDp;
    final int textAppearanceResId;

    final int heightPx;
    final int widthPx;
    final int gravity;
    final int marginLeft;
    final int marginTop;
    final int paddingLeft;
    final int paddingRight;
    final int paddingTop;
    final int paddingBottom;

    final Drawable imageDrawable;
    final int imageResId;

    final int backgroundResId;
    final int backgroundColor;
    final boolean translucent;
    final int textColorResId;

    final ImageView.ScaleType scaleType;
    final float weight;
    final float alpha;
    final float rotation;
    final int animInResId;
    final int animOutResId;

    // Read by Crouton, but no Builder field sets them, so they stay unset (0 / false) and Crouton
    // skips the matching attribute.
    final int textSize = 0;
    final int shadowColorRes = 0;
    final float shadowRadius = 0;
    final float shadowDx = 0;
    final float shadowDy = 0;
    final int heightResource = 0;
    final int widthResource = 0;
    final int backgroundDrawableRes = 0;
    final boolean tileBackground = false;
    final int paddingResource = 0;
}
