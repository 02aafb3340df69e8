package com.s1.rechargedemonew;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the host would: the launcher screen, signed in as -Dapp.user / -Dapp.password
 * (a user of stubs/data.csv), then saves a picture of the screen it reaches as target/app-start.png.
 * Run: mvn test -Dtest=AppStart [-Dapp.user=dist1 -Dapp.password=dist123]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = login(System.getProperty("app.user", "ret1"), System.getProperty("app.password", "ret123"));
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File out = new File("target/app-start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Signed in; " + screen.getTitle() + " is saved as " + out.getAbsolutePath());
    }
}
