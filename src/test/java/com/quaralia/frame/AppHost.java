package com.quaralia.frame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import com.quaralia.frame.core.config.store.ConfigStore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric against the stand-in servers and follows a steps file.
 * mvn -q test -Dtest=AppHost -Dsteps=steps.txt [-Dactivity=WSSBInitActivity] [-Dconfig.<key>=<value>]
 * The screen is tall (1400dp) so that long lists show whole: the user's hands here don't scroll.
 * Steps, one a line: tap <id or text> | type <id> <text> | swipe <text> | back | wait | screen | shot <file.png> | answer <file>
 * | js <method> <json params>; an id may be followed by #n for the n-th view of that id (tap swApp#3).
 * ${server} and ${mqtt} in a step stand for the stand-in server's address and the broker's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = dallaVex.ShadowDallaVexUtil.class, instrumentedPackages = "dallaVex")
public class AppHost {

    @Test
    public void run() throws Exception {
        StandIns standIns = StandIns.get();
        System.out.println("stand-in server: " + standIns.url + "  broker: " + standIns.mqtt);
        AppDriver app = new AppDriver();
        // Every -Dconfig.<key> property is written before launch, so the first screen already
        // reads it. Only ${server} is replaced in these values, not ${mqtt}.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("config.")) {
                // a setting the app has no screen for (the template app's service address): -Dconfig.<key>=<value>
                ConfigStore.setValue(name.substring(7), System.getProperty(name).replace("${server}", standIns.url));
            }
        }
        // -Dactivity takes the manifest's full class name or the part after its last dot. Without
        // it the app starts at MOAInitActivity.
        app.launch(activity(System.getProperty("activity", "MOAInitActivity")), null);
        String steps = System.getProperty("steps");
        // Without a steps file the run only prints the first screen.
        if (steps == null) {
            System.out.print(app.screen());
            return;
        }
        for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
            // Lines are trimmed before the check, so blank lines and indented "#" lines are
            // skipped too.
            line = line.trim().replace("${server}", standIns.url).replace("${mqtt}", standIns.mqtt);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 3 keeps the text of "type <id> <text>" whole, spaces included.
            String[] w = line.split(" ", 3);
            switch (w[0]) {
                // tap, swipe and answer take the rest of the line past the word and its space (4,
                // 6 and 7 characters), so targets and paths may hold spaces.
                case "tap": app.tap(line.substring(4).trim()); break;
                case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "swipe": app.swipe(line.substring(6).trim()); break;
                case "back": app.back(); break;
                // A null answer means the page has not replied yet; it is printed, not failed.
                case "js": String got = app.js(w[1], w.length > 2 ? w[2] : ""); System.out.println(got == null ? "(no answer yet)" : "page gets: " + got); break;
                case "wait": app.pass(2000); break;
                case "screen": System.out.print(app.screen()); break;
                case "shot": app.shot(new File(w[1])); System.out.println("saved " + w[1]); break;
                case "answer": app.answer(new File(line.substring(7).trim())); break;
                default: System.out.println("unknown step: " + w[0]);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activity(String name) throws Exception {
        ActivityInfo[] all = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo a : all) {
            // The "." keeps a name from matching the tail of a longer class name: "InitActivity"
            // finds ".InitActivity" but not "MOAInitActivity".
            if (a.name.equals(name) || a.name.endsWith("." + name)) {
                return (Class<? extends Activity>) Class.forName(a.name);
            }
        }
        throw new IllegalArgumentException("no such activity in the manifest: " + name);
    }
}
