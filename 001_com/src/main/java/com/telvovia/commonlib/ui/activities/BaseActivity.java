/*
 * Activity base class that owns an ActivityExtension and passes it lifecycle, content-view, back,
 * result, permission, touch, configuration and picture-in-picture callbacks. It also gives default
 * implementations of the extension's hooks for subclasses to override. Most handlers call super
 * first and then the extension, so the framework's own handling has already run when the extension
 * is told. Touch dispatch reverses that order, and back presses let the extension consume the
 * event.
 */
package com.telvovia.commonlib.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

@SuppressWarnings("unused")
public abstract class BaseActivity extends Activity implements ActivityExtension.ExtensibleActivity<BaseActivity>, ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * Created along with the activity and bound to it; the same instance is returned by
     * getExtension().
     */
    private final ActivityExtension<BaseActivity> mExtension = new ActivityExtension<>(this);

//--------------------------------------------------------------------------------------------------
// ACTIVITY EVENTS
//--------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The framework's onCreate runs before the extension sees the saved state.
        super.onCreate(savedInstanceState);
        mExtension.handleOnActivityCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // The extension is told after the framework's own destroy handling has finished.
        super.onDestroy();
        mExtension.handleOnActivityDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        mExtension.handleOnNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The extension writes its state into outState after the framework has saved its own.
        mExtension.handleOnActivitySaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        mExtension.handleOnActivityRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mExtension.handleOnActivityResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mExtension.handleOnActivityPause();
    }

//--------------------------------------------------------------------------------------------------
// CONTENT VIEW ACTIVITY EVENTS
//--------------------------------------------------------------------------------------------------

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Called after the new content view is installed, so the extension is told only once the
        // hierarchy is in place; each of the three overloads does the same.
        mExtension.handleOnActivityContentViewChange();
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        mExtension.handleOnActivityContentViewChange();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        mExtension.handleOnActivityContentViewChange();
    }

    @Override
    public void onBackPressed()
    {
        // The extension sees the back press first; default back handling runs only when it returns
        // false.
        if (!mExtension.handleOnActivityBackPress())
        {
            super.onBackPressed();
        }
    }

//--------------------------------------------------------------------------------------------------
// ACTIVITY RESULT AND PERMISSIONS
//--------------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mExtension.handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The extension receives the request code and permission names; grantResults is not passed
        // on.
        mExtension.handleOnActivityRequestPermissionsResult(requestCode, permissions);
    }

//--------------------------------------------------------------------------------------------------
// TOUCH EVENTS
//--------------------------------------------------------------------------------------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The extension observes every touch before normal dispatch, but the returned value always
        // comes from super, so the extension cannot consume the event.
        mExtension.handleOnActivityDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

//--------------------------------------------------------------------------------------------------
// OTHER
//--------------------------------------------------------------------------------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mExtension.handleOnActivityConfigurationChanged(newConfig);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig)
    {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Passes on the new picture-in-picture state and configuration after the framework has
        // handled them.
        mExtension.handleOnActivityPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

//--------------------------------------------------------------------------------------------------
// EXTENSION
//--------------------------------------------------------------------------------------------------

    @NonNull
    @Override
    public ActivityExtension<BaseActivity> getExtension()
    {
        // Implements ExtensibleActivity so shared code can reach this activity's extension.
        return mExtension;
    }

//--------------------------------------------------------------------------------------------------
// EXTENDABLE
//--------------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public Dialog createCustomProgressDialog(@Nullable CharSequence msg)
    {
        // By default no custom progress dialog is supplied; subclasses override this to provide
        // one for msg.
        return null;
    }

    @Nullable
    @Override
    public Dialog createDialog(int id, @Nullable Bundle args)
    {
        // By default no dialog is created for any id.
        return null;
    }

    /**
     * Empty default hook for subclasses.
     */
    @Override
    public void onPermissionsReviewed(int requestCode, @Nullable Bundle args, @NonNull String[] permissions)
    {

    }

    /**
     * Empty default hook for subclasses.
     */
    @Override
    public void onParcelableFieldsRestored()
    {

    }

    @Override
    public boolean handleBackKeyPress()
    {
        // By default the back key press is reported as not handled.
        return false;
    }
}
