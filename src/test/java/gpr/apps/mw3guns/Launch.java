package gpr.apps.mw3guns;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, as Android would, prints the list it shows and saves the screen to
 * target/screen.png. It then lets the update and new-app checks answer and prints what they show,
 * and whether the banner fell back to Millennial Media.
 * Run with: mvn test -Dtest=Launch (the normal test run leaves it out).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends MainDriver {

    @Test
    public void start() throws Exception {
        launch();
        idle(0);
        ListAdapter list = ((HeaderList) view(R.id.listview)).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            TextView header = (TextView) list.getView(i, null, null).findViewById(R.id.header);
            if (header.getVisibility() == View.VISIBLE) {
                System.out.println("== " + header.getText());
            }
            System.out.println("   " + ((Gun) list.getItem(i)).name);
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        checked();
        idle(3000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Google banner in adContainer: " + (view(R.id.adView) != null) + ", Millennial Media shown: " + view(R.id.adViewMMEdia).isShown());
        System.out.println("Dialog: " + (dialog == null ? null : shadowOf(dialog).getTitle()));
    }
}
