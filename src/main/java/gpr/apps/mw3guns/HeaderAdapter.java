/*
 * Adapts Data's sectioned catalog for a list with a pinned section header. Each position lookup
 * converts a flat position by summing section lengths. The pinned-header methods use those lookups
 * to choose whether the header is hidden, shown or pushed up, and which title it shows. Scroll
 * events go to HeaderList so it can place the header, and icons are decoded on worker threads into
 * a shared soft-reference cache keyed by position.
 */
package gpr.apps.mw3guns;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class HeaderAdapter extends BaseAdapter implements SectionIndexer, OnScrollListener {

    /**
     * Soft references let the collector reclaim icons under memory pressure. Keys are flat
     * positions. Worker threads store icons while the UI thread reads and deletes them, so the map
     * is a concurrent one.
     */
    private final ConcurrentHashMap<Integer, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<Integer, SoftReference<Bitmap>>();
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * A position just before the next section's start is reported as pushed up. For example,
     * position 5, the last pistol, is in section 0, and section 1 starts at 6. For the last
     * section, section 8 is clamped back to 7 and its own start, 43, comes back, so no position
     * there is pushed up.
     */
    public int getPinnedHeaderState(final int position) {
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only a HeaderList receives the first visible position; any other list ignores the
        // callback.
        if (view instanceof HeaderList) {
            ((HeaderList) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public int getCount() {
        // The total is summed again on every call from the section lengths, giving 49 for the
        // current table.
        int res = 0;
        for (int i = 0; i < Data.sections.length; i++) {
            res += Data.sections[i].length;
        }
        return res;
    }

    public Bitmap loadBitmap(int position, Context context) {

        // Decodes on the calling thread and caches the result under its position before returning
        // it.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getItem(position).icon);
        bitmapCache.put(position, new SoftReference<Bitmap>(bitmap));
        return bitmap;
    }

    final void getIconOnThread(final int position, final ImageView imageView, final Context context) {
        // Load the image from the cache
        final SoftReference<Bitmap> bitmapRef = bitmapCache.get(position);
        if (bitmapRef != null) {
            final Bitmap bitmap = bitmapRef.get();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            } else {
                // Clean up the reference to the now-gone bitmap
                bitmapCache.remove(position);
            }
        }

        // Not created or has been cleared from cache
        // Create an new thread and pass a Handler that will be executed when
        // the work has finished.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Show the loaded image
                imageView.setImageBitmap((Bitmap) message.obj);
            }
        };

        // The Handler above uses the no-argument constructor and so is bound to the calling
        // thread's Looper. This method must therefore run on a thread with a Looper, such as the
        // UI thread, so that the bitmap message reaches the ImageView there.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Load the Bitmap
                Bitmap bitmap = loadBitmap(position, context);

                // Use the handler to enqueue its return
                Message message = handler.obtainMessage(1, bitmap);
                handler.sendMessage(message);
            }
        };

        // Start the thread running
        thread.start();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return null;
    }

    @Override
    public Gun getItem(final int position) {
        int c = 0;
        for (int i = 0; i < Data.sections.length; i++) {
            if (position >= c && position < c + Data.sections[i].length) {
                return Data.sections[i][position - c];
            }
            c += Data.sections[i].length;
        }
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public void configurePinnedHeader(final View header, final int position) {
        TextView mSectionHeader = (TextView) header;
        mSectionHeader.setText(Data.titles[getSectionForPosition(position)]);
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped, so -1 gives position 0 and section 8 gives 43, the
        // start of the last section.
        if (section < 0) {
            section = 0;
        }
        if (section >= Data.sections.length) {
            section = Data.sections.length - 1;
        }
        int c = 0;
        for (int i = 0; i < Data.sections.length; i++) {
            if (section == i) {
                return c;
            }
            c += Data.sections[i].length;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(final int position) {
        int c = 0;
        for (int i = 0; i < Data.sections.length; i++) {
            if (position >= c && position < c + Data.sections[i].length) {
                return i;
            }
            c += Data.sections[i].length;
        }
        // -1 means the position lies outside every section: it is negative, or 49 or above.
        return -1;
    }

    @Override
    public String[] getSections() {
        return null;
    }

}
