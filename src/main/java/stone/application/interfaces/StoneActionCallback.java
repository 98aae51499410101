package stone.application.interfaces;

import stone.application.enums.Action;

/**
 * A StoneCallbackInterface that is also told each step of the work.
 */
public interface StoneActionCallback extends StoneCallbackInterface {
    void onStatusChanged(Action action);
}
