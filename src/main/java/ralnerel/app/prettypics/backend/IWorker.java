/*
 * Defines a unit of work run once, reporting a WorkResult.
 */
package ralnerel.app.prettypics.backend;

public interface IWorker {
    public WorkResult doWork();
}
