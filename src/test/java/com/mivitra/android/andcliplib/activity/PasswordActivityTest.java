/*
 * Gives PasswordActivity a stored hash, its salt, a folder id and a user bundle, then tries an
 * empty password, a wrong one and the right one. Each rejection attaches an animation to the field
 * and shows a toast, and a wrong password also clears the field. Success, submitted with Enter,
 * finishes with RESULT_OK, returns the salted password and passes the folder id and bundle back.
 */
package com.mivitra.android.andcliplib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mivitra.android.andcliplib.IdRes;
import com.mivitra.android.andcliplib.StringResources;
import com.mivitra.android.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    @Test
    public void acceptsOnlyThePasswordWhoseSaltedHashMatchesAndSubmitsOnEnter() {
        // The stored form is md5(hashWithSalt(password, salt)), so a typed password only matches
        // if it is hashed with this same salt and then md5'd.
        final String salt = AppUtils.md5("salt");
        final Bundle params = new Bundle();
        params.putString("tag", "kept");
        final Intent intent = new Intent()
                .putExtra("INTENT_HASHED_PASSWORD", AppUtils.md5(AppUtils.hashWithSalt("right", salt)))
                .putExtra("INTENT_SALT", salt)
                .putExtra("INTENT_RETURN_FOLDER_ID", 7L)
                .putExtra("INTENT_USER_PARAMS", params);
        final PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        final EditText field = activity.findViewById(IdRes.passwordField);

        activity.findViewById(IdRes.positiveButton).performClick();
        assertNotNull(field.getAnimation());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(StringResources.msg_empty_input), ShadowToast.getTextOfLatestToast());

        field.setText("wrong");
        // Clearing the animation ensures the next non-null check sees an animation started by this
        // attempt.
        field.clearAnimation();
        activity.findViewById(IdRes.positiveButton).performClick();
        assertNotNull(field.getAnimation());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(StringResources.msg_wrong_password), ShadowToast.getTextOfLatestToast());
        // A wrong password empties the field and leaves the activity open for another try.
        assertEquals("", field.getText().toString());
        assertFalse(activity.isFinishing());

        field.setText("right");
        // An ENTER key-up submits the password the same way the positive button does.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final Intent result = shadowOf(activity).getResultIntent();
        // The result carries hashWithSalt of the password, one md5 step short of the stored form.
        assertEquals(AppUtils.hashWithSalt("right", salt), result.getStringExtra("INTENT_SALTED_PASSWORD"));
        // The folder id and the user bundle come back unchanged, so the caller can carry on where
        // it left off.
        assertEquals(7L, result.getLongExtra("INTENT_RETURN_FOLDER_ID", 0));
        assertEquals("kept", result.getBundleExtra("INTENT_USER_PARAMS").getString("tag"));
    }
}
