package com.quanodor.vasya.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The archive rows' lesson number: lower-cased letters with a gap between each two. */
@RunWith(RobolectricTestRunner.class)
public class LetterSpacingTextViewTest {

    @Test
    public void textFromTheLayoutIsSpacedOnceAndReadBackAsWritten() {
        // The text is passed through an attribute set, as layout inflation would pass it.
        LetterSpacingTextView view = new LetterSpacingTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Lesson 3").build());
        // getText returns the text as written, while length counts the spacing the view added.
        assertEquals("Lesson 3", view.getText().toString());
        // eight characters and the seven gaps between them
        assertEquals(15, view.length());
    }
}
