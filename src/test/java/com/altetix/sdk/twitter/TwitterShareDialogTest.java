/*
 * Shows TwitterShareDialog on the test activity and works its views by searching the window's view
 * tree, recording each listener call as a string in mResults. Tweeting is expected to complete
 * with the edited text and the given image path, and both the X button and the back key to cancel
 * with error 2.
 */
package com.altetix.sdk.twitter;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altetix.GameTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TwitterShareDialogTest extends GameTestCase {
    private final List<String> mResults = new ArrayList<>();

    private TwitterShareDialog show() {
        TwitterShareDialog dialog = new TwitterShareDialog(activity, "I won!", "/no/such.png", new TwitterAppListener() {
            @Override
            public void onComplete(String text, String imagePath) {
                mResults.add("complete " + text + " " + imagePath);
            }

            @Override
            public void onError(int error, String reason) {
                mResults.add("error " + error);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Depth-first search returning the first view of the type whose text matches, or any view of
     * the type when text is null; matching on text assumes the type is a TextView.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tweetGivesTheEditedText() {
        View root = show().getWindow().getDecorView();
        EditText edit = find(root, EditText.class, null);
        assertEquals("I won!", edit.getText().toString());
        edit.setText("I won big!");
        // The edited text is what gets reported, and the image path comes back as given.
        find(root, Button.class, "Tweet").performClick();
        assertEquals("[complete I won big! /no/such.png]", mResults.toString());
    }

    @Test
    public void closeAndBackCancel() {
        find(show().getWindow().getDecorView(), Button.class, "X").performClick();
        // A second dialog is shown for the back key, so both cancels land in the same list.
        show().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("[error 2, error 2]", mResults.toString());
    }
}
