/*
 * Robolectric tests for the help and about screens. The help tests point the helpBackEnd state
 * variable at a local port, build ActivityHelp, and wait until the web view has loaded data or the
 * no-connection panel is visible. One test serves the page from a local HelpServer and then loads
 * it again after stopping the server. The other uses a port that nothing listens on, and the about
 * test checks the version label and a link's view intent.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import helpserver.HelpServer;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {

    /**
     * The address is stored as a state variable on the application, where ActivityHelp is expected
     * to read it when it builds.
     */
    private static void pointHelpAt(int port) {
        ((ApplicationSuper) RuntimeEnvironment.getApplication())
                .setStateVarString("helpBackEnd", "http://127.0.0.1:" + port + "/kanji-draw/help/");
    }

    private static String helpPage() throws InterruptedException {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        WebView web = help.findViewById(R.id.web_view);
        // The condition holds once data has loaded or the no-connection panel shows, so both the
        // success and the failure paths end the wait.
        Practice.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                || help.findViewById(R.id.wrapper_no_connection).getVisibility() == View.VISIBLE);
        // Returns null when nothing was loaded, which is how the no-connection case is detected.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The help page comes from the back end for the device language, then from the day's cache. */
    @Test
    public void helpPageIsFetchedThenServedFromTheCache() throws Exception {
        // Port 0 lets the system choose a free port, and the port from start is the one the help
        // address uses.
        HelpServer server = new HelpServer(0);
        pointHelpAt(server.start());
        try {
            assertTrue(helpPage().contains("<h1>Help</h1>"));
        } finally {
            server.stop();
        }
        // Runs after the server has stopped, so it can pass only if the first fetch was kept.
        assertTrue(helpPage().contains("<h1>Help</h1>"));
    }

    /** With the back end down and nothing cached, the no-connection panel shows. */
    @Test
    public void helpWithoutBackEndShowsNoConnection() throws Exception {
        int port;
        // The socket closes at the end of the try block, which frees the port so nothing answers
        // there.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        pointHelpAt(port);
        assertEquals(null, helpPage());
    }

    /** About shows the version, and a link opens its address. */
    @Test
    public void aboutShowsTheVersionAndOpensALink() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // The label must match the asserted text exactly.
        assertEquals("v 5.0.1", ((TextView) about.findViewById(R.id.application_version)).getText().toString());

        about.findViewById(R.id.about_other_app_kotoba_group).performClick();
        // The click must start an activity, and the test checks that its intent is a view action
        // on the link's string resource.
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(about.getString(R.string.about_other_app_kotoba_uri), link.getDataString());
    }
}
