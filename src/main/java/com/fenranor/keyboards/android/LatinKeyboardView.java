package com.fenranor.keyboards.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.fenranor.keyboards.utils.SessionManager;

/**
 * A KeyboardView that paints its keys from the theme stored in SessionManager each time it draws,
 * so invalidateAllKeys() after a theme pick shows the new theme. Normal, modifier, sticky and space
 * keys each have their own background drawable, background colour and text colour, and pressed
 * variants of the three.
 */
public class LatinKeyboardView extends KeyboardView {
    private final SessionManager sessionManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the session object is kept; every theme value is read again on each draw.
        sessionManager = new SessionManager(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The stored background drawable name, background colour and text colour of a key. */
    private String[] keyTheme(Keyboard.Key key) {
        SessionManager s = sessionManager;
        // 32 is the space character. Space is tested first, so a space key flagged sticky or
        // modifier still paints in the space theme.
        if (key.codes.length > 0 && key.codes[0] == 32) {
            return key.pressed
                    ? new String[]{s.getSpaceKeyPressedBg(), s.getSpaceKeyPressedBgColor(), s.getSpaceKeyPressedTextColor()}
                    : new String[]{s.getSpaceKeyBg(), s.getSpaceKeyBgColor(), s.getSpaceKeyTextColor()};
        } else if (key.sticky) {
            // Sticky comes before modifier, so a key flagged as both takes the sticky theme.
            return key.pressed
                    ? new String[]{s.getStickyKeyPressedBg(), s.getStickyKeyPressedBgColor(), s.getStickyKeyPressedTextColor()}
                    : new String[]{s.getStickyKeyBg(), s.getStickyKeyBgColor(), s.getStickyKeyTextColor()};
        } else if (key.modifier) {
            return key.pressed
                    ? new String[]{s.getModifierKeyPressedBg(), s.getModifierKeyPressedBgColor(), s.getModifierKeyPressedTextColor()}
                    : new String[]{s.getModifierKeyBg(), s.getModifierKeyBgColor(), s.getModifierKeyTextColor()};
        }
        return key.pressed
                ? new String[]{s.getNormalKeyPressedBg(), s.getNormalKeyPressedBgColor(), s.getNormalKeyPressedTextColor()}
                : new String[]{s.getNormalKeyBg(), s.getNormalKeyBgColor(), s.getNormalKeyTextColor()};
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no keyboard set there is nothing to paint, and getKeys would fail.
        if (getKeyboard() == null) {
            return;
        }
        // The drawable frames the key; the background colour fills the face inside that frame.
        int inset = Math.round(3 * getResources().getDisplayMetrics().density);
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            String[] theme = keyTheme(key);
            // Key positions are relative to the keyboard, so the view padding is added.
            int left = getPaddingLeft() + key.x;
            int top = getPaddingTop() + key.y;
            int id = getResources().getIdentifier(theme[0], "drawable", getContext().getPackageName());
            // An unknown drawable name resolves to 0; the frame is then skipped but the face is
            // still painted.
            if (id != 0) {
                Drawable background = getContext().getDrawable(id);
                background.setBounds(left, top, left + key.width, top + key.height);
                background.draw(canvas);
            }
            // The stored colours must parse, or drawing throws IllegalArgumentException.
            paint.setColor(Color.parseColor(theme[1]));
            canvas.drawRect(left + inset, top + inset, left + key.width - inset, top + key.height - inset, paint);
            if (key.label != null) {
                paint.setColor(Color.parseColor(theme[2]));
                // Labels longer than one character get smaller text: a 60 px key gives 18 px text
                // for them, 27 px for a single character.
                paint.setTextSize(key.height * (key.label.length() > 1 ? 0.3f : 0.45f));
                // ascent is negative, so this centres the glyphs vertically in the key rather than
                // sitting them on the top edge.
                float baseline = top + (key.height - paint.ascent() - paint.descent()) / 2;
                canvas.drawText(key.label.toString(), left + key.width / 2f, baseline, paint);
            }
        }
    }
}
