import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import net.gallatia.laprimitiva.AppTest;
import net.gallatia.laprimitiva.MainActivity;

import org.junit.Test;

/** The app's launcher under Robolectric: prints what the visible screen shows. */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).size() > 20);
        System.out.println("Title: " + activity.getTitle());
        for (String text : texts(root)) System.out.println(text);
    }
}
