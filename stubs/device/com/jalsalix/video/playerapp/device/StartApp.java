// The start of the app on its host, Robolectric, with the device stand-ins of this folder: it fills
// the media store from a media list (the property media.list, by default stubs/media/media.txt),
// starts MainActivity, prints each tab's title and rows, and saves a picture of the screen to
// target/screenshot.png. README gives the command.
package com.jalsalix.video.playerapp.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Screen.prepareNativeGraphics();
        DeviceMediaStore.install().load(new File(System.getProperty("media.list", "stubs/media/media.txt")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            ViewGroup list = Screen.showTab(activity, i);
            System.out.println(tabs.getPageTitle(i));
            for (String row : Screen.rows(list)) System.out.println("    " + row);
        }
        Screen.showTab(activity, 0);
        File screenshot = new File("target/screenshot.png").getAbsoluteFile();
        Screen.save(activity, screenshot);
        System.out.println("Screenshot: " + screenshot);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
