/*
 * Shows an edit box on demand with a caller-chosen keyboard type, letter case, return key and
 * length limit, and reports its text to a handler as messages. showTextView stores the settings,
 * fills and shows the box, then calls setFlags. setFlags turns the int codes into InputType and
 * IME option bits, adds a length filter and schedules focus and the keyboard after 200 ms. It also
 * attaches the text watcher and editor-action listener that post SET_EDITBOX_DIALOG_RESULT and
 * CLOSE_EDIT. setHandler and mTextViewTitle must both be set first, because edits, actions,
 * openKeyboard and hideEdit use them directly.
 */
package com.garneto.axonlib.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garneto.axonlib.AxonHelperConstant.SystemConst;

public class AxonEditText extends EditText
{
	/**
	 * Shown in mTextViewTitle when the keyboard opens, but only if it is not blank after trimming.
	 */
	private String mTitle;
	// Built with the box by AxonBaseActivity.addEditText, which places it just above the box.
	public TextView mTextViewTitle;

	/**
	 * Initial text that showTextView puts in the box.
	 */
	private String mMessage;

	/**
	 * Holds one of the kEditBoxInputMode codes passed to showTextView.
	 */
	private int mInputMode;
	/**
	 * Holds one of the kEditBoxInputFlag codes; the default of 0 is the password flag.
	 */
	private int mInputFlag;
	/**
	 * Holds one of the kKeyboardReturnType codes, mapped to an IME action in setFlags.
	 */
	private int mReturnType;
	/**
	 * Zero or less installs no length filter.
	 */
	private int mMaxLength;

	/**
	 * InputType bits derived from mInputMode; they are fields, so they carry over between calls.
	 */
	private int mInputModeContraints;
	/**
	 * InputType bits derived from mInputFlag; an unknown flag code keeps the previous value.
	 */
	private int mInputFlagConstraints;
	/**
	 * When true, the multi-line flag is added to whatever mode was chosen.
	 */
	private boolean mIsMultiline;

	/**
	 * Input Mode
	 */
	private final int kEditBoxInputModeAny = 0;
	private final int kEditBoxInputModeEmailAddr = 1;
	private final int kEditBoxInputModeNumeric = 2;
	private final int kEditBoxInputModePhoneNumber = 3;
	private final int kEditBoxInputModeUrl = 4;
	private final int kEditBoxInputModeDecimal = 5;
	private final int kEditBoxInputModeSingleLine = 6;

	/**
	 * Input Flag
	 */
	private final int kEditBoxInputFlagPassword = 0;
	private final int kEditBoxInputFlagSensitive = 1;
	private final int kEditBoxInputFlagInitialCapsWord = 2;
	private final int kEditBoxInputFlagInitialCapsSentence = 3;
	private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

	/**
	 * Return Type
	 */
	private final int kKeyboardReturnTypeDefault = 0;
	private final int kKeyboardReturnTypeDone = 1;
	private final int kKeyboardReturnTypeSend = 2;
	private final int kKeyboardReturnTypeSearch = 3;
	private final int kKeyboardReturnTypeGo = 4;

	/**
	 * Receives the result and close messages; only the first handler given to setHandler is kept.
	 */
	private Handler mHandler;
	/**
	 * Kept so the next setFlags can remove it before adding a new one.
	 */
	private TextWatcher mTextWatcher;

	public AxonEditText(Context context)
	{
		super(context);
		initData();
	}

