/* Stand-in for the native game engine (libaxon3d and its plug-ins): what the engine receives from Java is printed and kept here. */
package engine;

import java.util.ArrayList;
import java.util.List;

public class Engine {
    public static final List<String> received = new ArrayList<>();

    public static synchronized void receive(String call, Object... args) {
        StringBuilder line = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        line.append(')');
        received.add(line.toString());
        System.out.println("engine: " + line);
    }

    public static synchronized List<String> calls(String prefix) {
        List<String> found = new ArrayList<>();
        for (String call : received) {
            if (call.startsWith(prefix)) {
                found.add(call);
            }
        }
        return found;
    }
}
