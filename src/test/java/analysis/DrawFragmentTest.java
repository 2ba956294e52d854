/*
 * Tests the random-draw page, item 4 of the outer pager. The first test reads the fragment's
 * drawable lists by reflection and turns each shown ball back into a number by its position in
 * those lists, checking the rules of a draw over thirty refreshes. The second checks the switch's
 * spin and the ball shown after it.
 */
package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import net.gallatia.laprimitiva.AppTest;
import net.gallatia.laprimitiva.MainActivity;
import net.gallatia.laprimitiva.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import databinding.DrawFragmentBinding;

public class DrawFragmentTest extends AppTest {

    @Test
    public void everyDrawKeepsTheRules() throws Exception {
        MainActivity activity = startMain().get();
        AppState.viewPager.setCurrentItem(4, false);
        idle();
        DrawFragment draw = page(activity, 4);
        DrawFragmentBinding binding = field(draw, "binding");
        List<Drawable> normal = field(draw, "normalBalls");
        List<Drawable> bonus = field(draw, "bonusBalls");
        List<Drawable> reserve = field(draw, "reserveBalls");
        ImageView[] balls = {binding.ball1, binding.ball2, binding.ball3, binding.ball4, binding.ball5, binding.ball6};
        assertEquals("RANDOM", AppState.primaryName);
        for (int round = 0; round < 30; round++) {
            // MainActivity's refresh item draws again on this tab.
            shadowOf(activity).clickMenuItem(R.id.action_refresh);
            List<Integer> numbers = new ArrayList<>();
            // A ball's number is its drawable's index in normalBalls plus one; a drawable missing
            // from the list gives -1 + 1 = 0, which fails the range check.
            for (ImageView ball : balls) numbers.add(normal.indexOf(ball.getDrawable()) + 1);
            for (int i = 0; i < 6; i++) {
                assertTrue(numbers.get(i) >= 1 && numbers.get(i) <= 49);
                // Each number greater than the one before proves the six are both ascending and
                // distinct.
                if (i > 0) assertTrue("ascending and distinct: " + numbers, numbers.get(i) > numbers.get(i - 1));
            }
            int complementary = bonus.indexOf(binding.ball7.getDrawable()) + 1;
            // The complementary ball is decoded from bonusBalls and must differ from all six main
            // numbers.
            assertTrue(complementary >= 1 && !numbers.contains(complementary));
            int reintegro = reserve.indexOf(binding.ball8.getDrawable());
            // Unlike the other balls, this is the index itself, 0 to 9, with no plus one.
            assertTrue(reintegro >= 0 && reintegro <= 9);
        }
        // A draw lets go of the ball views it cleared, so no more than one set of eight is held.
        assertTrue(((List<?>) field(draw, "ballViews")).size() <= 8);
    }

    @Test
    public void theSwitchSpinsAndRevealsANewDraw() throws Exception {
        MainActivity activity = startMain().get();
        AppState.viewPager.setCurrentItem(4, false);
        idle();
        DrawFragmentBinding binding = field(page(activity, 4), "binding");
        binding.drawSwitch.setChecked(true);
        // Turning the switch on gives ball 1 a running frame animation as background; turning it
        // off removes it and leaves a drawn ball.
        assertTrue(((AnimationDrawable) binding.ball1.getBackground()).isRunning());
        binding.drawSwitch.setChecked(false);
        assertNull(binding.ball1.getBackground());
        assertFalse(binding.ball1.getDrawable() == null);
    }
}
