package com.landerel.gala;

final class R {

    /**
     * Declares no members, so it defines no attribute IDs.
     */
    static final class attr {
    }

    static final class string {

        /**
         * Static but not final, so any code may reassign this ID.
         */
        public static int app_name = 0x7f020000;
    }
}
