package com.jalmevel.kencoo;

import android.app.Activity;

import com.jalmevel.kencoo.activity.WelcomeActivity;
import com.jalmevel.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stand-in back end, then the launcher activity as the phone would run it, past
 * its splash to the screen it leads to, printed and drawn to target/start.png. Not a test: surefire's patterns
 * leave it out; run it by name.
 */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer.startOnce();
		Activity welcome = AppDriver.start(WelcomeActivity.class, null);
		AppDriver.advance(WelcomeActivity.SPLASH_DISPLAY_LENGTH + 100);
		Activity screen = AppDriver.next(welcome);
		AppDriver.waitUntil(() -> true, 0);
		AppDriver.advance(1000);
		System.out.println("screen: " + screen.getClass().getName());
		System.out.println("texts: " + AppDriver.texts(screen));
		System.out.println("screenshot: " + AppDriver.screenshot(screen, "start").getAbsolutePath());
	}
}
