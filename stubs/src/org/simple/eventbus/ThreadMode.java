// Stand-in for AndroidEventBus (org.simple.eventbus): the thread a subscriber runs on.
package org.simple.eventbus;

public enum ThreadMode {
    /** on the main (UI) thread */
    MAIN,
    /** on the posting thread */
    POST,
    /** on a background thread */
    ASYNC
}
