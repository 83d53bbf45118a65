package gpr.apps.mw3guns;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launchShowsTheSectionedList() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        HeaderList list = (HeaderList) main.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        assertEquals(49, adapter.getCount());
        List<Integer> headers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView header = adapter.getView(i, null, list).findViewById(R.id.header);
            if (header.getVisibility() == View.VISIBLE) {
                headers.add(i);
            }
        }
        assertEquals(Arrays.asList(0, 6, 10, 16, 22, 32, 37, 43), headers);
        assertEquals(0, ((ViewAnimator) main.findViewById(R.id.viewAnimator)).getDisplayedChild());
    }
}
