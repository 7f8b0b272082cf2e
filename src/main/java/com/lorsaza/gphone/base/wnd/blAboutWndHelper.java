package com.lorsaza.gphone.base.wnd;

import android.webkit.JavascriptInterface;

import unnamed.Placeholder;

public final class blAboutWndHelper {
    static class MyJavaScriptCallback extends Placeholder {
        private MyJavaScriptCallback() {
        }

        /**
         * Page JavaScript calls this off the UI thread, so the write is made under the class lock.
         */
        @JavascriptInterface
        public void GetContent(String content) {
            synchronized (MyJavaScriptCallback.class) {
                this.content = content;
            }
        }

        String content;
    }
}
