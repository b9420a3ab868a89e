/*
 * Shows a full-screen translucent dialog with one text field and a confirm button, and reports the
 * typed text through a Handler supplied from outside. The constructor only stores values, and the
 * views exist only once onCreate inflates the layout, so setInputMode, setInputFlag, setReturnType
 * and setMessage work only after the dialog has been created. Input mode and input flag each keep
 * their own bit set, and every change ORs both sets into the field's input type. Confirming, by
 * the button or by a keyboard action, sends a result message carrying the text and then a close
 * message, hides the keyboard and dismisses the dialog.
 */
package com.garneto.axonlib.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneto.axonlib.AxonHelperConstant.SystemConst;
import com.garneto.axonlib.R;

public class Axon3dEditBoxDialog extends Dialog {

    private final String mMessage;
    private final int mInputMode;
    private final int mInputFlag;
    private final int mReturnType;
    /**
     * Maximum character count; onCreate installs a length filter only when this is positive, so
     * zero or a negative value leaves the field unlimited.
     */
    private final int mMaxLength;

    /**
     * Read only in onCreate, where it ORs the multi-line flag into mInputModeConstraints.
     */
    private boolean mIsMultiline;
    private EditText mInputEditText;

    /**
     * Input-type bits chosen by setInputMode. Each setter ORs this with mInputFlagConstraints, so
     * either setter can change its own half without losing the other.
     */
    private int mInputModeConstraints;

    /**
     * Input-type bits chosen by setInputFlag, combined with mInputModeConstraints in the same way.
     */
    private int mInputFlagConstraints;

    /**
     * Confirm button from the layout; a click finishes input the same way a keyboard action does.
     */
    private Button mFocusButton;

    /**
     * Receives the result and close messages. It is assigned only through setHandler, which must
     * run before the user confirms because both submit paths send through it.
     */
    private Handler mHandler;

    /**
     * Mode codes accepted by setInputMode. The switch has no default, so an unknown code keeps the
     * previous mode bits and only reapplies them.
     */
    private final int kEditBoxInputModeAny               = 0;
    private final int kEditBoxInputModeEmailAddr         = 1;
    private final int kEditBoxInputModeNumeric           = 2;
    private final int kEditBoxInputModePhoneNumber       = 3;
    private final int kEditBoxInputModeUrl               = 4;
    private final int kEditBoxInputModeDecimal           = 5;
    private final int kEditBoxInputModeSingleLine        = 6;

    /**
     * Flag codes accepted by setInputFlag. An unknown code leaves mInputFlagConstraints unchanged.
     */
    private final int kEditBoxInputFlagPassword                 = 0;
    private final int kEditBoxInputFlagSensitive                = 1;
    private final int kEditBoxInputFlagInitialCapsWord          = 2;
    private final int kEditBoxInputFlagInitialCapsSentence      = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
    private final int kEditBoxInputFlagLowercaseAllCharacters   = 5;

    /**
     * Return-key codes accepted by setReturnType. Unknown codes get the same options as the
     * default code.
     */
    private final int kKeyboardReturnTypeDefault = 0;
    private final int kKeyboardReturnTypeDone    = 1;
    private final int kKeyboardReturnTypeSend    = 2;
    private final int kKeyboardReturnTypeSearch  = 3;
    private final int kKeyboardReturnTypeGo      = 4;
    private final int kKeyboardReturnTypeNext    = 5;

    /**
     * Only stores the arguments; views are built later in onCreate. The translucent, title-less
     * fullscreen theme makes the dialog cover the whole screen while what lies behind it stays
     * visible.
     */
    public Axon3dEditBoxDialog(Context context, String message, int inputMode, int inputFlag, int returnType, int maxLength, int limit){
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mMessage = message;
        mInputMode = inputMode;
        mInputFlag = inputFlag;
        mReturnType = returnType;
        mMaxLength = maxLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because setContentView below attaches it as the dialog's
        // content.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.axon_edit, null);

        mInputEditText = layout.findViewById(R.id.edittext);
        mInputEditText.setVisibility(View.VISIBLE);

        mFocusButton = layout.findViewById(R.id.focusbutton);
        mFocusButton.setVisibility(View.VISIBLE);

        setContentView(layout);
        if (mIsMultiline) {
            mInputModeConstraints = mInputModeConstraints | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        // For example, a max length of 10 cuts typed or pasted text down to ten characters.
        if (mMaxLength > 0) {
            mInputEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(mMaxLength)});
        }

