package com.fenranor.keyboards.android;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/** The keyboard of the theme previews, read from an XML layout for one keyboard mode. */
public class LatinKeyboard extends Keyboard {

    /**
     * modeId keeps only the rows whose keyboardMode in the XML matches it.
     */
    public LatinKeyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
    }
}
