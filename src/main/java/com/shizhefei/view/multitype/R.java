package com.shizhefei.view.multitype;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int image = 0x7f0903b8;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100034;

        private string() {
        }
    }
}
