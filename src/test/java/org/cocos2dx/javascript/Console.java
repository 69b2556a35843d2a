package org.cocos2dx.javascript;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app under Robolectric, then plays the script engine. Each input line
 * `<class> <staticMethod> [argument]` is invoked by reflection as the engine does; the scripts
 * that come back through SDKWrapper.n7calltojs are printed ("script: ..."), and with
 * -Dconsole.log=true the bridge's log lines too ("  | ..."). Ends at the end of input.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    private int logged = 0;

    @Test
    public void run() throws Exception {
        Host.start();
        printLog();
        System.out.println("ready: type <class> <staticMethod> [argument]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split(" ", 3);
            try {
                invoke(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : null);
            } catch (InvocationTargetException e) {
                System.out.println("threw: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            Host.settle();
            printLog();
        }
    }

    private static void invoke(String className, String methodName, String argument) throws Exception {
        int count = argument == null ? 0 : 1;
        for (Method method : Class.forName(className).getMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == count
                    && (count == 0 || method.getParameterTypes()[0] == String.class)) {
                method.invoke(null, count == 0 ? new Object[0] : new Object[]{argument});
                return;
            }
        }
        System.out.println("no static method " + methodName + (count == 0 ? "()" : "(String)") + " in " + className);
    }

    private void printLog() {
        List<String> lines = Host.bridgeLog();
        if (Boolean.getBoolean("console.log")) {
            for (String line : lines.subList(logged, lines.size())) {
                System.out.println("  | " + line);
            }
        }
        logged = lines.size();
    }
}
