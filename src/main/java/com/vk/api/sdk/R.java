package com.vk.api.sdk;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int vk_webview_auth_dialog = 2131558511;

        private layout() {
        }
    }

    public static final class id {
        public static final int progress = 2131362089;
        public static final int webView = 2131362203;

        private id() {
        }
    }

    public static final class string {
        public static final int vk_captcha_hint = 2131886288;
        public static final int vk_confirm = 2131886289;
        public static final int vk_retry = 2131886290;

        private string() {
        }
    }

    public static final class style {
        public static final int VK_Transparent = 2131951953;

        private style() {
        }
    }
}
