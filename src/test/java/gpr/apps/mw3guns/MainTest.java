/*
 * Checks the list Main shows at launch: its row count, the rows that start a section, and the row
 * icons that load in the background and come back cached. It also checks the pinned header's state
 * for each first visible row and its offset when HeaderList pushes it up.
 */
package gpr.apps.mw3guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MainTest extends MainDriver {

    @Test
    public void launchShowsTheSectionedList() {
        launch();
        HeaderList list = (HeaderList) main.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        // A row starts a section when its own header view is visible. The 49 rows fall into 8
        // sections starting at these positions.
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

    @Test
    public void rowsShowTheirNameAndAnIconDecodedOffTheUiThread() throws Exception {
        launch();
        HeaderList list = (HeaderList) view(R.id.listview);
        // Row 40 is requested straight from the adapter with no recycled view. Its icon is empty
        // at first because decoding happens off the UI thread.
        View row = list.getAdapter().getView(40, null, list);
        assertEquals("AS50", ((TextView) row.findViewById(R.id.title)).getText().toString());
        ImageView icon = row.findViewById(R.id.icon);
        assertNull(icon.getDrawable());
        // Polls up to about a second of real time, idling the looper each round so that the posted
        // result can be set.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertNotNull(icon.getDrawable());
        // A second fresh view of the same row has its icon at once.
        ImageView cached = list.getAdapter().getView(40, null, list).findViewById(R.id.icon);
        assertNotNull(cached.getDrawable());
    }

    @Test
    public void pinnedHeaderShowsTheCurrentSectionAndIsPushedUpOnItsLastRow() {
        launch();
        HeaderList list = (HeaderList) view(R.id.listview);
        HeaderAdapter adapter = (HeaderAdapter) list.getAdapter();
        // Row 5 is the last of the first section, since the next starts at 6, so its header is
        // pushed up. Row 48 lies in the last section, which has nothing after it, so its header
        // stays visible. For -1 the header is gone.
        assertEquals(HeaderAdapter.PINNED_HEADER_GONE, adapter.getPinnedHeaderState(-1));
        assertEquals(HeaderAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(4));
        assertEquals(HeaderAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(5));
        assertEquals(HeaderAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(48));
        TextView header = ReflectionHelpers.getField(list, "mHeaderView");
        // With row 7 first, the header shows that row's section title and sits at y 0.
        list.setSelection(7);
        idle(20);
        assertEquals(7, list.getFirstVisiblePosition());
        assertEquals("Machine Pistols", header.getText().toString());
        assertEquals(0, header.getTop());
        list.setSelection(5);
        idle(20);
        // With row 5 first and the list scrolled by 40 px, the row's bottom falls below the
        // header's height. configureHeaderView then lays the header out at bottom minus height,
        // which gives a negative top.
        list.scrollListBy(40);
        assertEquals("Handguns", header.getText().toString());
        int bottom = list.getChildAt(0).getBottom();
        assertEquals(true, bottom < header.getHeight());
        assertEquals(bottom - header.getHeight(), header.getTop());
    }
}
