/*
 * Robolectric tests of the dialogs that AxonSystemHelper shows, both through its handler message
 * codes and its public helpers, and of the inline edit box on the activity. Text entered by the
 * player reaches the engine as nativeSetEditTextDialogResult followed by nativeCloseTextInput, in
 * the order recorded in Engine.received. Closing an input also puts the window back into
 * fullscreen, which the tests prove by clearing the flag beforehand.
 */
package com.garneto.axonlib.jni;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.R;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import engine.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void alertCloseAndSettingsDialogs() {
        Axon3dNativeActivity activity = TestApp.launch();

        // Message code 1 with a DialogMessage shows a plain alert with its title and message.
        AxonSystemHelper.sHandler.sendMessage(Message.obtain(null, 1, new AxonSystemHelper.DialogMessage("Notice", "Server busy")));
        TestApp.idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(alert).getTitle().toString());
        assertEquals("Server busy", shadowOf(alert).getMessage().toString());

        // Code 12 with a string shows a close dialog whose confirm button kills the process.
        AxonSystemHelper.sHandler.sendMessage(Message.obtain(null, 12, "Update required"));
        TestApp.idle();
        AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update required", shadowOf(close).getMessage().toString());
        assertEquals(activity.getString(R.string.exitmenu_confirm), close.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The argument is "message;positive;negative", split on ';'.
        AxonSystemHelper.showAppSettingDialog("Allow the camera;Settings;Later");
        TestApp.idle();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow the camera", shadowOf(settings).getMessage().toString());
        assertEquals("Later", settings.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the app-details settings page for this package.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.norlero.eu", details.getDataString());

        // With only two fields, or an empty third one, no negative button is shown; only the
        // later, empty-third call is checked, after both have run.
        AxonSystemHelper.showAppSettingDialog("Allow the mic;Settings");
        AxonSystemHelper.showAppSettingDialog("Allow the mic;Settings;");
        TestApp.idle();
        AlertDialog noCancel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow the mic", shadowOf(noCancel).getMessage().toString());
        assertEquals(View.GONE, noCancel.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void editBoxDialogSendsTheTypedTextAndCloses() {
        Axon3dNativeActivity activity = TestApp.launch();
        // The last argument, 8, caps the length: "player name too long" is cut to its first 8
        // characters, "player n".
        AxonSystemHelper.showEditTextDialog("hello", 0, 1, 1, 8);
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edittext);
        assertEquals("hello", text.getText().toString());

        text.setText("player name too long");
        assertEquals("player n", text.getText().toString());
        // Fullscreen is cleared first, so the check after closing proves it is set again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.findViewById(R.id.focusbutton).performClick();
        TestApp.idle();

        // Confirming sends the text and then the close notice, as the last two engine calls.
        assertEquals(Arrays.asList("nativeSetEditTextDialogResult(player n)", "nativeCloseTextInput()"),
                Engine.received.subList(Engine.received.size() - 2, Engine.received.size()));
        assertFalse(dialog.isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void inlineEditBoxShowsItsTitleAndSendsChangesAndTheDoneKey() {
        Axon3dNativeActivity activity = TestApp.launch();
        activity.addEditText();
        activity.mAxonEditText.showTextView("Name", "", 0, 1, 1, 0);
        activity.mAxonEditText.setText("hi");
        // The main looper is advanced 200 ms so that delayed change reporting runs; exactly one
        // result, "hi", is sent.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("nativeSetEditTextDialogResult(hi)"), Engine.calls("nativeSetEditTextDialogResult"));
        // The title is the view just before the edit box in the root container, and the box is
        // laid out below it.
        TextView title = (TextView) activity.mRootContainer.getChildAt(activity.mRootContainer.indexOfChild(activity.mAxonEditText) - 1);
        assertEquals(title.getId(), ((RelativeLayout.LayoutParams) activity.mAxonEditText.getLayoutParams()).getRule(RelativeLayout.BELOW));
        assertEquals("Name", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        Engine.received.clear();
        // Done sends an empty result, then the current text, then the close notice, and hides both
        // the box and its title.
        activity.mAxonEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
        assertEquals(Arrays.asList("nativeSetEditTextDialogResult()", "nativeSetEditTextDialogResult(hi)", "nativeCloseTextInput()"), Engine.received);
        assertTrue(activity.mAxonEditText.getVisibility() != View.VISIBLE);
        assertTrue(title.getVisibility() != View.VISIBLE);

        // This argument set switches the box to a Send action key and signed numeric password
        // input.
        activity.mAxonEditText.showTextView("", "", 2, 0, 2, 4);
        assertEquals(EditorInfo.IME_ACTION_SEND, activity.mAxonEditText.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_VARIATION_PASSWORD,
                activity.mAxonEditText.getInputType());
    }
}
