package com.torrovex.receiver;

public final class R {
    public static final class string {
        public static final int app_name = 2131100387;
        private string() {
        }
    }
}