	public AxonEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initData();
	}

	/**
	 * Defaults are any-text mode, password flag (code 0), the default return key and no length
	 * limit.
	 */
	private void initData()
	{
		mTitle = "";
		mMessage = "";

		mInputMode = kEditBoxInputModeAny;
		mInputFlag = kEditBoxInputFlagPassword;
		mReturnType = kKeyboardReturnTypeDefault;
		mMaxLength = 0;
	}

	/**
	 * On a repeat call the previous watcher is still attached when setText runs, so the preset
	 * message is also posted to the handler as a result.
	 */
	public void showTextView(String title, String message, int inputMode, int inputFlag, int returnType, int maxLength)
	{
		mTitle = title;
		mMessage = message;

		mInputMode = inputMode;
		mInputFlag = inputFlag;
		mReturnType = returnType;
		mMaxLength = maxLength;

		requestFocus();
		setText(mMessage);
		setVisibility(View.VISIBLE);

		setFlags();
	}

	/**
	 * Called on every showTextView, so each call posts another delayed focus request.
	 */
	private void setFlags()
	{
		int imeOption = this.getImeOptions();
		// Set first and read back, so every return-type case below keeps this flag in imeOption;
		// the action of an earlier call is cleared, so only this call's return type is applied.
		imeOption |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		setImeOptions(imeOption);
		imeOption = this.getImeOptions() & ~EditorInfo.IME_MASK_ACTION;

		// An unknown mode code leaves mInputModeContraints as it was, or 0 before any match.
		switch (mInputMode)
		{
			case kEditBoxInputModeAny:
				mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				break;
			case kEditBoxInputModeEmailAddr:
				mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			case kEditBoxInputModeNumeric:
				mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			case kEditBoxInputModePhoneNumber:
				mInputModeContraints = InputType.TYPE_CLASS_PHONE;
				break;
			case kEditBoxInputModeUrl:
				mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
				break;
			case kEditBoxInputModeDecimal:
				mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			case kEditBoxInputModeSingleLine:
				mInputModeContraints = InputType.TYPE_CLASS_TEXT;
				break;
		}

		if (mIsMultiline)
		{
			mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		setInputType(mInputModeContraints | mInputFlagConstraints);

		// Example: Numeric with Password gives number class, signed and number password variation,
		// so a PIN-style numeric field.
		switch (mInputFlag)
		{
			case kEditBoxInputFlagPassword:
				// A number class takes the number password variation and keeps its class.
				if ((mInputModeContraints & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER)
					mInputFlagConstraints = InputType.TYPE_NUMBER_VARIATION_PASSWORD;
				else
					mInputFlagConstraints = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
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
            default:
                break;
		}
		// Mode and flag bits are ORed.
		setInputType(mInputFlagConstraints | mInputModeContraints);
		
		// An unknown return code falls back to no action, the same as the default code.
		switch (mReturnType)
		{
			case kKeyboardReturnTypeDefault:
				imeOption |= EditorInfo.IME_ACTION_NONE;
				setImeOptions(imeOption);
				break;
			case kKeyboardReturnTypeDone:
				imeOption |= EditorInfo.IME_ACTION_DONE;
				setImeOptions(imeOption);
				break;
			case kKeyboardReturnTypeSend:
				imeOption |= EditorInfo.IME_ACTION_SEND;
				setImeOptions(imeOption);
				break;
			case kKeyboardReturnTypeSearch:
				imeOption |= EditorInfo.IME_ACTION_SEARCH;
				setImeOptions(imeOption);
				break;
			case kKeyboardReturnTypeGo:
				imeOption |= EditorInfo.IME_ACTION_GO;
				setImeOptions(imeOption);
				break;
			default:
				imeOption |= EditorInfo.IME_ACTION_NONE;
				setImeOptions(imeOption);
				break;
		}

		// Replaces all filters with one length filter; with a limit of 0, filters from an earlier
		// call stay in place.
		if (mMaxLength > 0)
		{
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(mMaxLength);
			setFilters(FilterArray);
		}

		// After 200 ms the box takes focus, the cursor moves to the end of the text, and the
		// keyboard and title are shown.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				requestFocus();
				setSelection(length());
				openKeyboard();
			}
		}, 200);

		// The watcher of an earlier call is replaced, so each edit is sent once.
		removeTextChangedListener(mTextWatcher);
		mTextWatcher = new TextWatcher()
		{
			// Every edit sends the full current text, not only the changed range.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				final Message message = new Message();
				message.what = SystemConst.SET_EDITBOX_DIALOG_RESULT;
				message.obj = getText().toString();
				// This fails if setHandler was never called, because mHandler is used without a
				// check.
				mHandler.sendMessage(message);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
			}

		};
		addTextChangedListener(mTextWatcher);

		// A view holds one such listener, so each call replaces the previous one.
		setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				final Message message = new Message();
				message.what = SystemConst.SET_EDITBOX_DIALOG_RESULT;
				message.obj = getText().toString();

				// Next, Done and Send hide and clear the box, then send the text and CLOSE_EDIT.
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND)
				{
					// The text was copied into message.obj above, so clearing does not lose it.
					// Clearing also fires the watcher, so the handler receives an empty result,
					// then the real text, then CLOSE_EDIT.
					hideEdit(true);

					mHandler.sendMessage(message);

					mHandler.sendEmptyMessage(SystemConst.CLOSE_EDIT);
					return true;
				}

				// An unspecified action is handled only for a key-down, so an Enter press is handled
				// once.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && (event == null || event.getAction() != KeyEvent.ACTION_DOWN))
					return false;

				// Search, Go, None and the key-down Enter all take the same hide, send and close
				// path.
				hideEdit(true);

				mHandler.sendMessage(message);

				mHandler.sendEmptyMessage(SystemConst.CLOSE_EDIT);
				return true;
			}
		});
	}

	/**
	 * The box becomes INVISIBLE and keeps its layout space, while the title becomes GONE and frees
	 * its space.
	 */
	public void hideEdit(boolean clear)
	{
		closeKeyboard();

		if (clear)
			setText("");
		
		setVisibility(View.INVISIBLE);
		mTextViewTitle.setVisibility(View.GONE);
	}

	private int convertDipsToPixels(float dips)
	{
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return Math.round(dips * scale);
	}

	private void openKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, 0);

		// A null, empty or whitespace-only title leaves the title view as it was.
		if (mTitle != null && mTitle.trim().length() != 0)
		{
			mTextViewTitle.setText(mTitle);
			mTextViewTitle.setVisibility(View.VISIBLE);
		}
	}

	private void closeKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses this view's window token, so it acts only while the view is attached to a window.
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0); 
	}

	/**
	 * Later calls are ignored once a handler is set.
	 */
	public void setHandler(Handler _handler)
	{
		if (mHandler == null)
			mHandler = _handler;
	}
}
