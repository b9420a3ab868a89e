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
    private final int mMaxLength;

    private boolean mIsMultiline;
    private EditText mInputEditText;

    private int mInputModeConstraints;

    private int mInputFlagConstraints;

    private Button mFocusButton;

    private Handler mHandler;

    private final int kEditBoxInputModeAny               = 0;
    private final int kEditBoxInputModeEmailAddr         = 1;
    private final int kEditBoxInputModeNumeric           = 2;
    private final int kEditBoxInputModePhoneNumber       = 3;
    private final int kEditBoxInputModeUrl               = 4;
    private final int kEditBoxInputModeDecimal           = 5;
    private final int kEditBoxInputModeSingleLine        = 6;

    private final int kEditBoxInputFlagPassword                 = 0;
    private final int kEditBoxInputFlagSensitive                = 1;
    private final int kEditBoxInputFlagInitialCapsWord          = 2;
    private final int kEditBoxInputFlagInitialCapsSentence      = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
    private final int kEditBoxInputFlagLowercaseAllCharacters   = 5;

    private final int kKeyboardReturnTypeDefault = 0;
    private final int kKeyboardReturnTypeDone    = 1;
    private final int kKeyboardReturnTypeSend    = 2;
    private final int kKeyboardReturnTypeSearch  = 3;
    private final int kKeyboardReturnTypeGo      = 4;
    private final int kKeyboardReturnTypeNext    = 5;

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
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.axon_edit, null);

        mInputEditText = (EditText) layout.findViewById(R.id.edittext);
        mInputEditText.setVisibility(View.VISIBLE);

        mFocusButton = (Button) layout.findViewById(R.id.focusbutton);
        mFocusButton.setVisibility(View.VISIBLE);

        setContentView(layout);
        if (mIsMultiline) {
            mInputModeConstraints = mInputModeConstraints | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        if (mMaxLength > 0) {
            mInputEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(mMaxLength)});
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputEditText.requestFocus();
                mInputEditText.setSelection(mInputEditText.length());
                openKeyboard();
            }
        }, 200);

        mFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == 5 || actionId == 6 || actionId == 0 || actionId == 4) {
                    Message message = new Message();
                    message.what = SystemConst.SET_EDITBOX_DIALOG_RESULT;
                    message.obj = mInputEditText.getText().toString();
                    mHandler.sendMessage(message);

                    mHandler.sendEmptyMessage(SystemConst.CLOSE_EDIT);

                    closeKeyboard();
                    dismiss();
                    return true;
                } else if(actionId == 0 && (actionId != 0 || event == null || event.getAction() != 0)) {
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

    public void setInputMode(int inputMode) {
        switch(inputMode) {
            case kEditBoxInputModeAny:
                mInputModeConstraints = 131073;
                break;
            case kEditBoxInputModeEmailAddr:
                mInputModeConstraints = 33;
                break;
            case kEditBoxInputModeNumeric:
                mInputModeConstraints = 4098;
                break;
            case kEditBoxInputModePhoneNumber:
                mInputModeConstraints = 3;
                break;
            case kEditBoxInputModeUrl:
                mInputModeConstraints = 17;
                break;
            case kEditBoxInputModeDecimal:
                mInputModeConstraints = '\u3002';
                break;
            case kEditBoxInputModeSingleLine:
                mInputModeConstraints = 1;
        }
        mInputEditText.setInputType(mInputFlagConstraints | mInputModeConstraints);
    }
    public void setInputFlag(int flag) {
        switch(flag) {
            case kEditBoxInputFlagPassword:
                mInputFlagConstraints = 129;
                mInputEditText.setTypeface(Typeface.DEFAULT);
                mInputEditText.setTransformationMethod(new PasswordTransformationMethod());
                break;
            case kEditBoxInputFlagSensitive:
                mInputFlagConstraints = 524288;
                break;
            case kEditBoxInputFlagInitialCapsWord:
                mInputFlagConstraints = 8192;
                break;
            case kEditBoxInputFlagInitialCapsSentence:
                mInputFlagConstraints = 16384;
                break;
            case kEditBoxInputFlagInitialCapsAllCharacters:
                mInputFlagConstraints = 4096;
                break;
            case kEditBoxInputFlagLowercaseAllCharacters:
                mInputFlagConstraints = 1;
        }
        mInputEditText.setInputType(mInputFlagConstraints | mInputModeConstraints);
    }

    public void setReturnType(int returnType) {
        switch(returnType) {
            case kKeyboardReturnTypeDefault:
                mInputEditText.setImeOptions(268435457);
                break;
            case kKeyboardReturnTypeDone:
                mInputEditText.setImeOptions(268435462);
                break;
            case kKeyboardReturnTypeSend:
                mInputEditText.setImeOptions(268435460);
                break;
            case kKeyboardReturnTypeSearch:
                mInputEditText.setImeOptions(268435459);
                break;
            case kKeyboardReturnTypeGo:
                mInputEditText.setImeOptions(268435458);
                break;
            case kKeyboardReturnTypeNext:
                mInputEditText.setImeOptions(268435461);
                break;
            default:
                mInputEditText.setImeOptions(268435457);
        }

    }

    public void setMessage(String text) {
        mInputEditText.setText(text);
    }

    private int convertDipsToPixels(float DPI){
        float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(DPI * scale);
    }

    private void openKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mInputEditText, 0);
    }

    public void closeKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    public void onBackPressed(){
        closeKeyboard();
        dismiss();
        super.onBackPressed();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
