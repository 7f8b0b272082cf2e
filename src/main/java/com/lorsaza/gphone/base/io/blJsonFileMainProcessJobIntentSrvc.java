package com.lorsaza.gphone.base.io;

import unnamed.PrefsSync;

/**
 * Empty final subclass; all behaviour comes from PrefsSync.
 */
public final class blJsonFileMainProcessJobIntentSrvc extends PrefsSync {
}
