import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import com.weldaTo.trackingSystem.AppTestBase;
import com.weldaTo.trackingSystem.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import trackingserver.TrackingServer;

/**
 * The README's start command: starts the tracking-server stand-in (on -Ddata=FILE, or the shipped data),
 * launches the app's start under Robolectric, prints the texts of its first screen and saves a screenshot
 * (-Dshot=FILE, default target/start-screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Override
    protected String dataFile() {
        return System.getProperty("data", TrackingServer.DEFAULT_DATA);
    }

    @Test
    public void start() throws Exception {
        System.out.println("Tracking server stand-in at " + server.baseUrl());
        waitUntil("the branch list", () -> ((AdapterView<?>) activity.findViewById(R.id.branchesGV)).getCount() > 0);
        Thread.sleep(500);
        System.out.println("== The first screen shows ==\n" + texts());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
    }
}
