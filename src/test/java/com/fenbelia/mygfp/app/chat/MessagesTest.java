/*
 * Robolectric tests of the messages feature against a fresh stub server: the inbox tabs, a message
 * with its PDF, archiving, replies, and the contact form with its type, theme and file pickers.
 * Instead of AppDriver.start, screens are opened with open and closed with close, which keep a
 * stack of activity controllers. The screen below is paused while one runs on top, and resumed
 * once the top one has finished and been destroyed. Results reach a screen only when a test
 * delivers them with receiveResult, answering the intent that open stored in opened. Outcomes are
 * checked in the server's JSON store, in the message states and in the sentMessage entry.
 */
package com.fenbelia.mygfp.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppDriver.idleUntil;
import static stubserver.AppDriver.nextStarted;
import static stubserver.AppDriver.visibleText;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.chat.list.MessageListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The inbox, a message and its PDF, archiving, and the contact form with its pickers. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private StubServer server;
    /** The screens the test has open, top first: a screen pauses while the one it opened runs. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The intent of the last screen opened (the request a result answers). */
    private Intent opened;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void theInboxListsReceivedAndSentMessagesWithoutArchivedOnes() {
        ChatActivity chat = openInbox();
        String received = "", sent = "";
        // The first MessageListFragment in manager order is taken as the received tab and the
        // second as the sent tab.
        for (Fragment tab : chat.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MessageListFragment) {
                String text = visibleText(tab.getView());
                if (received.isEmpty()) received = text; else sent = text;
            }
        }
        assertTrue(received, received.contains("Votre attestation de droits") && received.contains("Décompte de remboursement"));
        assertFalse(received.contains("Délai de remboursement"));
        assertTrue(sent, sent.contains("Remboursements / Délai de remboursement"));
        // An archived message appears in neither tab.
        assertFalse(received.contains("Ancien courrier") || sent.contains("Ancien courrier"));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryReloads() {
        // The failure is set before the chat opens, so the first load shows errorField.
        server.store().fail("1.0/messages", 500);
        ChatActivity chat = openChat();
        View error = chat.findViewById(R.id.errorField);
        assertTrue(idleUntil(() -> error.getVisibility() == View.VISIBLE));
        server.store().recover("1.0/messages");
        // errorField also works as a retry button: tapping it after recovery loads the list into
        // the pager.
        error.performClick();
        assertTrue(idleUntil(() -> visibleText(chat.findViewById(R.id.viewPager)).contains("Votre attestation de droits")));
    }

    @Test
    public void anUnreadMessageOpensWithItsPdfAndBecomesRead() {
        openInbox();
        Activity detail = openRow("Votre attestation de droits");
        assertTrue(idleUntil(() -> detail.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE));
        // Opening the message marks it READ in the server's store, not only on screen.
        assertTrue(idleUntil(() -> "READ".equals(state("MSG-1"))));
    }

    @Test
    public void aRetriedDocumentLoadHidesTheEarlierError() {
        server.store().fail("1.0/messages/files", 500);
        openInbox();
        Activity detail = openRow("Votre attestation de droits");
        View error = detail.findViewById(R.id.errorLabel);
        assertTrue(idleUntil(() -> error.getVisibility() == View.VISIBLE));
        server.store().recover("1.0/messages/files");
        error.performClick();
        assertTrue(idleUntil(() -> detail.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE));
        // After the retry the label must be GONE, not just INVISIBLE.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void deleteArchivesTheMessageAndTheInboxNoLongerShowsIt() {
        ChatActivity chat = openInbox();
        Activity detail = openRow("Décompte de remboursement");
        // opened is captured now because each later open overwrites it; the inbox's result must
        // answer this request.
        Intent request = opened;
        // RoboMenuItem calls the options handler directly, without inflating the toolbar menu.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Archiving finishes the detail screen. close then destroys it and resumes the inbox,
        // which receives RESULT_OK and reloads without the archived message.
        assertTrue(idleUntil(detail::isFinishing));
        assertEquals("ARCHIVED", state("MSG-2"));
        close();
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, null);
        View pager = chat.findViewById(R.id.viewPager);
        assertTrue(idleUntil(() -> visibleText(pager).contains("Votre attestation de droits")
                && !visibleText(pager).contains("Décompte de remboursement")));
    }

    @Test
    public void aContactRequestWithTypeThemeMessageAndFileIsSent() throws Exception {
        ChatActivity chat = openInbox();
        chat.findViewById(R.id.fab).performClick();
        Activity contact = open(nextStarted());
        // The contact form's intent is kept to answer the inbox's request at the end.
        Intent request = opened;

        contact.findViewById(R.id.contact_type_edit_text).performClick();
        // The type picker is a list screen that finishes when a row is tapped; close then pops it.
        clickRow(open(nextStarted()), contact.getString(R.string.request_type_request));
        close();

        contact.findViewById(R.id.contact_theme_edit_text).performClick();
        Activity themes = open(nextStarted());
        clickRow(themes, "Remboursements");
        // Themes take two levels: the sub-theme screen finishes first, and the theme screen is
        // waited on until it has finished too, before the second close.
        clickRow(open(nextStarted()), "Délai de remboursement");
        close();
        assertTrue(idleUntil(themes::isFinishing));
        close();

        contact.findViewById(R.id.contact_document_edit_text).performClick();
        Activity files = open(nextStarted());
        files.findViewById(R.id.add_file).performClick();
        assertTrue(idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()));
        ((AlertDialog) AppDriver.latestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = nextStarted();
        File pdf = new File(files.getFilesDir(), "ordonnance.pdf");
        // The file only needs to begin with a PDF header, not to be a full document.
        Files.write(pdf.toPath(), "%PDF-1.4 ordonnance".getBytes());
        shadowOf(files).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(files, "com.fenbelia.mygfp.fileprovider", pdf)));
        RecyclerView list = files.findViewById(R.id.recyclerViewFiles);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        ((Toolbar) files.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_validate, 0);
        // Validating the file list finishes the screen, and the form's document field then shows
        // the count of attached files.
        assertTrue(idleUntil(files::isFinishing));
        close();
        assertEquals("1", ((TextView) contact.findViewById(R.id.contact_document_edit_text)).getText().toString());

        AppDriver.setText(contact, "contact_message_edit_text", "Quand serai-je rembourse ?");
        contact.findViewById(R.id.contact_send).performClick();
        // The send is asynchronous, so the test polls the server store until the filed message
        // appears.
        assertTrue(idleUntil(() -> sentMessage() != null));
        JsonObject sent = sentMessage();
        assertEquals("Remboursements / Délai de remboursement", sent.get("object").getAsString());
        // The sent body is the typed message followed by an attachment line.
        assertTrue(sent.get("file").getAsString(), sent.get("file").getAsString().startsWith("Quand serai-je rembourse ?\nPiece jointe : "));

        // A confirmation dialog follows a successful send; accepting it finishes the form, which
        // close then pops.
        assertTrue(idleUntil(() -> AppDriver.latestDialog() instanceof AlertDialog && AppDriver.latestDialog().isShowing()));
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        close();
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> ((TabLayout) chat.findViewById(R.id.slidingTabs)).getTabCount() == 2));
        ((TabLayout) chat.findViewById(R.id.slidingTabs)).getTabAt(1).select();
        // The sent tab already held one message with this subject, so after the reload it must
        // show the subject twice.
        assertTrue(visibleText(chat.findViewById(R.id.viewPager)), idleUntil(() -> count(visibleText(chat.findViewById(R.id.viewPager)), "Remboursements / Délai de remboursement") == 2));
    }

    @Test
    public void aReplyKeepsTheMessageSubjectAsItsTheme() {
        // A message whose subject has the [FDC] prefix can be replied to. The reply form shows the
        // subject without the prefix as its theme and hides the type field.
        server.store().user("jdupont").getAsJsonArray("messages").add(JsonParser.parseString(
                "{documentId: 'MSG-9', object: '[FDC]Votre demande', sender: 'Centre de gestion', date: '2024-06-01', state: 'READ', file: 'Reponse.'}"));
        openInbox();
        Activity detail = openRow("Votre demande");
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reply));
        Activity reply = open(nextStarted());
        assertEquals("Votre demande", ((TextView) reply.findViewById(R.id.contact_theme_edit_text)).getText().toString());
        assertEquals(View.GONE, reply.findViewById(R.id.contact_type_til).getVisibility());
        AppDriver.setText(reply, "contact_message_edit_text", "Merci");
        reply.findViewById(R.id.contact_send).performClick();
        assertTrue(idleUntil(() -> sentMessage() != null));
        assertEquals("Votre demande", sentMessage().get("object").getAsString());
    }

    @Test
    public void aSendThatFailsShowsTheServerErrorAndSendingAgainWorks() {
        server.store().user("jdupont").getAsJsonArray("messages").add(JsonParser.parseString(
                "{documentId: 'MSG-9', object: '[FDC]Votre demande', sender: 'Centre de gestion', date: '2024-06-01', state: 'READ', file: 'Reponse.'}"));
        openInbox();
        openRow("Votre demande").onOptionsItemSelected(new RoboMenuItem(R.id.menu_reply));
        Activity reply = open(nextStarted());
        AppDriver.setText(reply, "contact_message_edit_text", "Merci");
        // Only the send path fails, after the form is filled, so the form stays open behind the
        // error dialog.
        server.store().fail("1.0/envelopes/datas/contacts", 500);
        reply.findViewById(R.id.contact_send).performClick();
        assertTrue(idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()
                && visibleText(AppDriver.latestDialog().getWindow().getDecorView()).contains(reply.getString(R.string.server_error))));
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.store().recover("1.0/envelopes/datas/contacts");
        reply.findViewById(R.id.contact_send).performClick();
        assertTrue(idleUntil(() -> sentMessage() != null));
    }

    @Test
    public void aBlankMessageShowsItsErrorAndALongOneStopsAtTheLimit() {
        Activity contact = openContactForm();
        // An empty send flags both the message field and the type field, and no envelope reaches
        // the server.
        contact.findViewById(R.id.contact_send).performClick();
        TextInputLayout field = contact.findViewById(R.id.contact_message_til);
        assertTrue(idleUntil(() -> field.getError() != null));
        assertEquals(contact.getString(R.string.form_comments_should_not_be_blank), field.getError().toString());
        assertEquals(contact.getString(R.string.form_type_should_not_be_blank),
                String.valueOf(((TextInputLayout) contact.findViewById(R.id.contact_type_til)).getError()));
        assertTrue(server.store().envelopes.isEmpty());

        // 300 'a' characters; the field keeps only the number given by the max_character resource.
        AppDriver.setText(contact, "contact_message_edit_text", new String(new char[300]).replace('\0', 'a'));
        assertEquals(contact.getResources().getInteger(R.integer.max_character),
                ((TextView) contact.findViewById(R.id.contact_message_edit_text)).length());
    }

    @Test
    public void aUserWithoutEmailSeesTheNoEmailDialog() {
        // An empty contacts array gives the user no email, which triggers the dialog when the form
        // opens.
        server.store().user("jdupont").add("contacts", new JsonArray());
        Activity contact = openContactForm();
        assertTrue(idleUntil(() -> AppDriver.latestDialog() != null));
        String shown = visibleText(AppDriver.latestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(contact.getString(R.string.contact_alert_message_no_email)));
    }

    // --- helpers ---

    /** Logs in through the app's screens and taps the dashboard's messages tile. */
    private ChatActivity openChat() {
        Activity tabs = AppDriver.logIn("jdupont", "Secret123");
        assertNotNull(tabs);
        View[] tile = new View[1];
        assertTrue(idleUntil(() -> (tile[0] = messagesTile(tabs)) != null));
        tile[0].performClick();
        // The chat screen is started from the tile's captured intent, which puts it at the bottom
        // of the screen stack.
        return open(nextStarted());
    }

    private static View messagesTile(Activity tabs) {
        RecyclerView items = tabs.findViewById(R.id.service_items);
        if (items == null || items.getLayoutManager() == null) return null;
        // Scrolling to position 2 makes the list lay out that tile. It is returned only when it
        // shows the contact label, and otherwise null keeps idleUntil polling.
        items.scrollToPosition(2);
        View tile = items.getLayoutManager().findViewByPosition(2);
        return tile != null && visibleText(tile).contains(tabs.getString(R.string.dashboard_contact)) ? tile : null;
    }

    private ChatActivity openInbox() {
        ChatActivity chat = openChat();
        // The inbox is ready once the received tab shows its first message.
        assertTrue(idleUntil(() -> visibleText(chat.findViewById(R.id.viewPager)).contains("Votre attestation de droits")));
        return chat;
    }

    /** The inbox's button opens the contact form. */
    private Activity openContactForm() {
        openInbox().findViewById(R.id.fab).performClick();
        return open(nextStarted());
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so pieces minus one equals the number of
        // matches, even at the end. For example, "a-b-" split on "-" gives 3 pieces, so 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Starts the screen an intent names on top of the current one, which pauses as on a device. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        assertNotNull("no screen was started", intent);
        // The screen on top is paused before the new one is built, as a device would pause it.
        if (!screens.isEmpty()) screens.peek().pause();
        opened = intent;
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs the new activity through create, start and resume, so it is interactive
            // on return.
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            screens.push(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(intent.toString(), e);
        }
    }

    /** Once the top screen finished, destroys it and resumes the one below. */
    private void close() {
        // The screen is popped first, and close waits for it to finish on its own before
        // destroying it. The screen below resumes only after that, then one idle pass lets it
        // react.
        ActivityController<? extends Activity> top = screens.pop();
        assertTrue(idleUntil(() -> top.get().isFinishing()));
        top.pause().stop().destroy();
        if (!screens.isEmpty()) screens.peek().resume();
        idleUntil(() -> true);
    }

    private Activity openRow(String text) {
        // Clicks a row on the top screen and opens the screen that the click started.
        clickRow(screens.peek().get(), text);
        return open(nextStarted());
    }

    /** Taps the list row that shows the text (the view of the row that listens for clicks). */
    private static void clickRow(Activity screen, String text) {
        View[] label = new View[1];
        assertTrue(text, idleUntil(() -> (label[0] = find(screen.getWindow().getDecorView(), text)) != null));
        View v = label[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped and the match is exact and case-sensitive, so off-screen
        // pages of a pager are not searched.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private String state(String documentId) {
        // Linear scan of the user's messages in the server store; returns null when the id is
        // absent.
        for (JsonElement m : server.store().user("jdupont").getAsJsonArray("messages")) {
            if (documentId.equals(m.getAsJsonObject().get("documentId").getAsString())) return m.getAsJsonObject().get("state").getAsString();
        }
        return null;
    }

    /** The message the server filed for a closed contact envelope, or null. */
    private JsonObject sentMessage() {
        for (JsonElement m : server.store().user("jdupont").getAsJsonArray("messages")) {
            // A message whose documentId starts with MSG-E is taken as the one filed for a sent
            // contact envelope.
            if (m.getAsJsonObject().get("documentId").getAsString().startsWith("MSG-E")) return m.getAsJsonObject();
        }
        return null;
    }
}
