/*
 * Outcomes a worker reports: success, failed download, or no matches.
 */
package ralnerel.app.prettypics.backend;

public enum WorkResult {
    SUCCESS, DOWNLOAD_FAILED, MATCH_FAILED
}
