package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start (README): runs the app in Robolectric, agrees to the consent dialog, reaches
 * AppActivity with the server stand-in on loopback, then plays the game's part: each line of the
 * file named by -Dactions is one JSON action sent through the JS entry; every HSDK.onMessage that
 * comes back is printed. Not named *Test, so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void play() throws Exception {
        GameHarness game = new GameHarness();
        game.launch();
        System.out.println("[start] LaunchActivity shows the consent dialog; agreeing");
        game.tapConsent(com.selbeza.fejsf.R.id.agreeBtn);
        game.activity = org.robolectric.Robolectric.buildActivity(AppActivity.class,
                org.robolectric.Shadows.shadowOf(game.launch).getNextStartedActivity()).setup().get();
        System.out.println("[start] " + game.activity.getClass().getName() + " started, server stand-in at "
                + System.getProperty(stubserver.StubServer.PROPERTY));
        String file = System.getProperty("actions");
        if (file != null) {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("[game ->] " + line);
                game.send(line);
                drain(game, 1500, 15000);
            }
        } else {
            drain(game, 500, 2000);
        }
        game.close();
    }

    /** Prints messages until none has come for quietMs (or maxMs has passed). */
    private static void drain(GameHarness game, long quietMs, long maxMs) throws InterruptedException {
        long start = System.currentTimeMillis();
        long last = start;
        while (System.currentTimeMillis() - last < quietMs && System.currentTimeMillis() - start < maxMs) {
            game.pump();
            if (game.agreeQcPrivacy()) {
                System.out.println("[start] QC SDK privacy dialog shown; agreeing");
                last = System.currentTimeMillis();
            }
            while (!game.scripts.isEmpty()) {
                System.out.println("[<- sdk] " + game.scripts.remove(0));
                last = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }
}
