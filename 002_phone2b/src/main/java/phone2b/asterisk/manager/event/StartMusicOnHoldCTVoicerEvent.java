/*
 * Music-on-hold manager event subclass whose constructor presets the state to "Start", so each new
 * instance reports a starting hold.
 */
package phone2b.asterisk.manager.event;

import org.asteriskjava.manager.event.MusicOnHoldEvent;

public class StartMusicOnHoldCTVoicerEvent extends MusicOnHoldEvent {    
    
    private static final long serialVersionUID = 1L;
    
    public StartMusicOnHoldCTVoicerEvent(Object source) {
        
        super(source);
        
        setState("Start");
    }
}
