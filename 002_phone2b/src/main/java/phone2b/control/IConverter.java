/*
 * Declares one no-argument method, parseFromShell, for implementers to define.
 */
package phone2b.control;

public interface IConverter {

	public void parseFromShell();
}
