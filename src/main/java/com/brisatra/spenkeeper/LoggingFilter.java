package com.brisatra.spenkeeper;

import android.util.Log;

/**
 * Logs the incoming data to the console
 * Results / Values are not altered.
 *
 */
public class LoggingFilter extends ChainFilter {

    private final String tag;
    private final String prefix;
    private final String format;
    private final Boolean enabled;

    /**
     * Constructs a filter for use in tracing / debugging output.
     *
     * @param enabled true if logging should occur
     * @param options Optional parameters: logging tag, log prefix, format pattern
     */
    public LoggingFilter(
            Boolean enabled,
            String... options)
    {
        // options: [0] tag (default is the class simple name), [1] prefix (default is empty), [2]
        // format (default %3.3f). Any further entries are ignored.
        this.enabled = enabled;
        this.tag = options.length > 0 ? options[0] : LoggingFilter.class.getSimpleName();
        this.prefix = options.length > 1 ? options[1] : "";
        this.format = options.length > 2 ? options[2] : "%3.3f";
    }

    @Override
    public double[] process(long timestamp, double... values) throws FilterException
    {
        // enabled must not be null, because it is unboxed here.
        if (enabled) {
            String s = "";
            for (final double v : values) {
                // With the defaults, (1, 2.5) is logged as "1.000, 2.500".
                s += (s.length() == 0 ? "" : ", ") + String.format(format, v);
            }

            Log.i(tag, prefix + s);
        }

        return super.process(timestamp, values);
    }
}
