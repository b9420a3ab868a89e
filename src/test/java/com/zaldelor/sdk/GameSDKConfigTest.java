/*
 * Tests of the validation rules in GameSDKConfig, and of GameSDK refusing a config that fails
 * them. The helper fixes the channel key, secret and support URL, so each call varies only the
 * values under test.
 */
package com.zaldelor.sdk;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameSDKConfigTest {

    private static GameSDKConfig config(Application app, String key, String channelId, String region, String platform, String env) {
        return new GameSDKConfig(app, key, channelId, "channel-key", "channel-secret", region, platform, "https://cs.example", env);
    }

    @Test
    public void eachRuleRejectsItsBadValue() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);

        // The valid cases have a non-empty key, a numeric channel id, a lower-case region,
        // platform 2, and an environment of sandbox or production. Each line after them breaks one
        // of these rules, passes a null application, or lacks the INTERNET permission.
        assertTrue(config(app, "key", "1001", "jp", "2", "sandbox").isGameSDKConfigValid());
        assertTrue(config(app, "key", "1001", "eur", "2", "production").isGameSDKConfigValid());

        assertFalse(config(app, "", "1001", "jp", "2", "sandbox").isGameSDKConfigValid());
        assertFalse(config(app, "key", "1001", "jp", "2", "staging").isGameSDKConfigValid());
        assertFalse(config(app, "key", "1001", "", "2", "sandbox").isGameSDKConfigValid());
        assertFalse(config(app, "key", "1001", "JP", "2", "sandbox").isGameSDKConfigValid());
        assertFalse(config(app, "key", "1001", "jp", "1", "sandbox").isGameSDKConfigValid());
        assertFalse(config(app, "key", "10a1", "jp", "2", "sandbox").isGameSDKConfigValid());
        assertFalse(new GameSDKConfig(null, "key", "1001", "channel-key", "channel-secret", "jp", "2", "https://cs.example", "sandbox").isGameSDKConfigValid());

        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        assertFalse(config(app, "key", "1001", "jp", "2", "sandbox").isGameSDKConfigValid());
    }

    @Test
    public void anInvalidConfigLeavesTheSdkUnset() {
        GameSDK sdk = new GameSDK();
        // This test grants no INTERNET permission, which the test above shows makes a config
        // invalid, so onCreate is expected to leave config null.
        sdk.onCreate(config(RuntimeEnvironment.getApplication(), "key", "1001", "jp", "2", "sandbox"));
        assertTrue(sdk.config == null);
    }
}
