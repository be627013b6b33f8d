/*
 * Drives the feedback thread and contact editor through the command host. A temporary JSON store
 * seeded with one user reply and one developer reply is named by the umeng.fb.store property. The
 * test then opens the thread, types and sends a reply, enters and saves a contact twice, and reads
 * the store file back to check the contact's plain field.
 */
package com.talvotra.carrotfantasy;

import static org.junit.Assert.assertTrue;

import host.Host;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback conversation and the contact editor. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Host host = new Host();

    /**
     * The property is global to the JVM, so clearing it after each test keeps a later test from
     * reading this test's store.
     */
    @After
    public void clearSettings() {
        System.clearProperty("umeng.fb.store");
    }

    @Test
    public void threadShowsRepliesSendsOneAndSavesTheContactOnce() throws Exception {
        File store = new File(Files.createTempDirectory("fb").toFile(), "fb.json");
        Files.writeString(store.toPath(), "{\"replies\":[{\"type\":\"user\",\"content\":\"It crashes\",\"datetime\":1},"
                + "{\"type\":\"dev\",\"content\":\"Fixed soon\",\"datetime\":2}]}");
        host.exec("start CarrotFantasy");
        host.exec("set umeng.fb.store=" + store);
        String thread = host.exec("call shareHelper.feedback");
        // Both seeded replies must appear in the rendered thread before anything is sent.
        assertTrue(thread, thread.contains("umeng_fb_reply_content: It crashes") && thread.contains("umeng_fb_reply_content: Fixed soon"));
        host.exec("type umeng_fb_reply_content \"Too hard\"");
        String sent = host.exec("tap umeng_fb_send");
        assertTrue(sent, sent.contains("[umeng-fb] sent: Too hard") && sent.contains("umeng_fb_reply_content: Too hard"));

        host.exec("tap umeng_fb_conversation_contact_entry");
        host.exec("type umeng_fb_contact_info \"qq 123\"");
        host.exec("tap umeng_fb_save");
        // Opening the editor again is what shows the saved text and its last-saved line.
        String shown = host.exec("tap umeng_fb_conversation_contact_entry");
        assertTrue(shown, shown.contains("umeng_fb_contact_info: qq 123\n") && shown.contains("umeng_fb_contact_update_at: Last saved: "));
        // The second save, with nothing changed, comes before the file is read, so the stored
        // plain value is checked after it.
        host.exec("tap umeng_fb_save");
        String plain = new JSONObject(Files.readString(store.toPath())).getJSONObject("contact").getString("plain");
        assertTrue(plain, plain.startsWith("Contact: qq 123; version: "));
    }
}
