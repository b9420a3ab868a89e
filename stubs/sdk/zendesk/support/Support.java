/* Stand-in for the Zendesk SDK (not the real SDK): keeps its settings; builders build the configuration and show() starts an activity carrying it. */
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    public Zendesk zendesk;

    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }
}
