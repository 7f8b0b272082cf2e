// Stand-in for Google Mobile Ads' AdView: not served by any registry here; keeps the project's ad
// code compiling. A plain empty View that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /** Does nothing: there is no ad to pause. */
    public void pause() {
    }

    /** Does nothing: there is no ad to resume. */
    public void resume() {
    }

    /** Does nothing: there is no ad to release. */
    public void destroy() {
    }
}
