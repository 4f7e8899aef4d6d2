/*
 * Music-on-hold manager event subclass whose constructor presets the state to "Start" on every
 * instance.
 */
package phone2b.asterisk.manager.event;

import org.asteriskjava.manager.event.MusicOnHoldEvent;

public class MusicOnHoldCTVoicerEvent extends MusicOnHoldEvent {

    private static final long serialVersionUID = 1L;

    public MusicOnHoldCTVoicerEvent(Object source) {

        super(source);

        setState("Start");
    }
}
