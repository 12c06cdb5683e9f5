package com.altetix.lzlib;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the game activity's lifecycle through ActivityHelper. onActivityResult returns true
 * when the listener has handled the result.
 */
public interface ActivityHelperListener
{
    void onResume();
    void onPause();
    void onDestroy();
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    void onSaveInstanceState(Bundle outState);
}
