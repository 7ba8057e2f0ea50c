/*
 * Returns the logger named "elk" from LoggerFactory on each call.
 */
package util;

import logger.Logger;
import logger.LoggerFactory;

/**
 * <pre>
 *     desc   : 提供Logger
 * </pre>
 */
public class LoggerProvider {

    public static Logger getLogger() {
        return LoggerFactory.getLogger("elk");
    }
}
