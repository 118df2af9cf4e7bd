// Starts the app for a person to look at: the backend stand-in, then the launcher activity under
// Robolectric. It prints what the home tab shows and saves the screen to target/start.png.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package backend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cybelix.android.cybelix.BackendTestSupport;
import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.activity.PLBMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub.start();
        PLBMainActivity activity = Robolectric.buildActivity(PLBMainActivity.class).setup().get();
        BackendTestSupport.waitFor(() -> activity.findViewById(R.id.home_project_body).getVisibility() == View.VISIBLE);
        System.out.println("Home tab: " + ((TextView) activity.findViewById(R.id.home_project_name)).getText());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png");
    }
}
