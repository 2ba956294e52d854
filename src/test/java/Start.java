/*
 * Starts MainActivity, takes the fragment on the outer pager's current item, waits until its view
 * shows more than twenty texts, then prints the title, the tab labels joined by " | " and each
 * page text on its own line.
 */
import android.view.View;

import net.gallatia.laprimitiva.AppTest;
import net.gallatia.laprimitiva.MainActivity;
import net.gallatia.laprimitiva.R;

import org.junit.Test;

import analysis.AppState;

/** The app's launcher under Robolectric: prints what the visible screen shows. */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain().get();
        View page = page(activity, AppState.viewPager.getCurrentItem()).getView();
        // waitFor gives up after about five seconds without failing, so a slow load prints fewer
        // texts rather than stopping the run.
        waitFor(() -> texts(page).size() > 20);
        System.out.println("[" + activity.getTitle() + "]");
        System.out.println(String.join(" | ", texts(activity.findViewById(R.id.main_tabs))));
        for (String text : texts(page)) System.out.println(text);
    }
}
