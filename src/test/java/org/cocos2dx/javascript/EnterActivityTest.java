/*
 * Tests EnterActivity, a text-entry screen opened with a "default" extra. The screen fills its
 * edit field with that text and places the cursor at the end. Its button finishes the activity
 * with result code 89762 and returns the edited text under the "text" extra. The button label
 * follows the locale.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.note7g.love.merge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {

    private static EnterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterActivity.class).putExtra("default", "hello");
        return Robolectric.buildActivity(EnterActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDefaultTextAndReturnsTheEditedText() {
        EnterActivity activity = open();
        EditText edit = activity.findViewById(R.id.textView);
        assertEquals("hello", edit.getText().toString());
        // The selection at 5, the length of "hello", puts the cursor after the default text.
        assertEquals(5, edit.getSelectionStart());
        Button ok = activity.findViewById(R.id.button);
        assertEquals("OK", ok.getText().toString());

        edit.setText("hello there");
        ok.performClick();
        assertTrue(activity.isFinishing());
        // The caller must look for result code 89762, not RESULT_OK, to pick up the text.
        assertEquals(89762, shadowOf(activity).getResultCode());
        assertEquals("hello there", shadowOf(activity).getResultIntent().getStringExtra("text"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseButton() {
        assertEquals("确定", ((Button) open().findViewById(R.id.button)).getText().toString());
    }
}
