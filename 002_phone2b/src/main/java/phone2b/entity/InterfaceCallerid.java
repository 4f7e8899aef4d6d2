package phone2b.entity;

/**
 * Marker with no members. The entities a number can resolve to (Agent, Conference, Custom, Fax,
 * Group1, IncomingRoutes, InterExchange, Ivr, Phonebook, Queue, Services and Users) implement it
 * so Callerid can hold any of them.
 */
public interface InterfaceCallerid
{
}
