/*
 * Shows a title-less activity driven by its intent: the "builder_class" extra names a
 * DialogBuilder class that is created reflectively, and a null intent, a missing extra or a failed
 * instantiation finishes the activity. Two boolean extras set what happens on pause. It either
 * finishes at once, or posts message 1 to a weakly held handler to close 300 ms later. A resume
 * before then removes that message, so a brief pause keeps the dialog open.
 */
package ks.cm.antivirus.common.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.c.debug.Logger;

import java.lang.ref.WeakReference;

public class DialogActivity extends Activity {
	private DialogHandler handler = new DialogHandler(this);
	private DialogBuilder builder;

	private boolean hideOnPause = true;
	private boolean immediateHideOnPause = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, and subclasses set theirs
        // only after this method returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        parseIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseBuilder();
	}
	
	@Override
	public void finish() {
		super.finish();
		releaseBuilder();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // A new intent is parsed the same way, so one without a usable builder class finishes the
        // activity.
        parseIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		new StringBuilder("onPause() - hideOnPause:").append(hideOnPause);
		Logger.logVerbose();
		if(immediateHideOnPause){
			releaseBuilder();
			finish();
		}else if(hideOnPause){
			handler.sendEmptyMessageDelayed(1, 300);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		new StringBuilder("onResume() - hideOnPause:").append(hideOnPause);
		Logger.logVerbose();
		// The pending close is removed only when hideOnPause is set, which is the case in which
		// onPause posts it.
		if(hideOnPause){
			handler.removeMessages(1);
		}
	}
    
	private void parseIntent(Intent intent) {
        if(intent==null) {
        	finish();
        	return;
        }
        
        try {
	        if(!intent.hasExtra("builder_class")) {
	        	finish();
	        	return;
	        }
        } catch(Exception e) {
        	finish();
        	return;
		}
        
        try {
        	// A value that is not a Class throws here and finishes the activity. So does a class
        	// with no accessible no-arg constructor, or one that does not implement DialogBuilder.
        	Class<?> builderClazz = (Class<?>)intent.getSerializableExtra("builder_class"); 
        	builder = (DialogBuilder)builderClazz.newInstance();
        } catch(Exception e) {
        	finish();
        	return;
        }
        
        try {
            if(builder!=null) {
                intent.getExtras();

                // The defaults close the activity 300 ms after a pause rather than immediately.
                hideOnPause = intent.getBooleanExtra("hide_on_pause", true);
                
                immediateHideOnPause = intent.getBooleanExtra("immediate_hide_on_pause", false);
            }
            new StringBuilder("showDialog() - hideOnPause:").append(hideOnPause);
    		Logger.logVerbose();
        } catch (Exception e) {
		}
    }

	final void releaseBuilder() {
    	if(builder!=null) {
    		builder = null;
    	}
    }
    
    public interface DialogBuilder {
    }
    
    
	private static final class DialogHandler extends Handler {
        
        /**
         * Because the reference is weak, a delayed message does not keep a finished activity
         * alive. Once the reference is cleared, the message does nothing.
         */
        WeakReference<DialogActivity> activityRef;
        
        public DialogHandler(DialogActivity activity) {
            activityRef = new WeakReference<DialogActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
        	DialogActivity activity = activityRef.get();
            if(activity==null) {
            	return;
            }

            switch(msg.what) {
	            case 1: {
					Logger.logVerbose();
	            	activity.releaseBuilder();
	            	activity.finish();
	            	break;
	            }
            }
        }
    }
}
