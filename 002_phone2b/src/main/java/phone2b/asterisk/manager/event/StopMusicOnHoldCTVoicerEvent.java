/*
 * Music-on-hold manager event subclass whose constructor presets the state to "Stop", so each new
 * instance reports that hold has ended.
 */
package phone2b.asterisk.manager.event;

import org.asteriskjava.manager.event.MusicOnHoldEvent;

public class StopMusicOnHoldCTVoicerEvent extends MusicOnHoldEvent {    
            
    private static final long serialVersionUID = 1L;
        
    public StopMusicOnHoldCTVoicerEvent(Object source) {
        
        super(source);
        
        setState("Stop");                
    }    
}
