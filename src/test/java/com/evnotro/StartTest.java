package com.evnotro;

import static org.junit.Assert.assertEquals;

import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.welcome.WelcomeActivity;

import org.junit.Test;

/** J1: the launcher goes on to the main screen. */
public class StartTest extends AppTest {
    @Test
    public void launcherGoesToMain() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), nextName(welcome));
    }
}
