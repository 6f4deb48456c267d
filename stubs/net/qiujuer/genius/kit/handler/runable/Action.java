/* Part of the small working replacement for Genius-Android's kit-handler (library not served):
   a piece of work handed to Run. */
package net.qiujuer.genius.kit.handler.runable;

public interface Action {
    void call();
}
