/*
 * Robolectric tests for MainActivity. The first test checks that five buttons are shown with
 * non-empty text. The second clicks four of those buttons one at a time, checks that each click
 * started the expected activity class, and launches that activity with the captured intent. It
 * then compares the activity's content tree against a fresh inflation of the expected layout,
 * using outline.
 */
package com.ralsania.dialog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralsania.dialog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithItsFiveButtons() {
        // setup() runs the activity through create, start and resume, so its views are attached
        // and isShown can report true.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.Button_request, R.id.Button_dialog_ui_1, R.id.Button_dialog_ui_1_horizontal,
                R.id.Button_dialog_ui_2, R.id.Button_dialog_ui_2_horizontal}) {
            Button button = activity.findViewById(id);
            // If an id is missing from the layout, findViewById gives null and the test fails with
            // a NullPointerException.
            assertTrue(button.isShown() && button.getText().length() > 0);
        }
    }

    @Test
    public void eachUiButtonOpensItsVariantScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds a button id, the activity class its click must start, and the layout that
        // activity must show.
        Object[][] cases = {
                {R.id.Button_dialog_ui_1, UI1Activity.class, R.layout.bqb_dialog_share_ui_1},
                {R.id.Button_dialog_ui_1_horizontal, UI1HorizontalActivity.class, R.layout.bqb_dialog_share_ui_1_horizontal_no_photo},
                {R.id.Button_dialog_ui_2, UI2Activity.class, R.layout.bqb_dialog_share_ui_2},
                {R.id.Button_dialog_ui_2_horizontal, UI2HorizontalActivity.class, R.layout.bqb_dialog_share_ui_2_horizontal},
        };
        for (Object[] c : cases) {
            activity.findViewById((Integer) c[0]).performClick();
            // Each started intent is popped from the shadow's queue, so every iteration sees only
            // the intent from its own click. If the click started nothing, the result is null and
            // the next line fails.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(((Class<?>) c[1]).asSubclass(Activity.class), intent).setup().get();
            // The android.R.id.content frame holds the root view set by setContentView, which is
            // child 0.
            View shown = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            // The comparison covers only structure, classes, tags and whether drawables are
            // present. Text, sizes and layout params are not compared.
            View expected = screen.getLayoutInflater().inflate((Integer) c[2], null);
            assertEquals(outline(expected), outline(shown));
        }
    }

    /**
     * The view tree's classes, tags and drawables, e.g. "LinearLayout#LinearLayout_root+bg(...)".
     */
    private static String outline(View view) {
        // A view without a tag prints "#null". For example, a LinearLayout tagged "root" with a
        // background, holding one untagged ImageView with a drawable, gives
        // "LinearLayout#root+bg(ImageView#null+src,)". Every child is followed by a comma.
        StringBuilder s = new StringBuilder(view.getClass().getSimpleName()).append('#').append(view.getTag());
        s.append(view.getBackground() != null ? "+bg" : "");
        s.append(view instanceof ImageView && ((ImageView) view).getDrawable() != null ? "+src" : "");
        if (view instanceof ViewGroup) {
            s.append('(');
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(outline(((ViewGroup) view).getChildAt(i))).append(',');
            }
            s.append(')');
        }
        return s.toString();
    }
}
