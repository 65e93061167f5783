/*
 * Activity callbacks that Navigator receives and mostly forwards to the current Page;
 * onBackPressed returns true when the press is consumed.
 */
package com.melratec.game.main.nav;

import android.content.Intent;

public interface ActivityCallbacks {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    boolean onBackPressed();
    
    void onDestroy();
    
    void onStart();
    
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    
    void onPause();
    
    void onStop();
    
    void onResume();
}
