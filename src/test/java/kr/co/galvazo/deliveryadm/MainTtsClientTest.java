package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class MainTtsClientTest {
	/** The main screen initialises the speech SDK and builds its TTS client on create; destroyed, it no longer counts as running. */
	@Test
	public void ttsClientBuiltOnCreateAndNotRunningAfterDestroy() throws Exception {
		TestEnv.begin();
		TestEnv.login("admin1");
		ActivityController<GalvazoADMActivity> controller = Robolectric.buildActivity(GalvazoADMActivity.class).setup();
		// ttsClient is built during create, so it exists right after setup.
		assertNotNull(controller.get().ttsClient);
		controller.pause().stop().destroy();
		// Running is static, so destroy must reset it or later code would still see a main screen
		// running.
		assertFalse(GalvazoADMActivity.Running);
	}
}
