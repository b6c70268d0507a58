/*
 * Exercises the event sources used around a backup: BackupSetEvent, LogEventDispatcher,
 * RestoreEventSource, EventSupport and DecryptEventDispatcher. Each test registers listeners that
 * append a tagged string to a list, fires events, and compares the list's toString with the
 * expected order. Listeners are called in the order they were added, and removal only affects
 * events fired after it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

public class BackupEventBusTest
{
    /**
     * Records only info and user-interrupt callbacks; every other callback falls to
     * BackupEventAdapter.
     */
    private static class Recorder extends BackupEventAdapter
    {
        /**
         * Entries are strings such as "info:scanning", built from the LogMessage's toString.
         */
        final List got = new ArrayList();

        public void doLogInfo(LogMessage msg) { got.add("info:" + msg); }
        public void doInterruptedByUser(LogMessage msg) { got.add("user:" + msg); }
    }

    @Test
    public void backupEventReachesEveryListenerUntilRemoved()
    {
        BackupSetEvent event = new BackupSetEvent();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        event.addListener(first);
        event.addListener(second);
        event.fireLogInfoEvent("scanning");
        event.fireInterruptedByUserEvent("stop");
        // After removal, only the second recorder receives "uploading"; the events already
        // delivered to the first stay in its list.
        event.removeListener(first);
        event.fireLogInfoEvent("uploading");
        assertEquals("[info:scanning, user:stop]", first.got.toString());
        assertEquals("[info:scanning, user:stop, info:uploading]", second.got.toString());
    }

    @Test
    public void repeatedInfoTextIsDroppedButEvery128thGetsThrough()
    {
        BackupSetEvent event = new BackupSetEvent();
        Recorder r = new Recorder();
        event.addListener(r);
        // Of 130 identical info calls, the expected list holds exactly two deliveries; a different
        // text then passes at once.
        for (int i = 0; i < 130; i++)
            event.fireLogInfoEvent("same");
        event.fireLogInfoEvent("other");
        assertEquals("[info:same, info:same, info:other]", r.got.toString());
    }

    @Test
    public void logRestoreShadowAndDecryptSourcesReachTheirListeners()
    {
        final List got = new ArrayList();
        LogEventDispatcher log = new LogEventDispatcher();
        log.addListener(new LogListener() {
            public void doError(LogMessage m) { got.add("error:" + m); }
            public void doInfo(LogMessage m) { got.add("info:" + m); }
            public void doWarn(LogMessage m) { }
            public void doComplete(LogMessage m) { }
            // Progress records getValue instead of the message text, so the Float 0.5 appears as
            // "progress:0.5".
            public void doProgress(LogMessage m) { got.add("progress:" + m.getValue()); }
        });
        log.fireInfoEvent("a");
        log.fireErrorEvent("b");
        log.fireProgressEvent(new Float(0.5f));

        RestoreEventSource restore = new RestoreEventSource();
        // A dynamic proxy implements RestoreListener, so every interface method records its name
        // and first argument without writing out each one.
        RestoreListener restoreListener = (RestoreListener) java.lang.reflect.Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { RestoreListener.class },
            new java.lang.reflect.InvocationHandler() {
                public Object invoke(Object p, java.lang.reflect.Method m, Object[] a) throws Exception {
                    // Object methods are not recorded. equals compares identity so removeListener
                    // can find this proxy again, and hashCode and toString run on the handler
                    // object itself.
                    if (m.getDeclaringClass() == Object.class)
                        return "equals".equals(m.getName()) ? (Object) Boolean.valueOf(p == a[0]) : m.invoke(this, a);
                    got.add(m.getName() + ":" + a[0]);
                    return null;
                }
            });
        restore.addListener(restoreListener);
        restore.fireFileDownloaded("f1");
        restore.removeListener(restoreListener);
        // The listener is already removed, so f2 must not appear in the expected list.
        restore.fireFileDownloaded("f2");

        EventSupport shadow = new EventSupport();
        shadow.addListener(new ShadowEventListener() {
            public void onInfo(LogMessage m) { }
            public void onWarn(LogMessage m) { got.add("warn:" + m); }
            public void onError(LogMessage m) { }
            // Records the new and previous paths as "path<previous"; firing "/new" then "/old"
            // gives "fileError:/new</old".
            public void onFileError(String path, String previous) { got.add("fileError:" + path + "<" + previous); }
        });
        shadow.fireWarnEvent("w");
        shadow.fireFileErrorEvent("/new", "/old");

        DecryptEventDispatcher decrypt = new DecryptEventDispatcher();
        // The adapter lets this listener override only the decrypted callback.
        decrypt.addListener(new DecryptListenerAdapter() {
            public void doFileDecrypted(LogMessage m) { got.add("decrypted:" + m); }
        });
        decrypt.fireFileDecrypted("d");

        assertEquals("[info:a, error:b, progress:0.5, doFileDownloaded:f1, warn:w, fileError:/new</old, decrypted:d]",
            got.toString());
    }
}
