/* Stand-in for the Zendesk SDK (not the real SDK): keeps its settings; builders build the configuration and show() starts an activity carrying it. */
package zendesk.configurations;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Configuration implements Serializable {
    public static final String EXTRA = "zendesk_configuration";

    public final String requestSubject;
    public final List<String> tags;

    public Configuration(String requestSubject, String... tags) {
        this.requestSubject = requestSubject;
        this.tags = Arrays.asList(tags);
    }

    /** Starts the screen with the configuration as its extra. */
    public static void show(Context context, Class<?> screen, Configuration... configurations) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA, configurations.length > 0 ? configurations[0] : null);
        context.startActivity(intent);
    }
}
