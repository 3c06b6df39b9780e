// The start of the app on its host, Robolectric, with the device stand-ins of this folder: it fills
// the media store from a media list (the property media.list, by default stubs/media/media.txt),
// starts MainActivity, prints each tab's title and rows, and saves a picture of the screen to
// target/screenshot.png. README gives the command.
package com.jalsalix.video.playerapp.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.activities.MainActivity;
import com.jalsalix.video.playerapp.activities.adapters.TabPagerAdapter;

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
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TabPagerAdapter tabs = (TabPagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            pager.setCurrentItem(i, false);
            Screen.layout(activity);
            System.out.println(tabs.getPageTitle(i));
            View page = tabs.getItem(i).getView();
            ViewGroup list = page.findViewById(i == 1 ? R.id.folderListView : R.id.PhoneVideoList);
            for (String row : Screen.rows(list)) System.out.println("    " + row);
        }
        pager.setCurrentItem(0, false);
        Screen.layout(activity);
        File screenshot = new File("target/screenshot.png").getAbsoluteFile();
        Screen.save(activity, screenshot);
        System.out.println("Screenshot: " + screenshot);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
