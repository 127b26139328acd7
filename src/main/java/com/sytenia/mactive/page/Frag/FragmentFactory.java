/*
 * Maps a sport tab position to a new fragment: 0 walk, 1 cycling, 2 run, 3 mount. A fresh instance
 * is created on every call.
 */
package com.sytenia.mactive.page.Frag;

import androidx.fragment.app.Fragment;

public class FragmentFactory {
    public static Fragment createForNoExpand(int position) {
        // Any other position leaves this null, so callers must handle a null return.
        Fragment fragment = null;
        switch (position) {
            case 0: {
                fragment = new WalkFragment();
            }
            break;
            case 1: {
                fragment = new CyclingFragment();
            }
            break;
            case 2: {
                fragment = new RunFragment();
            }
            break;
            case 3: {
                fragment=new MountFragment();
                break;
            }
        }
        return fragment;
    }

}
