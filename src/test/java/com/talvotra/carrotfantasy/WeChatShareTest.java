/*
 * Shares a 300x200 PNG through shareHelper.shareToWX and checks the line the WeChat side logs. It
 * goes to the timeline with the default API level, to a session once wechat.api is set, and shows
 * a toast without sending for a missing file. The property is cleared after the test.
 */
package com.talvotra.carrotfantasy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat share (shareToWX -> message 36 -> shareToWX_Go). */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
    private final Host host = new Host();

    @After
    public void clearSettings() {
        System.clearProperty("wechat.api");
    }

    @Test
    public void sendsThePictureWithItsThumbnailWhereTheApiLevelSays() throws Exception {
        String picture = new File(Files.createTempDirectory("wx").toFile(), "shot.png").getPath();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(picture));
        host.exec("start CarrotFantasy");
        String timeline = host.exec("call shareHelper.shareToWX \"My carrot\" " + picture + " true");
        // The pattern needs a thumbnail of nonzero size and the quoted text; (?s) lets .* run
        // across the output's newlines.
        assertTrue(timeline, timeline.matches("(?s).*\\[wechat] timeline img\\d+: image \\d+ bytes, thumb [1-9]\\d* bytes, \"My carrot\".*"));
        host.exec("set wechat.api=0x21020001");
        assertTrue(host.exec("call shareHelper.shareToWX Again " + picture + " true").contains("[wechat] session img"));
        String missing = host.exec("call shareHelper.shareToWX Gone /no/such.png true");
        assertTrue(missing, missing.contains("toast: 文件不存在 path = /no/such.png"));
        assertFalse(missing, missing.contains("[wechat]"));
    }
}
