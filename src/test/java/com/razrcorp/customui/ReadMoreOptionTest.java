/*
 * Gives a bare TextView a ReadMoreOption built with the builder's defaults. It checks that a short
 * caption stays whole and that a long one is trimmed with a read-more link. Tapping that link
 * expands the text, and tapping again trims it back.
 */
package com.razrcorp.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Read-more trims a long text, expands it on a tap and trims it again; a short text stays whole. */
@RunWith(RobolectricTestRunner.class)
public class ReadMoreOptionTest {

    @Test
    public void longTextIsTrimmedAndToggles() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        ReadMoreOption option = new ReadMoreOption.Builder(view.getContext()).build();
        option.addReadMoreTo(view, "short caption");
        // With the defaults, a 13-character caption is short enough to be set with no link added.
        assertEquals("short caption", view.getText().toString());

        String text = "x".repeat(200);
        option.addReadMoreTo(view, text);
        // With the defaults, 200 characters are cut to the first 120, followed by " …read more".
        assertTrue(view.getText().toString().startsWith("x".repeat(120) + " …read more"));
        tapLink(view);
        assertEquals(text + " less", view.getText().toString());
        tapLink(view);
        // Trimmed again, the text is 120 + 11 = 131 characters long, the same as the first trim.
        assertEquals(120 + " …read more".length(), view.getText().length());
    }

    private static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        // The text must be Spanned; calling the first ClickableSpan's onClick acts as a tap on the
        // link, whichever label it shows.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }
}
