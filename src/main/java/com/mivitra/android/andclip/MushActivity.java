/*
 * MainActivity with mushroom mode switched on after every resume.
 */
package com.mivitra.android.andclip;

public class MushActivity extends MainActivity {

    @Override
    protected void onResume() {
        super.onResume();
        enableMushroomMode();
    }
}
