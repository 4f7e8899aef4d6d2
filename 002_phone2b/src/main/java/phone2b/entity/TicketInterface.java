package phone2b.entity;

/**
 * Declares no members. Ticket implements it, so it only marks the type.
 */
public interface TicketInterface {
    
}
