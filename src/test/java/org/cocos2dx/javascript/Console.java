package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app under Robolectric, then plays the script engine. Each input line
 * `<class> <staticMethod> [argument]` is invoked by reflection as the engine does; the scripts
 * that come back through SDKWrapper.n7calltojs are printed ("script: ..."), so are the screens
 * the app starts ("started: ..."), and with
 * -Dconsole.log=true the bridge's log lines too ("  | ..."). Ends at the end of input.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    /**
     * Bridge log lines already handled, so each round prints only the new ones.
     */
    private int logged = 0;

    @Test
    public void run() throws Exception {
        AppActivity activity = Host.start().get();
        printLog();
        System.out.println("ready: type <class> <staticMethod> [argument]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // Only leading whitespace is removed; trailing spaces stay in the argument.
            line = line.replaceAll("^\\s+", "");
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // At most three parts, so the argument keeps its spaces; invoke splits it again to fit
            // the method.
            String[] parts = line.split(" ", 3);
            try {
                invoke(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : null);
            } catch (InvocationTargetException e) {
                System.out.println("threw: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            // Settling after every call prints the answers posted to the main looper together with
            // the line that caused them.
            Host.settle();
            printLog();
            // Drains every activity started since the previous line.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started + " " + started.getExtras());
            }
        }
    }

    /**
     * Finds the static method whose parameters are all strings, as many as the argument gives:
     * none without one, else the argument split on spaces, the last part taking the rest.
     */
    private static void invoke(String className, String methodName, String argument) throws Exception {
        for (Method method : Class.forName(className).getMethods()) {
            int count = method.getParameterCount();
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && (argument == null) == (count == 0)
                    && Arrays.stream(method.getParameterTypes()).allMatch(type -> type == String.class)) {
                // A limit of count keeps the rest in the last part, e.g. "a b c" for two
                // parameters gives "a" and "b c". Fewer words than parameters makes invoke throw,
                // which prints "error:". Overloads taking different numbers of strings all match a
                // given argument; the first one getMethods returns is called.
                Object result = method.invoke(null, count == 0 ? new Object[0] : (Object[]) argument.split(" ", count));
                if (result != null) {
                    System.out.println("returned: " + result); // what the engine's call gets back
                }
                return;
            }
        }
        System.out.println("no static method " + methodName + " taking strings in " + className);
    }

    private void printLog() {
        List<String> lines = Host.bridgeLog();
        if (Boolean.getBoolean("console.log")) {
            for (String line : lines.subList(logged, lines.size())) {
                System.out.println("  | " + line);
            }
        }
        // Advances even when printing is off, so the subList start never passes the list's end.
        logged = lines.size();
    }
}