        // Focus, caret placement and the keyboard request are posted 200 ms later, so they run
        // after the dialog window has been shown rather than during onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputEditText.requestFocus();
                // Places the caret after any preset text; for example, after setMessage("abc") the
                // caret sits at position 3.
                mInputEditText.setSelection(mInputEditText.length());
                openKeyboard();
            }
        }, 200);

        mFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is sent before the close message. Both go to the same handler, so it
                // processes the text first.
                Message message = new Message();
                message.what = SystemConst.SET_EDITBOX_DIALOG_RESULT;
                message.obj = mInputEditText.getText().toString();
                mHandler.sendMessage(message);

                mHandler.sendEmptyMessage(SystemConst.CLOSE_EDIT);

                closeKeyboard();
                dismiss();
            }
        });

        mInputEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        // Done, Next, Send and Unspecified match the first branch. Any other action reaches the
        // final branch, which also submits. Every editor action therefore sends the text, closes
        // the dialog and returns true to consume the event.
        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEND) {
                    Message message = new Message();
                    message.what = SystemConst.SET_EDITBOX_DIALOG_RESULT;
                    message.obj = mInputEditText.getText().toString();
                    mHandler.sendMessage(message);

                    mHandler.sendEmptyMessage(SystemConst.CLOSE_EDIT);

                    closeKeyboard();
                    dismiss();
                    return true;
                } else if(actionId == EditorInfo.IME_ACTION_UNSPECIFIED && (event == null || event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                } else {
                    Message message = new Message();
                    message.what = SystemConst.SET_EDITBOX_DIALOG_RESULT;
                    message.obj = mInputEditText.getText().toString();
                    mHandler.sendMessage(message);

                    mHandler.sendEmptyMessage(SystemConst.CLOSE_EDIT);

                    closeKeyboard();
                    dismiss();
                    return true;
                }
            }
        });
    }

    /**
     * Replaces the whole mode half with the bits for the given code, then reapplies it together
     * with the flag half. For example, kEditBoxInputModeDecimal gives the number class with
     * decimal and signed flags, which accepts input such as -3.5.
     */
    public void setInputMode(int inputMode) {
        switch(inputMode) {
            case kEditBoxInputModeAny:
                mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case kEditBoxInputModeEmailAddr:
                mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case kEditBoxInputModeNumeric:
                mInputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModePhoneNumber:
                mInputModeConstraints = InputType.TYPE_CLASS_PHONE;
                break;
            case kEditBoxInputModeUrl:
                mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case kEditBoxInputModeDecimal:
                mInputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModeSingleLine:
                mInputModeConstraints = InputType.TYPE_CLASS_TEXT;
        }
        mInputEditText.setInputType(mInputFlagConstraints | mInputModeConstraints);
    }
    /**
     * The password code sets the text class with the password variation, resets the typeface to
     * the default and masks characters with a transformation method. The other codes only set
     * input-type bits. The result is ORed with the current mode bits.
     */
    public void setInputFlag(int flag) {
        switch(flag) {
            case kEditBoxInputFlagPassword:
                mInputFlagConstraints = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                mInputEditText.setTypeface(Typeface.DEFAULT);
                mInputEditText.setTransformationMethod(new PasswordTransformationMethod());
                break;
            case kEditBoxInputFlagSensitive:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            case kEditBoxInputFlagInitialCapsWord:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case kEditBoxInputFlagInitialCapsSentence:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case kEditBoxInputFlagInitialCapsAllCharacters:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
            case kEditBoxInputFlagLowercaseAllCharacters:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT;
        }
        mInputEditText.setInputType(mInputFlagConstraints | mInputModeConstraints);
    }

    /**
     * Every branch includes the no-extract-UI flag, so the keyboard does not switch to full-screen
     * extract editing. Only the action key shown on the keyboard varies between codes.
     */
    public void setReturnType(int returnType) {
        switch(returnType) {
            case kKeyboardReturnTypeDefault:
                mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
                break;
            case kKeyboardReturnTypeDone:
                mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                break;
            case kKeyboardReturnTypeSend:
                mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
                break;
            case kKeyboardReturnTypeSearch:
                mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
                break;
            case kKeyboardReturnTypeGo:
                mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
                break;
            case kKeyboardReturnTypeNext:
                mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                break;
            default:
                mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
        }

    }

    /**
     * Replaces the field's content; onCreate must have run, since the field is created there.
     */
    public void setMessage(String text) {
        mInputEditText.setText(text);
    }

    /**
     * Multiplies by the display density and rounds to the nearest pixel; for example, 10 dp at
     * density 2.75 gives 27.5, which rounds to 28.
     */
    private int convertDipsToPixels(float dips){
        float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dips * scale);
    }

    /**
     * Passes no flags. The field must already have focus, which the delayed runnable in onCreate
     * arranges just before calling this.
     */
    private void openKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mInputEditText, 0);
    }

    /**
     * Uses the field's window token, so it only has an effect while the field is attached to a
     * window.
     */
    public void closeKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard and dismisses without sending a result or close message, so the handler
     * hears nothing when the user backs out.
     */
    public void onBackPressed(){
        closeKeyboard();
        dismiss();
        super.onBackPressed();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
