package start;

import com.brivetia.hn_heyunwei.activity.HNMainActivity;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.hn_heyunwei.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start command (README): the app starts as the launcher starts it, against the stand-ins on 127.0.0.1.
 * Prints the screen reached and pictures it in target/start-screen.png; given -Daccount and -Dpassword, logs in with
 * them on the login screen as a user would and prints and pictures the main screen (target/main-screen.png).
 * The report also goes to target/start-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Collects the screen descriptions and picture paths so tearDown can print and save them.
     */
    private final StringBuilder report = new StringBuilder();

    @After
    public void tearDown() throws Exception {
        Stage.stop();
        System.out.print(report);
        // FileOutputStream does not create missing folders, so target is created before writing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.txt")) {
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void start() throws Exception {
        Stage.start();
        report.append("portal stand-in ").append(Stage.portal.baseUrl()).append('\n');
        Stage.launch();
        // The picture should show the screen the start leads to, not the welcome screen.
        Stage.until(() -> !(Stage.top instanceof WelcomeActivity));
        Stage.settle(1000);
        show("target/start-screen.png");
        String account = System.getProperty("account"), password = System.getProperty("password");
        // Login runs only when both properties are given and the start reached the account login
        // screen; otherwise only the start screen is reported.
        if (account == null || password == null || !(Stage.top instanceof LoginByAccountSecondActivity)) {
            return;
        }
        Stage.logIn(account, password);
        Stage.until(HNMainActivity.class);
        Stage.settle(3000);
        show("target/main-screen.png");
    }

    private void show(String png) throws Exception {
        // Each report line holds the screen's description followed by the path of its picture.
        report.append(Stage.describe()).append("  picture: ").append(png).append('\n');
        Stage.picture(new File(png));
    }
}
