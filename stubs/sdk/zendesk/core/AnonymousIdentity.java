/* Stand-in for the Zendesk SDK (not the real SDK): keeps its settings; builders build the configuration and show() starts an activity carrying it. */
package zendesk.core;

public class AnonymousIdentity {
}
