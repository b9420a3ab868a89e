/* Stand-in for the Zendesk SDK (not the real SDK): keeps its settings; builders build the configuration and show() starts an activity carrying it. */
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;

import zendesk.configurations.Configuration;

public class HelpCenterActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public void show(Context context, Configuration... configurations) {
            Configuration.show(context, HelpCenterActivity.class, configurations);
        }
    }
}
