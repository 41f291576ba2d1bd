/*
 * Unit checks of the utility classes, run against the real application context. They cover the
 * radar chart's geometry, the colour palette, three character animations, and the widget factory's
 * tags, input types, margins and lack of retained views. They also cover SelreRoUser's defaults
 * and prompt filtering, and a Module whose question is saved and fetched back through Parse.
 */
package it.selrero.selreRo.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import it.selrero.selreRo.AppTestCase;
import it.selrero.selreRo.R;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest extends AppTestCase {

    /**
     * Every widget and animation below is built on the application itself.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void graphPutsEachScoreAtItsPercentOfTheRadiusOnItsSpoke() {
        GraphView graph = new GraphView(context);
        // The fields are set directly before layout and draw, which read them.
        graph.sides = 4;
        graph.scores = Arrays.asList(100, 50, 25, 0);
        // Placed away from its parent's origin: the chart still centres on the view itself.
        graph.layout(100, 200, 500, 600);
        // The bitmap matches the 400 by 400 view from layout, so the centre is (200,200). Drawing
        // is what fills radius and points.
        graph.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // A 400-pixel view gives a radius of 100.
        assertEquals(100f, graph.radius, 0f);
        // Four sides yield five entries.
        assertEquals(5, graph.points.size());
        // points holds full-radius positions: entry 1 is (300,200) though spoke 1 scores only 50.
        assertNear(new Point(200, 100), graph.points.get(0));
        assertNear(new Point(300, 200), graph.points.get(1));
        // At 90 degrees spoke 0 points up, and spokes turn clockwise by 90 each. So 100% on spoke
        // 0 is (200,200-100), 50% on spoke 1 is (200+50,200), 25% on spoke 2 is (200,200+25), and
        // 0 is the centre.
        assertNear(new Point(200, 100), graph.pointsConvert(null, 100, 0, 90));
        assertNear(new Point(250, 200), graph.pointsConvert(null, 50, 1, 90));
        assertNear(new Point(200, 225), graph.pointsConvert(null, 25, 2, 90));
        assertNear(new Point(200, 200), graph.pointsConvert(null, 0, 3, 90));
    }

    /**
     * One pixel of slack absorbs rounding in the trigonometry.
     */
    private static void assertNear(Point expected, Point actual) {
        assertEquals(expected.x, actual.x, 1);
        assertEquals(expected.y, actual.y, 1);
    }

    @Test
    public void paletteMapsIndicesAndFallsBackToOrange() {
        AppaUiColor color = new AppaUiColor();
        // Indices 11 and -1 give the same orange as index 0; 10 is the highest index with its own
        // colour here.
        assertEquals("#ff8000", color.Color(0));
        assertEquals("#8000c8", color.Color(2));
        assertEquals("#719b94", color.Color(10));
        assertEquals("#ff8000", color.Color(11));
        assertEquals("#ff8000", color.Color(-1));
    }

    @Test
    public void animationsAreBuiltFromTheRawFrames() {
        // Each case checks frame count, one-shot flag and total duration. Idle and speech loop
        // with every frame at 50 ms.
        assertAnimation(new IdleWithSmileAnimation(context, 120), 72, false, 72 * 50);
        assertAnimation(new SpeechWithSmileAnimation(context, 120), 71, false, 71 * 50);
        AnimationDrawable happy = new HappyWithSmileAnimation(context, 120);
        // Happy plays once. It has 27 frames at 50 ms plus three held ones of 800, 1750 and 950,
        // so 1350 + 3500 = 4850 ms in all; frame 17 is the 800 ms hold.
        assertAnimation(happy, 30, true, 27 * 50 + 800 + 1750 + 950);
        assertEquals(800, happy.getDuration(17));
    }

    /**
     * Each frame must also be 120 pixels wide, the size given to the constructor.
     */
    private static void assertAnimation(AnimationDrawable animation, int frames, boolean oneShot, int duration) {
        assertEquals(frames, animation.getNumberOfFrames());
        assertEquals(oneShot, animation.isOneShot());
        int total = 0;
        for (int i = 0; i < frames; i++) {
            total += animation.getDuration(i);
            assertEquals(120, animation.getFrame(i).getIntrinsicWidth());
        }
        assertEquals(duration, total);
    }

    @Test
    public void widgetGeneratorBuildsTaggedButtonsAndAnswerFields() {
        Button green = WidgetGenerator.createGreenButton(context, "Yes", 3);
        Button purple = WidgetGenerator.createPurpleButton(context, "Pause", 2);
        // The index passed in is stored as an Integer tag under button_tag_id.
        assertEquals(3, green.getTag(R.id.button_tag_id));
        assertEquals(2, purple.getTag(R.id.button_tag_id));
        assertEquals("Yes", green.getText().toString());

        EditText number = WidgetGenerator.createNumberEditText(context, "Age");
        assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());
        assertEquals("Age", number.getHint().toString());
        // calculateSPs turns 10 into pixels for this context, and both answer fields use that as
        // their top margin.
        int margin = WidgetGenerator.calculateSPs(context, 10);
        assertEquals(margin, ((LinearLayout.LayoutParams) number.getLayoutParams()).topMargin);

        EditText text = WidgetGenerator.createMultiLineEditText(context, "Answer");
        // The class bits are masked off because the multi-line flag is set in the same value.
        assertEquals(InputType.TYPE_CLASS_TEXT, text.getInputType() & InputType.TYPE_MASK_CLASS);
        assertTrue((text.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        assertFalse(text.isSingleLine());
        assertEquals(margin, ((LinearLayout.LayoutParams) text.getLayoutParams()).topMargin);

        // The generator keeps none of the views, so a screen gone after making them is collected.
        WeakReference<Context> screen = screenThatMadeWidgets();
        // System.gc is only a request, so it is retried up to ten times while the screen is still
        // reachable.
        for (int i = 0; i < 10 && screen.get() != null; i++) {
            System.gc();
        }
        assertNull(screen.get());
    }

    private WeakReference<Context> screenThatMadeWidgets() {
        // A fresh wrapper referenced only by a local, so once this returns, only the generator
        // could still keep it alive.
        Context screen = new ContextWrapper(context);
        WidgetGenerator.createGreenButton(screen, "Yes", 0);
        WidgetGenerator.createMultiLineEditText(screen, "Answer");
        return new WeakReference<>(screen);
    }

    @Test
    public void userStartsBlankAndStoresNoPromptText() {
        SelreRoUser user = new SelreRoUser();
        // Right after initialize the first name is empty, audio is on, confirmation is off and
        // neither organisation nor teacher email is set.
        user.initialize("sam@selrero.it", "secret");
        assertEquals("sam@selrero.it", user.getUsername());
        assertEquals("", user.getFirstName());
        assertTrue(user.isAudioOn());
        assertFalse(user.isRequireConfirm());
        assertFalse(user.hasOrganisationName());
        assertFalse(user.hasTeacherEmail());

        // Arguments equal to the input prompts are stored as empty, while real values such as
        // "Smith" are kept.
        user.updateProfile("Enter your first name", "Smith", "Enter your phone number");
        assertEquals("", user.getFirstName());
        assertEquals("Smith", user.getLastName());
        assertEquals("", user.getPhone());

        user.setOrganisationName("School");
        user.setTeacherEmail("teacher@school.it");
        user.setRequireConfirm(true);
        assertTrue(user.hasOrganisationName());
        assertTrue(user.hasTeacherEmail());
        assertTrue(user.isRequireConfirm());
    }

    @Test
    public void moduleFetchesItsFirstQuestion() throws Exception {
        Question question = new Question();
        question.put("title", "First?");
        Module module = new Module();
        // The question is never saved on its own; saving the module also saves it, giving it the
        // objectId compared below.
        module.put("question", question);
        module.save();

        // createWithoutData makes an object holding only the id, so getQuestion must reach the
        // server to return the same question.
        Question fetched = Module.createWithoutData(Module.class, module.getObjectId()).getQuestion();
        assertEquals(question.getObjectId(), fetched.getObjectId());
    }
}
