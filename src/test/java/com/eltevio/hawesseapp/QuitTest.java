/*
 * Checks the confirmation dialog that QuitActivity shows on setup. The negative button finishes
 * the screen and starts the drawer. The positive button moves the task back, kills the process and
 * calls System.exit, which a temporary security manager turns into an exception. A new
 * QuitActivity is built before each test, so dialog() finds that activity's dialog as the latest
 * one.
 */
package com.eltevio.hawesseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltevio.hawesseapp.light.ImageDrawerHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {

    private QuitActivity quit;

    @Before
    public void open() {
        quit = Robolectric.buildActivity(QuitActivity.class).setup().get();
    }

    /**
     * ShadowDialog keeps the last dialog shown; the cast holds only while QuitActivity shows a
     * MaterialDialog.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void nonReturnsToTheDrawer() {
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(quit.isFinishing());
        assertEquals(ImageDrawerHeader.class.getName(),
                shadowOf(quit).getNextStartedActivity().getComponent().getClassName());
    }

    /** Stops System.exit, which would end the test run, and tells it happened. */
    static class ExitCaught extends SecurityException {
    }

    @SuppressWarnings("removal")
    @Test
    public void ouiLeavesTheApp() {
        // The current manager is kept so the finally block can restore it; otherwise later tests
        // in the same JVM would keep a manager that throws on exit.
        SecurityManager before = System.getSecurityManager();
        // The replacement turns System.exit into ExitCaught and allows every other permission
        // check, so only the exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCaught();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
            // Reached only if the click returned without trying to exit.
            fail("the app did not exit");
        } catch (ExitCaught exit) {
            // When the exit was attempted, the task had already moved back and the app's own pid
            // had been killed, both as recorded by Robolectric's shadows.
            assertTrue(shadowOf(quit).isTaskMovedToBack());
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            System.setSecurityManager(before);
        }
    }
}
