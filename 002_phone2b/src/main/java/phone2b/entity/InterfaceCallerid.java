package phone2b.entity;

/**
 * Marker with no members. Group1, IncomingRoutes, InterExchange, Ivr and Queue implement it so
 * they share one type.
 */
public interface InterfaceCallerid
{
}
