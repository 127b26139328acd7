/*
 * Exposes a single permission name as a string constant in a nested class.
 */
package com.sytenia.mactive;

    public final class Manifest {
        public static final class permission {
            /**
             * As a compile-time constant, this value is copied into calling classes when they
             * compile.
             */
            public static final java.lang.String update=
                    "permission.com.selmero.fota.update";
        }
    }
