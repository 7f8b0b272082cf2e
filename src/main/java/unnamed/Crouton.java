package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A message banner built from text and a CroutonStyle, or from a custom view, shown in viewGroup
 * of the activity.
 */
public final class Crouton {

  /**
   * The text that is being used by the crouton.
   */
  CharSequence text;

  /**
   * The {@link CroutonStyle} of this crouton.
   */
  CroutonStyle style;

  /**
   * A custom {@link android.view.View} that is being used as an alternative to
   * {@link #text} and {@link #style}
   */
  private View customView;

  public Activity activity;

  /**
   * The {@link android.view.ViewGroup} this {@link Crouton} is
   * being displayed in.
   */
  ViewGroup viewGroup;

  /**
   * The {@link android.widget.FrameLayout} that is being used to wrap the custom view. Lazy loaded.
   *
   * @see #getView()
   */
  private FrameLayout croutonView;

  /**
   * A click listener that is called when the user clicks on the crouton.
   */
  private View.OnClickListener clickListener;

  private Animation inAnimation;

  private Animation outAnimation;

  /**
   * Encapsulates the lifecycle callbacks of a Crouton.
   */
  CroutonLifecycleCallback lifecycleCallback;

  @Override
  public String toString() {
    return "Crouton{" +
        "text=" + text +
        ", style=" + style +
        ", customView=" + customView +
        ", activity=" + activity +
        ", viewGroup=" + viewGroup +
        ", croutonView=" + croutonView +
        ", inAnimation=" + inAnimation +
        ", outAnimation=" + outAnimation +
        ", lifecycleCallback=" + lifecycleCallback +
        '}';
  }

  /**
   * Counts as showing only while the built layout has a parent; a custom view is never checked
   * here.
   */
  public boolean isShowing() {
    return activity != null && croutonView != null && croutonView.getParent() != null;
  }

  private TextView createTextView(Resources resources) {
    TextView textView = new TextView(activity);
    // The image uses id 256; the text is placed next to the image by that id, so the two must
    // differ.
    textView.setId(257);
    textView.setText(text);
    textView.setTypeface(Typeface.DEFAULT_BOLD);
    textView.setGravity(style.gravity);

    // Zero means unset for these style fields, so each attribute is applied only when given.
    if (style.textColorResId != 0) {
      textView.setTextColor(resources.getColor(style.textColorResId));
    }

    if (style.textSize != 0) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
    }

    if (style.shadowColorRes != 0) {
      applyShadow(resources, textView);
    }

    // Applied last, so values from the text appearance can override the color and size set above.
    if (style.textAppearanceResId != 0) {
      textView.setTextAppearance(activity, style.textAppearanceResId);
    }

    return textView;
  }

  /**
   * Creates the layout of the {@link Crouton}.
   */
  private void createLayout() {
    Resources resources = activity.getResources();
    croutonView = createFrameLayout(resources);

    RelativeLayout croutonLayout = createContentLayout(resources);
    croutonView.addView(croutonLayout);
  }

  /**
   * Creates the {@link FrameLayout} for the {@link Crouton}.
   *
   * @param resources The {@link Resources} that will be used to resolve resource IDs.
   * @return The resulting {@link FrameLayout}.
   * @see #croutonView
   */
  private FrameLayout createFrameLayout(Resources resources) {
    FrameLayout frameLayout = new FrameLayout(activity);
    if (clickListener != null) {
      frameLayout.setOnClickListener(clickListener);
    }

    int height;
    // A resource id is used only when positive, otherwise the pixel value. A width of 0 becomes
    // MATCH_PARENT; a height of 0 is kept.
    if (style.heightResource > 0) {
      height = resources.getDimensionPixelSize(style.heightResource);
    }
    else {
      height = style.heightPx;
    }

    int width;
    if (style.widthResource > 0) {
      width = resources.getDimensionPixelSize(style.widthResource);
    }
    else {
      width = style.widthPx;
    }

    if (width == 0) {
      width = FrameLayout.LayoutParams.MATCH_PARENT;
    }

    FrameLayout.LayoutParams croutonRelativeLayoutParams = new FrameLayout.LayoutParams(width, height);
    frameLayout.setLayoutParams(croutonRelativeLayoutParams);

    // -1 means no explicit color and picks the default color resource. Opaque white is also -1, so
    // it takes this branch too.
    if (style.backgroundColor != -1) {
      frameLayout.setBackgroundColor(style.backgroundColor);
    }
    else {
      frameLayout.setBackgroundColor(resources.getColor(style.backgroundResId));
    }

    // A background drawable replaces the color background set just above.
    if (style.backgroundDrawableRes != 0) {
      Bitmap bitmap = BitmapFactory.decodeResource(resources, style.backgroundDrawableRes);
      BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
      if (style.tileBackground) {
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      }
      frameLayout.setBackgroundDrawable(bitmapDrawable);
    }
    return frameLayout;
  }

  /**
   * Applies a shadow to the given {@link TextView}.
   *
   * @param resources The {@link Resources} that will be used to resolve resource IDs.
   * @param textView  The {@link TextView} to which a shadow will be applied.
   */
  private void applyShadow(Resources resources, TextView textView) {
    int color = resources.getColor(style.shadowColorRes);
    textView.setShadowLayer(style.shadowRadius, style.shadowDx, style.shadowDy, color);
  }

  /**
   * Creates the {@link RelativeLayout} for the content to be displayed in the {@link Crouton}.
   *
   * @param resources The {@link Resources} that will be used to resolve resource IDs.
   * @return The resulting {@link RelativeLayout}.
   */
  private RelativeLayout createContentLayout(Resources resources) {
    RelativeLayout croutonLayout = new RelativeLayout(activity);
    RelativeLayout.LayoutParams croutonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    croutonLayout.setLayoutParams(croutonLayoutParams);

    int padding = style.paddingDp;
    // A positive paddingResource overrides paddingDp.
    if (style.paddingResource > 0) {
      padding = resources.getDimensionPixelSize(style.paddingResource);
    }

    croutonLayout.setPadding(padding, padding, padding, padding);

    ImageView image = null;
    // The image is added only when the style has a drawable or a resource.
    if ((style.imageDrawable != null) || (style.imageResId != 0)) {
      image = createImageView();
      croutonLayout.addView(image, image.getLayoutParams());
    }
    TextView textView = createTextView(resources);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    if (image != null) {
      params.addRule(RelativeLayout.RIGHT_OF, image.getId());
      // END_OF exists only from API 17; RIGHT_OF is also set so older versions still place the
      // text after the image.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        params.addRule(RelativeLayout.END_OF, image.getId());
      }
    }
    croutonLayout.addView(textView, params);
    return croutonLayout;
  }

  private ImageView createImageView() {
    ImageView imageView = new ImageView(activity);
    imageView.setId(256);
    imageView.setAdjustViewBounds(true);
    imageView.setScaleType(style.scaleType);
    if (style.imageDrawable != null) {
      imageView.setImageDrawable(style.imageDrawable);
    }
    // When both are set, the resource is applied second and wins.
    if (style.imageResId != 0) {
      imageView.setImageResource(style.imageResId);
    }
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
    }
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    imageView.setLayoutParams(params);
    return imageView;
  }

  /**
   * Retrieves a crouton's view after creating it.
   *
   * @return the crouton's view.
   */
  public View getView() {
    // A custom view is returned as it is. Otherwise the layout is built on the first call and
    // reused after that.
    if (customView != null) {
      return customView;
    }

    if (croutonView == null) {
      createLayout();
    }
    return croutonView;
  }
}
